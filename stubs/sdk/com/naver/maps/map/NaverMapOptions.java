// Stand-in for the map SDK, which no registry serves.
package com.naver.maps.map;

/** Start-up settings of a MapFragment. */
public class NaverMapOptions {
    CameraPosition camera;

    public NaverMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }
}
