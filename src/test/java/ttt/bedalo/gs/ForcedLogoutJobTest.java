/*
 * Drives a logout that starts on the server. A server command logs kim out with a message, and the
 * test follows it through the screen text, the ForceLogout flag and a notification, then the
 * dialog's positive button. It ends with the exit code, the killed process, the stopped service
 * and the server's driver list.
 */
package ttt.bedalo.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Process;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import ttt.htong.gs.Global;
import ttt.htong.service.GsDataService;

@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutJobTest {
	@Test
	public void serverLogoutNotifiesShowsDialogAndEndsApp() throws Exception {
		AppHost h = AppHost.loggedIn("kim", "1111");
		// The text after the user id is the message the app must show, both on screen and in the
		// notification checked below.
		h.server.command("logout kim 사무실에서 접속을 종료했습니다.");
		assertTrue(h.screenText(), h.until(() -> h.screenText().contains("사무실에서 접속을 종료했습니다."), 5000));
		assertTrue(Global.Login.ForceLogout);
		Notification n = shadowOf((NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(502);
		assertEquals("사무실에서 접속을 종료했습니다.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		Integer exit = h.exitOf(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(), 500);
		// Unlike the menu logout, which exits with 0, this path exits with 1 and also kills the
		// process.
		assertEquals(Integer.valueOf(1), exit);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(GsDataService.class.getName(), shadowOf(h.app).getNextStoppedService().getComponent().getClassName());
		// the service does not reconnect after a forced logout
		h.run(4000);
		assertTrue(h.server.command("list").contains("driver kim offline"));
		h.stop();
	}
}
