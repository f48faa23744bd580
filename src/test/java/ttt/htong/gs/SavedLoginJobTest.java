/*
 * Checks that a logged-in driver survives the service being killed and restarted with no login in
 * memory. The restarted service must log in again from saved files, and a fresh LoginActivity must
 * show the saved id and password.
 */
package ttt.htong.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ttt.bedalo.gs.R;

@RunWith(RobolectricTestRunner.class)
public class SavedLoginJobTest {
	@Test
	public void savedLoginFillsFormAndRestartedServiceLogsInFromFiles() throws Exception {
		AppHost h = AppHost.loggedIn("kim", "1111");

		// The system kills the service and starts it again (intent null); a new process knows no login.
		h.service.destroy();
		assertTrue(h.until(() -> h.server.command("list").contains("driver kim offline"), 5000));
		// Clearing these mimics a new process, so the later IsLogin and User values can only come
		// from what the service reads back.
		Global.Login.User = Global.Login.Pw = null;
		Global.Login.IsLogin = false;
		h.restartService();
		assertTrue(h.until(() -> h.server.command("list").contains("driver kim online") && Global.Login.IsLogin, 10000));
		assertEquals("kim", Global.Login.User);

		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("kim", ((TextView) a.findViewById(R.id.txtid)).getText().toString());
		assertEquals("1111", ((TextView) a.findViewById(R.id.txtpw)).getText().toString());
		h.stop();
	}
}
