/*
 * Plays notification sounds with MediaPlayer and can force the music stream to a user-set volume
 * while a sound plays. play picks a sound from Global.pref by alarm type and calls the Uri
 * overload; the resource overload plays a raw resource directly. Both overloads prepare
 * synchronously, start playback in the prepared listener and release the player on completion. All
 * playbacks share the two static fields: a count of sounds playing under self volume and the music
 * volume saved before the first of them, which the last completion restores.
 */
package ttt.htong.gs;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

import nn.util.logUtil;

import ttt.bedalo.gs.R;

public class Alarm {
    /**
     * Music volume read before the first of any overlapping playbacks. This one static slot is
     * shared by every call, and the last playback to complete restores it.
     */
    private static int mPrevVolume = 0;
    /**
     * Counts playbacks that forced the volume and have not yet completed; it controls both when
     * mPrevVolume is saved and when it is restored.
     */
    private static int mPlayingCount = 0;

    public static void playSound(final Context context, int resId) {
        try {
            MediaPlayer mp = new MediaPlayer();
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);

            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();

            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    if(context != null && Global.pref.usesSelfVol) {
                        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Only the step from 0 to 1 saves the volume, so a second overlapping
                        // sound does not record the already forced level as the one to restore.
                        if(mPlayingCount++ == 0)
                            mPrevVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                        if(max > 0)
                            am.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (max * ((float) Global.pref.Volume / 100.0f)), 0);
                    }
                    mp.start();
                }
            });

            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    if(context != null && Global.pref.usesSelfVol) {
                        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        // The count is decremented only while positive, and the saved volume is
                        // restored only when it reaches 0, when the last overlapping sound ends.
                        if(mPlayingCount > 0 && --mPlayingCount == 0)
                            am.setStreamVolume(AudioManager.STREAM_MUSIC, mPrevVolume, 0);
                    }
                }
            });
            // prepare() runs synchronously on the calling thread; a failure lands in the catches
            // below, which only log it.
            mp.prepare();
        } catch (IOException e) {
            logUtil.w(e);
            Log.e("playSound", "", e);
        }
        catch(Exception e) {
            logUtil.w(e);
            Log.e("playSound", "", e);
        }
    }

    public static void playSound(final Context context, Uri uri, boolean defaultSound) {
        MediaPlayer mp = new MediaPlayer();
        try {

            // With defaultSound the uri argument is ignored, so callers may pass null; otherwise
            // the Uri is opened through the context.
            if(defaultSound) {
                AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.ding_dong_3);
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            }
            else
                mp.setDataSource(context, uri);

            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    if(context != null && Global.pref.usesSelfVol) {
                        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        if(mPlayingCount++ == 0)
                            mPrevVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                        if(max > 0)
                            am.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (max * ((float) Global.pref.Volume / 100.0f)), 0);
                    }
                    mp.start();
                }
            });

            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    if(context != null && Global.pref.usesSelfVol) {
                        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        if(mPlayingCount > 0 && --mPlayingCount == 0)
                            am.setStreamVolume(AudioManager.STREAM_MUSIC, mPrevVolume, 0);
                    }
                }
            });

            mp.prepare();
        } catch (IOException e) {
            // Unlike the resource overload, this one releases the player when setup fails.
            mp.release();
            logUtil.w(e);
            Log.e("playSound", "", e);
        }
        catch(Exception e) {
            mp.release();
            logUtil.w(e);
            Log.e("playSound", "", e);
        }
    }

    /**
     * 알람을 울린다.
     */
    public static void play(Context context, alarmType type) {
        try {
            // With the default-sound preference on, every alarm type, authDone and authCancel
            // included, plays ding_dong_3.
            if(Global.pref.alarmUseDef)
                Alarm.playSound(context, null, true);
            else {
                switch (type) {
                    case newOrder:
                        // A null stored Uri string falls back to the bundled default sound; each
                        // type below follows the same pattern.
                        if(Global.pref.alarm != null)
                            Alarm.playSound(context, Uri.parse(Global.pref.alarm), false);
                        else
                            Alarm.playSound(context, null, true);
                        break;
                    case assignSuc:
                        if(Global.pref.alarmAsSuc != null)
                            Alarm.playSound(context, Uri.parse(Global.pref.alarmAsSuc), false);
                        else
                            Alarm.playSound(context, null, true);
                        break;
                    case assignFail:
                        if(Global.pref.alarmAsFail != null)
                            Alarm.playSound(context, Uri.parse(Global.pref.alarmAsFail), false);
                        else
                            Alarm.playSound(context, null, true);
                        break;
                    // Auth events make no sound when custom alarms are in use.
                    case authDone:
                    case authCancel:
                        break;
                    default:
                        if(Global.pref.alarmEtc != null)
                            Alarm.playSound(context, Uri.parse(Global.pref.alarmEtc), false);
                        else
                            Alarm.playSound(context, null, true);
                        break;
                }
            }
        }
        catch (Exception e) {
            Log.e("", "", e);
            logUtil.w(e);
        }
    }
}
