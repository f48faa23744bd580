/*
 * Follows the new-order tab through a session. First come the server's two starting orders, then
 * one added order that shows at once with a notification and a sound. Last come two orders held
 * back, one by a general call delay and one by a longer per-office delay. Throughout, the test
 * reads the tab's count label, the rows that draw as orders, notification 501 and the media the
 * shadow player prepares. played collects every data source the player sees.
 */
package ttt.bedalo.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import host.AppHost;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import ttt.htong.gs.Global;

/** The new-order list from ORDLIST and pushed nrNew, with its alarm after the call delays. */
@RunWith(RobolectricTestRunner.class)
public class MainNewOrdersJobTest {

    /**
     * Reads the number shown in the count label of the given tab's indicator view.
     */
    static String tabCount(Main m, int tab) {
        TabHost th = m.findViewById(android.R.id.tabhost);
        return ((TextView) th.getTabWidget().getChildTabViewAt(tab).findViewById(R.id.mytabwidget_count)).getText().toString();
    }

    /** Rows the new list draws as orders (hidden ones are untagged empty rows). */
    static int shownRows(ListView lv) {
        int n = 0;
        // Each row's view is built through the adapter, and only rows whose view carries a tag are
        // counted.
        for (int i = 0; i < lv.getCount(); i++) if (lv.getAdapter().getView(i, null, lv).getTag() != null) n++;
        return n;
    }

    public static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void newOrdersShowWithAlarmAfterTheirDelays() throws Exception {
        List<DataSource> played = new CopyOnWriteArrayList<>();
        // played receives every data source handed to a MediaPlayer, so a non-empty list after
        // clearing means a sound was prepared.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> { played.add(ds); return new ShadowMediaPlayer.MediaInfo(10, 0); });
        AppHost h = AppHost.loggedIn("kim", "1111");
        try {
            Main m = h.top(Main.class);
            ListView lv = m.findViewById(R.id.sb_list);
            NotificationManager nm = (NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE);
            ShadowNotificationManager snm = shadowOf(nm);
            assertTrue(h.until(() -> "2".equals(tabCount(m, 0)), 5000));    // nrOrdList 100: the server's two orders

            nm.cancelAll();
            played.clear();
            h.server.command("add store=st12|TO=서울 중구 명동 1|CNT=냉면 2개");
            assertTrue(h.until(() -> "3".equals(tabCount(m, 0)), 5000));
            assertEquals(3, shownRows(lv));
            assertEquals("을지로 분식->서울 중구 명동 1", text(snm.getNotification(501)));
            assertTrue(played.size() > 0);

            // Delays: 2 s for every order (nrCfg), 4 s for the other office's orders (nrPtDelay).
            h.server.command("cfg CallDelay 2");
            h.server.command("ptdelay B02 4");
            h.run(2000);
            ((TabHost) m.findViewById(android.R.id.tabhost)).setCurrentTab(1);
            nm.cancelAll();
            played.clear();
            h.server.command("add store=st11|TO=서울 중구 소공동 5");
            h.server.command("add store=st13|TO=서울 강남구 역삼동 9");
            // realNewOrdCount already counts five while the tab label still reads 3, so the orders
            // are held in the data but not yet shown, with no notification or sound.
            assertTrue(h.until(() -> Global.Data.realNewOrdCount() == 5, 5000));
            assertEquals("3", tabCount(m, 0));
            assertNull(snm.getNotification(501));
            assertEquals(0, played.size());

            // After the 2 s delay, the first held order appears with a generic notification text.
            assertTrue(h.until(() -> snm.getNotification(501) != null && played.size() > 0, 4000));
            assertEquals("신규 오더가 있습니다.", text(snm.getNotification(501)));
            assertTrue(h.until(() -> "4".equals(tabCount(m, 0)), 2000));
            assertEquals(0, ((TabHost) m.findViewById(android.R.id.tabhost)).getCurrentTab());
            assertEquals(4, shownRows(lv));

            played.clear();
            assertTrue(h.until(() -> played.size() > 0, 4000));   // the other office's order
            assertTrue(h.until(() -> "5".equals(tabCount(m, 0)), 2000));
            assertEquals(5, shownRows(lv));
        } finally {
            h.stop();
        }
    }
}
