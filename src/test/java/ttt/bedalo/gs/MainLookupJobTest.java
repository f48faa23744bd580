/*
 * Walks the lookup tab as a driver would. A lookup without dates is refused with a toast, and
 * dates are then set by the picker and by a preset button. A lookup for this month fills the
 * figure fields and the order list. The data come from two orders set up on the server before
 * login, one delivered and one still assigned, and the last step opens an order from the result
 * list.
 */
package ttt.bedalo.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import host.AppHost;

import java.util.Calendar;

import nn.util.custom.OrdInfoOpenJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The lookup tab asks for a date range's figures and orders; a row opens the order. */
@RunWith(RobolectricTestRunner.class)
public class MainLookupJobTest {

    /**
     * Reads the text of the TextView with the given id in Main.
     */
    static String text(Main m, int id) {
        return ((TextView) m.findViewById(id)).getText().toString();
    }

    @Test
    public void lookupShowsFiguresAndOrders() throws Exception {
        AppHost h = AppHost.launch(500);
        try {
            // kim delivered order 1 (fee 3,000, commission 300) and has order 2 on the way.
            h.server.command("assign 1 kim");
            h.server.command("state 1 normalDone");
            h.server.command("assign 2 kim");
            assertTrue(h.loginToMain("kim", "1111"));
            Main m = h.top(Main.class);
            ((TabHost) m.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();

            m.findViewById(R.id.btnLookup).performClick();
            assertEquals("조회기간을 선택해 주십시요.", ShadowToast.getTextOfLatestToast());

            Calendar c = Calendar.getInstance();
            int y = c.get(Calendar.YEAR), mo = c.get(Calendar.MONTH), d = c.get(Calendar.DAY_OF_MONTH);
            m.findViewById(R.id.btnEnd).performClick();
            DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Today is picked as the end; the label writes the month as MONTH + 1 because Calendar
            // months count from zero.
            dp.updateDate(y, mo, d);
            dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            h.run(100);
            assertEquals(y + "-" + (mo + 1) + "-" + d, text(m, R.id.btnEnd));
            m.findViewById(R.id.btnthismonth).performClick();
            // The start becomes day 1 of the current month, with no zero padding on month or day.
            assertEquals(y + "-" + (mo + 1) + "-1", text(m, R.id.btnStart));

            m.findViewById(R.id.btnLookup).performClick();
            assertTrue(h.until(() -> text(m, R.id.estm_assign).length() > 0, 5000));
            // Both orders count as assigned and only order 1 as done; its 3,000 fee less the 300
            // commission gives 2,700 net, and the 50,000 balance drops by 300 to 49,700.
            assertEquals("2개", text(m, R.id.estm_assign));
            assertEquals("1개", text(m, R.id.estm_done));
            assertEquals("3,000원", text(m, R.id.estm_sale));
            assertEquals("300원", text(m, R.id.estm_pay));
            assertEquals("2,700원", text(m, R.id.estm_pure));
            assertEquals("49,700원", text(m, R.id.estm_remain));
            ListView lv = m.findViewById(R.id.list_lookup);
            assertTrue(h.until(() -> lv.getCount() == 2, 5000));
            m.findViewById(R.id.btntotal).performClick();
            int shown = ShadowDialog.getShownDialogs().size();
            m.findViewById(R.id.btnStart).performClick();
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());     // after 전체 the picker opens on today

            // The first row of the result list is opened through the shared helper, and the screen
            // it starts must carry the boolean extra lookup set to true.
            assertTrue(OrdInfoOpenJobTest.open(h, 3, R.id.list_lookup, 0).getIntent().getBooleanExtra("lookup", false));
        } finally {
            h.stop();
        }
    }
}
