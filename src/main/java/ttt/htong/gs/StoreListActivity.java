/*
 * Shows a list of stores and lets a tap either start a card application for the tapped store or
 * open its details, depending on the MODE extra. The list is copied from Global.Data.mStoreList.
 * If that list is empty, it is requested from the service, and the reply arrives through the
 * static doHandle, which reaches the open instance via INST. A tap in card mode records
 * mSelectedStore and then launches an image picker or a text form. onActivityResult then sends the
 * result to cardReg.reg under that store's id, after any picked images are scaled by resizeBitmap
 * and written as PNGs by saveBitmap.
 */
package ttt.htong.gs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import nn.com.storeInf;
import nn.srv.nnStoreList;
import nn.srv.nrData;
import nn.util.custom.GallaryActivity;
import nn.util.custom.externalMapHelper;
import nn.util.logUtil;

import ttt.bedalo.gs.R;
import ttt.htong.gps.MapActivity;

public class StoreListActivity extends Activity 
{
	/**
	 * Any MODE value other than card or lookup maps to none, and in none mode taps do nothing
	 * because the click switch has no case for it.
	 */
	private enum stlmode
	{
		none,
		card,
		lookup
	}

	/**
	 * The open instance that doHandle forwards to; it is set in onCreate and cleared in onDestroy,
	 * so messages that arrive with no activity open are dropped.
	 */
	private static StoreListActivity INST = null;
	
