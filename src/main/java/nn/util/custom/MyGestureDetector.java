/*
 * Turns touch gestures on a ListView into reflective calls on an Activity. A tap or a short, slow
 * fling calls the click method with the row position under the touch. A long enough horizontal
 * fling calls the right-to-left or left-to-right method with no arguments. SetListView must run
 * before any gesture arrives, since both handlers read mListView.
 */
package nn.util.custom;

import android.app.Activity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Method;

import ttt.htong.gs.Global;

public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
	
    private int REL_SWIPE_MIN_DISTANCE = 0;
    private int REL_SWIPE_MAX_OFF_PATH = 0;
    private int REL_SWIPE_THRESHOLD_VELOCITY = 0;

    private ListView mListView;
    private int mCurPos;
    
    /**
     * mOnClick must accept one int; mOnRL and mOnLR take no arguments and may be null, in which
     * case that swipe is left unconsumed.
     */
    private Method mOnRL, mOnLR, mOnClick;
    private Activity mInst;
    public MyGestureDetector(Activity inst, Method onClick, Method onRL, Method onLR, int relSwipeMinDist, int relSwipeMaxOffPath, int relSwipeThreshold)
    {
    	REL_SWIPE_MIN_DISTANCE = relSwipeMinDist;
    	REL_SWIPE_MAX_OFF_PATH = relSwipeMaxOffPath;
    	REL_SWIPE_THRESHOLD_VELOCITY = relSwipeThreshold;
    	mOnRL = onRL;
    	mOnLR = onLR;
    	mOnClick = onClick;
    	mInst = inst;
    }
    
    public void SetListView(ListView lstView)
    {
    	mListView = lstView;
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // pointToPosition gives ListView.INVALID_POSITION when no row is under the tap, and that
        // value is passed on as is.
        int curPos = mListView.pointToPosition((int)e.getX(), (int)e.getY());
        try{
        	// Any failure of the reflective call is logged.
        	mOnClick.invoke(mInst, curPos);
        }catch(Exception ex){
        	Log.e("", "", ex);
        }
        
        return false;
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
    		float velocityY) {

    	try
    	{
    		// Set from where the fling started, before any check can return, so GetCurPos reflects
    		// every fling.
    		mCurPos = mListView.pointToPosition((int)e1.getX(), (int)e1.getY());
    		
    		if (Math.abs(e1.getY() - e2.getY()) > REL_SWIPE_MAX_OFF_PATH)
    		{
    			Log.d("", "Fling off path.");
    			return false;
    		}
    		// With a minimum distance of 120 and a threshold of 200, a fling from x 400 to 250 at
    		// 800 pixels per second counts as right-to-left, since 150 > 120 and 800 > 200.
    		if (e1.getX() - e2.getX() > REL_SWIPE_MIN_DISTANCE
    				&& Math.abs(velocityX) > REL_SWIPE_THRESHOLD_VELOCITY)
    		{
    			Log.d("", "Fling RL detected.");
    			if(mOnRL != null)
    			{
	    			mOnRL.invoke(mInst);
	    			return true;
    			}
    		}
    		else if (e2.getX() - e1.getX() > REL_SWIPE_MIN_DISTANCE
    				&& Math.abs(velocityX) > REL_SWIPE_THRESHOLD_VELOCITY)
    		{
    			Log.d("", "Fling LR detected.");
    			if(mOnLR != null)
    			{
    				mOnLR.invoke(mInst);
	    			return true;
    			}
    		}
    		else
    		{
    			Log.d("", "Fling unknown.");
    		
	    		View v = mListView.getAdapter().getView(mCurPos, null, mListView);
	    		
	    		if(v == null)
	    			return false;
	    		
	    		int vSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	    		int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	    		v.measure(vSpec, hSpec);
	    		
	    		v.getMeasuredHeight();
	    		
	    		// The fling counts as a click only if both distances stay within TouchDistance
	    		// and, unless TouchVelocity is 0, both speeds stay below it.
	    		int disY = (int)Math.abs(e2.getY() - e1.getY());
	    		int disX = (int)Math.abs(e2.getX() - e1.getX());
	    		
	    		// 이동 거리와 속도가 작으면 클릭으로 처리
	    		if(disY > Global.pref.TouchDistance 
	    				|| disX > Global.pref.TouchDistance
	    				|| (Global.pref.TouchVelocity != 0
	    					&& (Math.abs(velocityX) >= Global.pref.TouchVelocity
	    					|| Math.abs(velocityY) >= Global.pref.TouchVelocity)))
	    			return false;

				mOnClick.invoke(mInst, mCurPos);
				return true;
    		}
    	}catch(Exception ex)
    	{
    		Log.e("", "", ex);
    	}
    	return false;
    }
    
	public int GetCurPos()
	{
		return mCurPos;
	}
}
