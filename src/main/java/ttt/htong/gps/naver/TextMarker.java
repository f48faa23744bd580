/*
 * Wraps a Naver map Marker whose icon comes from the nullimg resource and whose caption text
 * carries the content, so it works as a separate caption layer placed at a coordinate. The caption
 * string is held until show() copies it onto the marker and attaches it to the map. hide() only
 * detaches, while disappear() also drops the object from the per-thread registry.
 */
package ttt.htong.gps.naver;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.OverlayImage;

import java.util.ArrayList;
import java.util.Collection;

import ttt.bedalo.gs.R;

public class TextMarker extends naverObject {
	private NaverMap mMap;
	private Marker mMarker;
	private String mCaption;
	
	@Override
	public void setFocus(boolean focus) {		
	}

	public TextMarker(NaverMap nvm, double lat, double lon, String caption) {
		
		mMap=nvm;		
		mMarker = new Marker();		
		
		mMarker.setIcon(OverlayImage.fromResource(R.drawable.nullimg));
		mMarker.setPosition(new LatLng(lat, lon));
		
		mCaption=caption;
	}
	
	@Override
	public void show() {
		
		mMarker.setCaptionText(mCaption);
		mMarker.setMap(mMap);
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
	public OverlayImage getMarkerIcon() {		
		return null;
	}

	@Override
	public int getMarkerSize() {
		// Reports zero so this caption never raises naverObject.maxPadding.
		return 0;
	}

	@Override
	public void hide() {

		mMarker.setMap(null);
	}
	
	public void setCaptionSize(int size) {
	
		mMarker.setCaptionTextSize(size);
	}
	
	public void setCaptionColor(int color) {
		
		mMarker.setCaptionColor(color);
	}
	
	public void setCaptionHaloColor(int color) {
		
		mMarker.setCaptionHaloColor(color);
	}

}
