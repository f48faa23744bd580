/*
 * Drives ServiceHandler directly to check when a new order makes the service sound and notify.
 * start wires a main-looper Messenger that records every message sent to Main, and a media info
 * provider records each sound prepared. alarms turns the main looper for a given time and counts
 * message 500. Orders are put into Global.Data lists first because the rules read them there. stop
 * closes the handler's CallAlarm and resets the penalty and share settings so nothing carries into
 * the next test.
 */
package ttt.htong.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ttt.bedalo.gs.MainNewOrdersJobTest.text;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nn.srv.Ord;
import nn.srv.delayPair;
import nn.srv.nrNew;
import nn.srv.nrOrdList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

import ttt.htong.gs.Global;

/** When the service sounds and shows the new-order alarm: call delays, call-show limit, shared orders. */
@RunWith(RobolectricTestRunner.class)
public class NewOrderAlarmRulesTest {
    /**
     * Keeps the what of each message the handler sends to Main, in arrival order.
     */
    final List<Integer> toMain = new CopyOnWriteArrayList<>();
    /**
     * Keeps the data source of each sound the handler prepares.
     */
    final List<Object> played = new CopyOnWriteArrayList<>();
    ServiceHandler sh;
    ShadowNotificationManager snm;

    @Before
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        // Each prepared sound is logged, and a 10 ms duration with no preparation delay lets
        // playback be set up without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> { played.add(ds); return new ShadowMediaPlayer.MediaInfo(10, 0); });
        snm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Global.init(app);                               // as GsDataService starts
        sh = new ServiceHandler(null, app, new NotiManager(app, "test"));
        // Sending what 100 with replyTo set tells the handler where Main is; without it nothing
        // reaches toMain and every alarm count stays 0.
        Message reg = Message.obtain(null, 100);
        reg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) { toMain.add(msg.what); }
        });
        sh.handleMessage(reg);
        // A01 is the driver's own office; B02 orders belong to another office, which the delay and
        // share rules treat separately.
        Global.Login.OfcSeq = "A01";
        Global.Login.TimeDiff = 0;
        Global.Data.mOrderSeq.clear();
        Global.Data.mMySeq.clear();
    }

    @After
    public void stop() throws Exception {
        // The service's alarm thread of this test stops with its queue, so that it alarms into no later test.
        java.lang.reflect.Field f = ServiceHandler.class.getDeclaredField("mCallAlarm");
        f.setAccessible(true);
        CallAlarm alarm = (CallAlarm) f.get(sh);
        alarm.close();
        alarm.clear();
        // Penalty and share settings live in Global, so they are put back to 0 or emptied for the
        // next test.
        Global.CrCfg.Penalty.CallDelay = 0;
        Global.CrCfg.Penalty.CallShow = 0;
        Global.CrCfg.Penalty.PtCallDelays.clear();
        Global.CrCfg.ShareDay = 0;
    }

    /** An order as Main lists it when it arrives. */
    static Ord ord(int seq, String ofc) {
        // Also adds the order to mOrderSeq, so every call counts toward the waiting orders that
        // the call-show rule sees.
        Ord o = new Ord();
        o.nSEQ = seq;
        o.mOfcSeq = ofc;
        o.REG = Global.util.nowTime();
        o.FROM = "store" + seq;
        o.TO = "to" + seq;
        Global.Data.mOrderSeq.add(o);
        return o;
    }

    /** The server's push of one new order. */
    static nrNew pushed(Ord o) {
        nrNew m = new nrNew();
        m.mOrder = o.nSEQ;
        m.mOfcSeq = o.mOfcSeq;
        m.mStore = o.FROM;
        m.mTo = o.TO;
        m.mOrd = o;
        return m;
    }

    /** Alarms (message 500 to Main) within ms. */
    private int alarms(long ms) throws InterruptedException {
        // Sleeps in 50 ms steps and idles the main looper each time so messages posted from other
        // threads get delivered.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int n = 0;
        // Counts every 500 since start, so the result is cumulative across calls.
        for (int w : toMain) if (w == 500) n++;
        return n;
    }

    @Test
    public void listedOrdersAlarmEachAfterItsOfficesDelay() throws Exception {
        Global.CrCfg.Penalty.CallDelay = 1;
        // Orders of office B02 wait 3 s; others wait the general CallDelay of 1 s.
        Global.CrCfg.Penalty.PtCallDelays.put(Arrays.asList(new delayPair("B02", 3)));
        nrOrdList none = new nrOrdList();               // an empty list comes without items
        none.dataType = 100;
        // The empty list goes first, with no items, and must alarm nothing before the real list
        // arrives.
        sh.handleRequest(none);
        sh.handleRequest(new nrOrdList(new ArrayList<>(Arrays.asList(ord(1, "A01"), ord(2, "B02"))), 100));
        assertTrue(played.isEmpty());
        assertEquals(1, alarms(2500));                  // the queue is checked once a second
        assertEquals("store1 -> to1", text(snm.getNotification(501)));
        // Counts are cumulative: 2 means exactly one more alarm came in these 2 s.
        assertEquals(2, alarms(2000));                  // the partner office's order, 3 s on
        assertEquals("store2 -> to2", text(snm.getNotification(501)));
        // Still 2 after 1.5 s more, so each listed order alarmed only once.
        assertEquals(2, alarms(1500));
    }

    @Test
    public void noAlarmOverTheCallShowLimitOrTheSharedOrderLimit() throws Exception {
        Global.CrCfg.Penalty.CallShow = 1;             // one order may show; two are waiting
        ord(1, "A01");
        // Order 1 is only listed and order 2 is pushed; with two waiting, the count is over the
        // limit of 1.
        sh.handleRequest(pushed(ord(2, "A01")));
        assertEquals(0, alarms(2000));
        assertTrue(played.isEmpty());

        Global.CrCfg.Penalty.CallShow = 0;
        Global.CrCfg.ShareDay = 1;                      // kim already has one of another office's orders
        Ord taken = ord(3, "B02");
        // Moving order 3 from waiting to mine makes it a taken B02 order, which reaches ShareDay
        // 1.
        Global.Data.mOrderSeq.remove(taken);
        Global.Data.mMySeq.add(taken);
        sh.handleRequest(pushed(ord(4, "B02")));
        // Idling the looper lets any posted alarm run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(played.isEmpty());
        assertNull(snm.getNotification(501));
        // An order of the driver's own office is not held back by the shared-order limit, so it
        // sounds and notifies.
        sh.handleRequest(pushed(ord(5, "A01")));
        assertFalse(played.isEmpty());
        // The pushed alarm's text has no spaces around the arrow, unlike the listed-order text in
        // the other test.
        assertEquals("store5->to5", text(snm.getNotification(501)));
    }
}
