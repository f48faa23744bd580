/*
 * Builds OrdInfoActivity directly for a single card-paid order, without a server.
 * Global.Service.Service is replaced by a Messenger whose handler collects every request the
 * screen sends, and server replies are passed in by calling handleRequest with a reply object
 * built in the test. Each test taps a payment button, picks a dialog action, then reads the intent
 * the screen started for a result, its request code and extras, and feeds an answer back through
 * receiveResult. Together the tests pin down which app a payment or cancel goes to, how totals
 * split into supply and VAT, and what is reported back.
 */
package nn.util.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import nn.com.cdReaderType;
import nn.com.payState;
import nn.srv.Ord;
import nn.srv.cdAuthItem;
import nn.srv.nnCardPay;
import nn.srv.nnCdAuthInfo;
import nn.srv.nnCdAuthInfo3;
import nn.srv.nnCdStoreInfo;
import nn.srv.nnCdStoreInfo3;
import nn.srv.nnChkLastCd;
import nn.srv.nnData;
import nn.srv.nnPpayCancel;
import nn.srv.nrCdStoreInfo;
import nn.srv.nrCdStoreInfo3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;
import ttt.htong.gs.OrdHelper;

/** The rules card payment on the order screen rests on: which app a payment or a cancel goes to, and the VAT split. */
@RunWith(RobolectricTestRunner.class)
public class OrdInfoPayRulesTest {
	/**
	 * Requests arrive through the main looper's queue, so last() idles the looper before reading.
	 */
	final List<nnData> sent = new ArrayList<>();
	Ord ord;
	OrdInfoActivity oi;

