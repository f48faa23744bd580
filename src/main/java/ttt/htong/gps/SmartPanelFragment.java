/*
 * Builds the smart-map panel: a horizontal row of numbered buttons, one per call id in the shared
 * SmartMapData model, above a two-page detail pager. Tapping a button makes its call current;
 * tapping the button that is already current sends an assignment request for that call to the
 * service. Whenever the current call changes, the buttons are relabelled, the selected one is
 * scrolled into view and the pager returns to its route page. Touching the panel outside the
 * buttons clears the selection by setting current to 0.
 */
package ttt.htong.gps;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import nn.srv.nnAssign;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;

public class SmartPanelFragment extends Fragment {

    private ViewGroup mTop;
    private HorizontalScrollView mScrollView;
    private ViewPager2 mDetailPager;

    private SmartMapData mModel;

    public SmartPanelFragment() {
        // Required empty public constructor
    }

    public static SmartPanelFragment newInstance(String param1, String param2) {
        SmartPanelFragment fragment = new SmartPanelFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View vw = inflater.inflate(R.layout.fragment_smart_panel, container, false);
        return vw;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewModelProvider provider = new ViewModelProvider(requireActivity());
        mModel = provider.get(SmartMapData.class);
        // Rebuilds the whole button row on every change to the call list, so the labels and tags
        // always match the list order.
        mModel.getCalls().observe(getViewLifecycleOwner(), calls -> {
            DisplayMetrics dm = new DisplayMetrics();
            // 50dp converted to pixels, e.g. 100 px at a density of 2.0.
            final int mButtonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            mTop.removeAllViews();
            Integer current = mModel.getCurrent().getValue();
            if (calls != null) {
                for (int i = 0; i < calls.size(); i++) {
                    Button btn = new Button(getContext());
                    btn.setLayoutParams(new LinearLayout.LayoutParams(mButtonWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                    btn.setText(String.valueOf(i + 1));
                    // The tag holds the call id; the click handler and the current observer both
                    // read it back as an Integer.
                    btn.setTag(calls.get(i));
                    mTop.addView(btn);
                    btn.setOnClickListener(v -> {
                        int id = (Integer) v.getTag();
                        Integer now = mModel.getCurrent().getValue();
                        // A second tap on the already selected call is the confirmation step that
                        // sends the assignment with the logged-in user; a first tap only selects.
                        if (now != null && now == id) {
                            Global.Service.sendToService(new nnAssign(id, Global.Login.User));
                        }
                        else
                            mModel.getCurrent().setValue(id);
                    });
                    // Keeps the marker label on the selected call after a rebuild, since the
                    // current observer does not fire when only the list changes.
                    if (current != null && current > 0 && current.equals(calls.get(i))) {
                        btn.setText("배정");
                    }
                }
            }
        });

        mModel.getCurrent().observe(getViewLifecycleOwner(), current -> {
            // Restores every button to its 1-based number before marking the new selection.
            buttonTextReset();
            if (current > 0) {
                for (int i = 0; i < mTop.getChildCount(); i++) {
                    View vx = mTop.getChildAt(i);
                    if (vx instanceof Button) {
                        Button btn = (Button)vx;
                        if (current == (int)btn.getTag()) {
                            btn.setText("배정");
                            // Scrolls only when the button is not fully inside the visible window
                            // from scrollX to scrollX plus width.
                            if (!(mScrollView.getScrollX() <= btn.getLeft() && mScrollView.getScrollX() + mScrollView.getWidth() >= btn.getRight())) {
                                // Example with a 300 px window: scrollX 500 and button left 350
                                // scrolls to 340; scrollX 0 and button right 400 scrolls to 110; a
                                // left of 5 clamps to 0.
                                int sx = mScrollView.getScrollX() > btn.getLeft() ?
                                        /* left position */ btn.getLeft() - 10 >= 0 ? btn.getLeft() - 10 : 0 :
                                        /* right position */ btn.getRight() - mScrollView.getWidth() + 10;
                                mScrollView.scrollTo(sx, 0);
                                Log.d("", "smartmap scroll view. " + mScrollView.getWidth() + " ,  top width: " + mTop.getWidth() + " , button right: " + btn.getRight() + " , sx: " + sx);
                            }
                            // Call ids are matched one button at a time, and the loop stops at the
                            // first match.
                            break;
                        }
                    }
                }

                // Switches back to the route page so the newly selected call's details are
                // visible.
                if (mDetailPager.getCurrentItem() > 0) {
                    mDetailPager.setCurrentItem(0); // first page. route info page.
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mScrollView = (HorizontalScrollView) view.findViewById(R.id.smpn_btn_scrollview);
        mTop = (ViewGroup) view.findViewById(R.id.smpn_top);
        mDetailPager = (ViewPager2) view.findViewById(R.id.smpn_pager);
        // The child fragment manager keeps the pager's pages owned by this fragment rather than by
        // the activity.
        SmartMapPagerAdapter adapter = new SmartMapPagerAdapter(getChildFragmentManager(), getLifecycle());
        mDetailPager.setAdapter(adapter);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch continue to other handlers while still clearing
                // the selection on touches outside the buttons.
                if (!isButtonTouch(mTop, event.getX(), event.getY()))
                    mModel.getCurrent().setValue(0);
                return false;
            }
        });
    }

    /**
     * Casts every child to Button, relying on the row holding only the buttons added by the calls
     * observer.
     */
    private void buttonTextReset() {
        Button btn;
        for (int i = 0; i < mTop.getChildCount(); i++) {
            btn = (Button) mTop.getChildAt(i);
            btn.setText(String.valueOf(i + 1));
        }
    }

    /**
     * Checks only direct Button children, using half-open bounds from each child's getX and getY
     * plus its width and height.
     */
    private boolean isButtonTouch(ViewGroup vg, float x, float y) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View vx = vg.getChildAt(i);
            if (vx instanceof Button) {
                if (x >= vx.getX() && x < vx.getX()+vx.getWidth() && y >= vx.getY() && y < vx.getY()+vx.getHeight())
                    return true;
            }
        }
        return false;
    }
}
