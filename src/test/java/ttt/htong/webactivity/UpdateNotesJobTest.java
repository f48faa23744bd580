/*
 * Checks the update-notes button on the login screen. With an empty id it shows a toast and stays
 * on LoginActivity. With a padded id it opens UpdateViewActivity, whose WebView loads the
 * configured UpdateView base plus type, trimmed id and version fields; close then returns to
 * login.
 */
package ttt.htong.webactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;
import ttt.htong.gs.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class UpdateNotesJobTest {
	@Test
	public void updateNotesPageOpensForTheTypedId() throws Exception {
		AppHost h = AppHost.launch(500);
		assertTrue(h.until(() -> h.top() instanceof LoginActivity, 5000));
		LoginActivity login = h.top(LoginActivity.class);
		login.findViewById(R.id.btnUpdateView).performClick();
		h.run(100);
		assertEquals("아이디를 입력한 후에 업데이트정보를 보실 수 있습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(h.top() == login);

		((TextView) login.findViewById(R.id.txtid)).setText(" kim ");
		login.findViewById(R.id.btnUpdateView).performClick();
		h.run(100);
		UpdateViewActivity u = h.top(UpdateViewActivity.class);
		assertEquals(Global.cfgData.wvData.UpdateView + "view?type=G&id=kim&vername=88000&vercode=88000",
				shadowOf((WebView) u.findViewById(R.id.uptv_wv)).getLastLoadedUrl());
		// Guards against the base being empty, which would still make the URL comparison above
		// pass.
		assertTrue(Global.cfgData.wvData.UpdateView.startsWith("http"));
		u.findViewById(R.id.uptv_btn_close).performClick();
		h.run(100);
		assertTrue(h.top() == login);
		h.stop();
	}
}
