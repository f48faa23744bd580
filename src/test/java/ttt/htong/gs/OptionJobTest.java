/*
 * Drives the settings screen from Main's menu the way a driver would: the colour picker's green
 * bar goes to zero, pay display and the default fling value are switched on, a column width is set
 * in a nested screen, and the fling test screen opens and closes. After OptionActivity finishes,
 * the test checks three things. Global.pref must hold the new values. The row already on Main's
 * list must show the new colour and weight. The prefinfo file in the app's files directory must
 * hold the values inside XML tags.
 */
package ttt.htong.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ttt.bedalo.gs.MainWithdrawJobTest.all;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import host.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import ttt.bedalo.gs.Main;
import ttt.bedalo.gs.R;

/** The settings screen (colour picker, column widths, fling defaults and test) applied on return and saved. */
@RunWith(RobolectricTestRunner.class)
public class OptionJobTest {
	/** Taps the row of the item, as a finger on the settings list does. */
	static void tap(ListView lv, Object item) {
		// Compares by reference, not equals, so only the adapter entry that is that very
		// preference object gets clicked; if the item is not in the adapter, nothing happens and
		// no error is raised.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) if (lv.getAdapter().getItem(i) == item) lv.performItemClick(null, i, i);
	}

	@Test
	public void settingsAreAppliedToTheListsAndSaved() throws Exception {
		AppHost h = AppHost.loggedIn("kim", "1111");
		try {
			Main m = h.top(Main.class);
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(m);
			// A fling minimum of 40 is stored first, so the later check for 120 shows the
			// fling-default row wrote a new value rather than finding it already set.
			sp.edit().putInt("prefFlingMin", 40).commit();
			assertFalse(h.screenText().contains("3,000"));	// no pay shown in the rows yet
			m.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
			h.run(300);
			OptionActivity opt = h.top(OptionActivity.class);
			ListView lv = opt.getListView();

			tap(lv, opt.findPreference("pf_listtext"));	// colour picker: no green
			Dialog pick = ShadowDialog.getLatestDialog();
			// The second SeekBar in the picker is set to 0. The colour expected later, 0xffff00ff,
			// reads as alpha ff, red ff, green 00, blue ff, so only green drops from full.
			all(pick.getWindow().getDecorView(), SeekBar.class, new ArrayList<>()).get(1).setProgress(0);
			// The first Button found in the picker accepts the colour; the order comes from all's
			// walk of the view tree, so a change to the dialog layout can change which button is
			// first.
			all(pick.getWindow().getDecorView(), Button.class, new ArrayList<>()).get(0).performClick();
			tap(lv, opt.findPreference("pf_show_pay"));
			tap(lv, opt.findPreference("prefFlingDefault"));
			assertEquals(120, sp.getInt("prefFlingMin", 0));

			PreferenceScreen more = (PreferenceScreen) opt.findPreference("pf_cat_more");
			// The nested screen opens as its own dialog, so its rows live in that dialog's list,
			// not in lv.
			tap(lv, more);
			DialogPreference widths = (DialogPreference) opt.findPreference("prefWidth");
			tap((ListView) more.getDialog().findViewById(android.R.id.list), widths);
			// A progress of 12 shows up three times later: as OrdWidth.Wait, as the layout weight
			// of txtTime1, and inside the Wait tag of the saved file.
			all(widths.getDialog().getWindow().getDecorView(), SeekBar.class, new ArrayList<>()).get(0).setProgress(12);
			((AlertDialog) widths.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Dismissing the nested screen returns to the top-level list before prefTest is tapped
			// there.
			more.getDialog().dismiss();

			tap(lv, opt.findPreference("prefTest"));
			h.run(300);
			assertTrue(h.top() instanceof FlignTestActivity);
			h.top().finish();
			h.run(200);
			// The settings are checked only after OptionActivity finishes, since they are applied
			// on return.
			opt.finish();
			h.run(500);

			assertEquals(m, h.top());
			assertEquals(0xffff00ff, Global.pref.listTextColor);
			assertEquals(12, Global.pref.OrdWidth.Wait);
			assertTrue(Global.pref.ShowPay);
			assertTrue(h.screenText().contains("3,000"));	// order 1's pay now shows in its row
			View row = ((ListView) m.findViewById(R.id.sb_list)).getChildAt(0);	// the row already shown takes them too
			assertEquals(0xffff00ff, ((TextView) row.findViewById(R.id.txtFrom1)).getCurrentTextColor());
			// The weight is a float, so a delta of 0 demands exactly 12.
			assertEquals(12, ((LinearLayout.LayoutParams) row.findViewById(R.id.txtTime1).getLayoutParams()).weight, 0);
			String saved = new String(Files.readAllBytes(new File(m.getFilesDir(), "prefinfo").toPath()), "UTF-8");
			assertTrue(saved.contains("<listTextColor>" + 0xffff00ff + "</listTextColor>"));
			assertTrue(saved.contains("<Wait>12</Wait>"));
			assertTrue(saved.contains("<ShowPay>true</ShowPay>"));
		} finally {
			h.stop();
		}
	}
}
