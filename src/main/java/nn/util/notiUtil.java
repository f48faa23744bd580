package nn.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import nn.ncallui.MessageBox;

import ttt.htong.gs.Global;

public class notiUtil {
    // 알림 중요도 (설정 pf_alarmimportance_values)
    public enum howImportant {
        none, normal, important
    }

    /**
     * Posts a status-bar notification under id; tapping it opens target. Each importance has its
     * own channel, since a channel's importance can't change once created.
     */
    public static void show(Context ctx, Class<?> target, CharSequence ticker, CharSequence title, CharSequence text, int id, howImportant how) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        int imp = NotificationManager.IMPORTANCE_LOW;
        int pri = NotificationCompat.PRIORITY_LOW;
        if (how == howImportant.normal) {
            imp = NotificationManager.IMPORTANCE_DEFAULT;
            pri = NotificationCompat.PRIORITY_DEFAULT;
        } else if (how == howImportant.important) {
            imp = NotificationManager.IMPORTANCE_HIGH;
            pri = NotificationCompat.PRIORITY_HIGH;
        }
        String channel = "noti_" + imp;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(channel, ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()), imp));
        }
        PendingIntent pi = PendingIntent.getActivity(ctx, 0, new Intent(ctx, target),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder b = new NotificationCompat.Builder(ctx, channel)
                .setSmallIcon(Global.AppIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(pri)
                .setContentIntent(pi);
        nm.notify(id, b.build());
    }

    // 공지 대화상자
    public static void notice(Context ctx, String title, String msg, String button, DialogInterface.OnClickListener listener) {
        MessageBox.show(ctx, title, msg, button, listener);
    }
}
