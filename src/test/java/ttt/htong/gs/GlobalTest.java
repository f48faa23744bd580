/*
 * Unit checks on Global's static state with no running app: order lists and edits, penalties that
 * hold back new orders, the assign cool-down after a cancel, times corrected by the server clock,
 * money formats and encrypted saved files. All of these fields are shared statics, so reset()
 * clears lists, penalties, cool-downs and the clock offset before every test. It also sets OfcSeq
 * to "1", the office of most test orders. Times are strings built by ago() from the current clock,
 * so timing checks allow a second of slack.
 */
package ttt.htong.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import nn.com.cfgItem;
import nn.srv.Ord;
import nn.srv.nrCallEdit;
import nn.srv.nrCfg;
import nn.srv.nrLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list, penalty, cool-down, server-time and money rules of Global. */
@RunWith(RobolectricTestRunner.class)
public class GlobalTest {

    @Before
    public void reset() {
        Global.Data.mOrderSeq.clear();
        Global.Data.mMySeq.clear();
        Global.Data.mDoneSeq.clear();
        Global.Data.mEditList.clear();
        Global.Login.OfcSeq = "1";
        Global.Login.TimeDiff = 0;
        Global.CrCfg.Penalty.CallDelay = 0;
        Global.CrCfg.Penalty.CallShow = 0;
        Global.CrCfg.Penalty.PtCallDelay = 0;
        Global.CrCfg.Penalty.PtCallDelays.clear();
        Global.CrCfg.SeeMode = false;
        Global.OfcCfg.CcAsTime = 0;
        Global.OfcCfg.mLastCancelTime = 0;
        Global.OfcCfg.CancelTime = 0;
    }

    /**
     * Formats the moment sec seconds before now in Global.TIME_FMT; ago(300) is five minutes back.
     */
    private static String ago(int sec) {
        return new SimpleDateFormat(Global.TIME_FMT).format(System.currentTimeMillis() - sec * 1000L);
    }

    /**
     * A minimal order with just a seq, an office and a registration time.
     */
    private static Ord ord(int seq, String ofc, String reg) {
        Ord o = new Ord();
        o.nSEQ = seq;
        o.mOfcSeq = ofc;
        o.REG = reg;
        return o;
    }

    private static cfgItem item(String key, String value) {
        cfgItem it = new cfgItem();
        it.mKey = key;
        it.mValue = value;
        return it;
    }

    @Test
    public void ordersMoveBetweenLists() {
        Ord a = ord(1, "1", ago(300)); a.DONETIME = ago(200);
        Ord b = ord(2, "1", ago(300)); b.DONETIME = ago(100);
        // Order b finished 100 s ago and a 200 s ago, so b must come first.
        Global.Data.addDone(new Ord[] { a, b });
        assertSame(b, Global.Data.mDoneSeq.get(0));     // latest completion first

        // Moving a done order back to assigned clears DONETIME; a second move of seq 1 fails
        // because it is no longer in the done list.
        assertTrue(Global.Data.moveDone2Assign(1));
        assertSame(a, Global.Data.mMySeq.get(0));
        assertNull(a.DONETIME);
        assertFalse(Global.Data.moveDone2Assign(1));
        assertSame(a, Global.Data.getOrd(1));
        // After the move, seq 1 is found through getOrd but no longer under the complete list.
        assertNull(Global.Data.get(listType.complete, 1));

        Ord edited = ord(1, "1", a.REG); edited.TO = "new";
        Ord before = ord(1, "1", a.REG); before.TO = "old";
        nrCallEdit edit = new nrCallEdit();
        edit.addLast(edited);
        edit.addPrev(before);
        // The edit carries a new and a previous version of seq 1; updateEdit reports it was in the
        // assigned list, puts the new version there and keeps the previous one in mEditList.
        Global.Data.findInfo fi = Global.Data.updateEdit(edit);
        assertTrue(fi.isAssign);
        assertFalse(fi.isNew || fi.isComplete);
        assertSame(edited, Global.Data.findBySeq(listType.delivery, 1));
        assertSame(before, Global.Data.mEditList.get(0).mPrev);
    }

    @Test
    public void callDelayPenaltyHoldsBackNewOrders() {
        nrCfg cfg = new nrCfg();
        cfg.add(item("CallDelay", "60"));
        cfg.add(item("NoFling", "true"));
        // Config items arrive as key and value strings; CallDelay 60 holds new orders back for 60
        // s.
        Global.CrCfg.applyConfig(cfg);
        assertTrue(Global.CrCfg.NoFling);
        assertTrue(Global.CrCfg.Penalty.hasDelay());

        // The seq -1 row sits at index 0 and is shown regardless of delays.
        Global.Data.mOrderSeq.add(ord(-1, null, null));        // office status row
        Global.Data.mOrderSeq.add(ord(1, "1", ago(90)));
        Global.Data.mOrderSeq.add(ord(2, "1", ago(30)));
        Global.Data.mOrderSeq.add(ord(3, "9", ago(90)));
        // Order 1, own office, 90 s old, passes the 60 s delay; order 2, 30 s old, does not; order
        // 3, from another office, is 90 s old against 120 s and stays hidden.
        Global.CrCfg.Penalty.PtCallDelay = 120;                // other offices wait longer

        assertTrue(Global.Data.isNewOrdShowable(0));
        assertTrue(Global.Data.isNewOrdShowableBySeq(1));
        assertFalse(Global.Data.isNewOrdShowableBySeq(2));
        assertFalse(Global.Data.isNewOrdShowableBySeq(3));
        assertEquals(1, Global.Data.getActiveNewOrdCount());
        // Only order 1 is active, while all three real orders are counted and the status row is
        // not.
        assertEquals(3, Global.Data.realNewOrdCount());
        assertTrue(Global.Data.hasHidenNewOrd());

        Global.CrCfg.Penalty.CallDelay = 0;
        Global.CrCfg.Penalty.PtCallDelay = 0;
        Global.CrCfg.Penalty.CallShow = 2;                     // only the first two orders show
        assertTrue(Global.Data.isNewOrdShowableBySeq(2));
        assertFalse(Global.Data.isNewOrdShowableBySeq(3));
        // With delays off and CallShow 2, order 2 shows and order 3 does not; visibleIndex gives 1
        // for seq 2.
        assertEquals(1, Global.Data.visibleIndex(2));
    }

