package ttt.bedalo.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import nn.util.custom.OrdInfoActivity;
import ttt.htong.gs.Global;
import ttt.htong.gs.OrdHelper;

/** In see mode a tap asks the server first; the order opens, or another driver is viewing it. */
@RunWith(RobolectricTestRunner.class)
public class MainSeeModeJobTest {
	/** A finger's tap on a row, at once (AppHost.tapRow first lets time pass, and the app would hear of lee). */
	static void tap(ListView lv, int pos) {
		View row = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void tapAsksToSeeThenOpensOrSomeoneIsViewing() throws Exception {
		AppHost h = AppHost.loggedIn("kim", "1111");
		try {
			Main m = h.top(Main.class);
			ListView lv = m.findViewById(R.id.sb_list);
			h.server.command("cfg SeeMode true");
			assertTrue(h.until(() -> Global.CrCfg.SeeMode && lv.getChildCount() == 2, 5000));

			h.tapRow(lv, 0);	// nnSee -> nrSee free -> the order opens
			assertTrue(h.until(() -> h.top() instanceof OrdInfoActivity, 5000));
			assertEquals(1, OrdHelper.fromString(h.top().getIntent().getStringExtra("order")).nSEQ);
			h.top().finish();
			h.run(500);

			// lee opens order 2 on his phone just as kim taps it: the server says who was first
			h.tick(1000);
			h.server.command("see 2 lee");
			tap(lv, 1);	// before the app hears of lee
			assertTrue(h.until(() -> "다른 기사가 열람중인 오더입니다.".equals(ShadowToast.getTextOfLatestToast()), 5000));
			assertEquals(m, h.top());
			assertEquals(2, Global.Data.getOrd(2).mSeeGs);	// marked as lee's, so kim's row hides it
			assertFalse(Global.Data.isNewOrdShowable(1));
		} finally {
			h.stop();
		}
	}
}
