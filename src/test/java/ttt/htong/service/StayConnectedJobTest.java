/*
 * Shortens the service's keep-alive interval to 2 s by reflection and waits until the test server
 * reports at least two alive answers from the driver. The server then drops the link, and the test
 * checks that the driver goes offline, comes back online by itself and is still logged in on Main.
 */
package ttt.htong.service;

import static org.junit.Assert.assertTrue;

import host.AppHost;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nn.cli.clientConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ttt.bedalo.gs.Main;
import ttt.htong.gs.Global;

@RunWith(RobolectricTestRunner.class)
public class StayConnectedJobTest {
	@Test
	public void aliveIsAnsweredAndADroppedLinkLogsInAgain() throws Exception {
		AppHost h = AppHost.loggedIn("kim", "1111");
		// client.xml's ServerAliveInterval (60 s), shortened in the service's own client settings
		Field f = GsDataService.class.getDeclaredField("mCliCfg");
		f.setAccessible(true);
		((clientConfig) f.get(h.service.get())).ServerAliveInterval = 2;
		// The server's list output is the failure message, so a timeout shows what the server saw.
		assertTrue(h.server.command("list"), h.until(() -> alive(h) >= 2, 20000));

		h.server.command("drop kim");
		assertTrue(h.until(() -> h.server.command("list").contains("driver kim offline"), 5000));
		assertTrue(h.until(() -> h.server.command("list").contains("driver kim online"), 15000));
		assertTrue(Global.Login.IsLogin && h.top() instanceof Main);
		h.stop();
	}

	private static int alive(AppHost h) {
		// Reads the number after "alive" on the driver's online line of the server's list; returns
		// 0 when the driver is not online or no count follows.
		Matcher m = Pattern.compile("driver kim online.* alive (\\d+)").matcher(h.server.command("list"));
		return m.find() ? Integer.parseInt(m.group(1)) : 0;
	}
}
