// Stand-in for the map SDK, which no registry serves.
package com.naver.maps.map;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;

/** A camera move, applied by NaverMap.moveCamera. */
public class CameraUpdate {
    final LatLng target;
    final LatLngBounds bounds;
    final int padding;

    private CameraUpdate(LatLng target, LatLngBounds bounds, int padding) {
        this.target = target;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** Moves the target, keeping the zoom. */
    public static CameraUpdate scrollTo(LatLng target) {
        return new CameraUpdate(target, null, 0);
    }

    /** Centres the bounds and zooms so they fit the map view less paddingPx on each side. */
    public static CameraUpdate fitBounds(LatLngBounds bounds, int paddingPx) {
        return new CameraUpdate(null, bounds, paddingPx);
    }
}
