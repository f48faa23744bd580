/*
 * Tests Main's own rules without a server. The data service binding is answered by a local
 * Messenger whose handler collects each request object Main sends, and replies are fed straight
 * into handleRequest. Setup resets the shared Global state and waits for Main's binding, and
 * teardown restores the config fields the tests change. The tests cover when a fling to take an
 * order is refused, the date ranges a lookup sends, the balance colour against a minimum, and who
 * receives a driver-change notice.
 */
package ttt.bedalo.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import nn.com.changeState;
import nn.srv.Ord;
import nn.srv.nnAssign;
import nn.srv.nnData;
import nn.srv.nnEstm;
import nn.srv.nnLookup;
import nn.srv.nrDone;
import nn.srv.nrEstm;
import nn.srv.nrOrdList;
import nn.srv.nrRemain;
import nn.srv.nrStateChange;
import nn.util.custom.NoticeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ttt.htong.gs.Global;
import ttt.htong.service.GsDataService;

/** Rules of Main, with the requests it sends caught at the service. */
@RunWith(RobolectricTestRunner.class)
public class MainRulesTest {
    /**
     * Requests Main sent to the service, in order; the fake service's handler fills it on the main
     * looper.
     */
    final List<nnData> sent = new ArrayList<>();
    Main m;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only messages whose what is 301 are recorded, and their obj is taken as the request
        // sent.
        Messenger svc = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) { if (msg.what == 301) sent.add((nnData) msg.obj); }
        });
        // Binding to GsDataService now yields this Messenger's binder, so Main's sends land in
        // sent.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GsDataService.class), svc.getBinder());
        // Cleared so the loop below can tell when Main's binding has set it.
        Global.Service.Service = null;
        Global.Login.IsLogin = true;
        Global.Login.User = "kim";
        Global.Data.mOrderSeq.clear();
        Global.Data.mMySeq.clear();
        Global.Data.mDoneSeq.clear();
        m = Robolectric.buildActivity(Main.class).setup().get();
        // Polls up to 200 times, sleeping 10 ms and running the main looper each time, about 2 s
        // in all.
        for (int i = 0; i < 200 && Global.Service.Service == null; i++) {  // Main binds from a thread of its own
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Anything sent during start-up is dropped, so each test counts only its own requests.
        sent.clear();
    }

    @After
    public void reset() {
        // These Global fields are static and outlive each test, so values set in a test would
        // otherwise leak into the next one.
        Global.CrCfg.NoFling = false;
        Global.CrCfg.PackWait = 0;
        Global.CrCfg.FlingDelay.Delay = 0;
        Global.OfcCfg.CcAsTime = 0;
        Global.OfcCfg.mLastCancelTime = 0;
        Global.pref.DisableDrag = false;
        Global.MinRemain = 0;
    }

    /** What reached the service so far. */
    private List<nnData> sent() {
        shadowOf(Looper.getMainLooper()).idle();
        return sent;
    }

    private void clock(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void flingIsRefusedOffTabInTheDelayWhenBarredForPacksAndInTheCoolDown() {
        Ord o = new Ord();
        o.nSEQ = 7;
        o.REG = Global.util.nowTime();
        o.PACK = true;
        // A single packed order registered now becomes the only new order, so a fling has
        // something to take.
        m.handleRequest(new nrOrdList(new ArrayList<>(Arrays.asList(o)), 100));
        TabHost th = m.findViewById(android.R.id.tabhost);

        th.setCurrentTab(1);
        m.onRTLFling();
        th.setCurrentTab(0);
        Global.CrCfg.NoFling = true;
        m.onRTLFling();
        assertEquals("밀어잡기 금지상태입니다", ShadowToast.getTextOfLatestToast());
        Global.CrCfg.NoFling = false;
        Global.pref.DisableDrag = true;
        m.onRTLFling();
        assertEquals("밀어잡기 금지상태입니다.", ShadowToast.getTextOfLatestToast());
        Global.pref.DisableDrag = false;
        Global.CrCfg.PackWait = 5;
        m.onRTLFling();
        assertEquals("묶음 오더는 밀어잡기할 수 없습니다.", ShadowToast.getTextOfLatestToast());
        Global.CrCfg.PackWait = 0;
        // With a 30 s cool-down and a cancel just now, the fling is refused with a dialog that
        // states the wait.
        Global.OfcCfg.CcAsTime = 30;
        Global.OfcCfg.mLastCancelTime = System.currentTimeMillis();
        m.onRTLFling();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("배정 취소 후 30초 후에 배정받을 수 있습니다. (30초 후 배정가능)"));
        assertTrue(sent().isEmpty());

        Global.OfcCfg.mLastCancelTime = 0;
        // A 1000 ms fling delay is set and the clock moved 2 s. Of the three flings that follow,
        // the second comes too soon, and the third, 1000 ms later, is sent, so two requests reach
        // the service.
        Global.CrCfg.FlingDelay.Delay = 1000;
        clock(2000);
        m.onRTLFling();
        m.onRTLFling();                                 // a second fling at once is too quick
        clock(1000);
        m.onRTLFling();
        assertEquals(2, sent().size());
        assertEquals(7, ((nnAssign) sent.get(0)).mSeq);
        assertEquals("kim", ((nnAssign) sent.get(0)).mCarrier);
    }

    /**
     * Presses a range button and then Lookup, reads the figures and list requests that were sent,
     * and answers with an empty nrEstm so the next lookup is allowed.
     */
    private String[] lookup(int button) {
        sent.clear();
        m.findViewById(button).performClick();
        m.findViewById(R.id.btnLookup).performClick();
        nnEstm e = (nnEstm) sent().get(0);
        nnLookup l = (nnLookup) sent.get(1);
        m.handleRequest(new nrEstm());
        return new String[] { e.mStart, e.mEnd, l.mStart, l.mEnd };
    }

    @Test
    public void lookupRangesGoToTheServerAsTyped() {
        ((TabHost) m.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        Calendar c = Calendar.getInstance();
        String ym = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-";
        String today = ym + c.get(Calendar.DAY_OF_MONTH);
        assertEquals(Arrays.asList(today, today, today, today), Arrays.asList(lookup(R.id.btntoday)));
        String end = ym + c.getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals(Arrays.asList(ym + "1", end, ym + "1", end), Arrays.asList(lookup(R.id.btnthismonth)));
        String y = c.get(Calendar.YEAR) + "-";
        assertEquals(Arrays.asList(y + "1-1", y + "12-31", y + "1-1", y + "12-31"), Arrays.asList(lookup(R.id.btnthisyear)));
        // The all-time choice sends one marker string in the figures request and a different one
        // in the list request.
        assertEquals(Arrays.asList("tot", "tot", "전체", "전체"), Arrays.asList(lookup(R.id.btntotal)));

        // While the answer is awaited the range can't change; the picker opens on the chosen day.
        m.findViewById(R.id.btnthismonth).performClick();
        m.findViewById(R.id.btnLookup).performClick();
        assertFalse(m.findViewById(R.id.btnStart).isEnabled());
        m.handleRequest(new nrEstm());
        m.findViewById(R.id.btnEnd).performClick();
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // After this-month, the end picker opens on the month's last day, for example 31 in a
        // 31-day month.
        assertEquals(c.getActualMaximum(Calendar.DAY_OF_MONTH), dp.getDatePicker().getDayOfMonth());
        assertEquals(c.get(Calendar.MONTH), dp.getDatePicker().getMonth());
    }

    @Test
    public void balanceIsRedUnderTheMinimum() {
        TextView remain = m.findViewById(R.id.main_title_remain);
        // A balance below MinRemain shows red and one equal to it shows white: 4,000 < 5,000 is
        // red, while 5,000 is not.
        Global.MinRemain = 5000;
        nrRemain r = new nrRemain();
        r.mRemain = 4000;
        m.handleRequest(r);
        assertEquals("4,000원", remain.getText().toString());
        assertEquals(Color.RED, remain.getCurrentTextColor());
        r.mRemain = 5000;
        m.handleRequest(r);
        assertEquals(Color.WHITE, remain.getCurrentTextColor());
        m.handleRequest(new nrDone(true, 99, "kim", Global.util.nowTime(), 0, null));
        assertEquals("5,000원", remain.getText().toString());     // no balance in the reply: kept
        // A reply carrying 4,999 updates the label and turns it red, since 4,999 is under 5,000.
        m.handleRequest(new nrDone(true, 99, "kim", Global.util.nowTime(), 4999, null));
        assertEquals("4,999원", remain.getText().toString());
        assertEquals(Color.RED, remain.getCurrentTextColor());
    }

    @Test
    public void driverChangeNoticeGoesOnlyToTheDriverWhoLostTheOrder() {
        nrStateChange sc = new nrStateChange();
        sc.mOrdSeq = 3;
        sc.mReason = changeState.gsChange;
        sc.mFromCrId = "lee";
        // Drains the activities started earlier, so the checks below see only what this notice
        // starts.
        while (shadowOf(m).getNextStartedActivity() != null) { }
        // With lee as the driver who lost order 3, kim, the logged-in user, gets no notice.
        m.handleRequest(sc);
        assertNull(shadowOf(m).getNextStartedActivity());
        sc.mFromCrId = "kim";
        m.handleRequest(sc);
        assertEquals(NoticeActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }
}
