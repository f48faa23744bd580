/*
 * Pays an order by key-in card entry from start to finish. The reader preference is set, an order
 * with a price is added and assigned through server commands, and the order's key-in button opens
 * PapActivity. The first request is refused; the test checks the fields sent and dismisses the
 * refusal dialog. The gateway is then set to answer success with a receipt URL. The second request
 * opens PapReceiptActivity, and its OK returns to Main.
 */
package ttt.pay.isp1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.TextView;

import host.AppHost;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import nn.util.custom.OrdInfoPayJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.PayHosts;
import ttt.bedalo.gs.R;
import ttt.bedalo.gs.Main;
import ttt.htong.gs.PapReceiptActivity;

/** Key-in card payment of an order through the payment gateway (its stand-in). */
@RunWith(RobolectricTestRunner.class)
public class PayKeyinJobTest {
	@Test
	public void keyinPaymentDeclinedThenPaid() throws Exception {
		// Set before login so that pf_reader is already 1 when the app starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pf_reader", "1").commit();
		AppHost h = AppHost.loggedIn("kim", "1111");
		PayHosts gw = h.pay;
		String added = h.server.command("add store=st11|TO=서울 중구 명동 1|TOTEL=010-7000-0003|CNT=피자|PAY=3000|PRICE=12000|mPapId=PAP11");
		// The new order number is the last space-separated word of the add command's reply.
		int seq = Integer.parseInt(added.substring(added.lastIndexOf(' ') + 1));
		h.server.command("assign " + seq + " kim");
		h.run(1000);
		OrdInfoPayJobTest.tap(OrdInfoPayJobTest.open(h, seq).findViewById(R.id.oid_btn_keyin));
		h.run(500);

		PapActivity pap = h.top(PapActivity.class);
		OrdInfoPayJobTest.tap(pap.findViewById(R.id.papr_type_keyin));
		((TextView) pap.findViewById(R.id.papr_cardno)).setText("9410123412341234");
		((TextView) pap.findViewById(R.id.papr_month)).setText("03");
		((TextView) pap.findViewById(R.id.papr_year)).setText("27");
		OrdInfoPayJobTest.tap(pap.findViewById(R.id.papr_req));
		assertTrue(h.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
		// The first gateway call is the refused one, so entry 0 holds what the app sent for it.
		Map<String, String> sent = gw.payments.get(0);
		assertEquals("12000", sent.get("price"));
		assertEquals(String.valueOf(seq), sent.get("var2"));
		// Only checks that the card number was changed before sending, not how.
		assertNotEquals("9410123412341234", sent.get("cardno"));
		assertTrue(h.screenText().contains("승인거절"));
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Paid (an answer only this test gives): the gateway's receipt page, then back to the order, which closes.
		gw.gateway = f -> "state=1&errorCode=&errorMessage=&mul_no=5501&CSTURL="
				+ URLEncoder.encode("http://127.0.0.1:" + gw.port + "/receipt?mul_no=5501", StandardCharsets.UTF_8);
		OrdInfoPayJobTest.tap(pap.findViewById(R.id.papr_req));
		assertTrue(h.until(() -> h.top() instanceof PapReceiptActivity, 5000));
		assertTrue(h.top().getIntent().getStringExtra("URL").endsWith("/receipt?mul_no=5501"));
		OrdInfoPayJobTest.tap(h.top().findViewById(R.id.paprcpt_ok));
		assertTrue(h.until(() -> h.top() instanceof Main, 3000));
		h.stop();
	}
}
