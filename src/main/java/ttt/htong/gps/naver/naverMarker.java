/*
 * Wraps a Naver map Marker with caption, icon and visibility helpers, and registers itself through
 * naverObject. Numbered icons are made by drawing the number onto a copy of a background drawable.
 * They are cached in a static map shared by every instance, so the same number and background
 * reuse one OverlayImage. The marker's tag points back to this wrapper, so overlay click listeners
 * can reach it.
 */
package ttt.htong.gps.naver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.overlay.Align;
import com.naver.maps.map.overlay.Marker;
import com.naver.maps.map.overlay.Overlay;
import com.naver.maps.map.overlay.OverlayImage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import ttt.bedalo.gs.R;

public class naverMarker extends naverObject {
	protected Marker mMarker;
	private NaverMap mNvm;
	private String mCaption;
	private Context mCtx;
	private int mCationZoom = 12;
	private Align mCaptionAlign = Align.Left;
	private int MarkerSize = 0;
	/**
	 * Keyed by "number-background"; text size and color are not in the key, so the first rendering
	 * for a key is reused whatever size or color later calls pass. Entries are never removed.
	 */
	private static ConcurrentHashMap<String, OverlayImage> mNumberFactory = new ConcurrentHashMap<String, OverlayImage>();
	
	
	public naverMarker(Context ctx, NaverMap nvm, String caption, 
			double lat, double lon
			) {
		
		mCtx = ctx;
		mNvm = nvm;		
		mMarker = new Marker();		
		mMarker.setPosition(new LatLng(lat, lon));

		// A null, empty or whitespace-only caption leaves mCaption null and sets no caption text.
		if(caption!=null && caption.trim().length()>0) {
			
			if(caption!=null) {
				
				mCaption = caption;
				mMarker.setCaptionText(caption);
			}
		}
		
		// Lets code that holds only the Overlay, such as a click listener, get back this wrapper
		// through getTag().
		mMarker.setTag(this);
	}
	
	protected void setCaptionZoom(int zoom) {
		
		mMarker.setCaptionMinZoom(zoom);
	}
	
	protected void setCaptionAlign(Align align) {
		
		mMarker.setCaptionAligns(align);
	}
	
	protected void setCaptionHaloColor(int color) {
		
		mMarker.setCaptionHaloColor(color);
	}

	protected void setCaptionColor(int color) {
		
		mMarker.setCaptionColor(color);
	}
	
	public void setIcon(OverlayImage icon) {
		mMarker.setIcon(icon);
	}
	
	public void setIcon(int marker) {
		
		// A positive resource id is loaded; zero or a negative value falls back to the nullimg
		// resource.
		if(marker>0) {
			
			mMarker.setIcon(OverlayImage.fromResource(marker));
		}
		else {
			
			mMarker.setIcon(OverlayImage.fromResource(R.drawable.nullimg));
		}
	}

	protected void setCaptionSize(int size) {	
		mMarker.setCaptionTextSize(size);
	}
	
	protected void setSubCaption(String sub) {	
		mMarker.setSubCaptionText(sub);
	}
	
	protected void setSubCaptionSize(int size) {	
		mMarker.setSubCaptionTextSize(size);
	}
	
	public void setPosition(LatLng osl) {	
		mMarker.setPosition(osl);
	}

	public void setAnchor(PointF pt) {	
		mMarker.setAnchor(pt);
	}
	
	public String getCaption() { return mCaption; }
	
	@Override
	public void show() {
		
		mMarker.setMap(mNvm);
	}

	@Override
	public void disappear() {
		
		// Unregisters from the current thread's list before detaching; hide() detaches without
		// unregistering.
		super.remove();
		mMarker.setMap(null);
		Log.d("", "naverMarker disappear. seq: " + this.getSeq());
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
			
			// Size is the larger intrinsic dimension of the current icon; for a 40x60 icon it
			// returns 60.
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
	
	public int getAreaSize() { return getMarkerSize(); }
	
	public void setNumberIcon(int number, int textSize, int textColor, int background) {

		OverlayImage icon = null;
		// Example: number 3 on background resource B gives key "3-B"; a second call with 3 and B
		// skips rendering and sets the cached image.
		String key = number + "-" + background;
		if (mNumberFactory.containsKey(key)) {

			icon = mNumberFactory.get(key);
		}

		if (icon == null) {

			icon = OverlayImage.fromBitmap(this.textAsBitmap(
					String.valueOf(number), textSize, textColor, background));
			
			mNumberFactory.put(key, icon);			
			Log.d("", "Create numbering image.");
		}
		else {
			
			Log.d("", "Use cached numbering image.");
		}
		
		mMarker.setIcon(icon);
	}
	
	private Bitmap textAsBitmap(String text, float textSize, int textColor, int ResId) {

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.CENTER);
		float baseline = -paint.ascent(); // ascent() is negative
		float width = paint.measureText(text);
		float height = baseline + paint.descent();
		// draw text centered horizontally near the bottom of the background

		Bitmap bitmap = BitmapFactory.decodeResource(mCtx.getResources(), ResId).copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		// CENTER alignment at half the width centers the text horizontally. The baseline sits half
		// the text height plus 10 pixels above the bottom: a 100-pixel-high bitmap with 58-pixel
		// text gives y = 100 - 29 - 10 = 61.
		canvas.drawText(text, (int) (bitmap.getWidth()/2), (int) (bitmap.getHeight() - ((int) height / 2) - 10), paint);

		return bitmap;
	}
	
	// Use StaticLayout text wrapping for bitmap option
	public Bitmap drawText(String text, int drawSize, int textSize) {
		
		Bitmap bmp = BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.guestnumbering).copy(Bitmap.Config.ARGB_8888, true);

		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(0xFF000000);
		textPaint.setTextSize(textSize);
		StaticLayout myStaticLayout = new StaticLayout(text, textPaint, 
				drawSize, 
				Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		Canvas c = new Canvas(bmp);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		p.setStyle(Paint.Style.FILL);
		p.setColor(0xFFFFFFFF);
		// drawPaint fills the whole bitmap with white, covering the decoded image, so the result
		// is black text wrapped to drawSize pixels on white.
		c.drawPaint(p);
		c.save();
		c.translate(0, 0);
		myStaticLayout.draw(c);
		c.restore();

		return bmp;
	}
	
	public void setOnClickListener(Overlay.OnClickListener listener) { 
		
		mMarker.setOnClickListener(listener);
	}
	
	public void setZIndex(int index) {		
		mMarker.setZIndex(index);
	}
	
	public void showCaption(boolean show) {
		
		// Hiding sets empty caption text; showing restores mCaption, which is null when the
		// constructor got a blank caption.
		if(show)
			mMarker.setCaptionText(mCaption);
		else
			mMarker.setCaptionText("");
	}

	@Override
	public void setFocus(boolean focus) {
	}

}
