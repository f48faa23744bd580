// Stand-in for the map SDK, which no registry serves.
package com.naver.maps.map.overlay;

import androidx.annotation.NonNull;

import com.naver.maps.map.NaverMap;

/** Something put on a map; setMap(null) takes it off. */
public abstract class Overlay {
    private Object mTag;
    private NaverMap mMap;
    private OnClickListener mClick;

    public Object getTag() { return mTag; }
    public void setTag(Object tag) { mTag = tag; }

    public NaverMap getMap() { return mMap; }

    public void setMap(NaverMap map) {
        if (mMap == map) return;
        if (mMap != null) mMap.getOverlays().remove(this);
        mMap = map;
        if (map != null) map.getOverlays().add(this);
    }

    /** Drawing order only. */
    public void setZIndex(int zIndex) {}

    public OnClickListener getOnClickListener() { return mClick; }
    public void setOnClickListener(OnClickListener l) { mClick = l; }

    public interface OnClickListener {
        boolean onClick(@NonNull Overlay overlay);
    }
}
