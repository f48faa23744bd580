/*
 * Pushes a series of server-side changes at two orders assigned to kim and checks that each lands
 * on the matching Ord field or list. The changes are store and pickup delays, card flags, the
 * payment kind, an edited pay, completion by card, an office cancel, a taken-back assignment and a
 * store cancel. Cancels that affect the driver raise a NoticeActivity, which must be closed before
 * the next step.
 */
package ttt.bedalo.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import host.AppHost;

import nn.com.changeState;
import nn.com.payState;
import nn.srv.Ord;
import nn.util.custom.NoticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import ttt.htong.gs.Global;
import ttt.htong.gs.listType;

/** What the office and the store change on an order reaches the driver's lists. */
@RunWith(RobolectricTestRunner.class)
public class MainOrderUpdatesJobTest {

    /**
     * Looks up an order by sequence in the delivery list; it returns null once the order has left
     * that list.
     */
    static Ord my(int seq) {
        return Global.Data.findBySeq(listType.delivery, seq);
    }

    /** The cancel notice shows over the lists; the driver closes it. */
    static void noticeSays(AppHost h, String text) {
        // Waits for the notice, checks its text and presses OK, then waits for Main to be on top
        // again so the next command meets the lists.
        assertTrue(h.until(() -> h.top() instanceof NoticeActivity, 5000));
        assertTrue(h.screenText().contains(text));
        h.top().findViewById(R.id.ntact_ok).performClick();
        assertTrue(h.until(() -> h.top() instanceof Main, 5000));
    }

    @Test
    public void serverChangesReachTheLists() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10, 0));
        AppHost h = AppHost.loggedIn("kim", "1111");
        try {
            h.server.command("assign 1 kim");
            h.server.command("assign 2 kim");
            assertTrue(h.until(() -> Global.Data.mMySeq.size() == 2, 5000));

            h.server.command("state 1 storeDelay1");
            assertTrue(h.until(() -> my(1).READY == changeState.storeDelay1, 5000));
            h.server.command("state 1 setCard");
            assertTrue(h.until(() -> my(1).CARD, 5000));
            h.server.command("state 1 gsPickupDelay10");
            // The pickup-delay state gives the order an estimated pickup time.
            assertTrue(h.until(() -> my(1).mPikupEstm != null, 5000));
            h.server.command("pay 1 card");
            assertTrue(h.until(() -> my(1).CHARGE == payState.card, 5000));
            h.server.command("edit 1 PAY 4500");
            assertTrue(h.until(() -> my(1).PAY == 4500, 5000));
            h.server.command("state 1 cancelCard");
            assertTrue(h.until(() -> !my(1).CARD, 5000));

            h.server.command("state 1 cardDone");       // paid at the store's terminal
            assertTrue(h.until(() -> Global.Data.findBySeq(listType.complete, 1) != null, 5000));
            // A card completion moves the order to the completed list, so it is gone from
            // delivery.
            assertNull(my(1));

            h.server.command("cancel 2");
            noticeSays(h, "배정이 취소되었습니다.");
            assertTrue(Global.Data.mMySeq.isEmpty());

            // The office takes back an assignment: the order is new again for everyone.
            h.server.command("add store=st11|TO=서울 중구 무교동 7");
            h.server.command("assign 3 kim");
            assertTrue(h.until(() -> my(3) != null, 5000));
            h.server.command("state 3 cancelAssign");
            // The taken-back notice names the order's destination address.
            noticeSays(h, "서울 중구 무교동 7");
            assertNull(my(3));
            assertTrue(h.until(() -> Global.Data.findBySeq(listType.newOrd, 3) != null, 5000));

            h.server.command("state 3 cancelStore");     // the store cancels a new order
            assertTrue(h.until(() -> Global.Data.findBySeq(listType.newOrd, 3) == null, 5000));
            // A store cancel of an unassigned order removes it without raising a notice.
            assertFalse(h.top() instanceof NoticeActivity);
        } finally {
            h.stop();
        }
    }
}
