/*
 * Logs in, opens the store list from the main screen and hands in card papers for the first store
 * twice: once through the typed-in form and once as two gallery photos. The test server's
 * "cardregs" command returns what it received as lines, checked in order: the form first, then one
 * line per image with its uploaded size. The gallery reads a fake media provider backed by real
 * PNG files written at test time. Native graphics mode lets those bitmaps be encoded and scaled
 * for real.
 */
package ttt.htong.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import host.AppHost;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import nn.util.custom.GallaryActivity;
import nn.util.custom.GallaryViewActivity;
import ttt.bedalo.gs.Main;
import ttt.bedalo.gs.R;

/** A store's card papers, typed in or as photos from the gallery, uploaded to the card-paper page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardRegJobTest {
	/**
	 * Set at the start of the test and also used by chooseFirstStore.
	 */
	AppHost h;

	/** The phone's photos: two pictures in the media store. */
	static void photos(File dir) throws Exception {
		// Each row carries a file path and an id of 1 or 2.
		MatrixCursor c = new MatrixCursor(new String[] {"_data", "_id"});
		// Width by height: scaling to 900 wide gives 1800x2400 a factor of 0.5, so 900x1200, and
		// 1000x500 a factor of 0.9, so 900x450.
		int[][] sizes = {{1800, 2400}, {1000, 500}};
		for (int i = 0; i < 2; i++) {
			File f = new File(dir, "photo" + i + ".png");
			try (FileOutputStream o = new FileOutputStream(f)) {
				// A blank bitmap compressed losslessly; only its dimensions matter to the upload
				// check.
				Bitmap.createBitmap(sizes[i][0], sizes[i][1], Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
			}
			c.addRow(new Object[] {f.getPath(), i + 1});
		}
		// Any query under the "media" authority is answered with the cursor above.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			// Rewinding before each return lets every query read both rows from the start.
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { c.moveToPosition(-1); return c; }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
	}

	/** Taps the first store and picks how to hand in its papers. */
	void chooseFirstStore(int which) {
		ListView lv = h.top(StoreListActivity.class).findViewById(R.id.stlist_list);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		// The store's dialog offers the ways to hand in papers: neutral for the typed-in form,
		// positive for gallery photos.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(h.screenText().contains("시청 도시락 카드서류 접수"));
		d.getButton(which).performClick();
		// The pause lets the chosen screen start before the caller looks it up.
		h.run(300);
	}

	@Test
	public void cardPapersTypedInAndAsPhotosReachThePage() throws Exception {
		h = AppHost.loggedIn("kim", "1111");
		try {
			// Points the card-paper upload at the test server's HTTP port.
			cardReg.Url = "http://127.0.0.1:" + h.server.httpPort + "/cardreg";
			h.top(Main.class).findViewById(R.id.btnCardReg).performClick();
			assertTrue(h.until(() -> ((ListView) h.top().findViewById(R.id.stlist_list)).getChildCount() == 2, 5000));

			chooseFirstStore(DialogInterface.BUTTON_NEUTRAL);	// typed in
			CardRegInput in = h.top(CardRegInput.class);
			int[] ids = {R.id.cardinput_bizid, R.id.cardinput_name, R.id.cardinput_ceo, R.id.cardinput_birthday, R.id.cardinput_addr,
					R.id.cardinput_bizcat, R.id.cardinput_bizdetail, R.id.cardinput_tel, R.id.cardinput_hp};
			String[] v = {"1234567890", "시청 도시락", "최사장", "700101", "서울 중구 태평로1가 31", "음식", "도시락", "02-123-4567", "010-9000-1111"};
			// Fills each form field with the value at the same index.
			for (int i = 0; i < ids.length; i++) ((EditText) in.findViewById(ids[i])).setText(v[i]);
			in.findViewById(R.id.cardinput_ok).performClick();
			assertTrue(h.until(() -> "카드등록 접수되었습니다.".equals(ShadowToast.getTextOfLatestToast()), 5000));
			// The expected line lists the typed fields in alphabetical key order under store st11.
			assertTrue(h.server.command("cardregs").startsWith("st11 form {ADDR=서울 중구 태평로1가 31, BIRTHDAY=700101, BIZCAT=음식, "
					+ "BIZDETAIL=도시락, BIZID=1234567890, CEO=최사장, HP=010-9000-1111, NAME=시청 도시락, TEL=02-123-4567}\n"));

			// The photo files and provider are set up only now, after the form step.
			photos(h.app.getCacheDir());
			// Clearing toasts keeps the wait below from passing on the earlier toast, which has
			// the same text.
			ShadowToast.reset();
			chooseFirstStore(DialogInterface.BUTTON_POSITIVE);	// photos from the gallery
			GridView grid = h.top(GallaryActivity.class).findViewById(R.id.grdImages);
			assertTrue(h.until(() -> grid.getChildCount() == 2, 3000));
			((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();	// a look at the newest (ids are rewritten)
			h.run(300);
			assertTrue(h.top(GallaryViewActivity.class).getIntent().getStringExtra("PATH").endsWith("photo1.png"));
			// Closes the single-photo viewer to go back to the grid.
			h.top().finish();
			h.run(300);
			// In each cell the second child toggles selection, while the first opens the viewer.
			for (int i = 0; i < 2; i++) ((ViewGroup) grid.getChildAt(i)).getChildAt(1).performClick();
			h.top().findViewById(R.id.btnSelect).performClick();
			// A longer wait, since two images are scaled and uploaded.
			assertTrue(h.until(() -> "카드등록 접수되었습니다.".equals(ShadowToast.getTextOfLatestToast()), 10000));
			// each scaled down to the 900 width limit, not up to 1280 high
			assertTrue(h.server.command("cardregs").endsWith("\nst11 image 900x450\nst11 image 900x1200\nok"));
		} finally {
			// Stopping in finally shuts the host down even when an assertion fails.
			h.stop();
		}
	}
}
