/*
 * Shows the image file named by the "PATH" intent extra, turning landscape images upright and
 * shrinking over-tall images to the screen height before they go into the image view. Any
 * exception on the way is caught and logged, and the view then keeps whatever the layout gave it.
 */
package nn.util.custom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;

import ttt.bedalo.gs.R;

public class GallaryViewActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallary_view);
		
		try
		{
			int[] maxSize = new int[1];
			// maxSize[0] starts at 0; if this query writes nothing, the screen height is
			// used as the limit instead.
			GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
			
			String filePath = getIntent().getStringExtra("PATH");
	        ImageView imgView = (ImageView) findViewById(R.id.imgView1); 

	    	if(filePath != null && imgView != null)
	    	{
	    		File file = new File(filePath);   
	    		if(file.exists()) //파일이 실제로 존재하면
	    		{   	        
	    			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
	    			Bitmap sBitmap = null;
	    			int rawImgWidth=0, rawImgHeight=0;
	    			int trnsImgWidth=0, trnsImgHeight=0;
	    			
	    			rawImgWidth = bitmap.getWidth();
	    			rawImgHeight = bitmap.getHeight();
	    			
	    			// 가로 이미지는 세로로 회전
	    			if(rawImgWidth > rawImgHeight)
	    			{
	    				// imgRotate turns the bitmap 90 degrees, so a 4000x3000 source becomes
	    				// 3000 wide and 4000 tall; the swap below keeps the raw sizes in step with
	    				// the rotated bitmap.
	    				sBitmap = imgRotate(bitmap, rawImgWidth, rawImgHeight);
	    				int tmp = rawImgWidth;
	    				rawImgWidth = rawImgHeight;
	    				rawImgHeight = tmp;
	    			}
	    			else
	    				sBitmap = bitmap;
	    						
	    			// 최대 텍스처 크기를 넘으면 화면 높이에 맞게 축소
	    			int limit = maxSize[0] > 0 ? maxSize[0] : getResources().getDisplayMetrics().heightPixels;
	    			if(rawImgHeight > limit)
	    			{
	    				DisplayMetrics dm = getResources().getDisplayMetrics();
	    				
	    				int width = dm.widthPixels;
	    				int height = dm.heightPixels;

	    				// The target size follows the screen height, not the limit, and keeps the
	    				// aspect ratio: a 2000x5000 image on a 1920-pixel-high screen becomes
	    				// 2000*1920/5000 = 768 wide by 1920 high, with the multiply done first so
	    				// integer division loses little.
	    				trnsImgWidth = rawImgWidth * height / rawImgHeight;
	    				trnsImgHeight = height;
	    				
	    				sBitmap = Bitmap.createScaledBitmap(sBitmap, trnsImgWidth, trnsImgHeight, false);
	    			}
	    	        
	    	        imgView.setImageBitmap(sBitmap); 
	    		}
	    	}
		}catch(Exception ex)
		{
			Log.e("GallaryViewActivity", "", ex);
		}
	}
	
	/**
	 * Returns a copy of bmp rotated 90 degrees clockwise over the given width and height, with
	 * filtering, and recycles bmp, so the caller must not draw the source bitmap afterwards.
	 */
	private Bitmap imgRotate(Bitmap bmp, int width, int height){
	        //회전시 사용할 매트릭스 생성;
	        Matrix rotateMatrix = new Matrix();
	        //회전할 각도를 매트릭스에 설정;
	        rotateMatrix.postRotate(90);
	        //이미지를 행렬정보에 맞도록 회전;
	        Bitmap gbmp= Bitmap.createBitmap(bmp, 0, 0, width, height, rotateMatrix, true);

	        bmp.recycle();
	        return gbmp;
	}
}
