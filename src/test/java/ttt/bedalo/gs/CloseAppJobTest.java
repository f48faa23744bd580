/*
 * Checks that choosing logout from Main's options menu ends the app. A logged-in host is started
 * and the menu item is fed straight to Main. The test then expects exit code 0, Main finishing and
 * the data service stopped.
 */
package ttt.bedalo.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import ttt.htong.service.GsDataService;

@RunWith(RobolectricTestRunner.class)
public class CloseAppJobTest {
	@Test
	public void menuLogoutStopsServiceAndEndsApp() throws Exception {
		AppHost h = AppHost.loggedIn("kim", "1111");
		Main m = h.top(Main.class);
		Integer exit = h.exitOf(() -> m.onOptionsItemSelected(new RoboMenuItem(R.id.menu_logout)), 500);
		assertEquals(Integer.valueOf(0), exit);
		assertTrue(m.isFinishing());
		assertEquals(GsDataService.class.getName(), shadowOf(h.app).getNextStoppedService().getComponent().getClassName());
		h.stop();
	}
}
