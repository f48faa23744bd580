/*
 * Moves order 2 to the driver and marks it done through server commands. It waits for the app's
 * done-order list to hold one entry, then opens the search screen from Main's menu and checks that
 * the list shows that single order with its store name.
 */
package ttt.htong.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import ttt.bedalo.gs.Main;
import ttt.bedalo.gs.R;

/** The completed-order search screen lists the completed orders. */
@RunWith(RobolectricTestRunner.class)
public class SearchDoneJobTest {
	@Test
	public void searchScreenListsCompletedOrders() throws Exception {
		AppHost h = AppHost.loggedIn("kim", "1111");
		try {
			Main m = h.top(Main.class);
			h.server.command("assign 2 kim");
			h.server.command("state 2 normalDone");
			// Waiting here keeps the menu from opening before the done order has arrived.
			assertTrue(h.until(() -> Global.Data.mDoneSeq.size() == 1, 5000));
			m.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
			h.run(300);
			SearchDoneActivity s = h.top(SearchDoneActivity.class);
			ListView lv = s.findViewById(R.id.sb_list);
			assertEquals(1, lv.getChildCount());
			assertTrue(h.screenText().contains("을지로 분식"));
		} finally {
			h.stop();
		}
	}
}
