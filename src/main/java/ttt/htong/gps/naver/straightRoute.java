/*
 * Draws a straight route between two points on a Naver map. It also sets the destination marker
 * and the line colour from the order's state. The constructor passes everything to naverRoute and
 * keeps its own copies of both endpoints. It then sets the colour and, for the order state, moves
 * the marker to the midpoint of the segment. changeToAssign switches to the assign state, moves
 * the marker to the real destination and paints the assign colour. setFocus overrides colour and
 * z-index until focus is dropped, when the state colour returns.
 */
package ttt.htong.gps.naver;

import android.content.Context;
import android.graphics.PointF;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.overlay.Overlay;

import ttt.bedalo.gs.R;

/**
 * 두 점을 잇는 직선을 그리는 클래스.
 * */

public class straightRoute extends naverRoute {
    public enum lineState {none, order, assign}

    private final boolean SHOW_DESTICON = false;
    private final int DEST_ICO = R.drawable.gsthome_small;

    private final int COLOR_ASSIGN = 0xffff0000;
    private final int COLOR_NEW = 0xff0000ff;
    private final int COLOR_FOUCS = 0xff00ff00;
    private final int NUMBERTEXTSIZE = 50;

    private boolean mShowStartCaption;
    private boolean mShowDestCaption;
    private LatLng mStartPos;
    private LatLng mDestPos;

    private lineState mState;

    public straightRoute(Context ctx, NaverMap map, double startLat, double startLon, double destLat, double destLon, String startJuso, String destJuso,
                         int orderNo, lineState state, Overlay.OnClickListener listener, boolean showStartCaption, boolean showDestCaption)
    {
        super(ctx, map, startLat, startLon, destLat, destLon, startJuso, destJuso, orderNo, showStartCaption, showDestCaption);
        this.mShowStartCaption = showStartCaption;
        this.mShowDestCaption = showDestCaption;
        this.mStartPos = new LatLng(startLat, startLon);
        this.mDestPos = new LatLng(destLat, destLon);
        this.mState = state;

        // Order numbers below 1, such as 0, swap the destination marker's icon for nullimg.
        if(orderNo < 1)
            mDest.setIcon(R.drawable.nullimg);
        if(listener != null)
            mDest.setOnClickListener(listener);

        setColor();
        // Only the order state moves the marker here; none and assign leave it where the
        // superclass put it.
        if(mState == lineState.order)
            adjustMarker();
    }

    /**
     * 배차된 상태로 바꾸고 목적지 마커를 도착지 위치에 다시 표시한다.
     */
    public void changeToAssign() {
        mState = lineState.assign;
        // The marker is hidden while adjustMarker moves it and shown again afterwards; with no
        // marker, the assign colour is still applied below.
        if(mDest != null) {
            mDest.hide();
            adjustMarker();
            mDest.show();
        }
        setColor(COLOR_ASSIGN);
    }

    @Override
    public void setFocus(boolean bFlg) {
        mDest.setFocus(bFlg);
        if(bFlg) {
            setColor(COLOR_FOUCS);
            setZIndex(1);
        }
        else {
            setColor();
            setZIndex(0);
        }
    }

    /**
     * Assign maps to red (0xffff0000); none and order both fall to the default blue (0xff0000ff).
     */
    private void setColor() {
        switch (mState) {
            case assign:
                setColor(COLOR_ASSIGN);
                break;
            default:
                setColor(COLOR_NEW);
                break;
        }
    }

    private void adjustMarker() {
        if(mState == lineState.order) {
            // Averages each coordinate: start (37.0, 127.0) and destination (37.2, 127.4) give a
            // marker at (37.1, 127.2).
            LatLng middle = new LatLng((mStartPos.latitude + mDestPos.latitude) / 2, (mStartPos.longitude + mDestPos.longitude) / 2);
            mDest.setPosition(middle);
            mDest.setAnchor(new PointF(0.5f, 0.5f));
        }
        else {
            // Outside the order state, number and icon are set to 0 and the marker goes to the
            // exact destination, with anchor y 1.0 instead of the 0.5 used at the midpoint.
            mDest.setNumber(0);
            mDest.setPosition(new LatLng(mDestPos.latitude, mDestPos.longitude));
            mDest.setIcon(0);
            mDest.setAnchor(new PointF(0.5f, 1.0f));
        }
    }

    public void showDestLabel(boolean flg) {
        if(mDest != null)
            mDest.showCaption(flg);
    }

    public void showStartLebel(boolean flg) {
        if(mStart != null)
            mStart.showCaption(flg);
    }

    public void updateNumber(int orderNo) {
        mDest.updateNumber(orderNo);
    }

    @Override
    public String toString() {
        return mStart.getCaption() + " -> " + mDest.getCaption();
    }

    public lineState getState() {
        return mState;
    }
}
