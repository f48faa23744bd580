/*
 * From the login screen, opens the card-reader install box and checks that each listed reader
 * app's button sends a view intent for its store page, while the one entry with no app yet only
 * shows a toast.
 */
package ttt.htong.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ttt.bedalo.gs.R;

@RunWith(RobolectricTestRunner.class)
public class CardReaderInstallJobTest {
	@Test
	public void readerAppButtonsOpenTheirStorePages() throws Exception {
		AppHost h = AppHost.launch(500);
		assertTrue(h.until(() -> h.top() instanceof LoginActivity, 5000));
		// Counting beforehand lets the last check prove one intent per app and none for the toast
		// entry.
		int before = h.external.size();
		h.top().findViewById(R.id.btnInstallHpay).performClick();
		h.run(100);
		String[][] apps = {
				{ "EasyCheck (KICC)", "kr.co.kicc.ecm" },
				{ "SWIPE CHIP (스마트로 솔트)", "com.smartro.saltmobile" },
				{ "SWIPE CHIP (스마트로 프리페이보안)", "com.smartro.secapps.freepay" },
				{ "마그네틱리더기 (핸디페이)", "ttt.pay.isp1" },
				{ "비즈페이", "kr.co.linkapp.swipe.bizpay" },
				{ "SWIPE CHIP (KSNET)", "kr.co.firstpayment.app.ksnet" } };
		for (String[] a : apps) {
			h.viewWithText(a[0]).performClick();
			h.run(50);
			// The newest recorded intent is the one this tap just sent.
			Intent i = h.external.get(h.external.size() - 1);
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals("market://details?id=" + a[1], i.getDataString());
		}
		h.viewWithText("SWIPE CHIP (제이티넷)").performClick();
		assertEquals("아직 JTNET결제어플이 출시되지 않았습니다", ShadowToast.getTextOfLatestToast());
		assertEquals(before + apps.length, h.external.size());
		h.stop();
	}
}
