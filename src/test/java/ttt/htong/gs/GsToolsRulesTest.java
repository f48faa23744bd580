/*
 * Checks that the settings screen shows or hides preferences by AllAs, TestMode and the gps
 * version, and that a card-paper upload that cannot connect reports failure through its callback
 * on the main thread. Each setting is changed before OptionActivity is built with Robolectric.
 */
package ttt.htong.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import nn.util.custom.htVerType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rules the settings and card-paper jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class GsToolsRulesTest {
	@Test
	public void settingsHideStateColourWithoutAllAsAndGpsItemsOutsideTestMode() {
		// Both flags are turned off together and on together, so the check does not tell which
		// flag governs which item.
		for (boolean on : new boolean[] {false, true}) {
			Global.CrCfg.AllAs = on;
			Global.TestMode = on;
			OptionActivity opt = Robolectric.buildActivity(OptionActivity.class).setup().get();
			assertEquals(on, opt.findPreference("pf_statetextcolor") != null);
			assertEquals(on, opt.findPreference("pf_gps_gpsminsec") != null);
			assertNotNull(opt.findPreference("prefWidth"));
			assertNull(opt.findPreference("pf_gpslist"));	// list style items: gps version only
		}
	}

	@Test
	public void gpsVersionSettingsLeaveOutTheMoreScreen() {
		Global.CrCfg.Version = htVerType.gps;
		try {
			OptionActivity opt = Robolectric.buildActivity(OptionActivity.class).setup().get();
			assertNull(opt.findPreference("pf_cat_more"));
			assertNotNull(opt.findPreference("pf_gpslist"));
		} finally {
			// Version is put back so other tests do not see the gps version.
			Global.CrCfg.Version = htVerType.none;
		}
	}

	@Test
	public void cardPapersThatCannotBeSentSayItOnTheUiThread() throws Exception {
		// Port 1 on the loopback address has no listener, so the upload cannot connect.
		cardReg.Url = "http://127.0.0.1:1/cardreg";	// nothing listens there
		// The callback fills three slots: the result, the message, and whether it ran on the main
		// looper.
		final Object[] got = new Object[3];
		cardReg.reg("st11", "1234567890", "가게", null, null, null, null, null, null, null, (suc, msg) -> {
			got[0] = suc;
			got[1] = msg;
			got[2] = Looper.myLooper() == Looper.getMainLooper();
		});
		// Polls up to 500 times every 10 ms, about 5 s, idling the main looper each round so a
		// result posted there can run.
		for (int i = 0; i < 500 && got[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse((Boolean) got[0]);
		assertEquals("카드등록을 보내지 못했습니다.", got[1]);
		assertTrue((Boolean) got[2]);
	}
}
