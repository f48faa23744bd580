/*
 * Walks one order, assigned on the server, through the detail screen: delay states, three dial
 * targets, an SMS, a chat message, a pickup delay, pickup and completion, checking both app state
 * and the server's copy of order 1. open uses the driver's own list; click presses a view on the
 * top activity and runs the host 300 ms. dialed takes the last external intent and requires it to
 * be a dial; sms reads the last text the shadow SmsManager recorded.
 */
package nn.util.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import ttt.bedalo.gs.Main;
import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;

/** A driver delivers an assigned order from its detail screen and completes it. */
@RunWith(RobolectricTestRunner.class)
public class OrdInfoDeliveryJobTest {
	/**
	 * Index 1 with listView2 opens from the assigned list, not the new one.
	 */
	static OrdInfoActivity open(AppHost h) {
		return OrdInfoOpenJobTest.open(h, 1, R.id.listView2, 0);
	}

	static void click(AppHost h, int id) {
		h.top().findViewById(id).performClick();
		h.run(300);
	}

	static Intent dialed(AppHost h) {
		// Only the newest external intent is checked, so each call must follow its own click.
		Intent i = h.external.get(h.external.size() - 1);
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		return i;
	}

	static ShadowSmsManager.TextSmsParams sms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	@Test
	public void deliverAndComplete() throws Exception {
		AppHost h = AppHost.loggedIn("kim", "1111");
		try {
			h.server.command("cfg ShowTimePickup true");
			h.server.command("assign 1 kim");
			// Waits for both the assignment and the config to reach the app before opening the
			// screen.
			assertTrue(h.until(() -> Global.Data.mMySeq.size() == 1 && Global.CrCfg.ShowTimePickup, 5000));
			open(h);

			click(h, R.id.oid_btn_gsDelay2);		// late / done in 10 min: nnStateChange
			click(h, R.id.oid_btn_dlDelay2);
			// Pickup and delivery states are stored as separate fields, and both must show on the
			// server.
			assertTrue(h.until(() -> h.server.command("show 1").contains("<PICKUP>gsDelay2</PICKUP>")
					&& h.server.command("show 1").contains("<DELIVERY>dlDelay2</DELIVERY>"), 5000));

			click(h, R.id.oid_btn_guestcall);		// dialer: customer, store's mobile and phone
			assertEquals("tel:010-7000-0001", dialed(h).getDataString());
			click(h, R.id.oid_btn_hp2);
			assertEquals("tel:010-9000-1111", dialed(h).getDataString());
			click(h, R.id.oid_btn_tel3);
			assertEquals("tel:02-123-4567", dialed(h).getDataString());

			click(h, R.id.oid_btn_guestsms);		// SMS, kept as a template
			Dialog d = ShadowDialog.getLatestDialog();
			((EditText) d.findViewById(R.id.donesms_text)).setText("곧 도착합니다");
			d.findViewById(R.id.donesms_send).performClick();
			// The SMS goes to the customer, the same number dialed first.
			assertEquals("010-7000-0001", sms().getDestinationAddress());
			assertEquals("곧 도착합니다", sms().getText());

			click(h, R.id.oid_btn_stmsg);		// CrChatActivity -> nnMsg
			assertTrue(h.top() instanceof CrChatActivity);
			((EditText) h.top().findViewById(R.id.crchat_msg)).setText("5분 후 도착");
			click(h, R.id.crchat_send);
			// The text is checked on the server's copy of the order, then the toast names the
			// store it went to.
			assertTrue(h.until(() -> h.server.command("show 1").contains("5분 후 도착"), 5000));
			assertEquals("시청 도시락에 메시지를 전송했습니다.", ShadowToast.getTextOfLatestToast());

			click(h, R.id.oid_btn_pkdelay10);		// pickup in 10 min
			OrdInfoAssignJobTest.press(h, DialogInterface.BUTTON_NEGATIVE);
			// A set mPikupEstm on the app's order shows the pickup-delay reply came back.
			assertTrue(h.until(() -> Global.Data.getOrd(1).mPikupEstm != null, 5000));
			assertTrue(h.server.command("show 1").contains("<PICKUP>gsPickupDelay10</PICKUP>"));

			open(h);
			click(h, R.id.oid_btn_pickup);		// pickup: nnPickup -> nrPickup time
			OrdInfoAssignJobTest.press(h, DialogInterface.BUTTON_NEGATIVE);
			// The pickup time the app got back must match the one the server stored, so one value
			// is read from both sides.
			assertTrue(h.until(() -> h.server.command("show 1").contains("<PICKUPTIME>" + Global.Data.getOrd(1).PICKUPTIME + "<"), 5000));

			open(h);
			click(h, R.id.oid_btn_done);		// complete: nnDone -> nrDone, then the SMS prompt
			// Completion moves the order into mDoneSeq and returns the screen to Main.
			assertTrue(h.until(() -> Global.Data.mDoneSeq.size() == 1, 5000));
			assertTrue(h.server.command("show 1").startsWith("order 1 done"));
			assertTrue(h.top() instanceof Main);
			// Clearing the last SMS ensures the assert below sees a new send, not the earlier one.
			shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
			d = ShadowDialog.getLatestDialog();
			ListView templates = d.findViewById(R.id.donesms_msgs);
			// The first template is the text sent earlier, so choosing it fills the message with
			// that text.
			templates.performItemClick(templates.getChildAt(0), 0, 0);
			d.findViewById(R.id.donesms_send).performClick();
			assertEquals("곧 도착합니다", sms().getText());
		} finally {
			h.stop();
		}
	}
}
