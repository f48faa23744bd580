// Stand-in for the map SDK, which no registry serves.
package com.naver.maps.map;

import android.graphics.PointF;
import android.view.View;

import androidx.annotation.NonNull;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.overlay.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapFragment: its camera, its gesture listeners and the overlays put on it. Nothing
 * is drawn; the view only gives the size the camera works with (256 px tiles, Web Mercator).
 */
public class NaverMap {
    private static final double MAX_ZOOM = 21;

    private final View mView;
    private CameraPosition mCamera;
    private final List<Overlay> mOverlays = new ArrayList<>();
    private OnMapClickListener mClick;
    private OnMapDoubleTapListener mDoubleTap;
    private OnMapTwoFingerTapListener mTwoFingerTap;

    NaverMap(View view, CameraPosition camera) {
        mView = view;
        mCamera = camera;
    }

    public CameraPosition getCameraPosition() { return mCamera; }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            mCamera = new CameraPosition(update.target, mCamera.zoom);
            return;
        }
        LatLng sw = update.bounds.southWest, ne = update.bounds.northEast;
        LatLng centre = new LatLng(lat((y(sw.latitude) + y(ne.latitude)) / 2), (sw.longitude + ne.longitude) / 2);
        double w = mView.getWidth() - 2 * update.padding, h = mView.getHeight() - 2 * update.padding;
        double degPerPx = Math.max((ne.longitude - sw.longitude) / w, (y(ne.latitude) - y(sw.latitude)) / h);
        double zoom = mCamera.zoom;
        if (w > 0 && h > 0)
            zoom = degPerPx > 0 ? Math.min(MAX_ZOOM, Math.log(360 / (256 * degPerPx)) / Math.log(2)) : MAX_ZOOM;
        mCamera = new CameraPosition(centre, zoom);
    }

    /** The area the view shows at the current camera. */
    public LatLngBounds getContentBounds() {
        double degPerPx = 360 / (256 * Math.pow(2, mCamera.zoom));
        double dx = mView.getWidth() * degPerPx / 2, dy = mView.getHeight() * degPerPx / 2;
        LatLng t = mCamera.target;
        double ty = y(t.latitude);
        return new LatLngBounds(new LatLng(lat(ty - dy), t.longitude - dx), new LatLng(lat(ty + dy), t.longitude + dx));
    }

    /** The overlays now on this map, in the order they were put on it. */
    public List<Overlay> getOverlays() { return mOverlays; }

    public void setOnMapClickListener(OnMapClickListener l) { mClick = l; }
    public OnMapClickListener getOnMapClickListener() { return mClick; }
    public void setOnMapDoubleTapListener(OnMapDoubleTapListener l) { mDoubleTap = l; }
    public OnMapDoubleTapListener getOnMapDoubleTapListener() { return mDoubleTap; }
    public void setOnMapTwoFingerTapListener(OnMapTwoFingerTapListener l) { mTwoFingerTap = l; }
    public OnMapTwoFingerTapListener getOnMapTwoFingerTapListener() { return mTwoFingerTap; }

    // Web Mercator: latitude to a y measured in degrees, and back.
    private static double y(double lat) {
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)));
    }

    private static double lat(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(y))) - Math.PI / 2);
    }

    public interface OnMapClickListener {
        void onMapClick(@NonNull PointF point, @NonNull LatLng coord);
    }

    public interface OnMapDoubleTapListener {
        boolean onMapDoubleTap(@NonNull PointF point, @NonNull LatLng coord);
    }

    public interface OnMapTwoFingerTapListener {
        boolean onMapTwoFingerTap(@NonNull PointF point, @NonNull LatLng coord);
    }
}
