/*
 * Logs a driver in against the test server, has the server assign order 1 and send a store message
 * for it, and expects the chat screen to open with that message in a dialog. The driver then sends
 * a reply. After a refresh of the main screen, the order's last chat entry must be a
 * driver-to-store message holding the reply.
 */
package ttt.bedalo.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import nn.com.crMsg;
import nn.com.crMsgType;
import nn.util.custom.CrChatActivity;
import ttt.htong.gs.Global;

/** A store's message opens the chat screen; the driver's reply goes back to the store. */
@RunWith(RobolectricTestRunner.class)
public class MainStoreMsgJobTest {
	@Test
	public void storeMessageOpensChatAndTheReplyReachesTheStore() throws Exception {
		AppHost h = AppHost.loggedIn("kim", "1111");
		try {
			Main m = h.top(Main.class);
			h.server.command("assign 1 kim");
			h.server.command("msg 1 문 앞에 두세요");
			assertTrue(h.until(() -> h.top() instanceof CrChatActivity, 5000));
			assertTrue(h.screenText().contains("상점메시지 도착\n문 앞에 두세요"));
			// The message dialog is closed before the chat screen's own fields are used.
			ShadowDialog.getLatestDialog().dismiss();

			Activity chat = h.top();
			((EditText) chat.findViewById(R.id.crchat_msg)).setText(" 네 알겠습니다 ");
			chat.findViewById(R.id.crchat_send).performClick();
			assertTrue(h.until(() -> h.top() == m, 3000));
			assertEquals("상점에 메시지를 전송했습니다.", ShadowToast.getTextOfLatestToast());

			// The store's side now holds the reply: the order as the server sends it again.
			m.findViewById(R.id.btnRefresh).performClick();
			// The list is walked to its last entry. While it is empty, last stays null and the
			// condition stays false until the refreshed order arrives.
			assertTrue(h.until(() -> {
				crMsg last = null;
				for (crMsg c : Global.Data.getOrd(1).mCrMsg) last = c;
				return last != null && last.mType == crMsgType.cr2st && "네 알겠습니다".equals(last.mMsg);
			}, 5000));
		} finally {
			h.stop();
		}
	}
}
