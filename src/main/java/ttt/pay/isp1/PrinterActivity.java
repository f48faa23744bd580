/*
 * Prints a card or cash-receipt slip on a Bluetooth mobile printer, using the approval and
 * merchant data stored statically by setVan. onCreate first asks for Bluetooth to be switched on
 * if it is off. It then either connects to the printer address saved by an earlier session or
 * starts discovery. The two broadcast receivers collect paired devices named like the printer;
 * when discovery ends they connect directly to a single match or show a pick list. connectPrinter
 * opens the port on a worker thread, then shows the done layer and calls printReceipt on the UI
 * thread, and the address is saved on destroy only after a completed print.
 */
package ttt.pay.isp1;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.sewoo.jpos.printer.ESCPOSPrinter;
import com.sewoo.port.android.BluetoothPort;
import com.sewoo.request.android.RequestHandler;

import java.io.IOException;
import java.util.ArrayList;

import ttt.bedalo.gs.R;
import ttt.pay.isp2.GlobalPay;
import ttt.pay.util.cmUtil;
import ttt.pay.van.cashType;
import ttt.pay.van.requestType;
import ttt.pay.van.vanFrInfo;
import ttt.pay.van.vanResponse;

public class PrinterActivity extends Activity {
	private ViewGroup	 mGrpWait =	null; // 대기
	private ViewGroup	 mGrpDone =	null; // 발행 완료
	private ViewGroup	 mGrpSelect = null; // 선택 화면.
	private ListView 	 mList = null;
	private Button		 mBtnOk = null;
	private BluetoothAdapter mBtAdt = null;
	private BluetoothPort mBtPort = null;
	private Thread mBtThread = null;
	private BluetoothDevice mSelDv = null;
	/**
	 * Set only at the very end of printReceipt; saveDevice stores the printer address only while
	 * this is true.
	 */
	private boolean mPrinted = false; // 인쇄가 실행되었는 지 여부

	// 특수 문자
	private final char ESC = 27;
	private final char LF  = 10;

	// 프린터 정보
	private String mMbName = "Mobile Printer";
	
	/**
	 * Paired devices whose name equals mMbName, filled by mSearchDone during discovery; its order
	 * is the row order of the pick list built in mSearchFinish.
	 */
	private ArrayList<BluetoothDevice> mDevice = new ArrayList<BluetoothDevice>();
	
	// 승인 정보
	public static vanResponse mAuthInfo = null;
	public static vanFrInfo   mFrInfo = null;
	
	/**
	 * Must run before the activity starts, because printReceipt reads these static fields and
	 * prints nothing when either is null; the values stay set for later instances too.
	 */
	public static void setVan(vanResponse resp, vanFrInfo fr) {
		mAuthInfo = resp;
		mFrInfo   = fr;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printer);

		try {
			mBtPort = BluetoothPort.getInstance();
			mBtAdt = BluetoothAdapter.getDefaultAdapter();

			getView();

			// Request code 203 is matched in onActivityResult, which resumes the same
			// load-or-search decision once the user has answered.
			if (mBtAdt.isEnabled() == false) {
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, 203);
				return; // 켜진 뒤 onActivityResult 에서 이어간다.
			}

