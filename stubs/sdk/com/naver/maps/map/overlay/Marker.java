// Stand-in for the map SDK, which no registry serves.
package com.naver.maps.map.overlay;

import android.graphics.PointF;

import com.naver.maps.geometry.LatLng;

/** An icon with a caption at a position. Setters with an empty body only change the drawing. */
public class Marker extends Overlay {
    private LatLng mPosition;
    private String mCaption = "";
    private int mCaptionColor;
    private OverlayImage mIcon;

    public LatLng getPosition() { return mPosition; }
    public void setPosition(LatLng position) { mPosition = position; }

    public String getCaptionText() { return mCaption; }
    public void setCaptionText(String caption) { mCaption = caption; }

    public int getCaptionColor() { return mCaptionColor; }
    public void setCaptionColor(int color) { mCaptionColor = color; }

    public OverlayImage getIcon() { return mIcon; }
    public void setIcon(OverlayImage icon) { mIcon = icon; }

    public void setCaptionMinZoom(double zoom) {}
    public void setCaptionAligns(Align... aligns) {}
    public void setCaptionHaloColor(int color) {}
    public void setCaptionTextSize(float size) {}
    public void setSubCaptionText(String caption) {}
    public void setSubCaptionTextSize(float size) {}
    public void setAnchor(PointF anchor) {}
}
