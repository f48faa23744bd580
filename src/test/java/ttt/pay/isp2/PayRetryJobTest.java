package ttt.pay.isp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import host.AppHost;

import java.time.Duration;

import nn.srv.nnCdAuthInfo3;
import nn.util.cardHelper;
import nn.util.custom.OrdInfoPayJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PayHosts;
import ttt.pay.van.AuthCursor;
import ttt.pay.van.requestType;
import ttt.pay.van.udDbAuth;
import ttt.pay.van.vanFrInfo;
import ttt.pay.van.vanResponse;

/** Main's PayCheck re-sends the payments that were not yet taken, every 30 seconds. */
@RunWith(RobolectricTestRunner.class)
public class PayRetryJobTest {
	static String flags(AppHost h) {
		udDbAuth db = GlobalPay.Db.getDb(h.app);
		String f = db.qryString("select AT_REGSRV || AT_REGPTS from AUTH");
		db.close();
		return f;
	}

	static int unsentCards(AppHost h) {
		udDbAuth db = GlobalPay.Db.getDb(h.app);
		int n = db.qryInt("select count(*) from CDAUTHINFO where SENDED='N'");
		db.close();
		return n;
	}

	@Test
	public void unsentPaymentsAreSentAgain() throws Exception {
		AppHost h = AppHost.loggedIn("kim", "1111");
		PayHosts tpay = h.pay;
		// An approval the dispatch server never got, and a payment record not yet registered.
		cardHelper.save2LocDb(new nnCdAuthInfo3(null, 1, "bcRequest", "260105101500", "30012345", "국민카드", "4518-42**",
				"KB", null, null, "0000", "none", "none", 15000, null, "KICC", 0), h.app);
		vanResponse r = new vanResponse();
		r.mAuthNo = "50012345";
		r.mAuthDate = "260105110000";
		r.mTotal = 11000;
		r.mReqType = requestType.bcRequest;
		r.mSuc = true;
		udDbAuth db = GlobalPay.Db.getDb(h.app);
		db.insert(r, new vanFrInfo("시청 도시락", "1234567890", "1234567", "최사장", "11", "02-123-4567", "서울 중구 태평로1가 31", null));
		db.close();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(h.until(() -> "card".equals(OrdInfoPayJobTest.charge(h, 1)), 10000));
		assertTrue(h.until(() -> "YN".equals(flags(h)), 10000));
		assertEquals("50012345", tpay.tpay.get(0).get("authno"));
		assertEquals("11000", tpay.tpay.get(0).get("total"));
		assertEquals(1, unsentCards(h));

		// The server's answer is acted on at the next run: the row it took is gone; the
		// registration service (placeholder credentials) still refuses, so that record stays.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		h.run(500);
		assertEquals(0, unsentCards(h));
		assertEquals("YN", flags(h));
		assertEquals(1, tpay.tpay.size());
		h.stop();
	}
}
