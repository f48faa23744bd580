/*
 * Start-point marker: a naverMarker given the store_12_17 icon and a red caption of size 15 on a
 * light gray halo, all set once in the constructor.
 */
package ttt.htong.gps.naver;

import android.content.Context;
import android.graphics.Color;

import com.naver.maps.map.NaverMap;
import com.naver.maps.map.overlay.OverlayImage;

import ttt.bedalo.gs.R;

public class storeMarker extends naverMarker {
	private final int TEXTSIZE = 15;

	public storeMarker(Context ctx, NaverMap nvm, String caption, 
			double lat, double lon) {

		super(ctx, nvm, caption, lat, lon);
		super.setIcon(OverlayImage.fromResource(R.drawable.store_12_17));
		super.setCaptionHaloColor(Color.LTGRAY);
		super.setCaptionSize(TEXTSIZE);
		super.setCaptionColor(Color.RED);		
	}
}
