/*
 * Drives a completed order end to end through the app host, with each step checked on both the
 * screen and the test server. The server first assigns order 1 to the logged-in driver, completes
 * it, and records a card approval and its cancel. The detail screen is then opened from the
 * completed tab, and the steps run in a fixed order: edit address and message, settle cash with
 * the store, work through the receipts, then cancel the completion. That last step removes the
 * order from the done list, so it has to come last. Server replies arrive asynchronously, so each
 * check polls with h.until and a timeout.
 */
package nn.util.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import ttt.bedalo.gs.Main;
import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;
import ttt.pay.isp1.PrinterActivity;
import ttt.pay.isp1.ReceiptActivity;

/** On a completed order a driver edits it, settles cash, shows receipts and cancels the completion. */
@RunWith(RobolectricTestRunner.class)
public class OrdInfoDoneJobTest {
	@Test
	public void completedOrder() throws Exception {
		// The host is stopped in the finally block, so a failed assertion still shuts it down.
		AppHost h = AppHost.loggedIn("kim", "1111");
		try {
			// The default SMS package set here is the package the receipt's SMS intent must carry,
			// as checked further down.
			ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.mms");
			h.server.command("assign 1 kim");
			h.server.command("state 1 normalDone");
			h.server.command("auth 1 15000 30012345");		// paid at the store's terminal, then cancelled
			h.server.command("auth 1 15000 30012345 cancel");
			// The order only reaches the app's done list after the server pushes it, so opening
			// the tab earlier would find no row.
			assertTrue(h.until(() -> Global.Data.mDoneSeq.size() == 1, 5000));
			// Tab 2 is the completed list, and row 0 is its only order.
			OrdInfoActivity oi = OrdInfoOpenJobTest.open(h, 2, R.id.listComplete, 0);

			oi.findViewById(R.id.oid_btn_edit).performClick();		// OrdEditDlg -> nnAddrReq
			// The edit dialog is whatever dialog the edit button showed last.
			Dialog d = ShadowDialog.getLatestDialog();
			((EditText) d.findViewById(R.id.oed_addr)).setText("서울 종로구 관철동 13");
			((EditText) d.findViewById(R.id.oed_msg)).setText("문앞에 두세요");
			d.findViewById(R.id.btn_ok).performClick();
			// The server's show output is polled until the new address appears; the message is
			// then read once, on the assumption that it has already arrived along with the
			// address.
			assertTrue(h.until(() -> h.server.command("show 1").contains("<TO><![CDATA[서울 종로구 관철동 13]]></TO>"), 5000));
			assertTrue(h.server.command("show 1").contains("<MSG><![CDATA[문앞에 두세요]]></MSG>"));

			oi.findViewById(R.id.oid_btn_cashtostore).performClick();	// cash to the store: nnCashProc -> nrCashProc
			// Here the negative button is the one that goes on to the cash request; afterwards the
			// server lists the driver's balance as 34700.
			OrdInfoAssignJobTest.press(h, DialogInterface.BUTTON_NEGATIVE);
			assertTrue(h.until(() -> h.server.command("list").contains("driver kim online balance 34700"), 5000));
			assertTrue(h.until(() -> "캐쉬 입출금처리를 완료했습니다.".equals(
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 5000));
			// Closes the completion notice that the cash step shows.
			OrdInfoAssignJobTest.press(h, DialogInterface.BUTTON_POSITIVE);

			oi.findViewById(R.id.oid_btn_receipt).performClick();		// nnReceipt -> nrReceipt -> list
			// The receipt list dialog only appears once the server has answered with the order's
			// receipts.
			assertTrue(h.until(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.receipt_list) != null, 5000));
			AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
			ListView rl = list.findViewById(R.id.receipt_list);
			// Two rows, one for each auth command given to the server above.
			assertEquals(2, rl.getCount());
			rl.performItemClick(rl.getChildAt(0), 0, 0);
			assertTrue(h.until(() -> h.top() instanceof ReceiptActivity, 3000));
			assertTrue(h.screenText().contains("30012345"));
			h.top().findViewById(R.id.rcpt_sms).performClick();		// to the SMS app, for the customer
			h.run(300);
			// h.external records intents sent out of the app, and the last entry is the newest.
			Intent sms = h.external.get(h.external.size() - 1);
			assertEquals("com.android.mms", sms.getPackage());
			assertEquals("010-7000-0001", sms.getStringExtra("address"));
			h.top().findViewById(R.id.rcpt_send).performClick();		// the share sheet
			h.run(300);
			assertEquals(Intent.ACTION_CHOOSER, h.external.get(h.external.size() - 1).getAction());
			// The chooser wraps the SMS intent in EXTRA_INTENT, so the customer's number is read
			// from the inner intent.
			assertEquals("010-7000-0001", ((Intent) h.external.get(h.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra("address"));
			h.top().findViewById(R.id.rcpt_print).performClick();		// handed to the printer screen
			h.run(300);
			assertTrue(h.top() instanceof PrinterActivity);
			// Finishing the printer screen returns to the receipt screen, whose OK button then
			// goes back to oi.
			h.top().finish();
			h.run(300);
			h.top().findViewById(R.id.rcpt_ok).performClick();
			assertTrue(h.until(() -> h.top() == oi, 3000));
			list.dismiss();

			oi.findViewById(R.id.oid_btn_canceldone).performClick();	// nnCancelDone -> nrCancelDone
			// After cancelling, the order leaves the done list for the driver's own list, the
			// screen falls back to Main, and the server shows the order as assigned again.
			assertTrue(h.until(() -> Global.Data.mMySeq.size() == 1 && Global.Data.mDoneSeq.isEmpty(), 5000));
			assertTrue(h.top() instanceof Main);
			assertTrue(h.server.command("show 1").startsWith("order 1 assigned by kim"));
		} finally {
			h.stop();
		}
	}
}
