/*
 * Test screen for swipe and tap gestures on a list of four sample strings. getView reads fling
 * thresholds from the default SharedPreferences and converts them to pixels. It builds a
 * MyGestureDetector, passing this activity's onOrderClick and onRTLFling as reflected Methods. A
 * GestureDetector set as the list's touch listener feeds it events; a fling removes the current
 * item and a tap shows a toast.
 */
package ttt.htong.gs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.ArrayList;

import nn.util.custom.MyGestureDetector;

import ttt.bedalo.gs.R;
import ttt.htong.gs.pref.prefConst;

public class FlignTestActivity extends Activity {
    private ListView mList = null ;
    private MyGestureDetector mOrderGest = null ;
    private String[] mTestData = {"상점 1 -> 목적지 1", "상점 2 -> 목적지 2", "상점 3 -> 목적지 3", "상점 4 -> 목적지 4"} ;
    private ArrayList<String> mData = new ArrayList<String>() ;
    private ArrayAdapter<String> mAdt = null ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flign_test);

        // The sample strings are copied into a mutable list because onRTLFling removes items from
        // it.
        for(String d : mTestData) {
            mData.add(d) ;
        }
        try {
            getView();
        }
        catch(Exception e) {
            Log.e("", "", e);
        }
    }

    private void getView() throws Exception {
        mList = (ListView)findViewById(R.id.ft_list);

        mAdt = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mData);
        mList.setAdapter(mAdt);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The thresholds are stored as ints and fall back to the prefConst defaults when absent.
        float flingMin = pref.getInt("prefFlingMin", prefConst.FlingMin);
        float flingMax = pref.getInt("prefFlingMax", prefConst.FlingMax);
        float flingVelocity = pref.getInt("prefFlingVel", prefConst.FlingVelocity);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts from density-independent units with 160 dpi as the base, then rounds: 50 at
        // densityDpi 480 gives 50 * 3 + 0.5 = 150.5, truncated to 150.
        int flingMinPixel = (int) (flingMin * dm.densityDpi / 160f + 0.5);
        int flingMaxPixel = (int) (flingMax * dm.densityDpi / 160f + 0.5);
        int flingVeloPixel = (int) (flingVelocity * dm.densityDpi / 160f + 0.5);

        Method mRTLFling = null;
        Method mOnClick = null;

        try {
            // These handlers are looked up by name, so they must stay public with exactly these
            // signatures. A failed lookup leaves null: silently for the click handler, with a log
            // for the fling one.
            mOnClick = FlignTestActivity.class.getMethod("onOrderClick", new Class[] { int.class });
        } catch (Exception e) {}

        try {
            mRTLFling = FlignTestActivity.class.getMethod("onRTLFling", new Class[] { });
        } catch (Exception e) {
            Log.e("initListViewGesture", e.toString());
        }

        mOrderGest = new MyGestureDetector(this, mOnClick, mRTLFling, mRTLFling, flingMinPixel, flingMaxPixel, flingVeloPixel);
        mOrderGest.SetListView(mList);

        final GestureDetector gestureDetector = new GestureDetector(mOrderGest);
        View.OnTouchListener gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };

        mList.setOnTouchListener(gestureListener);
    }


    public void     onRTLFling()
    {
        int nSelected = mOrderGest.GetCurPos() ;

        // Removes the item at the detector's current position; once the list is empty it is
        // refilled with the four samples so testing can go on.
        mData.remove(nSelected) ;
        if(mData.size() < 1)
        {
            for(String d : mTestData) {
                mData.add(d) ;
            }
        }
        mAdt.notifyDataSetChanged();
    }

    public void onOrderClick(int nSeq) {
        Toast.makeText(this, "클릭되었습니다 ...", Toast.LENGTH_SHORT).show() ;
    }
}
