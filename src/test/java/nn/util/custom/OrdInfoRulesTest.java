/*
 * Builds OrdInfoActivity straight from an intent for orders placed in the global lists, with the
 * service Messenger swapped for one that records every message object. The setup resets the shared
 * config flags each time, because every test mutates global state. Tests compare the visible
 * button texts in each mode and check the assign-cancel window and its cool-down. They also cover
 * the pack wait that keeps assign disabled and the see release sent on close, plus the pay label,
 * colour and cash button chosen from how an order was paid.
 */
package nn.util.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import nn.com.payState;
import nn.srv.Ord;
import nn.srv.nnAsCancel;
import nn.srv.nnSee;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;
import ttt.htong.gs.OrdHelper;

/** Each mode's buttons, the cancel cool-down, the pack wait, see release, pay change. */
@RunWith(RobolectricTestRunner.class)
public class OrdInfoRulesTest {
	/**
	 * Filled only when the main looper is idled.
	 */
	private final List<Object> sent = new ArrayList<>();

	@Before
	public void reset() {
		// The lambda returns add's result, which is true, so the Handler treats each message as
		// handled.
		Global.Service.Service = new Messenger(new Handler(Looper.getMainLooper(), m -> sent.add(m.obj)));
		Global.Data.mOrderSeq.clear();
		Global.Data.mMySeq.clear();
		Global.Data.mDoneSeq.clear();
		Global.Login.TimeDiff = 0;
		Global.CrCfg.ShowTimePickup = false;
		Global.CrCfg.CancelDone = true;
		Global.CrCfg.GSREMAIN_TOT = true;
		Global.CrCfg.SeeMode = false;
		Global.CrCfg.PackWait = 0;
		Global.OfcCfg.CancelTime = 0;
		Global.OfcCfg.CcAsTime = 0;
		Global.OfcCfg.mLastCancelTime = 0;
	}

	private static String ago(int sec) {
		// The current time minus sec seconds, formatted with Global.TIME_FMT; for example,
		// ago(600) is ten minutes earlier.
		return new SimpleDateFormat(Global.TIME_FMT).format(System.currentTimeMillis() - sec * 1000L);
	}

	/** An order in the list of its mode: new (order), assigned (delivery) or completed (done). */
	private static Ord ord(int seq, dlgType how) {
		Ord o = new Ord();
		o.nSEQ = seq;
		o.FROM = "시청 도시락";
		o.TO = "서울 종로구 관철동 12";
		o.TOTEL = "010-7000-0001";
		o.PRICE = 15000;
		o.REG = ago(600);
		// Only assigned and completed orders get an assign time, and only completed ones get a
		// done time.
		if (how != dlgType.order) o.ASTIME = ago(300);
		if (how == dlgType.done) o.DONETIME = ago(60);
		(how == dlgType.order ? Global.Data.mOrderSeq : how == dlgType.delivery ? Global.Data.mMySeq : Global.Data.mDoneSeq).add(o);
		return o;
	}

	private static ActivityController<OrdInfoActivity> screen(Ord o, dlgType how) {
		Intent i = new Intent().putExtra("order", OrdHelper.toString(o)).putExtra("type", dlgTypeHelper.toString(how));
		return Robolectric.buildActivity(OrdInfoActivity.class, i).setup();
	}

	private static OrdInfoActivity open(Ord o, dlgType how) {
		return screen(o, how).get();
	}

	private static String shown(OrdInfoActivity a) {
		StringBuilder b = new StringBuilder();
		// The fixed id order means the result lists the visible buttons' texts in this order, each
		// followed by '|'.
		int[] ids = { R.id.oid_btn_ok2, R.id.oid_btn_cancel2, R.id.oid_btn_pickup, R.id.oid_btn_done, R.id.oid_btn_edit,
				R.id.oid_btn_ascancel, R.id.oid_btn_gsDelay1, R.id.oid_btn_dlDelay1, R.id.oid_btn_pkdelay5, R.id.oid_btn_guestcall,
				R.id.oid_btn_stmsg, R.id.oid_btn_receipt, R.id.oid_btn_canceldone, R.id.oid_btn_cashtostore, R.id.oid_btn_cashtogs };
		for (int id : ids) {
			TextView v = a.findViewById(id);
			// Views absent from the layout or hidden are skipped.
			if (v != null && v.isShown()) b.append(v.getText()).append('|');
		}
		return b.toString();
	}

	private static String lastDialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void eachModeShowsItsButtons() {
		assertEquals("예|아니오|", shown(open(ord(1, dlgType.order), dlgType.order)));
		assertEquals("픽업|완료|배정취소|빠름|완료5분전|전화|상점 메시지|영수증|", shown(open(ord(2, dlgType.delivery), dlgType.delivery)));
		assertEquals("정보 수정|전화|상점 메시지|영수증|완료취소|캐쉬 상점으로|", shown(open(ord(3, dlgType.done), dlgType.done)));

		Global.CrCfg.ShowTimePickup = true;		// timed pickup delays; no cancel at all
		Global.OfcCfg.CancelTime = -1;
		Ord o = ord(4, dlgType.delivery);
		o.TOTEL = "안심번호";		// no number to dial
		// Timed pickup adds the five-minute pickup button and removes the cancel; a phone field
		// that is not a number removes the call button.
		assertEquals("픽업|완료|빠름|완료5분전|픽업 5분|상점 메시지|영수증|", shown(open(o, dlgType.delivery)));

		Global.CrCfg.CancelDone = false;
		Global.CrCfg.GSREMAIN_TOT = false;
		// Turning both flags off drops the cancel-done and cash buttons from the done screen.
		assertEquals("정보 수정|전화|상점 메시지|영수증|", shown(open(ord(5, dlgType.done), dlgType.done)));
	}

