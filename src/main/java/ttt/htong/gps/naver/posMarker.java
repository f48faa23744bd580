/*
 * Places a single marker with a fixed icon resource at a position, to mark a location that can
 * move. show() attaches it, hide() detaches it, disappear() also unregisters it, and setPosition()
 * moves it in place.
 */
package ttt.htong.gps.naver;

import android.content.Context;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.OverlayImage;

import java.util.ArrayList;
import java.util.Collection;

import ttt.bedalo.gs.R;

public class posMarker extends naverObject {
	protected Marker mMarker;
	private NaverMap mNvm;
	private Context mCtx;
	private int MarkerSize = 0;
	private final int MYPOSRES = R.drawable.oda_blue_50_38;
	
	public posMarker(Context ctx, NaverMap nvm, LatLng pos) {
		
		mCtx = ctx;
		mNvm = nvm;		
		mMarker = new Marker();		
		mMarker.setPosition(pos);
		// The tag points back to this wrapper so an overlay click listener can reach it.
		mMarker.setTag(this);
		
		mMarker.setIcon(OverlayImage.fromResource(MYPOSRES));		
	}
	
	@Override
	public void setFocus(boolean focus) {
	}

	@Override
	public void show() {
		
		mMarker.setMap(mNvm);
	}

	@Override
	public void disappear() {
		
		super.remove();
		mMarker.setMap(null);
	}

	@Override
	public Collection<LatLng> getPoints() {		
		ArrayList<LatLng> list = new ArrayList<LatLng>();
		
		if(mMarker!=null) {
			
			list.add(mMarker.getPosition());
		}
		
		return list;
	}
	
	@Override
	public int getMarkerSize() {
		if(mMarker!=null) {
			
			// Reports the larger of the icon's intrinsic width and height, which
			// naverObject.maxPadding compares across objects.
			OverlayImage img = mMarker.getIcon();
			int w = img.getIntrinsicWidth(mCtx);
			int h = img.getIntrinsicHeight(mCtx);			
			return w>h?w:h;
		}
		return 0;
	}
	
	@Override
	public OverlayImage getMarkerIcon() {
		return mMarker.getIcon();
	}

	@Override
	public void hide() {
		
		mMarker.setMap(null);		
	}
	
	/**
	 * Moves the existing marker without detaching it, so no new registry entry is created.
	 */
	public void setPosition(LatLng pos) { mMarker.setPosition(pos); }
}
