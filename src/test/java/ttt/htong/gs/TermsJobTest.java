/*
 * Walks the terms-of-use screen, opened from LoginActivity, through three states. Before agreeing
 * it has no close button, and agreeing writes termsofuse_agree and returns to login. Once agreed
 * it offers only close. After the file is deleted, disagreeing exits with code 0, leaves no file
 * and finishes both LoginActivity and Main.
 */
package ttt.htong.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import host.AppHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ttt.bedalo.gs.Main;
import ttt.bedalo.gs.R;

@RunWith(RobolectricTestRunner.class)
public class TermsJobTest {
	@Test
	public void termsAgreeThenCloseThenDisagreeEndsApp() throws Exception {
		AppHost h = AppHost.launch(500);
		assertTrue(h.until(() -> h.top() instanceof LoginActivity, 5000));
		LoginActivity login = h.top(LoginActivity.class);
		File agreed = new File(h.app.getFilesDir(), "termsofuse_agree");

		TermsofuseActivity t = open(h);
		assertEquals("http://terms.example/cfg/termsofuse/G", shadowOf((WebView) t.findViewById(R.id.tou_wv_termsofuse)).getLastLoadedUrl());
		assertEquals(View.GONE, t.findViewById(R.id.tou_btn_close).getVisibility());
		t.findViewById(R.id.tou_btn_agree).performClick();
		h.run(100);
		assertTrue(agreed.exists());
		assertTrue(h.top() == login && !login.isFinishing());

		t = open(h);
		assertEquals(View.GONE, t.findViewById(R.id.tou_btn_agree).getVisibility());
		assertEquals(View.GONE, t.findViewById(R.id.tou_btn_disagree).getVisibility());
		t.findViewById(R.id.tou_btn_close).performClick();
		h.run(100);
		assertTrue(h.top() == login && !login.isFinishing());

		agreed.delete();
		View disagree = open(h).findViewById(R.id.tou_btn_disagree);
		// Main.INST is read before the click so that instance can still be checked after the exit
		// is caught.
		Main main = Main.INST;
		assertEquals(Integer.valueOf(0), h.exitOf(disagree::performClick, 500));
		assertFalse(agreed.exists());
		assertTrue(login.isFinishing() && main.isFinishing());
		h.stop();
	}

	/**
	 * Taps the open button on whatever is on top, so it must be called while LoginActivity is
	 * showing.
	 */
	private static TermsofuseActivity open(AppHost h) {
		h.top().findViewById(R.id.btnOpenTermsOfUsage).performClick();
		h.run(100);
		return h.top(TermsofuseActivity.class);
	}
}
