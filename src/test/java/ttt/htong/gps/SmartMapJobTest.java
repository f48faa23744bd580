package ttt.htong.gps;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.viewpager2.widget.ViewPager2;

import com.naver.maps.map.MapFragment;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.overlay.ArrowheadPathOverlay;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.Overlay;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;

/** The smart map of new and assigned orders, kept up by the server's messages. */
@RunWith(RobolectricTestRunner.class)
public class SmartMapJobTest {
	static final int NEW = 0xFF0000FF, ASSIGN = 0xFFFF0000, FOCUS = 0xFF00FF00;

	/** The map the screen's MapFragment holds. */
	static NaverMap map(SmartMapActivity a) {
		NaverMap[] m = new NaverMap[1];
		((MapFragment) a.getSupportFragmentManager().findFragmentById(R.id.nvm_fragment)).getMapAsync(x -> m[0] = x);
		return m[0];
	}

	/** Colour of the route drawn to a destination latitude, 0 when none is on the map. */
	static int route(NaverMap m, double destLat) {
		for (Overlay o : m.getOverlays())
			if (o instanceof ArrowheadPathOverlay && ((ArrowheadPathOverlay) o).getCoords().get(1).latitude == destLat)
				return ((ArrowheadPathOverlay) o).getColor();
		return 0;
	}

	static boolean caption(NaverMap m, String text) {
		for (Overlay o : m.getOverlays())
			if (o instanceof Marker && text.equals(((Marker) o).getCaptionText())) return true;
		return false;
	}

	static String buttons(ViewGroup panel) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < panel.getChildCount(); i++) b.append(((Button) panel.getChildAt(i)).getText()).append(' ');
		return b.toString().trim();
	}

	@Test
	public void smartMapOfNewAndAssignedOrders() throws Exception {
		AppHost h = AppHost.loggedIn("kim", "1111");
		h.until(() -> Global.Data.getNewOrders().size() == 2, 5000);
		h.top().findViewById(R.id.btnMapView).performClick();
		h.run(300);
		SmartMapActivity a = h.top(SmartMapActivity.class);
		NaverMap m = map(a);
		ViewGroup panel = a.findViewById(R.id.smpn_top);
		assertEquals(NEW, route(m, 37.5690));
		assertEquals(NEW, route(m, 37.5720));
		assertEquals("1 2", buttons(panel));

		// the panel: first tap selects (green route, route page), the second assigns
		panel.getChildAt(0).performClick();
		h.run(100);
		assertEquals(FOCUS, route(m, 37.5690));
		assertEquals("배정 2", buttons(panel));
		assertTrue(h.screenText().contains("시청 도시락\n서울 종로구 관철동 12 3층\n"));
		panel.getChildAt(0).performClick();
		assertTrue(h.until(() -> route(m, 37.5690) == ASSIGN, 5000));
		assertEquals("1", buttons(panel));

		// the server's messages: a new order is drawn, a cancelled one taken off
		h.server.command("add store=st13|TO=서울 강남구 역삼동 737|PAY=4000|PRICE=0|mGstLat=37.5001|mGstLon=127.0364");
		assertTrue(h.until(() -> route(m, 37.5001) == NEW, 5000));
		h.server.command("cancel 2");
		assertTrue(h.until(() -> route(m, 37.5720) == 0, 5000));
		assertEquals("1", buttons(panel));

		// the pages of the selected order: route, then info
		panel.getChildAt(0).performClick();
		h.run(100);
		assertTrue(h.screenText().contains("강남 피자\n서울 강남구 역삼동 737\n"));
		((ViewPager2) a.findViewById(R.id.smpn_pager)).setCurrentItem(1, false);
		h.run(100);
		assertTrue(h.screenText().contains("0분 경과\n현금\n"));

		// map type: assigned only, then new and assigned again; labels
		Button type = a.getSupportActionBar().getCustomView().findViewById(R.id.smartmap_menu_btn_maptype);
		type.performClick();
		assertEquals("배정만", type.getText().toString());
		assertEquals(0, route(m, 37.5001));
		assertEquals(ASSIGN, route(m, 37.5690));
		assertEquals("", buttons(panel));
		type.performClick();
		assertEquals(NEW, route(m, 37.5001));
		assertFalse(caption(m, "강남 피자"));
		a.getSupportActionBar().getCustomView().findViewById(R.id.smartmap_menu_switch_store).performClick();
		assertTrue(caption(m, "강남 피자"));
		a.getSupportActionBar().getCustomView().findViewById(R.id.smartmap_menu_switch_dest).performClick();
		assertTrue(caption(m, "서울 강남구 역삼동 737"));

		// help page, closed by back
		a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_smp_help));
		WebView help = a.findViewById(R.id.smp_help);
		assertEquals(View.VISIBLE, help.getVisibility());
		assertEquals(a.getString(R.string.HELP_SMARTMAP), help.getUrl());
		a.onBackPressed();
		assertEquals(View.GONE, help.getVisibility());
		h.stop();
	}
}
