/*
 * Helpers open an order detail from one of Main's tabs the way a driver would, and read back what
 * it shows. The test prepares one completed order, one assigned order and one new order, then
 * visits the new, assigned, completed and lookup tabs in turn. On each screen it checks the
 * destination address and which buttons are shown, then returns to Main before the next tab. open
 * is also used by other tests to reach a completed order.
 */
package nn.util.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ttt.bedalo.gs.Main;
import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;

/** The order detail opens from each of Main's lists, in that list's mode. */
@RunWith(RobolectricTestRunner.class)
public class OrdInfoOpenJobTest {
	/**
	 * Returns false when the layout lacks the view, and also when the view or any of its parents
	 * is hidden, because isShown checks ancestors.
	 */
	static boolean shown(Activity a, int id) {
		View v = a.findViewById(id);
		return v != null && v.isShown();
	}

	/** Opens row pos of the list in Main's tab as a driver does: a tap (new list) or a click. */
	public static OrdInfoActivity open(AppHost h, int tab, int list, int pos) {
		Main m = h.top(Main.class);
		((TabHost) m.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(tab).performClick();
		ListView lv = m.findViewById(list);
		// Rows fill in only after data arrives, so this waits until row pos exists; otherwise
		// getChildAt(pos) would return null.
		assertTrue(h.until(() -> lv.getChildCount() > pos, 5000));
		// Tab 0, the new list, is opened with the host's tap on the row; the other tabs take
		// performItemClick with row id 0.
		if (tab == 0) h.tapRow(lv, pos);
		else lv.performItemClick(lv.getChildAt(pos), pos, 0);
		// The detail screen starts asynchronously, so the top activity is polled until it becomes
		// OrdInfoActivity.
		assertTrue(h.until(() -> h.top() instanceof OrdInfoActivity, 5000));
		return h.top(OrdInfoActivity.class);
	}

	static String to(Activity a) {
		return ((TextView) a.findViewById(R.id.oid_to)).getText().toString();
	}

	/**
	 * Presses back on whatever screen is on top and waits until Main is on top again.
	 */
	static void back(AppHost h) {
		h.top().onBackPressed();
		assertTrue(h.until(() -> h.top() instanceof Main, 3000));
	}

	@Test
	public void opensFromEachListInItsMode() throws Exception {
		AppHost h = AppHost.loggedIn("kim", "1111");
		try {
			h.server.command("assign 1 kim");
			h.server.command("state 1 normalDone");
			h.server.command("add store=st11|TO=서울 중구 명동 1|TOTEL=010-7000-0003|CNT=국밥 1|PAY=3000|PRICE=9000");
			h.server.command("assign 3 kim");
			// Both lists must hold their order before any tab is opened, or open would wait on an
			// empty list.
			assertTrue(h.until(() -> Global.Data.mDoneSeq.size() == 1 && Global.Data.mMySeq.size() == 1, 5000));

			OrdInfoActivity oi = open(h, 0, R.id.sb_list, 0);	// new: to be assigned
			assertEquals("서울 종로구 세종로 1-68 정부청사", to(oi));
			assertTrue(shown(oi, R.id.oid_btn_ok2));
			assertFalse(shown(oi, R.id.oid_btn_done));
			// The second cancel button closes a new-order screen without assigning it.
			oi.findViewById(R.id.oid_btn_cancel2).performClick();
			assertTrue(h.until(() -> h.top() instanceof Main, 3000));

			oi = open(h, 1, R.id.listView2, 0);	// assigned: being delivered
			assertEquals("서울 중구 명동 1", to(oi));
			assertTrue(shown(oi, R.id.oid_btn_done) && shown(oi, R.id.oid_btn_pickup));
			assertFalse(shown(oi, R.id.oid_btn_ok2));
			back(h);

			oi = open(h, 2, R.id.listComplete, 0);	// completed
			assertEquals("서울 종로구 관철동 12 3층", to(oi));
			assertTrue(shown(oi, R.id.oid_btn_edit) && shown(oi, R.id.oid_btn_canceldone));
			assertFalse(shown(oi, R.id.oid_btn_done));
			back(h);

			Main m = h.top(Main.class);
			((TabHost) m.findViewById(android.R.id.tabhost)).setCurrentTab(3);
			m.findViewById(R.id.btntoday).performClick();
			m.findViewById(R.id.btnLookup).performClick();
			assertTrue(h.until(() -> Global.Data.mLookupData.size() == 2, 5000));
			oi = open(h, 3, R.id.list_lookup, 0);	// lookup: the looked-up copy, in done mode
			// The screen works on the same object that sits in mLookupData, not on a separate
			// copy.
			assertSame(Global.Data.mLookupData.get(0), oi.mOrd);
			assertEquals("서울 종로구 관철동 12 3층", to(oi));
			assertTrue(shown(oi, R.id.oid_btn_edit));
			assertFalse(shown(oi, R.id.oid_btn_pickup));
		} finally {
			h.stop();
		}
	}
}
