// Stand-in for the map SDK, which no registry serves.
package com.naver.maps.map.overlay;

import com.naver.maps.geometry.LatLng;

import java.util.List;

/** A line through coordinates with an arrowhead at the end. Empty setters only change the drawing. */
public class ArrowheadPathOverlay extends Overlay {
    private List<LatLng> mCoords;
    private int mColor;

    public List<LatLng> getCoords() { return mCoords; }
    public void setCoords(List<LatLng> coords) { mCoords = coords; }

    public int getColor() { return mColor; }
    public void setColor(int color) { mColor = color; }

    public void setHeadSizeRatio(float ratio) {}
    public void setWidth(int width) {}
    public void setOutlineColor(int color) {}
}
