package ttt.bedalo.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TabHost;

import host.AppHost;

import java.util.Calendar;

import nn.srv.Ord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import ttt.htong.gs.Global;
import ttt.htong.gs.LoginActivity;

/** The assigned and completed tabs, fetched again by the refresh button, the menu and the timer. */
@RunWith(RobolectricTestRunner.class)
public class MainListsJobTest {

    /** Moves the business day's start by the minutes given and returns the completed list's first row. */
    static Ord policy(AppHost h, Calendar c, int minutes) {
        c.add(Calendar.MINUTE, minutes);
        h.server.command(String.format("policy %d:%02d 24:00 22:00", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
        h.run(500);
        return Global.Data.mDoneSeq.get(0);
    }

    @Test
    public void assignedAndCompletedListsRefresh() throws Exception {
        AppHost h = AppHost.launch(500);
        try {
            // Before kim logs in, the office gave kim order 1, and order 2 that is delivered already.
            h.server.command("assign 1 kim");
            h.server.command("assign 2 kim");
            h.server.command("state 2 normalDone");
            h.until(() -> h.top() instanceof LoginActivity, 5000);
            h.login("kim", "1111");
            assertTrue(h.until(() -> h.top() instanceof Main && "1".equals(MainNewOrdersJobTest.tabCount(h.top(Main.class), 2))
                    && "1".equals(MainNewOrdersJobTest.tabCount(h.top(Main.class), 1)), 10000));
            Main m = h.top(Main.class);
            assertEquals("0", MainNewOrdersJobTest.tabCount(m, 0));
            TabHost th = m.findViewById(android.R.id.tabhost);
            th.getTabWidget().getChildTabViewAt(1).performClick();
            assertEquals(1, th.getCurrentTab());
            ListView my = m.findViewById(R.id.listView2), done = m.findViewById(R.id.listComplete);
            assertEquals(1, my.getCount());
            assertEquals(1, done.getCount());
            assertEquals(1, ((Ord) my.getItemAtPosition(0)).nSEQ);
            assertEquals(2, ((Ord) done.getItemAtPosition(0)).nSEQ);

            Ord a = Global.Data.mMySeq.get(0), d = Global.Data.mDoneSeq.get(0);
            m.findViewById(R.id.btnRefresh).performClick();
            assertTrue(h.until(() -> Global.Data.mMySeq.get(0) != a && Global.Data.mDoneSeq.get(0) != d, 5000));
            Ord a2 = Global.Data.mMySeq.get(0);
            m.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
            assertTrue(h.until(() -> Global.Data.mMySeq.get(0) != a2, 5000));
            assertEquals(1, Global.Data.mMySeq.size());

            // The business day began a minute ago: the next timer tick fetches the completed list.
            while (Calendar.getInstance().get(Calendar.SECOND) > 40) h.run(1000);
            Calendar c = Calendar.getInstance();
            Ord d2 = policy(h, c, -1);
            h.tick(11000);
            assertTrue(h.until(() -> Global.Data.mDoneSeq.get(0) != d2, 5000));
            // The next day: the timer sees the start time come again and fetches once more.
            policy(h, c, 1);
            h.tick(11000);
            Ord d3 = policy(h, c, -1);
            h.tick(11000);
            assertTrue(h.until(() -> Global.Data.mDoneSeq.get(0) != d3, 5000));
        } finally {
            h.stop();
        }
    }
}
