/*
 * Drives a logged-in app against a test server through one order in see mode: open and let go,
 * open and take, give back, then try again during the cool-down. Settings go to the server as
 * commands, and the test waits until Global.OfcCfg shows them before opening anything. press
 * clicks a button on the newest alert dialog and runs the host 300 ms so the reply can arrive.
 */
package nn.util.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ttt.bedalo.gs.Main;
import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;

/** In see mode a driver looks at an order and lets it go, takes it, then gives it back and must wait. */
@RunWith(RobolectricTestRunner.class)
public class OrdInfoAssignJobTest {
	static void press(AppHost h, int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		h.run(300);
	}

	@Test
	public void seeAssignCancelAndCoolDown() throws Exception {
		AppHost h = AppHost.loggedIn("kim", "1111");
		try {
			h.server.command("cfg SeeMode true");
			h.server.command("cfg SeeRelease 90");
			h.server.command("cfg CcAsTime 60");
			// Gates the steps below on the new config having reached the app.
			assertTrue(h.until(() -> Global.OfcCfg.CcAsTime == 60, 5000));

			OrdInfoActivity oi = OrdInfoOpenJobTest.open(h, 0, R.id.sb_list, 0);	// nnSee -> nrSee -> opens
			// SeeRelease 90 shows as 1 minute 30 seconds in the toast.
			assertEquals("1분30초이내에 배정여부를 결정해 주세요.", ShadowToast.getTextOfLatestToast());
			assertTrue(h.server.command("show 1").contains("seen by kim"));
			oi.findViewById(R.id.oid_btn_cancel2).performClick();	// closed unassigned: nnSee false
			assertTrue(h.until(() -> h.server.command("show 1").contains("seen by null"), 5000));

			oi = OrdInfoOpenJobTest.open(h, 0, R.id.sb_list, 0);
			oi.findViewById(R.id.oid_btn_ok2).performClick();	// 예: nnAssign -> nrAssign
			assertTrue(h.until(() -> Global.Data.mMySeq.size() == 1, 5000));
			assertTrue(h.server.command("show 1").startsWith("order 1 assigned by kim"));

			// Index 1 and listView2 open the order from the driver's own list, where it now sits.
			oi = OrdInfoOpenJobTest.open(h, 1, R.id.listView2, 0);
			oi.findViewById(R.id.oid_btn_ascancel).performClick();
			press(h, DialogInterface.BUTTON_NEGATIVE);	// 배정취소: nnAsCancel -> cancelAssign
			assertTrue(h.until(() -> h.top() instanceof NoticeActivity, 5000));
			// The give-back leaves the order new with no holder and empties mMySeq.
			assertTrue(h.server.command("show 1").startsWith("order 1 new by null"));
			assertEquals(0, Global.Data.mMySeq.size());
			h.top().findViewById(R.id.ntact_ok).performClick();
			assertTrue(h.until(() -> h.top() instanceof Main, 3000));

			oi = OrdInfoOpenJobTest.open(h, 0, R.id.sb_list, 0);	// the cool-down refuses it
			oi.findViewById(R.id.oid_btn_ok2).performClick();
			// The dialog names the 60-second wait set by CcAsTime above.
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("배정 취소 후 60초 후에 배정받을 수 있습니다."));
			// Half a second lets any stray assign reach the server before checking that none did.
			h.run(500);
			assertFalse(h.server.command("list").contains("by kim"));
		} finally {
			h.stop();
		}
	}
}
