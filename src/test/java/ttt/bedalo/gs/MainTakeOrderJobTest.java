package ttt.bedalo.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import ttt.htong.gs.Global;
import ttt.htong.gs.listType;

/** A fling on a new-order row takes it; orders other drivers get leave the list. */
@RunWith(RobolectricTestRunner.class)
public class MainTakeOrderJobTest {

    /** Middle of a row of the list, as a finger finds it. */
    static float rowY(ListView lv, int pos) {
        View row = lv.getChildAt(pos - lv.getFirstVisiblePosition());
        return row.getTop() + row.getHeight() / 2f;
    }

    @Test
    public void flingTakesOrderAndOthersTakeTheirs() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10, 0));
        AppHost h = AppHost.loggedIn("kim", "1111");
        try {
            Main m = h.top(Main.class);
            ListView lv = m.findViewById(R.id.sb_list);
            assertTrue(h.until(() -> lv.getChildCount() == 2, 5000));
            int seq = Global.Data.mOrderSeq.get(0).nSEQ;

            h.fling(lv, rowY(lv, 0));
            assertTrue(h.until(() -> Global.Data.findBySeq(listType.delivery, seq) != null, 5000));
            assertNull(Global.Data.findBySeq(listType.newOrd, seq));
            assertEquals("배정되었습니다.", ShadowToast.getTextOfLatestToast());
            assertTrue(h.server.command("list").matches("(?s).*order " + seq + " assigned [^\n]* by kim .*"));

            // The office gives the other order to lee while kim flings it: the server refuses
            // kim, and the order leaves kim's list.
            int other = Global.Data.mOrderSeq.get(0).nSEQ;
            h.server.command("assign " + other + " lee");
            h.fling(lv, rowY(lv, 0));
            assertTrue(h.until(() -> Global.Data.realNewOrdCount() == 0, 5000));
            h.run(500);
            assertEquals("이미 배정된 오더입니다.", ShadowToast.getTextOfLatestToast());
            assertNull(Global.Data.findBySeq(listType.delivery, other));
            assertEquals(1, Global.Data.mMySeq.size());
        } finally {
            h.stop();
        }
    }
}
