/*
 * Shows the pickup, destination, distance and fare of the call chosen in the activity-scoped
 * SmartMapData model, and hides the detail block when nothing is selected. The fragment reacts
 * only to the model's current-call value: a positive id looks the order up in Global.Data and
 * fills the text views, while any other value hides everything. View fields are bound in
 * onViewCreated, which runs before onActivityCreated registers the observers, so the observers can
 * rely on them.
 */
package ttt.htong.gps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import nn.srv.Ord;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;

public class SmartMapDetailRoute extends Fragment {

    private ViewGroup mDetail;
    private TextView mStore;
    private TextView mDest;
    private TextView mDistance;
    private TextView mCharge;

    private ttt.htong.gps.SmartMapData mModel;
    public SmartMapDetailRoute() {
        // Required empty public constructor
    }

    /**
     * Builds a fragment with an empty argument Bundle; the two string parameters are not stored
     * anywhere.
     */
    public static SmartMapDetailRoute newInstance(String param1, String param2) {
        SmartMapDetailRoute fragment = new SmartMapDetailRoute();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_smart_map_detail_route, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewModelProvider provider = new ViewModelProvider(requireActivity());
        mModel = provider.get(SmartMapData.class);
        // The observer is tied to the view lifecycle, so it stops with the view and cannot touch
        // released text views.
        mModel.getCurrent().observe(getViewLifecycleOwner(), current -> {
            if (current > 0) {
                showDetail(current);
            } else
                hideDetails(true);
        });

        mModel.getCalls().observe(getViewLifecycleOwner(), calls -> {

        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mDetail = (ViewGroup) view.findViewById(R.id.smpn_details);
        mStore = (TextView) view.findViewById(R.id.spmn_detail_start);
        mDest = (TextView) view.findViewById(R.id.spmn_detail_dest);
        mDistance = (TextView) view.findViewById(R.id.spmn_distance);
        mCharge = (TextView) view.findViewById(R.id.smpn_charge);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        hideDetails(true);
    }

    private void showDetail(int current) {
        if (current > 0) {
           // If the lookup returns null, nothing is changed and the block keeps its previous
           // contents and visibility.
           Ord ord = Global.Data.getOrd(current);
           if (ord != null) {
               mStore.setText(ord.FROM);
               mDest.setText(ord.TO);
               // Unit suffix is appended directly, e.g. a distance of 3.2 shows as "3.2km".
               mDistance.setText(ord.mDist + "km");
               // The fare is blanked rather than left alone so a previous order's amount does not
               // stay on screen when this one has none or pay is hidden by config.
               if (ord.PAY > 0 && !Global.CrCfg.HidePay)
                   mCharge.setText(Global.util.toMoney(ord.PAY));
               else
                   mCharge.setText("");
               hideDetails(false);
           }
        }
    }

    /**
     * Hides or shows every descendant first and then the group itself; INVISIBLE keeps the layout
     * space, so the panel does not change size.
     */
    private void hideDetails(boolean b) {
        hideViewGroup(mDetail, b);
        mDetail.setVisibility(b ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Recurses into nested groups before setting each child's own visibility, so every level gets
     * the same state.
     */
    private void hideViewGroup(ViewGroup vg, boolean b) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View vx = vg.getChildAt(i);
            if (vx instanceof ViewGroup) {
                hideViewGroup((ViewGroup) vx, b);
            }
            vx.setVisibility(b ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
