/*
 * Destination marker that shows a numbered icon and hands its caption to a separate TextMarker at
 * the same coordinate. The base marker is built without a caption, and the overridden caption
 * setters style the TextMarker instead. Focus swaps the number icon's background between the two
 * drawables. show(), hide() and disappear() act on both the marker and its caption marker.
 */
package ttt.htong.gps.naver;

import android.content.Context;
import android.graphics.Color;

import com.naver.maps.map.NaverMap;

import ttt.bedalo.gs.R;

public class guestMarker extends naverMarker {
	private final int TEXTSIZE = 15;
	private final int NUMBERTEXTSIZE = 50;
	
	private final int BACKGROUND = R.drawable.guestnumbering;
	private final int BACKGROUND_FOCUS = R.drawable.guestnumbering_green;
	
	private int mNumber;
	private boolean mFocus;
	/**
	 * Caption marker created for each guest marker; it registers itself in the naverObject
	 * registry too.
	 */
	private TextMarker mDestCaption;
	/**
	 * Defaults to false, so show() leaves the caption hidden until showCaption(true) is called.
	 */
	private boolean mShowCaption;

	public guestMarker(Context ctx, NaverMap nvm, String caption, 
			double lat, double lon,
			int number) {
		
		super(ctx, nvm, null, lat, lon);
		
		mNumber = number;
		mDestCaption = new TextMarker(nvm, lat, lon, caption);
		// caption styling goes to the separate caption marker (overridden setters)
		setCaptionHaloColor(Color.LTGRAY);
		setCaptionColor(Color.BLUE);
		setCaptionSize(TEXTSIZE);
		
		// A number of zero or less leaves the icon unset here.
		if(mNumber>0) {
			
			super.setNumberIcon(mNumber, NUMBERTEXTSIZE, Color.BLUE, BACKGROUND);
		}
	}
	
	@Override
	public void setFocus(boolean focus) {
		
		mFocus = focus;
		
		if (mNumber > 0) {

			if(mFocus) {
				
				super.setNumberIcon(mNumber, NUMBERTEXTSIZE, Color.BLUE, BACKGROUND_FOCUS);
			}
			else {
				
				super.setNumberIcon(mNumber, NUMBERTEXTSIZE, Color.BLUE, BACKGROUND);
			}			
		}
	}
	
	/**
	 * Only stores the value; the icon is redrawn by setFocus or updateNumber, not here.
	 */
	public void setNumber(int number) {
		
		mNumber = number;
	}
	
	public void show() {
		
		super.show();
		if (mShowCaption)
			mDestCaption.show();
	}
	
	public void hide() {
		
		super.hide();
		mDestCaption.hide();
	}
	
	public void disappear() {
		
		super.disappear();
		mDestCaption.disappear();
	}
	
	public void showCaption(boolean show) {
		
		mShowCaption = show;
		if (show)
			mDestCaption.show();
		else
			mDestCaption.hide();
	}
	
	protected void setCaptionSize(int size) {
		
		mDestCaption.setCaptionSize(size);
	}
	
	protected void setCaptionColor(int color) {
		
		mDestCaption.setCaptionColor(color);
	}
	
	protected void setCaptionHaloColor(int color) {
		
		mDestCaption.setCaptionHaloColor(color);
	}
	
	public void updateNumber(int number) {
		
		mNumber = number;
		
		if (mNumber > 0) {

			if(mFocus) {
				
				super.setNumberIcon(mNumber, NUMBERTEXTSIZE, Color.BLUE, BACKGROUND_FOCUS);
			}
			else {
			
				super.setNumberIcon(mNumber, NUMBERTEXTSIZE, Color.BLUE, BACKGROUND);
			}
		}		
	}
}
