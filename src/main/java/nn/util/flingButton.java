/*
 * Turns a horizontal swipe on a button into a callback. The touch listener records where and when
 * a press starts, and on release measures the movement and the elapsed time. Past small thresholds
 * it calls onFlinged and consumes the event; otherwise it returns false so the button's normal
 * handling still runs.
 */
package nn.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class flingButton {
    public interface onFling {
        public void onFlinged();
    }

    private Context mCtx;
    private Button mBtn;
    private onFling mFling;

    /**
     * Distances are in view pixels and times in event-time milliseconds.
     */
    private final float MIN_DISTANCE = 1;
    private final float MIN_DISTANCEX = 1;
    private final float MIN_FLING_TIME = 1;
    private final float MAX_TOUCH_TIME = 100;

    private float mRcListX = 0;
    private float mRcListY = 0;
    private long mRcDownTime = 0;

    public flingButton(Context ctx, Button btn, onFling fling) {
        mCtx = ctx;
        mBtn = btn;
        mFling = fling;

        mBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onMyTouch(v, event);
            }
        });
    }

    public boolean onMyTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mRcListX = event.getX();
                mRcListY = event.getY();
                mRcDownTime = event.getEventTime();
                break;

            case MotionEvent.ACTION_UP:
                float regX = event.getX();
                float distX = regX - mRcListX;
                float distY = event.getY() - mRcListY;
                double distance = Math.sqrt(distX * distX + distY * distY);
                // This equals |distX| times the square root of 2, so only horizontal movement
                // counts; distX 1 gives about 1.41, which passes the threshold of 1.
                double distanceX = Math.sqrt(distX * distX + distX * distX);
                long duration = event.getEventTime() - mRcDownTime;

                if(distanceX > MIN_DISTANCEX && distance > MIN_DISTANCE &&
                   duration > MIN_FLING_TIME) {
                    // Both directions call the same callback, so a left and a right swipe behave
                    // alike.
                    if(regX > mRcListX) {
                        mFling.onFlinged();
                        return true;
                    }
                    else {
                        mFling.onFlinged();
                        return true;
                    }
                }
                break;
        }

        return false;
    }

}