    @Test
    public void assignCoolDownStartsOnlyAfterOwnCancel() {
        // A 30 s cool-down before assigning again after a cancel.
        Global.OfcCfg.CcAsTime = 30;
        Ord o = ord(5, "1", ago(60));
        Global.OfcCfg.cancelResponse(o);                       // cancelled by the office
        assertTrue(Global.OfcCfg.canAssign());

        // Marking the cancel as the driver's own before the response starts the cool-down; the
        // remaining time is 28 to 30 s, allowing for elapsed time.
        Global.OfcCfg.tryCancel(o);
        Global.OfcCfg.cancelResponse(o);
        assertFalse(Global.OfcCfg.canAssign());
        assertTrue(Global.OfcCfg.canAssignAfter() > 28 && Global.OfcCfg.canAssignAfter() <= 30);

        // Back-dating the last cancel by 31 s puts it past the 30 s cool-down.
        Global.OfcCfg.mLastCancelTime = System.currentTimeMillis() - 31000;
        assertTrue(Global.OfcCfg.canAssign());

        // With a 60 s cancel window, an order assigned 30 s ago can be cancelled and one assigned
        // 90 s ago cannot.
        Global.OfcCfg.CancelTime = 60;
        o.ASTIME = ago(30);
        assertTrue(Global.OfcCfg.canCancel(o));
        o.ASTIME = ago(90);
        assertFalse(Global.OfcCfg.canCancel(o));
    }

    @Test
    public void timesFollowTheServerClock() {
        nrLogin lg = new nrLogin();
        lg.RESULT = true;
        lg.Time = ago(100);                                    // server runs 100 s behind
        // A login reply stamped 100 s before the local clock gives a TimeDiff of about 100.
        Global.Login.procInfo(lg);
        assertTrue(Global.Login.IsLogin);
        assertTrue(Math.abs(Global.Login.TimeDiff - 100) <= 1);

        // With that offset, a time 130 s back on the local clock is 130 - 100 = 30 s old by the
        // server's clock, and an order registered 160 s back is 60 s old.
        assertTrue(Math.abs(Global.util.timeDiff(ago(130)) - 30) <= 1);
        assertTrue(Math.abs(Global.util.srvTimeDiff(ord(1, "1", ago(160))) - 60) <= 1);
        assertTrue(Math.abs(Global.util.timeDiff(Global.util.nowTime())) <= 1);
        // Ten minutes apart gives 600 s, and timeAdd moves 20 minutes forward to 10:20.
        assertEquals(600, Global.util.timeDiff("2024-05-01 10:00:00.000", "2024-05-01 10:10:00.000"));
        assertEquals("2024-05-01 10:20:00.000", Global.util.timeAdd("2024-05-01 10:00:00.000", 20));
        assertTrue(Global.util.timeCompare("2024-05-01 10:00:01.000", "2024-05-01 10:00:00.000") > 0);
        // A null time sorts before any real time.
        assertTrue(Global.util.timeCompare(null, "2024-05-01 10:00:00.000") < 0);
        assertEquals("10:05", Global.util.listDate("2024-05-01 10:05:09.000"));
        assertEquals(20, Global.Data.wantTime("20분"));
    }

    @Test
    public void moneyFormats() {
        // Money gets thousands commas and keeps the minus sign; parsing drops commas and a
        // trailing unit, empty text gives 0, and text that is not a number gives 0.
        assertEquals("1,234,567", Global.util.toMoney(1234567));
        assertEquals("-5,000", Global.util.moneyFormat(-5000L));
        assertEquals("0", Global.util.toMoney(0));
        assertEquals(12000L, Global.util.fromMoneyFormat("12,000원"));
        assertEquals(0L, Global.util.fromMoneyFormat(""));
        assertEquals(1200, Global.util.toInt("1,200원", "원"));
        assertEquals(0, Global.util.toInt("abc"));
    }

    @Test
    public void savedLoginFilesAreEncrypted() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Global.init runs first; the last check shows it also sets SrvList to Config.Gate.
        Global.init(ctx);
        String path = ctx.getFilesDir() + "/lid";
        // With the flag set, the saved bytes differ from the plain text, and reading with the flag
        // restores it.
        assertTrue(Global.util.saveFileText(path, "driver01", true));
        assertNotEquals("driver01", new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
        assertEquals("driver01", Global.util.readFileText(path, true));
        assertEquals(Global.Config.Gate, Global.SrvList);
    }
}