	@Test
	public void cancelOnlyInItsWindowThenAssignWaitsTheCoolDown() {
		Global.OfcCfg.CancelTime = 60;
		Global.OfcCfg.CcAsTime = 30;
		Ord late = ord(1, dlgType.delivery);
		late.ASTIME = ago(100);
		// With a 60-second cancel window, an order assigned 100 seconds ago only gets a message,
		// and nothing is sent.
		OrdInfoActivity a = open(late, dlgType.delivery);
		a.findViewById(R.id.oid_btn_ascancel).performClick();
		assertEquals("배정 후 60초이내에 취소해 주세요.", lastDialog());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sent.isEmpty());

		Ord o = ord(2, dlgType.delivery);
		o.ASTIME = ago(10);
		a = open(o, dlgType.delivery);
		a.findViewById(R.id.oid_btn_ascancel).performClick();
		assertEquals("배정취소를 하면 30초동안 콜을 잡을 수 없습니다. 배정취소 하시겠습니까 ?", lastDialog());
		// Inside the window, the negative button is the one that confirms; it sends nnAsCancel for
		// order 2 and closes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((nnAsCancel) sent.get(0)).mOrd);
		assertTrue(a.isFinishing());

		Global.OfcCfg.cancelResponse(o);		// the server's cancelAssign for this driver's own request
		a = open(ord(3, dlgType.order), dlgType.order);
		a.findViewById(R.id.oid_btn_ok2).performClick();
		// The cool-down lasts CcAsTime (30 s), and the remaining count may be anywhere from 20 to
		// 30 to allow for elapsed time; no new request is sent and the screen stays open.
		assertTrue(lastDialog().matches("배정 취소 후 30초 후에 배정받을 수 있습니다. \\((2\\d|30)초 후 배정가능\\)"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, sent.size());
		assertFalse(a.isFinishing());
	}

	@Test
	public void packedOrderWaitsAndSeeIsReleasedOnClose() throws Exception {
		Global.CrCfg.PackWait = 1;
		Global.CrCfg.SeeMode = true;
		Ord o = ord(1, dlgType.order);
		o.PACK = true;
		ActivityController<OrdInfoActivity> c = screen(o, dlgType.order);
		Button ok = c.get().findViewById(R.id.oid_btn_ok2);
		// A packed order keeps assign disabled for PackWait seconds; sleeping 1.3 s and then
		// idling runs the delayed enable.
		assertFalse(ok.isEnabled());
		Thread.sleep(1300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ok.isEnabled());
		assertEquals("예", ok.getText().toString());

		c.get().findViewById(R.id.oid_btn_cancel2).performClick();	// closed without assigning
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		nnSee see = (nnSee) sent.get(0);
		assertEquals(1, see.mOrd);
		// In see mode, a screen closed without assigning sends nnSee with mSee false for its order
		// once it is destroyed.
		assertFalse(see.mSee);
	}

	@Test
	public void payChangeDecidesLabelColourAndCashDirection() {
		Ord o = ord(1, dlgType.done);		// cash order paid by card
		// A cash order whose charge is card gets the card-switch label and colour, and a cash
		// button toward the driver.
		o.CHARGE = payState.card;
		OrdInfoActivity a = open(o, dlgType.done);
		assertEquals("카드전환", ((TextView) a.findViewById(R.id.oid_paydesc)).getText().toString());
		assertEquals(Global.pref.toCardColor, Global.List.payChangeColor(o));
		assertTrue(shown(a).endsWith("|캐쉬 기사로|"));

		o = ord(2, dlgType.done);		// card order paid in cash
		// A card order with no card charge gets the cash-switch label and colour, and a cash
		// button toward the store.
		o.CARD = true;
		a = open(o, dlgType.done);
		assertEquals("현금전환", ((TextView) a.findViewById(R.id.oid_paydesc)).getText().toString());
		assertEquals(Global.pref.toCashColor, Global.List.payChangeColor(o));
		assertTrue(shown(a).endsWith("|캐쉬 상점으로|"));

		o = ord(3, dlgType.done);		// card order paid by card: nothing to settle
		o.CARD = true;
		o.CHARGE = payState.card;
		a = open(o, dlgType.done);
		assertEquals("카드", ((TextView) a.findViewById(R.id.oid_paydesc)).getText().toString());
		assertEquals(Global.pref.cardColor, Global.List.payChangeColor(o));
		// Card ordered and card charged leaves no cash button.
		assertFalse(shown(a).contains("캐쉬"));
	}
}
