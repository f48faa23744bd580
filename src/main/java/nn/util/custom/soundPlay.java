/*
 * Plays a raw sound resource through a SoundPool on a background thread. play starts the load, and
 * the load-complete listener starts playback once loading ends, so the caller never waits for it.
 * The instance form keeps its pool per object, and the static form shares one pool across all its
 * callers.
 */
package nn.util.custom;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

public class soundPlay {
    /**
     * Stream id returned by the last play; mSound holds the sample id from load.
     */
    private int mPlyaId;
    private int mSndId = 0;
    private int mSound;
    private Context mCtx = null;
    private SoundPool mSndPool = null;
    private static SoundPool sSndPool = null;

    public soundPlay(int sndId, Context ctx)
    {
        mSndId = sndId;
        mCtx = ctx;
    }
    public void play()
    {
        // A null context or a non-positive resource id makes play do nothing.
        if(mCtx == null || mSndId <= 0) return;

        new Thread(new Runnable(){ public void run(){
            try{
                // Each call releases the previous pool, then builds a new pool and replaces mSndPool.
                if(mSndPool != null) mSndPool.release();
                // At most two streams at once, on the music stream; the quality argument is 0.
                mSndPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
                if(mSndPool == null) return;
                mSndPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
                    public void onLoadComplete(SoundPool sp, int sampleId,int status) {
                        // Runs once loading ends, with left and right volume 2, priority 0, no
                        // loop and normal rate.
                        mPlyaId= sp.play(sampleId, 2, 2, 0, 0, 1);
                    }
                });
                mSound = mSndPool.load(mCtx, mSndId, 1);
            }catch(Exception e){
                Log.e("soundPlay.play", "", e);
            }
        }}).start();
    }
    
    /**
     * Same as play() but with no instance: each call releases the pool of the call before, then
     * makes its own pool on a new thread.
     */
    public static void play(Context ctx, int sndId) {
        if(ctx == null || sndId <= 0) return;

        new Thread(new Runnable(){ public void run() {
            try {
                if(sSndPool != null) sSndPool.release();
                SoundPool sndPool = sSndPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
                sndPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    public void onLoadComplete(SoundPool sp, int sampleId, int status) {
                        sp.play(sampleId, 2, 2, 0, 0, 1);
                    }
                });
                sndPool.load(ctx, sndId, 1);
            } catch (Exception e) {
                Log.e("soundPlay.play", "", e);
            }
        }}).start();
    }
}
