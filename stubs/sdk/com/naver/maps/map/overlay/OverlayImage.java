// Stand-in for the map SDK, which no registry serves.
package com.naver.maps.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;

/** A marker icon: a drawable resource or a bitmap. */
public class OverlayImage {
    private final int mResId;
    private final Bitmap mBitmap;

    private OverlayImage(int resId, Bitmap bitmap) {
        mResId = resId;
        mBitmap = bitmap;
    }

    public static OverlayImage fromResource(int resId) { return new OverlayImage(resId, null); }
    public static OverlayImage fromBitmap(Bitmap bitmap) { return new OverlayImage(0, bitmap); }

    public int getIntrinsicWidth(Context ctx) {
        return mBitmap != null ? mBitmap.getWidth() : ctx.getDrawable(mResId).getIntrinsicWidth();
    }

    public int getIntrinsicHeight(Context ctx) {
        return mBitmap != null ? mBitmap.getHeight() : ctx.getDrawable(mResId).getIntrinsicHeight();
    }
}
