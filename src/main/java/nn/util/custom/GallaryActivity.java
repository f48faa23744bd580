/*
 * Lets the user pick images from the device's external media store in a grid and returns their
 * file paths. onCreate queries every image once and fills parallel arrays of IDs and DATA paths,
 * with the most recently modified image first, plus one selection flag per image. ImageAdapter
 * draws one cell per index, toggles that flag through the cell's checkbox, and loads thumbnails by
 * ID in the background. The select button joins the chosen paths with "|" into the "data" extra
 * and finishes with RESULT_OK. Back returns RESULT_CANCELED, and tapping a thumbnail opens
 * GallaryViewActivity on that image's path.
 */
package nn.util.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import ttt.bedalo.gs.R;

public class GallaryActivity  extends Activity {
	private Button btnSelect;

	/**
	 * The number of images, which is also the length of mIds, mImgPath and thumbnailsselection.
	 * All three are indexed by grid position.
	 */
	private int count;
	private int [] mIds;
	private GridView grdImages;
	private ImageAdapter imageAdapter ;
	private boolean[] thumbnailsselection;
	private String [] mImgPath = null;
	/**
	 * Target size passed to resizeBitmap. With resize set to true, only the height is enforced and
	 * the width follows the aspect ratio.
	 */
	private int mIVWidth = 512;
	private int mIVHeight = 384;
	private int mIVMaxWidth = 400;
	private int mIVMaxHeight = 600;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallary);
		
		try {
			grdImages = (GridView)findViewById(R.id.grdImages);
			btnSelect = (Button)findViewById(R.id.btnSelect);

			if (mImgPath == null) {
				final String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };

				// The cursor is sorted by DATE_MODIFIED ascending, and the loop reads it
				// backwards.
				final String orderBy = MediaStore.Images.Media.DATE_MODIFIED;

				Cursor imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,null, orderBy);
				int image_column_index = imagecursor.getColumnIndex(MediaStore.Images.Media._ID);
				this.count = imagecursor.getCount();

				this.mImgPath = new String[count];
				mIds = new int[count];
				this.thumbnailsselection = new boolean[this.count];

				for (int i = 0; i < this.count; i++) {
					// Reads rows in reverse. For example, with count 3, i 0 reads row 2 and i 2
					// reads row 0, so index 0 is the newest image.
					imagecursor.moveToPosition(this.count - i - 1);
					mIds[i] = imagecursor.getInt(image_column_index);
					int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
					this.mImgPath[i] = imagecursor.getString(dataColumnIndex);
				}
				imagecursor.close();
			}
			
			imageAdapter = new ImageAdapter();
			grdImages.setAdapter(imageAdapter);

			btnSelect.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final int len = thumbnailsselection.length;
					int cnt = 0;
					String selectImages = "";
					for (int i=0; i<len; i++)
					{
						if (thumbnailsselection[i]){
							cnt++;
							// Each chosen path is followed by "|". Choosing "a" and "b" gives
							// "a|b|", with a trailing separator.
							selectImages = selectImages + mImgPath[i] + "|";
						}
					}
					// If nothing is selected, a toast is shown and the activity stays open.
					if (cnt > 0){
						Log.d("SelectedImages", selectImages);
						Intent i = new Intent();
						i.putExtra("data", selectImages);
						setResult(Activity.RESULT_OK, i);
						GallaryActivity.this.finish();
					}
					else {
						Toast.makeText(getApplicationContext(),
								"선택된 이미지가 없습니다.", Toast.LENGTH_LONG).show();	
					}
				}
			});		
		
			
		} catch (Exception e) {
			Log.e("GallaryAcitivty", "", e);
		}
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}
	
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ImageAdapter() {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return count;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			View row = convertView;
			if (convertView == null) {
				holder = new ViewHolder();
				row = mInflater
						.inflate(R.layout.gallery_item, null);
				holder.imgThumb = (ImageView) row.findViewById(R.id.imgThumb);
				holder.chkImage = (CheckBox) row.findViewById(R.id.chkImage);

				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			// Both views get the position as their id, so the click handlers can recover the
			// current index after a row has been recycled.
			holder.chkImage.setId(position);
			holder.imgThumb.setId(position);
			holder.chkImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					int id = cb.getId();
					// Toggles by the stored flag rather than the checkbox's own state, then sets
					// the checkbox and border to match the flag.
					if (thumbnailsselection[id]){
						cb.setChecked(false);
						thumbnailsselection[id] = false;
						holder.imgThumb.setBackgroundResource(android.R.color.transparent);
					} else {
						cb.setChecked(true);
						thumbnailsselection[id] = true;
						holder.imgThumb.setBackgroundResource(R.drawable.gallery_item_border2);
					}
				}
			});
			holder.imgThumb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the id at click time, so a recycled cell opens the image it currently
					// shows.
					int id = holder.imgThumb.getId();
					Intent intent = new Intent(GallaryActivity.this, GallaryViewActivity.class);
					intent.putExtra("PATH", mImgPath[id]);
					startActivity(intent);
				}
			});

			try {
				// Thumbnails load off the UI thread. Catching Throwable keeps one failed image
				// from breaking the grid.
				setBitmap(holder.imgThumb, mIds[position]);
			} catch (Throwable e) {
				Log.e("GallaryActivity", "", e);
			}

			// Restores the check state and border from the flags, because a recycled row still
			// carries the previous position's state.
			holder.chkImage.setChecked(thumbnailsselection[position]);
			if (thumbnailsselection[position]) {
				holder.imgThumb.setBackgroundResource(R.drawable.gallery_item_border2);
			} else {
				holder.imgThumb.setBackgroundResource(android.R.color.transparent);
			}
			holder.id = position;
			return row;
		}
	}

	class ViewHolder {
		ImageView imgThumb;
		CheckBox chkImage;
		int id;
	}

	private void setBitmap(final ImageView imageView, final int imageId) {
		// The view is tagged with the image ID. onPostExecute sets the bitmap only while the tag
		// still matches, so a late thumbnail for a recycled cell is dropped.
		imageView.setTag(Integer.valueOf(imageId));
		new AsyncTask<Void, Void, Bitmap>() {
			
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
						getApplicationContext().getContentResolver(), imageId,
						MediaStore.Images.Thumbnails.MINI_KIND, null);
						
				return bitmap;
			}
			
			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				if (result != null && Integer.valueOf(imageId).equals(imageView.getTag())) {
					result = resizeBitmap(result, mIVWidth, mIVHeight, true);
					imageView.setImageBitmap(result);
				} 
			}
		}.execute();
	}
	
	public Bitmap resizeBitmap(Bitmap bitmap, int wd, int hg, boolean resize) {
		
		int orgHg = bitmap.getHeight();
		int orgWd = bitmap.getWidth();
		
		// The bitmap is returned unchanged only when it is no wider than wd and resize is false.
		// With resize true, it is always scaled.
		if (orgWd <= wd && !resize) {
			return bitmap;
		}
		// scale to the requested height, keeping the aspect ratio
		int nHeight = hg;
		// The height is set to hg and the width keeps the ratio. For example, 1024x768 with hg 384
		// gives 1024*384/768 = 512. This uses int arithmetic.
		int nWidth = (int) (orgWd * nHeight / orgHg);
				
		Bitmap dest = Bitmap.createScaledBitmap(bitmap, nWidth, nHeight, true);
		// If createScaledBitmap returns null, the original bitmap is kept.
		if (dest != null) {
			bitmap = dest;
		}
		
		return bitmap;
	}

	/**
	 * Cuts a centred region of at most wd by hg. For example, 800x600 cropped to 400x300 gives x
	 * 200 and y 150. If wd or hg is 0 or less, the bitmap is returned unchanged.
	 */
	public Bitmap cropBitmap(Bitmap bitmap, int wd, int hg) {
		
 	    int w = bitmap.getWidth();
 	    int h = bitmap.getHeight();
 	    
 	    int x = (w > wd) ? (w - wd) / 2 : 0; //cropping the center
 	    int y = (h > hg) ? (h - hg) / 2 : 0;
 
 	    if (wd > 0 && hg > 0) {
	 	    Log.d("GallaryActivity", "crop. orig w:" + w + ", h:" + h);
	 	   	Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, x, y, (wd > w) ? w : wd, (hg > h) ? h : hg);
	 	   
	 	   	bitmap = croppedBitmap;
 	    }
 	    return bitmap;
	}	
}
