/*
 * Draws a leg from a start point to a destination as an arrowhead path line, with a storeMarker at
 * the start and a guestMarker at the end. show, hide and disappear fan out to the line and both
 * markers, and setSeq copies the sequence to the markers. Each route adds itself, both markers and
 * the guest marker's caption marker to the per-thread registry.
 */
package ttt.htong.gps.naver;

import android.content.Context;
import android.util.Log;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.overlay.ArrowheadPathOverlay;
import com.naver.maps.map.overlay.OverlayImage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class naverRoute extends naverObject {
	protected storeMarker mStart;
	protected guestMarker mDest;
	protected ArrowheadPathOverlay mLine;
	
	private NaverMap mNvm;
	private double mStartLat;
	private double mStartLon;
	private double mDestLat;
	private double mDestLon;	
	
	private final int ARROW_HEAD_WIDTH = 7;
	private final int LINE_WIDTH = 6;

	public naverRoute(Context ctx, NaverMap nvm, 
			double startLat, double startLon,
			double endLat, double endLon,
			String startCaption, String destCaption,
			int guestNumber,
			boolean showStartCaption,
			boolean showDestCaption
			) {
		
		mNvm = nvm;
		
		mLine = new ArrowheadPathOverlay();		
		// The constant is passed as the arrowhead size ratio, not as a pixel width.
		mLine.setHeadSizeRatio(ARROW_HEAD_WIDTH);
		setCoord(startLat, startLon, endLat, endLon);		
		setWidth(LINE_WIDTH);
		// Endpoints are kept separately so getPoints() can answer without reading the line
		// overlay.
		mStartLat = startLat;
		mStartLon = startLon;
		mDestLat = endLat;
		mDestLon = endLon;
				
		mStart = new storeMarker(ctx, mNvm, startCaption, mStartLat, mStartLon);
		mStart.showCaption(showStartCaption);
		mDest = new guestMarker(ctx, mNvm, destCaption, mDestLat, mDestLon, guestNumber);
		mDest.showCaption(showDestCaption);
	}
	
	@Override
	public void setFocus(boolean focus) {
	}
	
	protected void setWidth(int width) {

		mLine.setWidth(width);
	}

	public void setColor(int color) {

		// Outline and fill get the same color, so the line shows as one solid color.
		mLine.setOutlineColor(color);
		mLine.setColor(color);
	}
	
	protected void setCoord(double startLat, double startLon, double endLat,
			double endLon) {
		// The path always has exactly these two points, start then end, so the arrow points toward
		// the destination.
		List<LatLng> coords = new ArrayList<LatLng>();
		coords.add(new LatLng(startLat, startLon));
		coords.add(new LatLng(endLat, endLon));

		mLine.setCoords(coords);
	}

	public void show() {

		mLine.setMap(mNvm);
		mStart.show();
		mDest.show();
	}

	@Override
	public void disappear() {
		
		// The markers' own disappear() unregisters them too, and the guest marker also removes its
		// caption marker.
		super.remove();
		mLine.setMap(null);
		if (mStart != null)
			mStart.disappear();
		if (mDest != null)
			mDest.disappear();
		
		Log.d("", "naverRoute disappear. seq: " + this.getSeq());
	}

	@Override
	public Collection<LatLng> getPoints() {
		
		ArrayList<LatLng> list = new ArrayList<LatLng>();
		list.add(new LatLng(mStartLat, mStartLon));
		list.add(new LatLng(mDestLat, mDestLon));
		
		return list;
	}

	@Override
	public int getMarkerSize() {		
		
		// Padding is sized from the start marker; the destination is used only if the start is
		// null.
		if(mStart!=null)
			return mStart.getMarkerSize();
		else if(mDest!=null)
			return mDest.getMarkerSize();
		else
			return 0;
	}

	@Override
	public OverlayImage getMarkerIcon() {
		
		if(mStart!=null)
			return mStart.getMarkerIcon();
		else if(mDest!=null)
			return mDest.getMarkerIcon();
		else
			return null;
	}

	@Override
	public void hide() {
		
		if (mStart != null)
			mStart.hide();
		if (mDest != null)
			mDest.hide();
		mLine.setMap(null);
	}
	
	public void setSeq(int seq) {
		super.setSeq(seq);
		
		if (mStart != null)
			mStart.setSeq(seq);
		if (mDest != null)
			mDest.setSeq(seq);
	}
	
	protected void setZIndex(int index) {
		mLine.setZIndex(index);
		mStart.setZIndex(index);
		mDest.setZIndex(index);
	}

}
