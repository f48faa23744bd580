/*
 * Dialog showing a store's name, phone numbers and address; the underlined address opens a map at
 * the store's coordinates. The ExternalMap preference picks the map. Any value other than
 * "default" hands the coordinates to the external map helper, while "default" starts MapActivity
 * in STORELONLAT mode with the name, the coordinates and the joined GPS address. Views are built
 * in onCreate, so the store must be passed to the constructor before the dialog is shown.
 */
package ttt.htong.gs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import nn.com.storeInf;
import nn.util.custom.externalMapHelper;

import ttt.bedalo.gs.R;
import ttt.htong.gps.MapActivity;
import ttt.pay.util.errUtil;

public class StoreInfoDlg extends Dialog {

	private Button mOk;
	private storeInf mStore;
	private TextView mTxtName;
	private TextView mTxtTel;
	private TextView mTxtHp;
	private TextView mTxtAddr;
	private Context mCtx;
	private int mThemeId;

	/**
	 * The id is the layout passed to setContentView.
	 */
	public StoreInfoDlg(Context context, int theme, storeInf store) {
		super(context);
		mCtx = context;
		mThemeId = theme;
		mStore = store;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView, or the window throws.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(mThemeId);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		mTxtName = (TextView) findViewById(R.id.storeinfo_name);
		mTxtTel = (TextView) findViewById(R.id.storeinfo_tel);
		mTxtHp = (TextView) findViewById(R.id.storeinfo_hp);
		mTxtAddr = (TextView) findViewById(R.id.storeinfo_addr);

		// Null phone and address fields show as empty text, while the name is set as is.
		mTxtName.setText(mStore.mName);
		mTxtTel.setText(mStore.mTel != null ? mStore.mTel : "");
		mTxtHp.setText(mStore.mHp != null ? mStore.mHp : "");
		mTxtAddr.setText(mStore.mAddr != null ? mStore.mAddr : "");

		mOk = (Button) findViewById(R.id.storeinfo_ok);
		
		// 주소 클릭-> 지도로
		mTxtAddr.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTxtAddr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 지도를 현재 상호의 위치로 보여줌
				if (mStore.mLat != 0 && mStore.mLon != 0) {
					String gpsAddr1 = mStore.mGpsAddr1;
					String gpsAddr2 = mStore.mGpsAddr2;
					showMap(mStore);
				} else {
					Toast.makeText(mCtx, "정식주소(좌표) 정보가 없습니다.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		mOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StoreInfoDlg.this.dismiss();
			}
		});
	}

	public void showMap(final storeInf si) {
		try {

			// The two GPS address parts are joined with a space, so parts A and B become "A B".
			String addr = si.mGpsAddr1 + " " + si.mGpsAddr2;
			
			if (!"default".equals(Global.pref.ExternalMap)) {
				externalMapHelper.show(mCtx, si.mLon, si.mLat, si.mName);
			}
			else {
				Intent intent = new Intent(mCtx, MapActivity.class);
				intent.putExtra("NAME", si.mName);
				intent.putExtra("LON", si.mLon);
				intent.putExtra("LAT", si.mLat);
				intent.putExtra("ADDR", addr);
				intent.putExtra("MODE", "STORELONLAT");
				mCtx.startActivity(intent);
			}
		} catch (Exception e) {
			Log.e("", "", e);
			errUtil.w(e);
		}
	}
	
}
