/*
 * Opens the store list from Main's button and waits for the server's answer to fill exactly two
 * rows, checking that only the logged-in office's stores appear. Clicking the second row opens a
 * StoreInfoDlg whose lines are checked in order. Tapping its address starts MapActivity with the
 * store's mode, coordinates and address as extras.
 */
package ttt.htong.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ttt.bedalo.gs.Main;
import ttt.bedalo.gs.R;
import ttt.htong.gps.MapActivity;

/** The office's stores from the server, a store's details, and its place on the map. */
@RunWith(RobolectricTestRunner.class)
public class StoreListJobTest {
	@Test
	public void storeListDetailsAndMap() throws Exception {
		AppHost h = AppHost.loggedIn("kim", "1111");
		try {
			h.top(Main.class).findViewById(R.id.btnStoreList).performClick();	// shown by cfg ShowStoreList
			h.run(200);
			StoreListActivity sl = h.top(StoreListActivity.class);
			ListView lv = sl.findViewById(R.id.stlist_list);
			// The rows fill in after the server answers, so the count is polled rather than read
			// once.
			assertTrue(h.until(() -> lv.getChildCount() == 2, 5000));	// nnStoreList -> nrStoreList: office A01's two
			String list = h.screenText();
			assertTrue(list.contains("시청 도시락") && list.contains("을지로 분식") && !list.contains("강남 피자"));

			// Position 1 is the second row, the same store whose details the dialog check below
			// expects.
			lv.performItemClick(lv.getChildAt(1), 1, 1);
			assertTrue(ShadowDialog.getLatestDialog() instanceof StoreInfoDlg);
			assertTrue(h.screenText().contains("을지로 분식\n02-234-5678\n010-9000-2222\n서울 중구 을지로2가 100\n확인"));
			ShadowDialog.getLatestDialog().findViewById(R.id.storeinfo_addr).performClick();
			h.run(300);
			Intent map = h.top(MapActivity.class).getIntent();
			assertEquals("STORELONLAT", map.getStringExtra("MODE"));
			assertEquals(37.5660, map.getDoubleExtra("LAT", 0), 1e-9);
			assertEquals(126.9880, map.getDoubleExtra("LON", 0), 1e-9);
			assertEquals("서울 중구 을지로2가 100", map.getStringExtra("ADDR"));
		} finally {
			h.stop();
		}
	}
}
