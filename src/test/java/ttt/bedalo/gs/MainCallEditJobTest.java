/*
 * Checks both ways Main shows an office's edit of an assigned order. The pushed edit opens a
 * detail dialog by itself, and the edit-list button opens a list whose row reopens the same
 * detail. Dialogs are read through ShadowDialog's latest dialog and through the combined screen
 * text.
 */
package ttt.bedalo.gs;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ttt.htong.gs.callEditDetail;
import ttt.htong.gs.callEditList;

/** An office edit of an assigned call pops its detail; btnEditList lists the edited calls. */
@RunWith(RobolectricTestRunner.class)
public class MainCallEditJobTest {
	@Test
	public void editedCallShowsItsDetailAndTheEditList() throws Exception {
		AppHost h = AppHost.loggedIn("kim", "1111");
		try {
			Main m = h.top(Main.class);
			h.server.command("assign 1 kim");
			h.server.command("edit 1 PAY 4000");	// nrCallEdit with the one order -> callEditDetail
			assertTrue(h.until(() -> ShadowDialog.getLatestDialog() instanceof callEditDetail
					&& h.screenText().contains("대납 : 3,000 ==> 4,000"), 5000));
			// The amount line must end in a newline, so a longer number beginning with the same
			// digits would not pass.
			assertTrue(h.screenText().contains("금액 : 15,000\n"));
			ShadowDialog.getLatestDialog().dismiss();

			m.findViewById(R.id.btnEditList).performClick();	// nnCallEdit -> nrCallEdit list -> callEditList
			assertTrue(h.until(() -> ShadowDialog.getLatestDialog() instanceof callEditList, 5000));
			Dialog list = ShadowDialog.getLatestDialog();
			// The list dialog's content frame holds the ListView as its first child.
			ListView lv = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
			assertTrue(h.until(() -> lv.getChildCount() == 1, 2000));
			assertTrue(h.screenText().contains("시청 도시락\n서울 종로구 관철동 12 3층\n등록시간"));
			// Clicking the only row must make a detail dialog the latest dialog again.
			lv.performItemClick(lv.getChildAt(0), 0, 0);
			h.run(200);
			assertTrue(ShadowDialog.getLatestDialog() instanceof callEditDetail);
			assertTrue(h.screenText().contains("대납 : 3,000 ==> 4,000"));
		} finally {
			h.stop();
		}
	}
}