			// 로컬에 지정한 프린터가 있다면 해당 프린터를 사용한다. 아니라면 검색
			if ( loadDevice() ) {
				// mSelDv is the saved device here, so if this connection fails, connectPrinter
				// sees dev == mSelDv and falls back to discovery.
				connectPrinter( mSelDv );
			}
			else {
				searchDevice(); // 블루투스 장치를 검색한다.				
			}

		} catch (Exception e) {
			// A bad saved address makes getRemoteDevice throw IllegalArgumentException, which
			// lands here and leaves the wait layer on screen.
			Log.e("PrinterActivity", "", e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 203) return;

		try {
			// Declining the enable request closes the screen without printing.
			if (resultCode != RESULT_OK) finish(); // 블루투스를 켜지 않았다.
			else if ( loadDevice() ) connectPrinter( mSelDv );
			else searchDevice();
		} catch (Exception e) {
			Log.e("PrinterActivity", "", e);
		}
	}

	// 저장된 프린터 장치 정보를 읽어온다.
	private boolean loadDevice() {
		// The stored value is the MAC address written by saveDevice after an earlier successful
		// print.
		String devAddr = GlobalPay.Util.readUserFile(this, "print_device");
		if ( devAddr != null && devAddr.length() > 0 ) {
			mSelDv = mBtAdt.getRemoteDevice( devAddr );
		}
		
		return mSelDv != null;
	}

	@Override
	protected void onDestroy() {
		try {
			if (mBtPort != null) mBtPort.disconnect();
			try {
				// Both receivers are registered only by searchDevice and are already unregistered
				// by mSearchFinish after a finished discovery, so these calls can throw; the catch
				// absorbs that.
				unregisterReceiver(mSearchDone);
				unregisterReceiver(mSearchFinish);
			} catch (IllegalArgumentException e) {
				// 등록되지 않았거나 이미 해제된 경우
			}

			if (mBtThread != null && mBtThread.isAlive()) {
				mBtThread.interrupt();
				mBtThread = null;
			}
			
			// Runs during teardown, so leaving through the OK button is what records the printer
			// that just printed.
			saveDevice();
		} catch (Exception e) {
			Log.e("", "", e);
		}

		super.onDestroy();
	}
	
	private void saveDevice()
	{
		if ( mPrinted && mSelDv != null ) {
			GlobalPay.Util.saveUserFile(this, "print_device", mSelDv.getAddress());
		}
	}

	private void getView() throws Exception 
	{
		mGrpWait = (ViewGroup)findViewById( R.id.prt_wait_layer );
		mGrpDone = (ViewGroup)findViewById( R.id.prt_done_layer );
		mGrpSelect = (ViewGroup)findViewById( R.id.prt_select_layer);
		mBtnOk = (Button)findViewById( R.id.prt_btn_ok );
		mList = (ListView)findViewById( R.id.prt_list );
		
		// Starts in the waiting state; connectPrinter later switches to the done layer, or
		// mSearchFinish to the select layer.
		mGrpWait.setVisibility( View.VISIBLE );
		mGrpDone.setVisibility( View.GONE );
		mGrpSelect.setVisibility( View.GONE );

		mBtnOk.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); // 나가기 전에 작업을 처리한다.
			}
		});
	}

	private void searchDevice() 
	{
		// Receivers are registered before startDiscovery so that no ACTION_FOUND broadcast is
		// missed.
		registerReceiver(mSearchDone, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		registerReceiver(mSearchFinish, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));

		mBtAdt.startDiscovery();
	}

	private void connectPrinter(String macAddr) throws Exception 
	{
		BluetoothDevice dev = mBtAdt.getRemoteDevice(macAddr);

		if (dev != null)
			connectPrinter(dev);
		else
			Toast.makeText(this, "프린터를 찾을 수 없습니다.", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Connecting blocks, so it runs on a new thread. On success it records dev as mSelDv and
	 * starts a RequestHandler thread, kept in mBtThread so onDestroy can interrupt it. It then
	 * posts the layer switch and printing to the UI thread.
	 */
	private void connectPrinter(final BluetoothDevice dev) throws Exception 
	{
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mBtPort.connect(dev);
					mSelDv = dev;

					RequestHandler rh = new RequestHandler();
					mBtThread = new Thread(rh);
					mBtThread.start();

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								mGrpWait.setVisibility(View.GONE);
								mGrpSelect.setVisibility(View.GONE);
								mGrpDone.setVisibility(View.VISIBLE);

								printReceipt(); // 발행
							} catch (Exception e) {
								Log.e("", "", e);
							}
						}
					});
				} catch (IOException e) {
					Log.e("", "", e);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(PrinterActivity.this, "프린터에 연결할 수 없습니다.", Toast.LENGTH_SHORT).show();
							// mSelDv still equals dev only when dev came from loadDevice; after
							// discovery mSelDv is null until a connect succeeds, so a failed
							// connect to a picked printer just shows the toast instead of
							// searching again.
							if (dev == mSelDv) { // 저장된 프린터가 꺼져 있으면 검색한다.
								mSelDv = null;
								searchDevice();
							}
						}
					});
				}
			}
		}) ).start();
	}
	
	private BroadcastReceiver mSearchDone = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			try {
				BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Only devices that are already paired are considered, and of those only ones
				// whose name equals mMbName exactly.
				if (dev != null && dev.getBondState() == BluetoothDevice.BOND_BONDED) 
				{
					dev.getName();
					dev.getAddress();

					String name = dev.getName();
					dev.getAddress();

					if ( mMbName.equals(name) ) // 프린터
						mDevice.add(dev);
				}
			} catch (Exception e) {
				Log.e("", "", e);
			}		
		}
	};

	private BroadcastReceiver mSearchFinish = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				unregisterReceiver(mSearchDone);
				unregisterReceiver(mSearchFinish);

				// Exactly one match connects without asking. Zero or several matches show the
				// select layer, with an empty list when nothing matched; two printers give two
				// rows of the form name [ address ].
				if (mDevice.size() == 1) {
					String addr = mDevice.get(0).getAddress();
					connectPrinter(addr);
				} else {
					mGrpSelect.setVisibility(View.VISIBLE);

					ArrayList<String> list = new ArrayList<String>();
					for (BluetoothDevice dev : mDevice) {
						list.add(dev.getName() + " [ " + dev.getAddress() + " ]");
					}

					ArrayAdapter<String> adpt = new ArrayAdapter<String>(PrinterActivity.this, android.R.layout.simple_list_item_1, list);
					mList.setAdapter(adpt);

					mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							try {
								// position indexes mDevice directly, because the adapter rows were
								// built from it in the same order.
								BluetoothDevice dev = mDevice.get(position);

								if (dev != null) {
									String addr = dev.getAddress();
									connectPrinter(addr);
								}
							} catch (Exception e) {
								Log.e("", "", e);
							}
						}
					});
				}
			} catch (Exception e) {
				Log.e("", "", e);
			}
		}
	};

	/**
	 * Runs on the UI thread after a successful connect. A toast and an early return follow when
	 * the static approval or merchant data is missing or the printer check fails; in those cases
	 * mPrinted stays false and no address is saved.
	 */
	private void printReceipt() throws Exception 
	{
		// 카드 구분.
		String cardInfo = "";

		String cashCard = "";
		
		// 승인 정보 또는 가맹점 정보를 가져오지 못한 경우 출력하지 않는다.
		if ( mAuthInfo == null ) {
			Toast.makeText( this, "승인 정보가 없습니다.", Toast.LENGTH_SHORT).show();
			return;
		}
		if ( mFrInfo == null ) {
			Toast.makeText( this, "가맹점 정보가 없습니다.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if ( mAuthInfo.mCashType == cashType.company ) {
			cashCard = "";
		}
		else {
			cashCard = "";
		}
		
		// 현금영수증 거래 구분
		String cashInfo = "";
		// The request type picks the label texts; the two cash types also fold in the cashCard
		// text chosen above.
		switch ( mAuthInfo.mReqType ) {
		case bcRequest:
			cashInfo = "";
			cardInfo = "";
			break;
		case bcCancel:
			cashInfo = "";
			cardInfo = "";
			break;
		case cashRequest:
			cashInfo = "" + cashCard + "";
			break;
		case cashCancel:
			cashInfo = "" + cashCard + "";
			break;
		default:
			cardInfo = "";
			break;
		}
		
		// 할부 정보.
		String hal = "";
		// Installment months are printed only when present and not written as 0 or 00; otherwise
		// hal stays blank.
		if ( mAuthInfo.mHal != null && 
			 mAuthInfo.mHal.length() > 0 && 
			 ! "0".equals(mAuthInfo.mHal) &&
			 ! "00".equals(mAuthInfo.mHal) ) 
		{
			hal = mAuthInfo.mHal + "";
		}
		
		// 부가세
		int vat = Math.round(mAuthInfo.mTotal / 11f);
	
		ESCPOSPrinter prn = new ESCPOSPrinter("");
		// printerCheck and status must both return 0; any other value aborts before anything is
		// printed.
		if (prn.printerCheck() != 0 || prn.status() != 0) {
			Toast.makeText(this, "프린터를 사용할 수 없습니다.", Toast.LENGTH_SHORT).show();
			return;
		}

		prn.printNormal("" + cardInfo + "\n\n");
		
		// 신용카드/체크카드의 경우
		if ( mAuthInfo.mReqType == requestType.bcRequest || mAuthInfo.mReqType == requestType.bcCancel ) {
			// Card slips also print the issuer name, installment and mAcName lines, which the cash
			// branch below leaves out.
			prn.printNormal("" + mAuthInfo.mCatId + "\n");
			prn.printNormal("" + mAuthInfo.mAuthDate + "\n");
			prn.printNormal("" + mAuthInfo.mCardNo + "\n");
			prn.printNormal("" + mAuthInfo.mIsName + "\n");
			prn.printNormal("");
			prn.printNormal("" + cashInfo + "\n");
			prn.printNormal("" + hal + "\n");
			prn.printNormal("" + mAuthInfo.mAcName + "\n");
			// vat is mTotal / 11 rounded, which treats mTotal as including 10% VAT. A total of
			// 11000 gives vat 1000 and 10000 here; 10000 gives 909.09, so vat 909 and 9091.
			prn.printNormal("" + GlobalPay.Util.toMoney(mAuthInfo.mTotal - vat) + "");
			prn.printNormal("" + vat + "");
			prn.printNormal("");
			prn.printNormal("" + mAuthInfo.mTotal + "");
			prn.printNormal("" + mAuthInfo.mAuthNo + "\n");
			prn.printNormal("" + mFrInfo.mName + "\n");
			prn.printNormal("" + mFrInfo.mBizId + " " + mFrInfo.mCeo + "\n");
			prn.printNormal("" + mFrInfo.mCatId + "\n");
			prn.printNormal("" + mFrInfo.mTel + "\n");
			prn.printNormal("" + mFrInfo.mAddr + "\n");
		}
		else {
			prn.printNormal("" + mAuthInfo.mCatId + "\n");
			prn.printNormal("" + mAuthInfo.mAuthDate + "\n");
			prn.printNormal("" + mAuthInfo.mCardNo + "\n");
			prn.printNormal("" + cashInfo + "\n");
			prn.printNormal("" + GlobalPay.Util.toMoney(mAuthInfo.mTotal - vat) + "");
			prn.printNormal("" + vat + "");
			prn.printNormal("");
			prn.printNormal("" + mAuthInfo.mTotal + "");
			prn.printNormal("" + mAuthInfo.mAuthNo + "\n");
			prn.printNormal("" + mFrInfo.mName + "\n");
			prn.printNormal("" + mFrInfo.mBizId + " " + mFrInfo.mCeo + "\n");
			prn.printNormal("" + mFrInfo.mCatId + "\n");
			prn.printNormal("" + mFrInfo.mTel + "\n");
			prn.printNormal("" + mFrInfo.mAddr + "\n");
		}

		prn.printNormal("");
		prn.printNormal("");
		
		// Reached only when every printNormal call returned without throwing; an exception skips
		// this, so saveDevice keeps the previous address.
		mPrinted = true;
	}
}