	private TextView mTxtDesc = null;
	private ListView mList = null;
	private StoreListAdaptor mAdpt = null;
	/**
	 * The adapter's backing list, filled either by the copy in onCreate or later by handleRequest.
	 */
	private ArrayList<storeInf> mData = null;
	private stlmode mMode = stlmode.none;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_list);

		INST = this;
		
		// A missing extra gives null, and the equals calls are written on the literals so that
		// null falls through to none.
		String mode = getIntent().getStringExtra("MODE");
		if("card".equals(mode))
			mMode = stlmode.card;
		else if("lookup".equals(mode))
			mMode = stlmode.lookup;
		else
			mMode = stlmode.none;
		
		mTxtDesc = (TextView) findViewById(R.id.stlist_title);
		mList = (ListView) findViewById(R.id.stlist_list);
		
		// The adapter gets its own list and the global list is copied into it, so later appends
		// here do not change Global.Data.mStoreList.
		mData = new ArrayList<storeInf>();
		
		// When the global list is null or empty, the rows stay empty until the service reply is
		// handled by handleRequest.
		if(Global.Data.mStoreList != null && Global.Data.mStoreList.size() > 0)
		{
			for(storeInf ad:Global.Data.mStoreList) mData.add(ad);
		}		
		else
			Global.Service.sendToService(new nnStoreList());
		
		mAdpt = new StoreListAdaptor(this, R.layout.storelist_item, mData);
		mList.setAdapter(mAdpt);
		
		// handles the user clicks 
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			
				// arg2 is the tapped row's position, which indexes mData directly because the
				// adapter is bound to this same list.
				mSelectedStore = mData.get(arg2);	
				
				if(mSelectedStore != null)
				{
					switch(mMode)
					{
						case card:
							doCard(mSelectedStore);
							break;
						case lookup:
							(new StoreInfoDlg(StoreListActivity.this, R.layout.storeinfo, mSelectedStore)).show();
							break;
					}
				}				
			}
		});
		
		// Only lookup mode replaces the title with the hint text; the other modes keep the title
		// from the layout.
		if(mMode == stlmode.lookup)
			mTxtDesc.setText("상점을 터치하면 상세정보를 볼 수 있습니다.");
	}
	
	
	public void onDestroy()
	{
		INST = null;
		super.onDestroy();		
	}
	
	/**
	 * Static entry point for service messages; it can be called whether or not this screen is
	 * open.
	 */
	public static void doHandle(nrData msg)
	{
		if(INST != null)
			INST.handleRequest(msg);
	}
	
	private void handleRequest(nrData msg)
	{
		switch(msg.dataType)
		{
		// Appends the whole global list and then notifies the adapter, because the adapter only
		// redraws after notifyDataSetChanged.
		case 56: // 상점 리스트
			if(Global.Data.mStoreList != null)
			{
				for(storeInf ad:Global.Data.mStoreList) mData.add(ad);
				
				mAdpt.notifyDataSetChanged();
			}			
			break;
		}		
	}
	
	/**
	 * Request codes that onActivityResult uses to tell the image picker's result from the text
	 * form's result.
	 */
	private final int ACT_CARD_IMG = 100;
	private final int ACT_CARD_TEXT = 101;
	
	/**
	 * Set on each row tap and read in onActivityResult for mId, so a card result belongs to the
	 * store tapped before the picker or form opened.
	 */
	private storeInf mSelectedStore = null;
	
	/**
	 * Offers two submission routes in one dialog: the positive button opens GallaryActivity and
	 * the neutral button opens CardRegInput, each started for a result.
	 */
	private void doCard(storeInf st)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(st.mName + " " + "카드서류 접수").setCancelable(true)
				.setIcon(Global.AppIcon);
		builder.setMessage("접수방법을 선택해 주세요.");
		
		builder.setPositiveButton("이미지로 접수",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent(StoreListActivity.this, GallaryActivity.class);
				startActivityForResult(intent, ACT_CARD_IMG);
			}
		});
		
		builder.setNeutralButton("텍스트로 접수", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent(StoreListActivity.this, CardRegInput.class);	
				startActivityForResult(intent, ACT_CARD_TEXT);
			}
		});
		
		builder.show();
	}
		
	private void doLookup(final storeInf st)
	{		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(st.mName + " " + "정보").setCancelable(true)
		.setIcon(Global.AppIcon);
		
		builder.setPositiveButton("확인",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		
		final AlertDialog dlg = builder.create();    
        
        LinearLayout lli = new LinearLayout(this);
        lli.setOrientation(LinearLayout.VERTICAL);
        
        LinearLayout.LayoutParams llpm = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llpm.setMargins(0, 20, 0, 20);
        
        TextView txtName = new TextView(this);
        txtName.setTextAppearance(this, android.R.style.TextAppearance_Large);
        txtName.setText(st.mName);
        lli.addView(txtName, llpm);
        
        TextView txtHp = new TextView(this);
        txtHp.setTextAppearance(this, android.R.style.TextAppearance_Large);
        txtHp.setAutoLinkMask(Linkify.PHONE_NUMBERS);
        txtHp.setText(st.mHp);
        lli.addView(txtHp, llpm);
        
        TextView txtTel = new TextView(this);
        txtTel.setTextAppearance(this, android.R.style.TextAppearance_Large);
        txtTel.setAutoLinkMask(Linkify.PHONE_NUMBERS);
        txtTel.setText(st.mTel);
        lli.addView(txtTel, llpm);
        
        TextView txtAddr = new TextView(this);
        txtAddr.setTextAppearance(this, android.R.style.TextAppearance_Large);
        txtAddr.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtAddr.setText(st.mAddr);
        txtAddr.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				if(st.mLat != 0 && st.mLon != 0 )
				{
					String add1 = st.mGpsAddr1;
					String addr = st.mGpsAddr2;
					
					showMap(st);					
				}
				else
					Toast.makeText(StoreListActivity.this, "정식주소(좌표) 정보가 없습니다.", Toast.LENGTH_SHORT).show();
				
				dlg.dismiss();
			} 
        });        
        lli.addView(txtAddr, llpm);
        
        TextView txtGps = new TextView(this);
        txtGps.setTextAppearance(this, android.R.style.TextAppearance_Large);
        txtGps.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtGps.setText(st.mGpsAddr1 + " " + st.mGpsAddr2);
        txtGps.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				if(st.mLat != 0 && st.mLon != 0 )
				{
					String add1 = st.mGpsAddr1;
					String addr = st.mGpsAddr2;
					
					showMap(st);
				}
				else
					Toast.makeText(StoreListActivity.this, "정식주소(좌표) 정보가 없습니다.", Toast.LENGTH_SHORT).show();	
				
				dlg.dismiss();
			}
		});        
        lli.addView(txtGps);
        
        TextView txtNotice = new TextView(this);
        txtNotice.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        txtNotice.setText("밑줄 정보를 터치하면 상제정보를 보거나 또는 전화를 걸 수 있습니다.");
        lli.addView(txtNotice, llpm);
        
        
        dlg.setView(lli);        
        
        dlg.show();
	}
	
	/**
	 * Any ExternalMap preference other than "default" hands the coordinates to externalMapHelper,
	 * with longitude before latitude; otherwise the app's own MapActivity is opened.
	 */
	public void showMap(storeInf st)
	{
		try
		{
			String addr = st.mGpsAddr1 + " " + st.mGpsAddr2;
			
			if(!"default".equals(Global.pref.ExternalMap))
			{				
				externalMapHelper.show(this, st.mLon, st.mLat, st.mName);				
			}
			else
			{				
				Intent intent = new Intent(StoreListActivity.this, MapActivity.class);							
				intent.putExtra("NAME", st.mName);
				intent.putExtra("LON", st.mLon);
				intent.putExtra("LAT", st.mLat);		
				intent.putExtra("ADDR", addr);
				// The STORELONLAT mode tells MapActivity to use the LON/LAT extras together with
				// the joined GPS address.
				intent.putExtra("MODE", "STORELONLAT");
				
				startActivity(intent);
			}
		}catch(Exception e){ Log.e("", "", e); logUtil.w(e); }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		try
		{
			if (requestCode == ACT_CARD_IMG) 
			{
				// A null data intent, as on cancel, returns before resultCode is checked.
				if (data == null)
					return;
	
				if (resultCode == RESULT_OK) {
	
					String files = data.getStringExtra("data");
					if (files != null) {
						// The picker returns its paths joined by '|'; split takes a regex, so the
						// pipe has to be escaped.
						String[] flist = files.split("\\|");
						ArrayList<String> fcolt = new ArrayList<String>();
	
						for (String fs : flist) 
						{
							File fsurl = new File(fs);
							// A missing file, or a file that BitmapFactory cannot decode, is
							// skipped without any message.
							if (fsurl.exists()) 
							{
								Bitmap bt1 = BitmapFactory.decodeFile(fsurl.getAbsolutePath());
								if (bt1 != null) 
								{
									// Pictures 900 px wide or narrower are kept as they are,
									// because force is false.
									Bitmap btt = resizeBitmap(bt1, 900, 1280, false);
									String dst = saveBitmap(btt);
	
									if (dst != null)
										fcolt.add(dst);
								}
							}
						}
	
						// cardReg.reg is called only if at least one image was saved, so a pick
						// where every file fails sends nothing.
						if (fcolt.size() > 0) 
						{
							cardReg.reg(
								fcolt, 
								mSelectedStore.mId, 
								new cardReg.cardRegDone() 
								{
									@Override
									public void onDone(boolean suc, String msg) 
									{
										// A success shows a fixed message, and a failure shows the
										// message from cardReg.
										final String result = suc ? "카드등록 접수되었습니다." : msg;
										
										// The toast is posted through runOnUiThread so that it
										// runs on the main thread whichever thread calls onDone.
										StoreListActivity.this.runOnUiThread(new Runnable() {
											@Override
											public void run() 
											{
												// A failure with a null or empty message shows no
												// toast.
												if (result != null && result.length() > 0)
													Toast.makeText(StoreListActivity.this, result, Toast.LENGTH_SHORT).show();
											}
										});
									}
								}
							);
						}
					}
				}
			}
			else if(requestCode == ACT_CARD_TEXT)
			{				
				if(data == null)
					return;
				
				if(resultCode == RESULT_OK)
				{
					// Each extra is read by name, and a missing extra comes back as null and is
					// passed on as null.
					String bizid = data.getStringExtra("BIZID");
					String name = data.getStringExtra("NAME");
					String ceo = data.getStringExtra("CEO");
					String birth = data.getStringExtra("BIRTHDAY");
					String addr = data.getStringExtra("ADDR");
					String bizcat = data.getStringExtra("BIZCAT");
					String bizitem = data.getStringExtra("BIZDETAIL");
					String tel = data.getStringExtra("TEL");
					String hp = data.getStringExtra("HP");
					
					// The store id goes first, followed by the nine form values in the order they
					// were read.
					cardReg.reg(
						mSelectedStore.mId, 
						bizid, 
						name, 
						ceo, 
						birth, 
						addr, 
						bizcat,
						bizitem,
						tel, 
						hp,
						new cardReg.cardRegDone()
						{
							@Override
							public void onDone(boolean suc, String msg) 
							{
								final String result = suc ? "카드등록 접수되었습니다." : msg;
								
								if (result != null && result.length() > 0)
									Toast.makeText(StoreListActivity.this, result, Toast.LENGTH_SHORT).show();
							}			
						}
					);
				}
			}
		}
		catch(Exception e){Log.e("", "", e); logUtil.w(e); } 
	}

    // Scales to the target height keeping the aspect ratio, unless the width is already within the limit.
    public Bitmap resizeBitmap(Bitmap src, int maxWidth, int targetHeight, boolean force) {

		// For example, a 1800x2400 source: 1800*1280/2400 = 960 is over 900, so the result is 900
		// wide and 2400*900/1800 = 1200 high.
		int hei = src.getHeight();
		int wid = src.getWidth();

		// Only the width is tested, so a narrow but very tall image is returned unchanged and
		// unscaled.
		if (wid <= maxWidth && !force)
			return src;

		// Integer math, multiplying before dividing: the height is set to targetHeight, unless the
		// width would then exceed maxWidth, in which case the width is set to maxWidth instead.
		int dstWid = wid * targetHeight / hei;
		int dstHei = targetHeight;
		// A tall image such as 1000x4000 gives 1000*1280/4000 = 320 wide, which is within 900, so
		// it becomes 320x1280.
		if (dstWid > maxWidth) {
			dstWid = maxWidth;
			dstHei = hei * maxWidth / wid;
		}
		// The final true turns on filtering, which gives smoother downscaling.
		Bitmap bmpDst = Bitmap.createScaledBitmap(src, dstWid, dstHei, true);
		if (bmpDst != null)
			return bmpDst;
		else
			return src;
	}
    
    public String saveBitmap(Bitmap orig) {

		try {
			// Names have millisecond resolution, so the images of one pick each get their own path.
			SimpleDateFormat dateformat15 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			Date now = new Date();
			String filename = dateformat15.format(now);

			// Files go to the app's internal files directory, and the caller gets the absolute
			// path back.
			String fileFullName = this.getFilesDir().getAbsolutePath() + "/" + filename + ".png";
			File file = new File(fileFullName);
			FileOutputStream fos = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				orig.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				// The stream is closed in finally, so the file handle is released even if compress
				// or flush throws.
				fos.close();
			}

			if (file.exists())
				return file.getAbsolutePath();

		} catch (Exception e) {
			Log.e("", "", e); logUtil.w(e);
		}

		// Any exception, or a file that does not exist after writing, gives null, and the caller
		// drops that image.
		return null;
	}    
}