	@Before
	public void open() {
		Global.Service.Service = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override public void handleMessage(Message m) { sent.add((nnData) m.obj); }
		});
		Global.CrCfg.CdType = cdReaderType.hpay;
		Global.CrCfg.UseMultiAuth = false;
		ord = new Ord();
		ord.nSEQ = 7;
		ord.SEQ = "7";
		ord.FROM = "시청 도시락";
		// A seq that is new on every run means no store card info is cached yet, so the screen has
		// to ask for it with a request.
		ord.FROMSEQ = "s" + System.nanoTime();	// no store card info cached yet
		ord.BIZID = "1234567890";
		ord.TO = "서울 종로구 관철동 12";
		ord.PRICE = 10000;
		ord.mVanInfo = "KICC";
		// The order is already paid by card, which is why the hpay dialog offers a cancel.
		ord.CHARGE = payState.card;
		ord.mBizpayId = "BZ100";
		Global.Data.mMySeq.clear();
		Global.Data.mMySeq.add(ord);
		build();
	}

	void build() {
		// The order travels to the screen serialized, opened in delivery mode.
		Intent it = new Intent().putExtra("order", OrdHelper.toString(ord)).putExtra("type", dlgTypeHelper.toString(dlgType.delivery));
		oi = Robolectric.buildActivity(OrdInfoActivity.class, it).setup().get();
	}

	nnData last() {
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null when nothing has been sent.
		return sent.isEmpty() ? null : sent.get(sent.size() - 1);
	}

	/**
	 * Taps hpay and chooses cancel, then checks that the screen asked for store info and hands in
	 * cs filled with the store's identity for order 7. Returns the intent started for a result, or
	 * null when the screen showed a dialog instead.
	 */
	IntentForResult cancelWith(nrCdStoreInfo3 cs) {
		oi.findViewById(R.id.oid_btn_hpay).performClick();
		OrdInfoPayJobTest.press("승인취소");
		assertTrue(last() instanceof nnCdStoreInfo3);
		cs.mOrdSeq = 7;
		cs.mBizId = "123-45-67890";
		cs.mCatId = "1234567";
		cs.mName = "시청 도시락";
		oi.handleRequest(cs);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(oi).getNextStartedActivityForResult();
	}

	/**
	 * The last auth given supplies the reply's auth no, date and receipt no, and every auth is
	 * added to the reply; at least one auth is needed, since none would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	static nrCdStoreInfo3 paid(String van, String payedVan, int total, cdAuthItem... auths) {
		nrCdStoreInfo3 cs = new nrCdStoreInfo3();
		cs.mVan = van;
		cs.mPayedVan = payedVan;
		cs.mTotal = total;
		cs.mAuthNo = auths[auths.length - 1].mNo;
		cs.mAuthDate = auths[auths.length - 1].mDate;
		cs.mRcptNo = auths[auths.length - 1].mRcptNo;
		for (cdAuthItem a : auths) cs.add(a);
		return cs;
	}

	@Test
	public void cancelGoesBackToThePayingApp() {
		cdAuthItem a = new cdAuthItem("30011111", "260105101500", 6000, "KICC", "국민", "1", "R1");
		cdAuthItem b = new cdAuthItem("30022222", "260105102000", 4000, "KICC", "BC", "1", "R2");

		// One approval: that approval, at the store's VAN app.
		IntentForResult one = cancelWith(paid("KICC", "KICC", 10000, a));
		// A single approval is cancelled in full (10000) at the store's own app, with only the
		// date part of the approval timestamp.
		assertEquals(791, one.requestCode);
		assertEquals("credit_cancel", one.intent.getStringExtra("TRAN_TYPE"));
		assertEquals("30011111", one.intent.getStringExtra("APPROVAL_NUM"));
		assertEquals("260105", one.intent.getStringExtra("APPROVAL_DATE"));
		assertEquals("10000", one.intent.getStringExtra("TOTAL_AMOUNT"));

		// Split payment: the driver picks which approval to cancel.
		assertNull(cancelWith(paid("KICC", "KICC", 10000, a, b)));
		OrdInfoPayJobTest.press("BC 4,000원");
		IntentForResult part = shadowOf(oi).getNextStartedActivityForResult();
		assertEquals("30022222", part.intent.getStringExtra("APPROVAL_NUM"));
		assertEquals("4000", part.intent.getStringExtra("TOTAL_AMOUNT"));
		// 363 is 4000 / 11 rounded down.
		assertEquals("363", part.intent.getStringExtra("TAX"));

		// Paid through bizpay: bizpay cancels it by its receipt no.
		IntentForResult biz = cancelWith(paid("KICC", "BIZPAY", 10000, new cdAuthItem("30033333", "260105", 10000, "BIZPAY", "BC", "1", "B77")));
		// When the paying app differs from the store's app, the cancel goes to the bizpay app by
		// receipt no, and 10000 splits into 9091 supply plus 909 VAT.
		assertEquals(810, biz.requestCode);
		assertEquals("CANCEL", biz.intent.getStringExtra("paymentType"));
		assertEquals("B77", biz.intent.getStringExtra("receiptNo"));
		assertEquals("9091", biz.intent.getStringExtra("splpc"));
		assertEquals("909", biz.intent.getStringExtra("vat"));

		// Key-in payment: cancelled by the server, no card needed.
		nrCdStoreInfo3 keyin = paid("KICC", "KICC", 10000, a);
		keyin.mSwipeMember = "키인결제";
		// A key-in payment starts no app; confirming the dialog sends an nnPpayCancel for order 7
		// instead.
		assertNull(cancelWith(keyin));
		OrdInfoPayJobTest.press("승인취소");
		assertEquals(7, ((nnPpayCancel) last()).mOrd);

		// A VAN with no app of its own: the card app, given the store's second VAN and terminal.
		nrCdStoreInfo3 other = paid("NICE", "NICE", 10000, a);
		other.mVan2 = "KSNET";
		other.mCatId2 = "7654321";
		IntentForResult isp = cancelWith(other);
		// Request code 778 goes to the app's own card package, which is given the approval number
		// to cancel.
		assertEquals(778, isp.requestCode);
		assertEquals("ttt.pay.isp1", isp.intent.getComponent().getPackageName());
		assertEquals("cancel", isp.intent.getStringExtra("CALLTYPE"));
		assertEquals("30011111", isp.intent.getStringExtra("AUTHNO"));
	}

	@Test
	public void swipeReaderPaysTheOrderWithVatOfAnEleventh() {
		Global.CrCfg.CdType = cdReaderType.swipe;
		oi.findViewById(R.id.oid_btn_pjet).performClick();
		OrdInfoPayJobTest.press("결제(전액)");
		assertTrue(last() instanceof nnCdStoreInfo);
		nrCdStoreInfo cs = new nrCdStoreInfo(ord.FROMSEQ, 7, "1234567890", "시청 도시락", "최사장", "02-123-4567", "010-9000-1111",
				"서울 중구", "KICC", "1234567", "도시락", null, null, 0, "M100", null, null, false, null, null);
		oi.handleRequest(cs);
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult swipe = shadowOf(oi).getNextStartedActivityForResult();
		// 10000 splits as 10000 / 11 = 909 VAT (rounded down) and 10000 - 909 = 9091 supply;
		// optionInfo carries the order seq.
		assertEquals(500, swipe.requestCode);
		assertEquals("9091", swipe.intent.getStringExtra("orderSupply"));
		assertEquals("909", swipe.intent.getStringExtra("orderTax"));
		assertEquals("7", swipe.intent.getStringExtra("optionInfo"));

		// Backing out of the app pays nothing; its answer is reported to the server with its auth no and amounts.
		shadowOf(oi).receiveResult(swipe.intent, Activity.RESULT_CANCELED, new Intent());
		assertTrue(last() instanceof nnCdStoreInfo);
		assertEquals(10000, ord.PRICE);
		shadowOf(oi).receiveResult(swipe.intent, Activity.RESULT_OK, new Intent().putExtra("vanReqAuth", "70012345")
				.putExtra("orderSupply", "9091").putExtra("orderTax", "909").putExtra("optionInfo", "7").putExtra("paymentType", "1"));
		// An OK result is reported as nnCdAuthInfo carrying the reader's auth no, with supply and
		// VAT adding back to the price.
		nnCdAuthInfo auth = (nnCdAuthInfo) last();
		assertEquals("70012345", auth.mVanReqAuth);
		assertEquals("7", auth.mOptionInfo);
		assertEquals(10000, auth.mOrderSupply + auth.mOrderTax);
		assertEquals(payState.card, ord.CHARGE);
	}

	@Test
	public void lastPaymentCheckSendsWhatTheVanAppFound() {
		oi.findViewById(R.id.oid_btn_hpay).performClick();
		OrdInfoPayJobTest.press("직전결제확인");
		IntentForResult q = shadowOf(oi).getNextStartedActivityForResult();
		// The last-payment check goes out as lasttran under request code 792.
		assertEquals(792, q.requestCode);
		assertEquals("lasttran", q.intent.getStringExtra("TRAN_TYPE"));
		shadowOf(oi).receiveResult(q.intent, Activity.RESULT_OK, new Intent().putExtra("RESULT_CODE", "0000")
				.putExtra("APPROVAL_NUM", "30044444").putExtra("TRAN_TYPE", "credit").putExtra("TOTAL_AMOUNT", "10000")
				.putExtra("CARD_NAME", "국민").putExtra("APPROVAL_DATE", "260105101500"));
		// The found approval is sent only after the driver confirms it in the dialog.
		OrdInfoPayJobTest.press("승인정보 전송");
		nnChkLastCd chk = (nnChkLastCd) last();
		assertEquals(7, chk.mCdInfo.mOrdSeq);
		assertEquals("30044444", chk.mCdInfo.mAuthNo);
		assertEquals("bcRequest", chk.mCdInfo.mReqType);
		assertEquals(10000, chk.mCdInfo.mTotal);
	}

	@Test
	public void paidOrderTakesOnlySplitPayments() {
		// With multiple approvals allowed, a reply that carries an approval for the already-paid
		// order blocks a full payment: nothing starts, and a duplicate-payment alert is shown.
		Global.CrCfg.UseMultiAuth = true;
		oi.findViewById(R.id.oid_btn_hpay).performClick();
		OrdInfoPayJobTest.press("결제(전액)");
		assertTrue(last() instanceof nnCdStoreInfo);
		nrCdStoreInfo cs = new nrCdStoreInfo(ord.FROMSEQ, 7, "1234567890", "시청 도시락", "최사장", "02-123-4567", "010-9000-1111",
				"서울 중구", "KICC", "1234567", "도시락", null, null, 1, null, "30011111", "260105101500", true, null, null);
		oi.handleRequest(cs);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(oi).getNextStartedActivityForResult());
		assertEquals("중복결제시도", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		oi.findViewById(R.id.oid_btn_hpay).performClick();
		// The amount field is the first child of the row that holds the "   +   " button.
		EditText amount = (EditText) ((ViewGroup) OrdInfoPayJobTest.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "   +   ").getParent()).getChildAt(0);
		amount.setText("4000");
		OrdInfoPayJobTest.press("분할결제");
		IntentForResult part = shadowOf(oi).getNextStartedActivityForResult();
		// A split payment starts under request code 790 for just the amount typed.
		assertEquals(790, part.requestCode);
		assertEquals("4000", part.intent.getStringExtra("TOTAL_AMOUNT"));
	}

	@Test
	public void bizpayApprovalIsSentAndKeptForRetry() {
		oi.findViewById(R.id.oid_btn_bizpay).performClick();
		// The bizpay button first asks for confirmation; the positive button starts the bizpay app
		// with the order's member id and seq.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult biz = shadowOf(oi).getNextStartedActivityForResult();
		assertEquals(810, biz.requestCode);
		assertEquals("BZ100", biz.intent.getStringExtra("memberId"));
		assertEquals("CARD", biz.intent.getStringExtra("paymentType"));
		assertEquals("7", biz.intent.getStringExtra("aditInfo"));
		shadowOf(oi).receiveResult(biz.intent, Activity.RESULT_OK, new Intent().putExtra("delngSe", "1").putExtra("confmNo", "80012345")
				.putExtra("confmDe", "260105").putExtra("confmTime", "101500").putExtra("splpc", "9091").putExtra("vat", "909")
				.putExtra("seqnNmbr", "B88").putExtra("aditInfo", "7"));
		// The approval is reported with BIZPAY as the paying app and seqnNmbr as the receipt no;
		// the total is 9091 + 909 = 10000, and a positive mLocalSeq shows it was also stored
		// locally.
		nnCdAuthInfo3 auth = (nnCdAuthInfo3) last();
		assertEquals("80012345", auth.mAuthNo);
		assertEquals("BIZPAY", auth.mPayedVan);
		assertEquals("B88", auth.mRcptNo);
		assertEquals(10000, auth.mTotal);
		assertTrue(auth.mLocalSeq > 0);
	}

	@Test
	public void uriReaderAppReportsThePaidAmount() {
		Global.CrCfg.CdType = cdReaderType.payjet;
		// The screen is rebuilt so it starts under the payjet reader type.
		build();
		oi.findViewById(R.id.oid_btn_pjet).performClick();
		OrdInfoPayJobTest.press("결제(전액)");
		IntentForResult pj = shadowOf(oi).getNextStartedActivityForResult();
		assertEquals(777, pj.requestCode);
		// The URI carries the business id as param1 and the price as param2.
		assertEquals("payjet://com.paynshop.delivery.smartro?param1=1234567890&param2=10000&param3=0", pj.intent.getDataString());
		shadowOf(oi).receiveResult(pj.intent, Activity.RESULT_OK, new Intent().putExtra("8022", "010").putExtra("8023", "10000"));
		nnCardPay pay = (nnCardPay) last();
		assertEquals(payState.card, pay.Stat);
		// The amount comes from the "8023" extra of the answer.
		assertEquals(10000, pay.Price);
	}
}
