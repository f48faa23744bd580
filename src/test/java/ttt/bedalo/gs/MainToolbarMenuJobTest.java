/*
 * Drives the main screen's toolbar button and menu items one after another on a logged-in session.
 * It checks toolbar visibility and its saved preference, the two settings intents sent outside the
 * app, the location permission request and its denial, the help page toggle, and the removal of a
 * new-order row. Each step relies only on state the earlier steps leave behind.
 */
package ttt.bedalo.gs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import nn.util.prefUtil;
import ttt.htong.gs.Global;

/** Hide/show the toolbar, location settings and permission, battery optimisation, help, drop the last new row. */
@RunWith(RobolectricTestRunner.class)
public class MainToolbarMenuJobTest {
	@Test
	public void toolbarAndMenuItems() throws Exception {
		AppHost h = AppHost.loggedIn("kim", "1111");
		try {
			Main m = h.top(Main.class);
			assertTrue(h.until(() -> Global.Data.mOrderSeq.size() == 2, 5000));
			View bar = m.findViewById(R.id.main_toolbar);
			m.findViewById(R.id.btnHideToolbar).performClick();
			assertEquals(View.GONE, bar.getVisibility());
			assertFalse(prefUtil.getBoolean(m, "pref_toolbar", true));
			m.onOptionsItemSelected(new RoboMenuItem(R.id.menu_toolbar));
			assertEquals(View.VISIBLE, bar.getVisibility());
			assertTrue(prefUtil.getBoolean(m, "pref_toolbar", false));

			// n marks how many outside intents already exist, so only the two sent next are
			// checked, in the order they were triggered.
			int n = h.external.size();
			m.findViewById(R.id.btnSetGps).performClick();
			h.run(200);
			m.onOptionsItemSelected(new RoboMenuItem(R.id.menu_battery_ignore));
			h.run(200);
			assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, h.external.get(n).getAction());
			Intent battery = h.external.get(n + 1);
			assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
			// The battery request names the app's own package as a package: URI.
			assertEquals("package:ttt.bedalo.gs", battery.getDataString());

			m.onOptionsItemSelected(new RoboMenuItem(R.id.menu_gps));
			PermissionsRequest ask = shadowOf(m).getLastRequestedPermission();
			assertEquals(100, ask.requestCode);
			assertArrayEquals(new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, ask.requestedPermissions);
			// Both permissions are denied under request code 100, the code the request itself
			// used.
			m.onRequestPermissionsResult(100, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("퍼미션이 거부되었습니다."));

			WebView help = m.findViewById(R.id.main_help);
			// The same menu item shows the help page, loading the HELP_MAIN string as its URL, and
			// the second call hides it again.
			m.onOptionsItemSelected(new RoboMenuItem(R.id.menu_help));
			assertEquals(View.VISIBLE, help.getVisibility());
			assertEquals(m.getString(R.string.HELP_MAIN), shadowOf(help).getLastLoadedUrl());
			m.onOptionsItemSelected(new RoboMenuItem(R.id.menu_help));
			assertEquals(View.GONE, help.getVisibility());

			assertEquals(2, Global.Data.mOrderSeq.size());
			// With orders 1 and 2 listed, the menu item drops the last one, so only order 1
			// remains and order 2's address text leaves the screen.
			m.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delnew));
			h.run(200);
			assertEquals(1, Global.Data.mOrderSeq.size());
			assertEquals(1, Global.Data.mOrderSeq.get(0).nSEQ);
			assertFalse(h.screenText().contains("정부청사"));	// order 2's row is gone
		} finally {
			h.stop();
		}
	}
}
