package ttt.htong.gps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import host.AppHost;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import nn.util.custom.OrdInfoActivity;
import ttt.bedalo.gs.Main;
import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;
import ttt.htong.gs.listType;

/** The store and destination maps of the order screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapJobTest.JsLog.class)
public class MapJobTest {
	/** Keeps every URL and script call a WebView is given (the shadow keeps only the last). */
	@Implements(WebView.class)
	public static class JsLog extends ShadowWebView {
		static final List<String> urls = new ArrayList<>();

		@Implementation
		protected void loadUrl(String url) {
			urls.add(url);
			super.loadUrl(url);
		}
	}

	AppHost h;

	/** A driver's tap on a row of the new-order list; the order screen opens. */
	OrdInfoActivity openNew(int seq) {
		ListView lv = h.top(Main.class).findViewById(R.id.sb_list);
		h.until(() -> Global.Data.findBySeq(listType.newOrd, seq) != null && lv.getChildCount() == Global.Data.mOrderSeq.size(), 5000);
		h.tapRow(lv, Global.Data.mOrderSeq.indexOf(Global.Data.findBySeq(listType.newOrd, seq)));
		h.until(() -> h.top() instanceof OrdInfoActivity, 3000);
		return h.top(OrdInfoActivity.class);
	}

	/** Taps a view of the order screen that opens the map, and lets its page load. */
	MapActivity map(int viewId) {
		h.top().findViewById(viewId).performClick();
		return loaded();
	}

	/** The web host: the map page the screen asked for has loaded. */
	MapActivity loaded() {
		h.until(() -> h.top() instanceof MapActivity, 3000);
		MapActivity a = h.top(MapActivity.class);
		WebView wv = a.findViewById(R.id.mapview);
		assertTrue(JsLog.urls.get(JsLog.urls.size() - 1).startsWith("http://maps.example/gs"));
		JsLog.urls.clear();
		shadowOf(wv).getWebViewClient().onPageFinished(wv, wv.getUrl());
		return a;
	}

	@Test
	public void mapsOfTheOrderScreen() throws Exception {
		h = AppHost.loggedIn("kim", "1111");
		// destination map of a new order: the web page, then the order drawn by its script
		openNew(1);
		MapActivity a = map(R.id.oid_to);
		assertEquals(List.of("javascript:addAssignGuest(126.986000, 37.569000, '서울 종로구 관철동 12 3층', 126.977900, 37.566200, '서울 중구 태평로1가 31', 0.800000)"), JsLog.urls);
		// re-search the address on the map (geocoding)
		EditText addr = a.findViewById(R.id.map_edt_addr);
		assertEquals("서울 종로구 관철동 12 3층", addr.getText().toString());
		addr.setText("세종대로 110");
		a.findViewById(R.id.map_btn_search).performClick();
		assertTrue(h.until(() -> JsLog.urls.contains("javascript:addGuest2(126.977900, 37.566300, '서울 종로구 관철동 12 3층', '서울 종로구 관철동 12 3층')"), 5000));
		// assign from the map: the order screen closes too
		a.findViewById(R.id.map_btn_assign).performClick();
		assertTrue(h.until(() -> h.top() instanceof Main && Global.Data.findBySeq(listType.delivery, 1) != null, 5000));

		// the next order's map shows my assigned order with its own store and distance
		openNew(2);
		map(R.id.oid_to);
		assertEquals("javascript:addGuest(126.986000, 37.569000, '서울 종로구 관철동 12 3층', 126.977900, 37.566200, '서울 중구 태평로1가 31', 0.800000)", JsLog.urls.get(1));
		assertEquals("javascript:fitBounds()", JsLog.urls.get(2));
		h.top().onBackPressed();
		h.run(300);
		// store map: the store, then a route from my first position to it
		map(R.id.oid_addr);
		assertEquals(List.of("javascript:showTarget(126.988000, 37.566000, '서울 중구 을지로2가 100', '을지로 분식' )"), JsLog.urls);
		assertTrue(h.top().getIntent().getDoubleExtra("LAT", 0) == 37.566);
		GpsJobTest.fix(Global.Gps, 37.5665, 126.978);
		h.run(100);
		assertEquals("javascript:toTarget(126.978000,37.566500)", JsLog.urls.get(1));
		h.top().onBackPressed();
		h.run(300);

		// with an external map app chosen: assign, then the app shows the route
		Global.pref.ExternalMap = "naver";
		PackageInfo nmap = new PackageInfo();
		nmap.packageName = "com.nhn.android.nmap";
		shadowOf(h.app.getPackageManager()).installPackage(nmap);
		map(R.id.oid_to).findViewById(R.id.map_btn_assign_extmap).performClick();
		assertTrue(h.until(() -> h.external.size() > 0, 5000));
		assertEquals("nmap://route/car?dlng=126.9769&dlat=37.572&dname=" + URLEncoder.encode("서울 종로구 세종로 1-68 정부청사", "UTF8")
				+ "&slng=126.988&slat=37.566&sname=" + URLEncoder.encode("을지로 분식", "UTF8") + "&appname=ttt.bedalo.gs", h.external.get(0).getDataString());
		assertTrue(h.top() instanceof Main);

		// an address without coordinates is geocoded; of several places the driver picks one
		h.server.command("add store=st13|TO=서울 강남구 역삼동|PAY=4000");
		openNew(3);
		map(R.id.oid_addr).onBackPressed();
		h.run(300);
		h.top().findViewById(R.id.oid_to).performClick();
		assertTrue(h.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		loaded();
		assertTrue(JsLog.urls.get(0).startsWith("javascript:addAssignGuest(127.036400, 37.500100, '서울 강남구 역삼동', 127.027600, 37.497900, "));
		h.stop();
	}
}
