/*
 * Runs a logged-in driver through balance withdrawals via the btnRectAccnt dialog. An empty amount
 * is refused, 20000 is withdrawn and confirmed, the account check is shown in test mode, and then
 * a server-side return refunds the amount. The balance label is checked after each step, and each
 * step expects the dialogs of the one before it to be gone.
 */
package ttt.bedalo.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import host.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ttt.htong.gs.Global;

/** Balance withdrawal to the driver's account, its refusals, the account check and a refund. */
@RunWith(RobolectricTestRunner.class)
public class MainWithdrawJobTest {
	AppHost h;

	/**
	 * Searches the view tree depth first and collects views of type c in tree order, so index 0 is
	 * the first match in the dialog.
	 */
	public static <T extends View> List<T> all(View v, Class<T> c, List<T> out) {
		if (c.isInstance(v)) out.add(c.cast(v));
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), c, out);
		return out;
	}

	/** btnRectAccnt, then the amount (account check: null) and OK; a withdrawal is confirmed once more. */
	String withdraw(String amount) {
		h.top().findViewById(R.id.btnRectAccnt).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		View root = d.getWindow().getDecorView();
		// A null amount means the account check, chosen by ticking the second checkbox instead of
		// typing an amount.
		if (amount != null) all(root, EditText.class, new ArrayList<>()).get(0).setText(amount);
		else all(root, CheckBox.class, new ArrayList<>()).get(1).setChecked(true);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		h.run(100);
		// A withdrawal opens a second confirmation dialog, which is now the latest. The account
		// check has no such dialog, so d stands in for it.
		AlertDialog last = amount != null ? ShadowAlertDialog.getLatestAlertDialog() : d;
		if (amount != null) last.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for a newer dialog that is showing, the result. If none appears within 5 s,
		// whatever text is on screen is returned anyway.
		h.until(() -> ShadowAlertDialog.getLatestAlertDialog() != last && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000);
		return h.screenText();
	}

	@Test
	public void withdrawalRefusedWhenEmptyThenSentCheckedAndRefunded() throws Exception {
		h = AppHost.loggedIn("kim", "1111");
		try {
			Main m = h.top(Main.class);
			TextView remain = m.findViewById(R.id.main_title_remain);
			assertEquals(View.VISIBLE, m.findViewById(R.id.btnRectAccnt).getVisibility());	// cfg UseVaccnt

			assertTrue(withdraw("").contains("잔액인출 실패\n출금할 금액을 입력해 주세요."));
			h.run(300);
			// The refused request leaves the balance at the starting 50,000.
			assertEquals("50,000원", remain.getText().toString());

			assertTrue(withdraw("20000").contains("잔액인출\n잔액인출이 처리되었습니다."));
			// 50,000 minus 20,000 gives 30,000.
			assertTrue(h.until(() -> "30,000원".equals(remain.getText().toString()), 3000));

			Global.TestMode = true;	// the hidden test mode (login "save" toggled 7 times) shows the account check
			assertTrue(withdraw(null).contains("국민은행 123-45-678901 김기사"));
			ShadowAlertDialog.getLatestAlertDialog().dismiss();

			h.server.command("unsend kim");	// the bank sent it back
			assertTrue(h.until(() -> h.screenText().contains("출금취소\n출금이 취소되어 20000원이 잔액으로 돌아왔습니다."), 5000));
			// The returned 20000 brings 30,000 back to 50,000.
			assertTrue(h.until(() -> "50,000원".equals(remain.getText().toString()), 3000));
		} finally {
			h.stop();
		}
	}
}
