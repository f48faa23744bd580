/*
 * Writes an old entry into the error-log file before launch, logs in, and checks that the test
 * server's error-log endpoint receives it under a header of office and login id, after which the
 * file is gone or no longer holds that entry.
 */
package ttt.htong.gs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.AppHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrLogJobTest {
	@Test
	public void oldErrorLogIsUploadedAfterLoginAndCleared() throws Exception {
		File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "htcarrier_err");
		Files.write(log.toPath(), "[old] 지난번 오류\n".getBytes(StandardCharsets.UTF_8));
		AppHost h = AppHost.launch(500);
		Global.ErrLogUrl = "http://127.0.0.1:" + h.server.httpPort + "/errlog";
		assertTrue(h.loginToMain("kim", "1111"));

		assertTrue(h.until(() -> h.server.command("errlog").contains("[old] 지난번 오류"), 5000));
		assertTrue(h.server.command("errlog").startsWith("A01_kim\n"));
		// A short run lets the file be cleared after the upload is seen.
		h.run(200);
		assertFalse(log.exists() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("지난번 오류"));
		h.stop();
	}
}
