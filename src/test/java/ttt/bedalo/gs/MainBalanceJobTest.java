/*
 * Runs one logged-in session against the fake server and watches Main react to changes made on the
 * server. It checks the balance label's text and colour as deposits move it below zero and back,
 * and the balance after an order is completed. It also checks a status row the office pushes into
 * the new-order data and then clears, and the business-hours policy. Setup commands go out before
 * login, so the first lists Main receives already hold them.
 */
package ttt.bedalo.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import host.AppHost;

import nn.srv.Ord;
import nn.util.custom.OrdInfoOpenJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import ttt.htong.gs.Global;
import ttt.htong.gs.Policy;

/** Balance in the title, connected drivers, office status rows, business hours, the status tab. */
@RunWith(RobolectricTestRunner.class)
public class MainBalanceJobTest {

    /**
     * Polls for up to five seconds until the view's text equals the given string exactly, and
     * returns whether it did.
     */
    static boolean shows(AppHost h, TextView v, String text) {
        return h.until(() -> text.equals(v.getText().toString()), 5000);
    }

    @Test
    public void balanceAndOfficeStatus() throws Exception {
        // Gives every media file a 10 ms duration, so alarm sounds played during the test end
        // quickly.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10, 0));
        AppHost h = AppHost.launch(500);
        try {
            h.server.command("assign 1 kim");
            h.server.command("cfg AllAs true");
            h.server.command("cfg ShowOfcState true");
            assertTrue(h.loginToMain("kim", "1111"));
            Main m = h.top(Main.class);
            TextView remain = m.findViewById(R.id.main_title_remain);
            assertTrue(shows(h, remain, "50,000원"));
            assertEquals(Color.WHITE, remain.getCurrentTextColor());
            assertEquals("접속기사 : 1", ((TextView) m.findViewById(R.id.txtWorker)).getText().toString());
            ListView allAs = m.findViewById(R.id.lAllAssign);
            assertEquals(5, ((TabHost) m.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
            assertTrue(h.until(() -> allAs.getCount() == 1, 5000));

            // Starting from 50,000, a deposit of -60,000 leaves -10,000, which the label shows in
            // red; depositing 60,000 back restores 50,000 in white.
            h.server.command("deposit kim -60000");
            assertTrue(shows(h, remain, "-10,000원"));
            assertEquals(Color.RED, remain.getCurrentTextColor());
            h.server.command("deposit kim 60000");
            assertTrue(shows(h, remain, "50,000원"));
            assertEquals(Color.WHITE, remain.getCurrentTextColor());

            // kim completes order 1 on its screen; nrDone brings the balance after the commission.
            ListView my = m.findViewById(R.id.listView2);
            assertTrue(h.until(() -> my.getCount() == 1, 5000));
            OrdInfoOpenJobTest.open(h, 1, R.id.listView2, 0).findViewById(R.id.oid_btn_done).performClick();
            assertTrue(h.until(() -> h.top() instanceof Main, 5000));
            assertTrue(shows(h, remain, "49,700원"));
            assertTrue(h.until(() -> allAs.getCount() == 0, 5000));

            h.server.command("ofcstate delay");
            // The office status row is recognised as the last entry of mOrderSeq whose sequence is
            // -1.
            assertTrue(h.until(() -> !Global.Data.mOrderSeq.isEmpty() && Global.Data.mOrderSeq.get(Global.Data.mOrderSeq.size() - 1).nSEQ == -1, 5000));
            Ord row = Global.Data.mOrderSeq.get(Global.Data.mOrderSeq.size() - 1);
            assertEquals("배달현황:", row.FROM);
            assertEquals("지연", row.CNT);
            h.server.command("ofcstate clear");
            assertTrue(h.until(() -> Global.Data.mOrderSeq.stream().noneMatch(o -> o.nSEQ < 0), 5000));

            h.server.command("policy 10:30 23:00 22:00");
            // The start time 10:30 is held as minutes past midnight: 10 * 60 + 30 = 630.
            assertTrue(h.until(() -> Policy.mStart == 630, 5000));
        } finally {
            h.stop();
        }
    }
}
