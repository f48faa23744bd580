/*
 * Runs PayCheck against the local card-approval database to see which rows it sends again and
 * which it removes. start points Global.Service.Service at a main-looper handler that records the
 * local ids carried by each nnCdAuthRetry. The first test feeds server replies through
 * addRetryReply and checks that acknowledged rows leave CDAUTHINFO on a later run, but not while
 * the network is off. The second checks that AUTH records are posted to a Tpay server until taken,
 * and that deleteOldPay removes aged records only once both flags are Y.
 */
package ttt.pay.isp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import nn.srv.localAuthInfo;
import nn.srv.nnCdAuthInfo3;
import nn.srv.nnCdAuthRetry;
import nn.srv.nrCdAuthRetry;
import nn.util.cardHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PayHosts;
import ttt.htong.gs.Global;
import ttt.pay.isp1.wTpayConfig;
import ttt.pay.van.requestType;
import ttt.pay.van.udDbAuth;
import ttt.pay.van.vanFrInfo;
import ttt.pay.van.vanResponse;

/** What PayCheck sends again, and what it deletes. */
@RunWith(RobolectricTestRunner.class)
public class PayCheckRulesTest {
	/** The local row ids of each nnCdAuthRetry sent, as they were when it went. */
	final List<List<Integer>> retries = new ArrayList<>();
	Activity act;
	PayCheck pc;

	@Before
	public void start() {
		Global.Service.Service = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override public void handleMessage(Message m) {
				List<Integer> ids = new ArrayList<>();
				for (nnCdAuthInfo3 i : ((nnCdAuthRetry) m.obj).mData) ids.add(i.mLocalSeq);
				retries.add(ids);
			}
		});
		act = Robolectric.buildActivity(Activity.class).setup().get();
		pc = new PayCheck(act);
	}

	/** Turns the main looper until c holds, at most ms. */
	static void until(BooleanSupplier c, long ms) throws Exception {
		// Stops early once c holds; the last idle runs even on timeout, so a condition that never
		// holds just waits ms.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end && !c.getAsBoolean(); ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	int row(int ord) {
		// Approval numbers are 3001000 plus ord, so ord 1 and 2 give distinct rows; save2LocDb
		// returns the local id that the retries carry.
		return cardHelper.save2LocDb(new nnCdAuthInfo3(null, ord, "bcRequest", "260105101500", "3001000" + ord, "국민", "4518-42**",
				"KB", null, null, "0000", "none", "none", 10000, null, "KICC", 0), act);
	}

	String sql(String q) {
		udDbAuth db = GlobalPay.Db.getDb(act);
		// The connection is closed after each query so none stays open between steps.
		String r = db.qryString(q);
		db.close();
		return r;
	}

	@Test
	public void cardRowsGoAgainUntilTheServerTakesThem() throws Exception {
		int a = row(1), b = row(2);
		pc.run();
		until(() -> retries.size() == 1, 10000);
		assertEquals(List.of(a, b), retries.get(0));

		ArrayList<nrCdAuthRetry> ack = new ArrayList<>();
		// Acknowledges only row a, so the next run deletes a and sends just b.
		ack.add(new nrCdAuthRetry(new localAuthInfo(1, a)));
		pc.addRetryReply(ack);
		pc.run();
		until(() -> retries.size() == 2, 10000);
		assertEquals(List.of(b), retries.get(1));
		assertEquals(String.valueOf(b), sql("select group_concat(SEQ) from CDAUTHINFO"));

		// Off line nothing is sent and the answer waits; back on line the last row goes.
		ack.set(0, new nrCdAuthRetry(new localAuthInfo(2, b)));
		pc.addRetryReply(ack);
		// While off, run neither sends nor deletes: the row stays and retries stays at 2.
		Global.NetInfo.setEnabled(false);
		pc.run();
		Global.NetInfo.setEnabled(true);
		assertEquals(String.valueOf(b), sql("select group_concat(SEQ) from CDAUTHINFO"));
		pc.run();
		// A condition that never holds makes until wait the full 1.5 s.
		until(() -> false, 1500);
		assertEquals("0", sql("select count(*) from CDAUTHINFO"));
		assertEquals(2, retries.size());
	}

	@Test
	public void paymentRecordsGoToTheTpayServerUntilItTakesThem() throws Exception {
		vanResponse r = new vanResponse();
		r.mAuthNo = "50012345";
		r.mAuthDate = "260105110000";
		r.mTotal = 11000;
		r.mReqType = requestType.bcRequest;
		udDbAuth db = GlobalPay.Db.getDb(act);
		db.insert(r, new vanFrInfo("시청 도시락", "1234567890", "1234567", "최사장", "11", "02-123-4567", "서울 중구", null));
		db.close();

		GlobalPay.TpayCfg = new wTpayConfig();
		GlobalPay.TpayCfg.ServerList = List.of("http://127.0.0.1:9");	// not answering
		pc.run();
		until(() -> false, 1500);
		// AT_REGSRV then AT_REGPTS: NN means neither target has the record after the failed post.
		assertEquals("NN", sql("select AT_REGSRV || AT_REGPTS from AUTH"));

		PayHosts tpay = new PayHosts();
		tpay.start(0);
		tpay.pointApp();
		pc.run();
		// YN: the Tpay server took the record while AT_REGPTS is still N.
		until(() -> "YN".equals(sql("select AT_REGSRV || AT_REGPTS from AUTH")), 10000);
		assertEquals("50012345", tpay.tpay.get(0).get("authno"));
		assertEquals("시청 도시락", tpay.tpay.get(0).get("stname"));
		// Only the registration service (refusing) is tried again; the tpay server is not.
		pc.run();
		until(() -> false, 1500);
		assertEquals(1, tpay.tpay.size());
		tpay.stop();

		// Old records are purged only once both have taken them.
		db = GlobalPay.Db.getDb(act);
		// Ageing the record two months puts it in range for purging, yet with AT_REGPTS still N it
		// is kept.
		db.execute("update AUTH set AT_REG=datetime('now', '-2 month')");
		PayCheck.deleteOldPay(act);
		assertEquals("1", sql("select count(*) from AUTH"));
		db.execute("update AUTH set AT_REGPTS='Y'");
		db.close();
		PayCheck.deleteOldPay(act);
		assertEquals("0", sql("select count(*) from AUTH"));
	}
}
