package ttt.htong.gps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.view.ViewGroup;
import android.widget.Button;

import com.naver.maps.map.NaverMap;
import com.naver.maps.map.overlay.Overlay;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nn.srv.Ord;
import nn.srv.nnLoc;
import nn.srv.nrNew;
import ttt.bedalo.gs.R;
import ttt.htong.gps.naver.guestMarker;
import ttt.htong.gs.Global;

/** The GPS send throttle, and which orders the smart map draws. */
@RunWith(RobolectricTestRunner.class)
public class GpsMapRulesTest {
	static boolean until(BooleanSupplier cond, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return true;
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	@Test
	public void gpsSendsAFixOnlyWhenFarOrLateEnough_mapsGetEveryFix() throws Exception {
		List<Double> sent = new ArrayList<>();
		Global.Service.Service = new Messenger(new Handler(Looper.getMainLooper(), msg -> sent.add(((nnLoc) msg.obj).mLat)));
		Global.pref.GpsMinDist = 10;
		Global.pref.GpsMinSec = 1;
		GpsTest2 gps = new GpsTest2();
		GpsJobTest.fix(gps, 37.5, 127.0);		// first: sent
		GpsJobTest.fix(gps, 37.50002, 127.0);	// 2 m, at once: dropped
		assertEquals(37.50002, Global.MyLastPos.mLat, 0);
		GpsJobTest.fix(gps, 37.5002, 127.0);	// 22 m from the last sent: sent
		Thread.sleep(1100);						// the throttle runs on wall-clock time
		GpsJobTest.fix(gps, 37.50022, 127.0);	// 2 m, but a second later: sent
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(37.5, 37.5002, 37.50022), sent);
	}

	static Ord ord(int seq, double gLat, double gLon, int seeGs) {
		Ord o = new Ord();
		o.nSEQ = seq;
		o.FROM = "store" + seq;
		o.TO = "dest" + seq;
		o.mStoreLat = 37.5;
		o.mStoreLon = 127.0;
		o.mGstLat = gLat;
		o.mGstLon = gLon;
		o.mSeeGs = seeGs;
		return o;
	}

	/** Colour of the route to a destination latitude, 0 when none is drawn. */
	static int route(NaverMap m, double destLat) {
		return SmartMapJobTest.route(m, destLat);
	}

	/** The number the map shows on an order's destination marker. */
	static int number(NaverMap m, int seq) throws Exception {
		Field f = guestMarker.class.getDeclaredField("mNumber");
		f.setAccessible(true);
		for (Overlay o : m.getOverlays())
			if (o.getTag() instanceof guestMarker && ((guestMarker) o.getTag()).getSeq() == seq) return f.getInt(o.getTag());
		return -1;
	}

	static void push(Ord o) {
		Global.Data.mOrderSeq.add(o);
		nrNew n = new nrNew();
		n.mOrder = o.nSEQ;
		n.mOrd = o;
		SmartMapActivity.doHandle(n);
	}

	@Test
	public void smartMapDrawsNewOrdersOnlyInNewModeAndOnceShowable() throws Exception {
		Global.Gps = new GpsTest2();
		Global.Login.User = "kim";
		Global.CrCfg.SeeMode = true;		// an order another driver views is not showable
		Ord n1 = ord(11, 37.511, 127.01, 0), noDest = ord(12, 0, 0, 0), viewed = ord(13, 37.513, 127.01, 9);
		Global.Data.mOrderSeq.addAll(List.of(n1, noDest, viewed));
		Global.Data.mMySeq.add(ord(21, 37.521, 127.02, 0));
		SmartMapActivity a = Robolectric.buildActivity(SmartMapActivity.class).setup().get();
		NaverMap m = SmartMapJobTest.map(a);
		ViewGroup panel = a.findViewById(R.id.smpn_top);
		assertEquals(SmartMapJobTest.NEW, route(m, 37.511));
		assertEquals(SmartMapJobTest.ASSIGN, route(m, 37.521));
		assertEquals(0, route(m, 37.513));
		assertEquals(1, panel.getChildCount());

		// a viewed order is drawn once nobody views it, numbered as in the panel
		viewed.mSeeGs = 0;
		assertTrue(until(() -> route(m, 37.513) == SmartMapJobTest.NEW, 3000));
		assertEquals(2, number(m, 13));
		assertEquals(2, panel.getChildCount());
		push(ord(14, 0, 0, 0));				// no destination: not drawn
		assertEquals(2, panel.getChildCount());

		// assigned only: no new orders, not even those that become showable or arrive
		Ord late = ord(15, 37.515, 127.01, 9);
		push(late);
		Button type = a.getSupportActionBar().getCustomView().findViewById(R.id.smartmap_menu_btn_maptype);
		type.performClick();
		late.mSeeGs = 0;
		push(ord(16, 37.516, 127.01, 0));
		until(() -> false, 300);
		assertEquals(0, route(m, 37.511) + route(m, 37.515) + route(m, 37.516));
		assertEquals(SmartMapJobTest.ASSIGN, route(m, 37.521));
		assertEquals(0, panel.getChildCount());

		// new and assigned again: each new order once
		type.performClick();
		until(() -> false, 300);
		assertEquals(4, panel.getChildCount());
		assertEquals(SmartMapJobTest.NEW, route(m, 37.515));
		assertEquals(5, m.getOverlays().stream().filter(o -> o instanceof com.naver.maps.map.overlay.ArrowheadPathOverlay).count());
	}
}
