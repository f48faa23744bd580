/*
 * Covers a pushed notice and the two web pages reachable from Main. The notice must appear as a
 * dialog, play a sound and turn the notice button red. Opening the notice page clears the red and
 * loads the configured notice URL with the user's id and password appended. The pay page loads
 * with today as both start and end, then reloads with a picked start date. Both pages are then
 * reopened from the options menu.
 */
package ttt.bedalo.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.Button;

import host.AppHost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ttt.htong.gs.Global;
import ttt.htong.webactivity.NoticeView;
import ttt.htong.webactivity.SalaryActivity;

/** A pushed notice (dialog, sound, red button), the notice page and the pay page with its dates. */
@RunWith(RobolectricTestRunner.class)
public class MainNoticePagesJobTest {
	@Test
	public void noticeDialogThenNoticeAndPayPages() throws Exception {
		List<DataSource> played = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> { played.add(ds); return new ShadowMediaPlayer.MediaInfo(10, 0); });
		AppHost h = AppHost.loggedIn("kim", "1111");
		try {
			Main m = h.top(Main.class);
			Button btn = m.findViewById(R.id.btnNotice);
			played.clear();
			h.server.command("notice 내일은 휴무입니다");
			assertTrue(h.until(() -> h.screenText().contains("-- dialog --\n공지\n내일은 휴무입니다"), 5000));
			assertTrue(played.size() > 0);
			assertEquals(Color.RED, btn.getCurrentTextColor());
			ShadowDialog.getLatestDialog().dismiss();

			// The base URL is read from the loaded configuration, so the expected addresses don't
			// depend on its value.
			String web = Global.cfgData.wvData.NoticeView;	// assets/webview.xml
			btn.performClick();
			h.run(200);
			assertNotEquals(Color.RED, btn.getCurrentTextColor());
			WebView wv = h.top(NoticeView.class).findViewById(R.id.wv1);
			assertEquals(web + "?id=kim&pw=1111", shadowOf(wv).getLastLoadedUrl());
			h.top().finish();
			h.run(200);

			m.findViewById(R.id.btnSalary).performClick();
			h.run(200);
			SalaryActivity pay = h.top(SalaryActivity.class);
			// The default range uses today's date in yyyy-MM-dd form for both ends.
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			String url = Global.cfgData.wvData.SalaryView + "?id=kim&pw=1111";
			assertEquals(url + "&start=" + today + "&end=" + today, shadowOf((WebView) pay.findViewById(R.id.salary_wv)).getLastLoadedUrl());
			pay.findViewById(R.id.salary_start).performClick();
			DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// DatePicker months count from zero, so month 2 here appears as 03 in the reloaded
			// URL.
			dp.updateDate(2024, 2, 5);
			dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			h.run(100);
			// The new start reaches the page only when the OK button reloads it; the end stays at
			// today.
			pay.findViewById(R.id.salary_ok).performClick();
			assertEquals(url + "&start=2024-03-05&end=" + today, shadowOf((WebView) pay.findViewById(R.id.salary_wv)).getLastLoadedUrl());
			pay.finish();
			h.run(200);

			// The same pages from the menu.
			m.onOptionsItemSelected(new RoboMenuItem(R.id.menu_viewnotice));
			h.run(200);
			// When the page is opened from the menu, the intent's URL extra holds the bare
			// configured address, with no login query.
			assertEquals(web, h.top(NoticeView.class).getIntent().getStringExtra("URL"));
			h.top().finish();
			h.run(200);
			m.onOptionsItemSelected(new RoboMenuItem(R.id.menu_salary));
			h.run(200);
			assertTrue(h.top() instanceof SalaryActivity);
		} finally {
			h.stop();
		}
	}
}
