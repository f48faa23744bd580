/*
 * Drives a logged-in app through each event that plays a sound: the new-order list, a successful
 * and a failed assignment by fling, a server notice and a card payment, then a logout forced by
 * the server. Robolectric's media player shadow records every data source the app prepares, and
 * each step waits until the expected source is in that record. The stored preferences give each
 * event its own content URI and a 60 percent alarm volume; the music stream must sit at that share
 * while a sound plays and return to the driver's level of 5 once it ends. Notifications 501 (new
 * orders) and 502 (logout message) are checked along the way.
 */
package ttt.htong.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ttt.bedalo.gs.MainNewOrdersJobTest.text;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ListView;

import host.AppHost;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import ttt.bedalo.gs.Main;
import ttt.bedalo.gs.R;

/** Each event plays its own sound at the alarm volume, and the service's notifications 501 and 502. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobTest {
    /**
     * Four distinct URIs, stored under the preference keys below, so the played record shows which
     * event's sound was chosen.
     */
    static final String NEW = "content://media/internal/audio/media/11", SUC = "content://media/internal/audio/media/12",
            FAIL = "content://media/internal/audio/media/13", ETC = "content://media/internal/audio/media/14";

    /**
     * Builds the same DataSource the shadow player records for a content URI, so the contains()
     * checks compare like with like.
     */
    static DataSource uri(String u) {
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(u));
    }

    @Test
    public void eventsSoundAndNotify() throws Exception {
        // A copy-on-write list keeps contains() and clear() on the test thread consistent with
        // additions from the provider callback, whichever thread prepares the player.
        List<DataSource> played = new CopyOnWriteArrayList<>();
        // Every prepared source is recorded and reported as 1000 ms long with no preparation
        // delay, so a sound is over once the clock moves past one second; that is why tick(1100)
        // is used below.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> { played.add(ds); return new ShadowMediaPlayer.MediaInfo(1000, 0); });
        // Sources opened from a file descriptor, such as raw resources, are recorded as "raw@"
        // plus their start offset, which lets the payment sound be matched by its resource offset
        // further down.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        Context app = RuntimeEnvironment.getApplication();
        // The driver chose a sound per event and a 60 % alarm volume in the settings before.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("data_firstrun", false)
                .putBoolean("pf_defalarm", false).putString("pf_alarm", NEW).putString("pf_assuc", SUC)
                .putString("pf_asfail", FAIL).putString("pf_etcalarm", ETC).putInt("pf_alarmvol", 60).commit();
        // The driver's own music volume is set to 5 so its restoration after each sound can be
        // seen.
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // The stream maximum is read to work out the 60 percent alarm level.
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        AppHost h = AppHost.loggedIn("kim", "1111");
        try {
            Main m = h.top(Main.class);
            ListView lv = m.findViewById(R.id.sb_list);
            ShadowNotificationManager snm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
            // Two list rows means the test server's two new orders have arrived.
            assertTrue(h.until(() -> lv.getChildCount() == 2, 5000));
            assertTrue(played.contains(uri(NEW)));      // the new-order list came with orders
            assertEquals("신규 오더가 있습니다.", text(snm.getNotification(501)));
            h.tick(1100);                               // that sound ends
            assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));

            played.clear();
            // The first new order's seq is kept so the later payment message refers to the order
            // this fling assigns.
            int seq = Global.Data.mOrderSeq.get(0).nSEQ;
            // The fling starts 10 px inside the top of the first row.
            h.fling(lv, lv.getChildAt(0).getTop() + 10);
            assertTrue(h.until(() -> played.contains(uri(SUC)), 5000));
            assertNull(snm.getNotification(501));       // an assignment clears the new-order notification
            // Integer arithmetic: a maximum of 15, for example, gives 15 * 60 / 100 = 9.
            assertEquals(max * 60 / 100, am.getStreamVolume(AudioManager.STREAM_MUSIC));
            h.tick(1100);                               // the sound ends: the driver's volume comes back
            assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));

            // The server first gives the order now at the top to another driver, so the following
            // fling asks for an order already taken and must end with the failure sound.
            h.server.command("assign " + Global.Data.mOrderSeq.get(0).nSEQ + " lee");
            h.fling(lv, lv.getChildAt(0).getTop() + 10);
            assertTrue(h.until(() -> played.contains(uri(FAIL)), 5000));

            h.server.command("notice 내일은 휴무입니다.");
            assertTrue(h.until(() -> played.contains(uri(ETC)), 5000));

            // A card payment plays a raw resource bundled with the app rather than a preference
            // URI; it is matched through the offset key set up above.
            h.server.command("pay " + seq + " card");
            long authdone = app.getResources().openRawResourceFd(R.raw.authdone).getStartOffset();
            assertTrue(h.until(() -> played.contains(DataSource.toDataSource("raw@" + authdone)), 5000));

            // The server ends the session with a message, which must come back as notification 502
            // and leave the logout text on screen.
            h.server.command("logout kim 관리자가 접속을 종료했습니다.");
            assertTrue(h.until(() -> snm.getNotification(502) != null, 5000));
            assertEquals("관리자가 접속을 종료했습니다.", text(snm.getNotification(502)));
            assertTrue(h.screenText().contains("로그아웃"));
        } finally {
            // Stopping in finally shuts the host down even when an assertion fails.
            h.stop();
        }
    }
}
