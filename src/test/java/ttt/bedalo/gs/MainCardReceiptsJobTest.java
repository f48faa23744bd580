/*
 * Checks the card-receipt menu entry. It stays hidden until the server sets a mixed reader type.
 * After that, each use asks which reader to use and launches the matching external payment app
 * with lookup extras. The intents are read from the host's external list, starting after the count
 * taken before the loop.
 */
package ttt.bedalo.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import nn.com.cdReaderType;
import ttt.htong.gs.Global;

/** Card receipts are looked up in the payment app the reader type names, or the one the driver picks. */
@RunWith(RobolectricTestRunner.class)
public class MainCardReceiptsJobTest {
	@Test
	public void cardReceiptsOpenThePaymentApp() throws Exception {
		AppHost h = AppHost.loggedIn("kim", "1111");
		try {
			Main m = h.top(Main.class);
			Menu menu = ((Toolbar) m.findViewById(R.id.my_toolbar)).getMenu();
			assertFalse(menu.findItem(R.id.menu_viewcd).isVisible());
			h.server.command("cfg CdType mix");
			assertTrue(h.until(() -> Global.CrCfg.CdType == cdReaderType.mix && menu.findItem(R.id.menu_viewcd).isVisible(), 5000));
			MenuItem item = menu.findItem(R.id.menu_viewcd);
			// Taking the size first lets the two launches be found by index, whatever was started
			// earlier.
			int n = h.external.size();
			// The neutral button is pressed first and the positive one second, so the first new
			// intent belongs to the neutral choice and the second to the positive one.
			for (int which : new int[] {DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE}) {
				m.onOptionsItemSelected(item);
				AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals("카드리더기 선택", shadowOf(pick).getTitle().toString());
				pick.getButton(which).performClick();
				h.run(200);
			}
			Intent hpay = h.external.get(n), swipe = h.external.get(n + 1);
			assertEquals("ttt.pay.isp1/.MainActivity", hpay.getComponent().flattenToShortString());
			assertEquals("lookup", hpay.getStringExtra("CALLTYPE"));
			assertEquals("kr.co.linkapp.swipemobileisp/.StartUp", swipe.getComponent().flattenToShortString());
			assertEquals("App", swipe.getStringExtra("connectType"));
			assertEquals("apppay://swipereturn", swipe.getStringExtra("returnURL"));
		} finally {
			h.stop();
		}
	}
}
