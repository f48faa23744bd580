/*
 * Exercises the office's ask dialog, reached through the static OfficeCmdDlg.INST. An accepted
 * assignment moves the order from the new list to the delivery list. A denial keeps the order new
 * and leaves the server with nothing pending, and an office cancel closes the dialog and drops the
 * order. An accepted driver change takes over another driver's order. Each step waits on
 * Global.Data rather than on the screen.
 */
package ttt.bedalo.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import ttt.htong.gs.Global;
import ttt.htong.gs.OfficeCmdDlg;
import ttt.htong.gs.listType;

/** The office asks the driver to take an order or to take one over; the driver accepts or denies. */
@RunWith(RobolectricTestRunner.class)
public class MainOfficeAskJobTest {

    /**
     * Waits up to five seconds for a showing ask dialog whose screen text contains the question.
     */
    static boolean asking(AppHost h, String question) {
        return h.until(() -> OfficeCmdDlg.INST != null && OfficeCmdDlg.INST.isShowing() && h.screenText().contains(question), 5000);
    }

    @Test
    public void officeAsksAndDriverAnswers() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AppHost h = AppHost.loggedIn("kim", "1111");
        try {
            // The two orders the server starts with must be in the new list before the office asks
            // about them.
            assertTrue(h.until(() -> Global.Data.realNewOrdCount() == 2, 5000));

            h.server.command("ask 1 kim");
            assertTrue(asking(h, "기사배정을 수락하시겠습니까?"));
            OfficeCmdDlg.INST.findViewById(R.id.btn_cmd_ok).performClick();
            assertTrue(h.until(() -> Global.Data.findBySeq(listType.delivery, 1) != null, 5000));
            assertNull(Global.Data.findBySeq(listType.newOrd, 1));

            h.server.command("ask 2 kim");
            assertTrue(asking(h, "기사배정을 수락하시겠습니까?"));
            OfficeCmdDlg dlg = OfficeCmdDlg.INST;
            dlg.findViewById(R.id.btn_cmd_deny).performClick();
            h.run(500);
            assertTrue(!dlg.isShowing());
            assertEquals("error: not asked", h.server.command("askcancel 2"));   // the office heard the no
            assertNotNull(Global.Data.findBySeq(listType.newOrd, 2));

            h.server.command("ask 2 kim");
            assertTrue(asking(h, "기사배정을 수락하시겠습니까?"));
            h.server.command("askcancel 2");
            // After the office cancels, INST returns to null and order 2 leaves the new list as
            // well.
            assertTrue(h.until(() -> OfficeCmdDlg.INST == null && Global.Data.findBySeq(listType.newOrd, 2) == null, 5000));

            // Order 2 is lee's; the office asks kim to take it over.
            h.server.command("assign 2 lee");
            h.server.command("change 2 kim");
            assertTrue(asking(h, "기사변경을 수락하시겠습니까?"));
            OfficeCmdDlg.INST.findViewById(R.id.btn_cmd_ok).performClick();
            assertTrue(h.until(() -> Global.Data.findBySeq(listType.delivery, 2) != null, 5000));
            // The server's line for order 2 must read assigned and name kim after by, whatever
            // sits between.
            assertTrue(h.server.command("list").matches("(?s).*order 2 assigned [^\n]* by kim .*"));
        } finally {
            h.stop();
        }
    }
}
