/*
 * Exercises card payment from the order screen with the server's reader type set to hpay. The
 * driver opens an assigned order, taps the hpay button and picks an action by its text in the
 * dialog; the app then sends an intent to an external payment app, and that intent is captured in
 * h.external. The test plays the payment app: it feeds an answer back through receiveResult, or
 * through a deep link for the URI-called app, then checks the server's charge state and the local
 * auth database. The helpers find buttons by text, tap only what a driver could tap, read charge
 * state from the server's list output and open an order by its seq.
 */
package nn.util.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import host.AppHost;

import nn.com.payState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ttt.bedalo.gs.Main;
import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;
import ttt.pay.isp2.GlobalPay;
import ttt.pay.van.AuthCursor;
import ttt.pay.van.udDbAuth;

/** Card payment of an order through the payment apps on the phone, as a driver does it. */
@RunWith(RobolectricTestRunner.class)
public class OrdInfoPayJobTest {
	/** The button with this text on the screen or dialog under root. */
	static Button button(View root, String text) {
		// A depth-first search that returns the first match in child order, or null when no button
		// under root has exactly this text.
		if (root instanceof Button && text.equals(((Button) root).getText().toString())) return (Button) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				Button b = button(((ViewGroup) root).getChildAt(i), text);
				if (b != null) return b;
			}
		}
		return null;
	}

	/** A tap on a view the driver can see. */
	public static void tap(View v) {
		// Unlike a bare performClick, this fails the test when the view is hidden or disabled; a
		// null view ends in a NullPointerException.
		assertTrue(v + " is not shown or not enabled", v.isShown() && v.isEnabled());
		v.performClick();
	}

	static void press(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Searches only the most recently shown dialog.
		tap(button(d.getWindow().getDecorView(), text));
	}

	/** The charge state the stand-in server holds for order seq. */
	public static String charge(AppHost h, int seq) {
		// A line is matched on "order <seq> " with the trailing space, so seq 1 does not match
		// order 10; the result is the text after the last "charge ", for example "card". Returns
		// null when no line matches.
		for (String l : h.server.command("list").split("\n"))
			if (l.startsWith("order " + seq + " ")) return l.substring(l.lastIndexOf("charge ") + 7);
		return null;
	}

	/** Taps the assigned order seq in tab 2. */
	public static OrdInfoActivity open(AppHost h, int seq) {
		ListView my = h.top(Main.class).findViewById(R.id.listView2);
		// The row position is the order's index in mMySeq, and no row view is passed; the 500 ms
		// run lets the detail screen open.
		my.performItemClick(null, Global.Data.mMySeq.indexOf(Global.Data.getOrd(seq)), 0);
		h.run(500);
		return h.top(OrdInfoActivity.class);
	}

	@Test
	public void payAndCancelThroughTheVanApps() throws Exception {
		AppHost h = AppHost.loggedIn("kim", "1111");
		// The reader type is configured before the assignment, and the one-second run lets the
		// assignment reach the app.
		h.server.command("cfg CdType hpay");
		h.server.command("assign 1 kim");
		h.run(1000);
		OrdInfoActivity oi = open(h, 1);

		// Pay 15,000: the store's card info comes from the server, then its VAN app (KICC) is asked.
		tap(oi.findViewById(R.id.oid_btn_hpay));
		press("결제(전액)");
		h.until(() -> h.external.size() > 0, 5000);
		Intent pay = h.external.get(0);
		assertEquals("kr.co.kicc.ecm", pay.getComponent().getPackageName());
		assertEquals("credit", pay.getStringExtra("TRAN_TYPE"));
		assertEquals("15000", pay.getStringExtra("TOTAL_AMOUNT"));
		// 1363 is 15000 / 11 rounded down (1363.6).
		assertEquals("1363", pay.getStringExtra("TAX"));
		assertEquals("1", pay.getStringExtra("ORDER_NUM"));
		// Answers as the payment app would, approving the full amount with an approval number that
		// the server and the local database must then show.
		shadowOf(oi).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("RESULT_CODE", "0000")
				.putExtra("APPROVAL_NUM", "30012345").putExtra("APPROVAL_DATE", "260105101500").putExtra("TOTAL_AMOUNT", "15000")
				.putExtra("CARD_NUM", "4518-42**-****-1234").putExtra("CARD_NAME", "국민카드").putExtra("ORDER_NUM", "1"));
		assertTrue(h.until(() -> "card".equals(charge(h, 1)), 5000));
		assertEquals(payState.card, Global.Data.getOrd(1).CHARGE);
		udDbAuth db = GlobalPay.Db.getDb(oi);
		// The approval is kept in the local auth database as a card approval not yet sent, tagged
		// with the app that paid it.
		AuthCursor c = db.getCdUnsended();
		assertTrue(c.moveFirst());
		assertEquals("30012345", c.getString("AUTHNO"));
		assertEquals("KICC", c.getString("PAYEDVAN"));
		c.close();
		db.close();

		// Cancel it: the server names the approval, the same app cancels it.
		tap(oi.findViewById(R.id.oid_btn_hpay));
		press("승인취소");
		h.until(() -> h.external.size() > 1, 5000);
		Intent cancel = h.external.get(1);
		assertEquals("credit_cancel", cancel.getStringExtra("TRAN_TYPE"));
		assertEquals("30012345", cancel.getStringExtra("APPROVAL_NUM"));
		// The cancel carries only the first six characters of the approval timestamp.
		assertEquals("260105", cancel.getStringExtra("APPROVAL_DATE"));
		shadowOf(oi).receiveResult(cancel, Activity.RESULT_OK, new Intent().putExtra("RESULT_CODE", "0000")
				.putExtra("APPROVAL_NUM", "30012345").putExtra("APPROVAL_DATE", "260105102000").putExtra("TOTAL_AMOUNT", "15000")
				.putExtra("ORDER_NUM", "1"));
		assertTrue(h.until(() -> "authCancel".equals(charge(h, 1)), 5000));

		// Order 2's store pays through an app that answers by deep link to this app.
		oi.finish();
		h.server.command("assign 2 kim");
		h.run(1000);
		oi = open(h, 2);
		tap(oi.findViewById(R.id.oid_btn_hpay));
		press("결제(전액)");
		h.until(() -> h.external.size() > 2, 5000);
		// This app is called by a URI rather than an explicit component, and the order seq travels
		// in aditInfo.
		Uri call = h.external.get(2).getData();
		assertEquals("fpispjtnet", call.getScheme());
		assertEquals("1818", call.getQueryParameter("vat"));
		assertEquals("2", call.getQueryParameter("aditInfo"));
		// The reply comes back as a view intent on callbackAppUrl, with the approval details in
		// its query string.
		Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(call.getQueryParameter("callbackAppUrl")
				+ "?cardCashSe=CARD&delngSe=1&setleSuccesAt=O&setleMessage=OK&confmNo=40012345&confmDe=260105&confmTime=103000"
				+ "&cardNo=5210-12**&instlmtMonth=00&issuCmpnyNm=BC&puchasCmpnyNm=BC&aditInfo=2"));
		// Resolving the callback through the package manager shows AuthHostActivity is registered
		// for it; it is then started with that intent, as the system would do.
		ResolveInfo ri = h.app.getPackageManager().resolveActivity(back, 0);
		assertEquals(AuthHostActivity.class.getName(), ri.activityInfo.name);
		Robolectric.buildActivity(AuthHostActivity.class, back).setup();
		assertTrue(h.until(() -> "card".equals(charge(h, 2)), 5000));
		h.stop();
	}
}
