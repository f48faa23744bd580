/*
 * Shows details of the order selected in the activity's shared SmartMapData: elapsed time, payment
 * type, message, registration time, cook-done time and price. It observes the current order
 * number, fills the text views from Global.Data when the number changes, and hides every field for
 * null or 0. onResume redraws from the current value each time the fragment returns.
 */
package ttt.htong.gps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import nn.srv.Ord;
import nn.util.timeUtil;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;

public class SmartMapDetailInfo extends Fragment {
    private SmartMapData mModel;
    private TextView mElapse, mPayType, mMsg;
    private TextView mReg, mPrice, mCook;
    private HorizontalScrollView mTopScrollView;
    /**
     * Order number on display; 0 after hideInfo(true), so repeated emissions of the same number
     * skip redrawing.
     */
    private int mCall = 0;

    /**
     * Both parameters are ignored and an empty argument bundle is attached.
     */
    public static SmartMapDetailInfo newInstance(String param1, String param2) {
        SmartMapDetailInfo fragment = new SmartMapDetailInfo();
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
        return inflater.inflate(R.layout.fragment_smart_map_detail_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mElapse = (TextView) view.findViewById(R.id.smpn_elapse);
        mPayType = (TextView) view.findViewById(R.id.smpn_paytype);
        mMsg = (TextView) view.findViewById(R.id.smpn_msg);
        mReg = (TextView) view.findViewById(R.id.smpn_reg);
        mPrice = (TextView) view.findViewById(R.id.smpn_price);
        mCook = (TextView) view.findViewById(R.id.smpn_cook);
        mTopScrollView = (HorizontalScrollView) view.findViewById(R.id.smpn_info_scroll);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so this is the same SmartMapData the activity and other
        // fragments write to.
        mModel = new ViewModelProvider(requireActivity()).get(SmartMapData.class);
        mModel.getCalls().observe(getViewLifecycleOwner(), list -> {
        });
        mModel.getCurrent().observe(getViewLifecycleOwner(), seq ->  {
            if ( seq == null || seq == 0 ) {
                hideInfo(true);
                return;
            }
            // showInfo fills text first, then hideInfo(false) makes all six fields visible,
            // including ones showInfo set invisible.
            if ( mCall != seq) {
                showInfo(seq);
                hideInfo(false);
            }
        });
    }

    private void showInfo(int seq) {
        // An unknown order changes nothing and leaves mCall as it was.
        Ord o = Global.Data.getOrd(seq);
        if ( o != null ) {
            mCall = seq;
            // Server time difference in seconds, turned into minutes by secToMin and followed by
            // the elapsed-minutes label.
            String sv = timeUtil.secToMin(Global.util.srvTimeDiff(o)) + "분 경과";
            mElapse.setText(sv);
            // Prepaid takes precedence; otherwise the CARD flag chooses between card and cash.
            if ( o.mOnPay) {
                mPayType.setText("선결제");
            } else {
                if ( o.CARD ) {
                    mPayType.setText("카드");
                } else {
                    mPayType.setText("현금");
                }
            }
            if ( o.MSG != null && o.MSG.length() > 0 ) {
                mMsg.setText(o.MSG);
            } else {
                mMsg.setText("");
                mMsg.setVisibility(View.INVISIBLE);
            }
            if ( o.REG != null && o.REG.length() > 0) {
                mReg.setText(Global.util.listDate(o.REG) + " 등록");
            } else
                mReg.setText("");

            // Cook-done time is REG plus wantTime(CNT) minutes, formatted by listDate, with
            // wantTimeString shown in parentheses.
            int minute = Global.Data.wantTime(o.CNT);
            String stime = Global.util.listDate(Global.util.timeAdd(o.REG, minute));
            stime += " 조리완료 (" + Global.Data.wantTimeString(o.CNT) + ")";
            mCook.setText(stime);
            // Price text is shown only for a positive amount.
            if ( o.PRICE > 0 ) {
                mPrice.setText(Global.util.toMoney(o.PRICE) + " 고객 결제");
            } else {
                mPrice.setText("");
                mPrice.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * true hides all six fields and clears mCall so the next non-zero selection redraws; false
     * only makes them visible and leaves the text alone.
     */
    private void hideInfo(boolean hide) {
        if ( hide ){
            mElapse.setVisibility(View.INVISIBLE);
            mPayType.setVisibility(View.INVISIBLE);
            mMsg.setVisibility(View.INVISIBLE);
            mReg.setVisibility(View.INVISIBLE);
            mCook.setVisibility(View.INVISIBLE);
            mPrice.setVisibility(View.INVISIBLE);
            mCall = 0;
        } else {
            mElapse.setVisibility(View.VISIBLE);
            mPayType.setVisibility(View.VISIBLE);
            mMsg.setVisibility(View.VISIBLE);
            mReg.setVisibility(View.VISIBLE);
            mCook.setVisibility(View.VISIBLE);
            mPrice.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the info strip to its left edge each time the fragment resumes.
        mTopScrollView.scrollTo(0,0);
        Integer seq = mModel.getCurrent().getValue();
        if ( seq != null && seq > 0 ) {
            hideInfo(false);
            showInfo(seq);
        } else
            hideInfo(true);

    }
}
