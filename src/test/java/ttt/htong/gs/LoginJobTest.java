/*
 * Launches the app against the test server and logs in three times: a wrong password is refused
 * with its message, a server list URL with no listener gives the unreachable message and stays on
 * login, and after the URL is restored the right password reaches Main with office A01. A second
 * test builds LoginActivity alone and checks that a blank id or an empty password stops at a
 * dialog before anything is saved.
 */
package ttt.htong.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import host.AppHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ttt.bedalo.gs.Main;
import ttt.bedalo.gs.R;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
	@Test
	public void launchOpensLoginThenLogInAfterRefusalAndUnreachableServer() throws Exception {
		AppHost h = AppHost.launch(500);
		assertTrue(h.until(() -> h.top() instanceof LoginActivity, 5000));
		// Main sits at the bottom of the stack under the login screen, and the service has already
		// started.
		assertTrue(h.stack.get(0).ctl.get() instanceof Main);
		assertNotNull(Global.Service.Service);

		h.login("kim", "9999");
		// The screen text is the failure message, so a timed-out wait shows what was on screen.
		assertTrue(h.screenText(), h.until(() -> h.screenText().contains("비밀번호가 맞지 않습니다."), 10000));
		assertFalse(Global.Login.IsLogin);

		// Kept so the real list URL can be put back for the last login.
		String srvList = Global.SrvList;
		Global.SrvList = "http://127.0.0.1:1/srvlist";
		h.login("kim", "1111");
		assertTrue(h.screenText(), h.until(() -> h.screenText().contains("서버에 접속할 수 없습니다."), 10000));
		assertTrue(h.top() instanceof LoginActivity);

		Global.SrvList = srvList;
		h.login("kim", "1111");
		assertTrue(h.screenText(), h.until(() -> h.top() instanceof Main && Global.Login.IsLogin, 10000));
		assertTrue(h.screenText(), h.until(() -> h.screenText().contains("시청 도시락"), 5000));
		assertEquals("A01", Global.Login.OfcSeq);
		h.stop();
	}

	@Test
	public void emptyIdOrPasswordStopsLoginOnTheForm() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) a.findViewById(R.id.txtid)).setText(" ");
		((TextView) a.findViewById(R.id.txtpw)).setText("1111");
		// An id of a single space counts as not entered.
		a.findViewById(R.id.btnLoginOk).performClick();
		assertEquals("아이디를 입력하지 않았습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((TextView) a.findViewById(R.id.txtid)).setText("kim");
		((TextView) a.findViewById(R.id.txtpw)).setText("");
		a.findViewById(R.id.btnLoginOk).performClick();
		assertEquals("비밀번호를 입력하지 않았습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The empty-password case moves focus to the password field and leaves no saved id file.
		assertTrue(a.findViewById(R.id.txtpw).hasFocus());
		assertFalse(new File(a.getFilesDir() + Global.pref.idfile).exists());
	}
}
