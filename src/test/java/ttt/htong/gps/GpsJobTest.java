/*
 * Feeds fake fused-provider fixes straight into the GPS client's location callback. The first fix
 * must reach the server as the driver's position. Later fixes, sent while the smart map is open,
 * must move its own-position marker. The camera stays put until the tracking menu item is chosen,
 * and then follows the next fix.
 */
package ttt.htong.gps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.Overlay;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.util.Arrays;

import ttt.bedalo.gs.R;
import ttt.htong.gps.naver.posMarker;
import ttt.htong.gs.Global;

/** Fixes of the fused provider go to the server (throttled) and move the maps' own position. */
@RunWith(RobolectricTestRunner.class)
public class GpsJobTest {
	/** Play services is absent here, so the fix is handed to the callback GpsTest2 registered. */
	static void fix(gpsClient gps, double lat, double lon) throws Exception {
		// The callback is a private field declared on GpsTest2, so the client passed in must be a
		// GpsTest2 for f.get to succeed.
		Field f = GpsTest2.class.getDeclaredField("mLocUpdate");
		f.setAccessible(true);
		Location l = new Location("fused");
		l.setLatitude(lat);
		l.setLongitude(lon);
		((LocationCallback) f.get(gps)).onLocationResult(LocationResult.create(Arrays.asList(l)));
	}

	/**
	 * Returns the position of the first overlay tagged with a posMarker, or null when the map has
	 * none.
	 */
	static LatLng myPos(NaverMap m) {
		for (Overlay o : m.getOverlays())
			if (o.getTag() instanceof posMarker) return ((Marker) o).getPosition();
		return null;
	}

	@Test
	public void fixGoesToServerAndMovesMyPosition() throws Exception {
		// Fine location is granted before login, so the client can start updates when the app
		// comes up.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		AppHost h = AppHost.loggedIn("kim", "1111");
		fix(Global.Gps, 37.5665, 126.978);
		// The server's list shows the driver online with the fix's coordinates.
		assertTrue(h.until(() -> h.server.command("list").contains("driver kim online balance 50000 at 37.5665,126.978"), 5000));

		h.top().findViewById(R.id.btnMapView).performClick();
		h.run(300);
		SmartMapActivity a = h.top(SmartMapActivity.class);
		NaverMap m = SmartMapJobTest.map(a);
		fix(Global.Gps, 37.57, 126.99);
		h.run(100);
		// The marker moves to the fix, but the camera does not.
		assertEquals(37.57, myPos(m).latitude, 1e-9);
		assertNotEquals(37.57, m.getCameraPosition().target.latitude, 1e-9);
		// tracking on: the camera follows
		a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_smp_myposoff));
		fix(Global.Gps, 37.58, 127.0);
		h.run(100);
		// After the menu item, the camera target follows the newest fix.
		assertEquals(37.58, m.getCameraPosition().target.latitude, 1e-9);
		h.stop();
	}
}
