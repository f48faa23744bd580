/*
 * Each play creates a new MediaPlayer from the resource and keeps it in mMp. Its completion
 * listener releases it and, when repeating, posts mPlay to the main-thread handler after the
 * delay. start resets any earlier run before playing. stopPlay sets mStopped, drops any queued
 * replay, and stops and releases the current player.
 */
package nn.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays a raw sound resource. With repeat, it plays again delaySec seconds after each playback
 * ends, until stopPlay.
 */
public class NoticePlayer {
    private Context mCtx;
    private int mResId;
    private int mDelaySec;
    private boolean mRepeat;
    /**
     * Set by stopPlay and cleared only by start; play and the completion listener check it, so no
     * new playback begins after a stop.
     */
    private boolean mStopped = false;
    private MediaPlayer mMp = null;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mPlay = new Runnable() {
        @Override
        public void run() {
            play();
        }
    };

    public NoticePlayer(Context ctx, int resId, int delaySec, boolean repeat) {
        mCtx = ctx;
        mResId = resId;
        mDelaySec = delaySec;
        mRepeat = repeat;
    }

    public void start() {
        // Stopping first frees any player still sounding and cancels a queued replay, so
        // restarting does not leave the old sound playing.
        stopPlay();
        mStopped = false;
        play();
    }

    private void play() {
        if (mStopped) return;
        try {
            // create returns null when the resource can't be played
            MediaPlayer mp = MediaPlayer.create(mCtx, mResId);
            if (mp == null) return;
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    // Clears mMp only if it still points at this player, so a newer player started
                    // in between is not lost.
                    if (mMp == mp) mMp = null;
                    if (mRepeat && !mStopped) {
                        // Example: with delaySec 3 the next play is queued 3000 ms after this one
                        // ends; the long literal keeps the multiplication from overflowing int.
                        mHandler.postDelayed(mPlay, mDelaySec * 1000L);
                    }
                }
            });
            mMp = mp;
            mp.start();
        } catch (Exception e) {
            logUtil.w(e);
        }
    }

    public void stopPlay() {
        mStopped = true;
        mHandler.removeCallbacks(mPlay);
        if (mMp != null) {
            try {
                mMp.stop();
            } catch (Exception e) {
            }
            // Released even when stop threw, so the native player is freed either way.
            mMp.release();
            mMp = null;
        }
    }
}
