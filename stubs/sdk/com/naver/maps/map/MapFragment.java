// Stand-in for the map SDK, which no registry serves.
package com.naver.maps.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.naver.maps.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a NaverMap in an empty view. The map exists once the fragment's view is created; callbacks
 * asked for before then run at that point, later ones at once.
 */
public class MapFragment extends Fragment {
    private NaverMapOptions mOptions;
    private NaverMap mMap;
    private final List<OnMapReadyCallback> mPending = new ArrayList<>();

    public static MapFragment newInstance(NaverMapOptions options) {
        MapFragment f = new MapFragment();
        f.mOptions = options;
        return f;
    }

    public void getMapAsync(@NonNull OnMapReadyCallback callback) {
        if (mMap != null) callback.onMapReady(mMap);
        else mPending.add(callback);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CameraPosition camera = mOptions != null ? mOptions.camera : null;
        mMap = new NaverMap(view, camera != null ? camera : new CameraPosition(new LatLng(0, 0), 0));
        for (OnMapReadyCallback c : mPending) c.onMapReady(mMap);
        mPending.clear();
    }
}
