/*
 * Makes the test server report a newer version, so login stops on an install box instead of
 * logging in. The store button and the web-download button each send a view intent, and the close
 * button ends the app with exit code 0. The back key on the login screen finishes both login and
 * Main, exits with 0 and stops the data service.
 */
package ttt.htong.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ttt.bedalo.gs.Main;
import ttt.htong.service.GsDataService;

@RunWith(RobolectricTestRunner.class)
public class LoginNewVersionJobTest {
	@Test
	public void newVersionOffersStoreAndDownloadThenBackEndsApp() throws Exception {
		AppHost h = AppHost.launch(500);
		assertTrue(h.until(() -> h.top() instanceof LoginActivity, 5000));
		// The server reports a version the app treats as newer, as the install box below confirms.
		h.server.command("ver 88001");
		h.login("kim", "1111");
		assertTrue(h.screenText(), h.until(() -> h.screenText().contains("새 버전을 설치하실 수 있습니다."), 10000));
		assertFalse(Global.Login.IsLogin);

		h.viewWithText("원스토어(기본)").performClick();
		h.run(100);
		assertEquals(Intent.ACTION_VIEW, h.external.get(h.external.size() - 1).getAction());
		assertEquals("market://details?id=ttt.bedalo.gs", h.external.get(h.external.size() - 1).getDataString());
		h.viewWithText("웹다운로드").performClick();
		h.run(100);
		assertEquals("http://127.0.0.1:" + h.server.httpPort + "/download/app.apk", h.external.get(h.external.size() - 1).getDataString());
		// exitOf gives the exit code seen within 100 ms after the click.
		assertEquals(Integer.valueOf(0), h.exitOf(() -> h.viewWithText("닫기").performClick(), 100));	// closing the install box ends the app

		LoginActivity login = h.top(LoginActivity.class);
		// Main's instance is kept before back is pressed so its finishing state can be checked
		// afterwards.
		Main main = Main.INST;
		Integer exit = h.exitOf(() -> login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)), 500);
		assertEquals(Integer.valueOf(0), exit);
		assertTrue(login.isFinishing() && main.isFinishing());
		// The service stopped on exit is the data service.
		assertEquals(GsDataService.class.getName(), shadowOf(h.app).getNextStoppedService().getComponent().getClassName());
		h.stop();
	}
}
