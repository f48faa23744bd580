/*
 * Collects a card number, expiry, amount and installment months for a payment, then sends a card
 * approval request through PayappCardAccountController and shows the resulting receipt. onCreate
 * reads the order data from the launching Intent, binds the views and fills them. The OK button
 * runs reqBc, which validates the fields through prepareReq, shows a progress dialog and calls
 * approvePayapp. The approval result comes back as a Message to mPapHandler, which either opens
 * the receipt screen or shows a failure dialog and re-enables OK. Returning from a receipt screen
 * under BCATV_RECEIPT finishes this activity, so any result set before that reaches the caller.
 */
package ttt.pay.isp1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import nn.srv.nrCdStoreInfo;
import nn.util.logUtil;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;
import ttt.htong.gs.PapReceiptActivity;
import ttt.pay.isp2.GlobalPay;
import ttt.pay.payapp.PayappCardAccountController;
import ttt.pay.payapp.PayappData;
import ttt.pay.udid.OkcheckApprovalSource;
import ttt.pay.udid.OkcheckCommonResult;
import ttt.pay.udid.OkcheckModuleFactory;
import ttt.pay.util.cmUtil;
import ttt.pay.van.requestType;
import ttt.pay.van.vanFrInfo;
import ttt.pay.van.vanResponse;

public class PapActivity extends Activity {

	
	private static final int M_SIGN_AUTO_COMMIT_TIME = 2000;

	/**
	 * Request code shared by both receipt screens: PapReceiptActivity from mPapHandler and
	 * ReceiptActivity from showReceipt. onActivityResult finishes this activity whenever a result
	 * with this code arrives, whatever its result code.
	 */
	private static final int BCATV_RECEIPT = 100;
	
	
    public static final int WIDTH = 128;
    public static final int HEIGHT = 64;
	
	private Button mBtnClose=null;
	private TextView mTxtStoreName=null;
	
	private Button mBtnOk;
	private Spinner mSpnHal;
	private RadioGroup mKinType;
	private TextView mTxtTo;
	private EditText mEditCard,mEditYear,mEditMonth,mEditMoney;
	/**
	 * The three card fields that the key-in radio group enables or locks together.
	 */
	private EditText[] mKinEdits=null;
	
	private int mOrdSeq=0;
	private int mTotal=0;
	private int mHal=0;
	
	private String mCmt=null;
	private String mPapId=null;
	private String mTo=null;
	private String mStore=null;
	
	private vanFrInfo mFrInfo=null;
	private boolean mIsDownloaded=false;
	private int mRecvKey=0;
	
	private String mCardNo;
	private int mExMonth;
	private int mExYear;
	private String mTrack2;
	
	/**
	 * These text colors show whether the card fields are typed by hand (black) or locked for
	 * reader input (yellow).
	 */
	private final int KEIN_TEXT_COLOR=Color.BLACK;
	private final int READER_TEXT_COLOR=Color.rgb(244,235,0);
	
	
	
	private rhReaderReady mReaderReady=new rhReaderReady(){
		@Override
		public void onReady() {
		}
	};

	private boolean mRegSrv=false;
	private boolean mRegPts=false;
	private Bitmap mNiceSignImage=null;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppay_reader);
		
		try {
			// The reader choice from preferences is copied into GlobalPay before anything else.
			// With no reader configured, the activity tells the user to pick one and closes
			// without building the screen.
			GlobalPay.mReaderType = Global.pref.Reader;
			
			if(GlobalPay.mReaderType==cardReader.none){
				Toast.makeText(this, "설정에서 카드리더기를 선택해하고 기사어플을 다시 시작해 주세요", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}

			
			
			// initData must run first so the Intent values exist, and getView must run before
			// showData because showData writes into the views it binds. Any exception is only
			// logged, which leaves the activity open.
			initData();
			getView();		
			showData();
			
			createVanReq();
			downloadStore();
			
		} catch (Exception e) {
			Log.e("","",e);
			logUtil.w(e);
		}
	}
	
	
	/**
	 * Splits track-2 data at '=' into the card number and a YYMM expiry. For "1234=2712" the card
	 * becomes "1234", the year 27 and the month 12. Input without '=', or with fewer than four
	 * characters after it, is ignored. The views are updated through runOnUiThread, so calling
	 * this off the main thread still works.
	 */
	private void setCardNExpire(String tr2){
		if(tr2==null) return;
		
		String[] toks=tr2.split("=");
		if(toks==null) return;
		if(toks.length <=1) return;
		if(toks[1].length()<4) return;
		
		mCardNo=toks[0];
		mExMonth=Global.util.toInt(toks[1].substring(2,4));
		mExYear=Global.util.toInt(toks[1].substring(0,2));
		
		runOnUiThread(new Runnable(){
			public void run(){
				mEditCard.setText(mCardNo);
				mEditMonth.setText(String.format("%02d", mExMonth));
				mEditYear.setText(String.format("%02d", mExYear));
			}
		});
	}
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		
		if(requestCode==BCATV_RECEIPT) {
			finish();
		}
	}
	
	
	private void getView() throws Exception{
		ViewGroup layerSn=(ViewGroup)findViewById(R.id.jtnetSignLayer);

		mEditCard=(EditText)findViewById(R.id.papr_cardno);
		mEditYear=(EditText)findViewById(R.id.papr_year);
		mEditMonth=(EditText)findViewById(R.id.papr_month);
		mEditMoney=(EditText)findViewById(R.id.papr_money);
		
		mTxtStoreName=(TextView)findViewById(R.id.papr_store);
		
		mTxtTo=(TextView)findViewById(R.id.papr_to);
		
		mBtnOk=(Button)findViewById(R.id.papr_req);
		mSpnHal=(Spinner)findViewById(R.id.papr_hal);
		mBtnClose=(Button)findViewById(R.id.papr_close);
		
		mKinType=(RadioGroup)findViewById(R.id.papr_keyintype);
		
		mKinEdits=new EditText[]{mEditCard,mEditYear,mEditMonth};
		
		// The fields start locked in reader colors until the radio group switches to key-in.
		for(EditText ed : mKinEdits){
			ed.setEnabled(false);
			ed.setTextColor(READER_TEXT_COLOR);
		}
		
		// Position 0 is lump-sum payment and positions 1 to 12 are the installment months, so the
		// selected index equals the month count sent with the request.
		ArrayAdapter<String> adp=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				new String[]{"일시불","1","2","3","4","5","6","7","8","9","10","11","12"});
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnHal.setAdapter(adp);
		
		mKinType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reader mode locks the fields; any other radio choice unlocks them for typing.
				if(checkedId==R.id.papr_type_reader){
					for(EditText ed : mKinEdits){
						ed.setEnabled(false);
						ed.setTextColor(READER_TEXT_COLOR);
					}
				}else {
					for(EditText ed : mKinEdits){
						ed.setEnabled(true);
						ed.setTextColor(KEIN_TEXT_COLOR);
					}
				}
			}});

		
		
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					reqBc();
				} catch (Exception e) {
					Log.e("PapActivity","",e);
					logUtil.w(e);
				}
			}
		});

		mBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PapActivity.this.finish();
			}
		});
		
	}

	
	
	
	
	/**
	 * Reads and checks the form into mHal, mCardNo, mTotal, mExMonth and mExYear, which reqBc then
	 * passes on. It stops at the first missing value, shows a toast and returns false. An amount
	 * or expiry part that parses to zero or less counts as missing.
	 */
	private boolean prepareReq() throws Exception{
		
		mHal=checkHal();

		mCardNo=mEditCard.getText().toString();
		if(mCardNo!=null) mCardNo=mCardNo.trim();

		if(mCardNo==null || mCardNo.length()<=0){
			Toast.makeText(this,"카드번호를 입력해 주세요.",Toast.LENGTH_SHORT).show();
			return false;
		}
		
		mTotal=cmUtil.toAbsInt(mEditMoney.getText().toString());
		if(mTotal<=0){
			Toast.makeText(this,"금액을 입력해 주세요",Toast.LENGTH_SHORT).show();
			return false;
		}
		
		
		mExMonth=Global.util.toInt(mEditMonth.getText().toString());
		mExYear=Global.util.toInt(mEditYear.getText().toString());
		
		if(mExMonth <= 0 || mExYear<=0){
			Toast.makeText(this,"유효기간을 입력해 주세요",Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	

	
	
	
	private int checkHal(){
		// getSelectedItemPosition gives -1 when nothing is selected; that is clamped to 0, which
		// is lump sum.
		int hal=mSpnHal.getSelectedItemPosition();
		if(hal <0) hal=0;
		return hal;
	}
	
	
	private void reqBc() {
		try {
			if(!prepareReq()){
				return;
			}

			// The progress dialog also disables OK, blocking a second request while one is
			// pending. mPapHandler dismisses the dialog when the answer arrives.
			waitMsg("승인 요청중입니다 ...",false);
			approvePayapp(this.mPapId,this.mOrdSeq,this.mCardNo,this.mExMonth,this.mExYear,this.mHal,Global.Login.Hp,this.mTotal,"http://ppay.example");
		} catch (Exception e) {
			Log.e("","",e);
			logUtil.w(e);
		}
	
	}
	
	
	private void cancelBc(){
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	
	/**
	 * Order sequence, amount, payment id, recipient, store name and comment come from extras.
	 * Missing ints default to 0 and missing strings stay null.
	 */
	private void initData() throws Exception{
		Intent intent = getIntent();
		if(intent!=null){
			
			mOrdSeq = intent.getIntExtra("ORDSEQ", 0);
			mTotal = intent.getIntExtra("TOTAL", 0);
			mPapId = intent.getStringExtra("PAPID");
			mTo = intent.getStringExtra("TO");
			mStore = intent.getStringExtra("STORE");
			mCmt = intent.getStringExtra("CMT");
		}

	}

	
	private void selectHal(String hal){
		int nHal=0;
		try {
			if(hal!=null && hal.length()>0){
				nHal=cmUtil.toInt(hal);
			}
		}catch(Exception e){}
		
		mSpnHal.setSelection(nHal);
	}
	
	
	private void showData(){
		mTxtStoreName.setText(mStore);
		// A zero amount leaves the amount field blank so the user has to type one.
		mEditMoney.setText(mTotal > 0 ? String.valueOf(mTotal) : "");
		mTxtTo.setText(mTo);
	}
	

	private void updateUi(){
	}
	
	
	/**
	 * With a response, it returns the response's XML form under "DATA" with RESULT_OK. With null,
	 * nothing is set.
	 */
	private void saveReturnData(vanResponse vr){
		
		Intent intent=new Intent();
		
		if(vr!=null){
			intent.putExtra("DATA",vr.toXml());
			setResult(RESULT_OK,intent);
		}
		
		
		
		
	}
	

	private void createVanReq() throws Exception{
	}
	
	
	
	private void alertAuthMsg(String title,String msg,final boolean finish){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if(title!=null && title.length()>0) builder.setTitle(title);
		builder.setMessage(msg);
		builder.setIcon(Global.AppIcon);
		builder.setPositiveButton("확인", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// When finish is true, confirming the dialog also closes the activity.
				if (finish)
					PapActivity.this.finish();
			}
		});
		builder.show();
	}

	
	
	
	
	private ProgressDialog mWaitDlg=null;
	private void waitMsg(String msg,boolean cancelable){
		try {
			mWaitDlg = new ProgressDialog(this);
			mWaitDlg.setMessage(msg);
			mWaitDlg.setIndeterminate(true);
			mWaitDlg.setCancelable(cancelable);
			mWaitDlg.show();
			mBtnOk.setEnabled(false);
		} catch (Exception e) {}
	}
	
	
	/**
	 * btnstart decides whether OK is enabled again. mPapHandler passes true after a failure so the
	 * user can retry, and false after success so the same order cannot be sent twice.
	 */
	private void stopWait(boolean btnstart){
		if (mWaitDlg != null) {
			mWaitDlg.dismiss();
			mWaitDlg = null;
		}

		if (btnstart) {
			mBtnOk.setEnabled(true);
		}
	}
	

	/**
	 * Opens ReceiptActivity for the given approval sequence; its return finishes this activity
	 * through BCATV_RECEIPT.
	 */
	private void showReceipt(int authseq) throws Exception{
		Intent it = new Intent(this, ReceiptActivity.class);
		it.putExtra("AUTHSEQ", authseq);
		startActivityForResult(it, BCATV_RECEIPT);
	}

	/**
	 * Returns the telephony device id, or an empty string when the permission is missing or the
	 * lookup throws.
	 */
	private String getUniqueId() {
		try {
			TelephonyManager tm=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch (SecurityException e) {
			logUtil.w(e);
		}catch(Exception e){
			logUtil.w(e);
		}
		return "";
	}
	
	
	/**
	 * Converts store info into a vanFrInfo, takes mUdId from mCatId2, and delegates to the
	 * vanFrInfo overload.
	 */
	private boolean sendUdSrvxx(vanResponse vr,nrCdStoreInfo store){
		vanFrInfo frInfo=new vanFrInfo(	store.mName,store.mBizId,
										store.mCatId,store.mCeo,
										store.mCatId,store.mTel,
										store.mAddr,null);
		frInfo.mUdId=store.mCatId2;
		return sendUdSrvxx(vr,frInfo);
	}
	
	
	
	/**
	 * Registers an approval or cancellation with the Okcheck module and returns true only when the
	 * module reports success. A null argument, a failed or null result, or any exception returns
	 * false after logging.
	 */
	private boolean sendUdSrvxx(vanResponse vr,vanFrInfo frInfo){
		
		if(vr==null) return false;
		if(frInfo==null) return false;
		
		try{
			OkcheckApprovalSource okSrc = new OkcheckApprovalSource();

			okSrc.setUserID(frInfo.mUdId);
			okSrc.setUserName(Global.Login.Name); //실사용자명
			// Hyphens are stripped from the business number and the phone number, and nulls become
			// empty strings.
			okSrc.setRegNum(frInfo.mBizId!=null ? frInfo.mBizId.replace("-", "") : "");
			okSrc.setTid(frInfo.mCatId);
			okSrc.setApprovalMobile(Global.Login.Hp!=null ? Global.Login.Hp.replace("-", "") : ""); // 소비자 휴대폰번호
			okSrc.setApprovalDate(vr.mAuthDate);
			okSrc.setIssueComName(vr.mIsName); 
			okSrc.setBuyerName(vr.mAcName); 
			okSrc.setApprovalNum(vr.mAuthNo); //승인번호
			okSrc.setCardNum(vr.mCardNo); //카드번호

			okSrc.setHalbu(vr.mHal); //할부개월수
			//승인금액 = 공급가액 + 부가세
			int vat=Math.round((float)vr.mTotal/11.0f);
			okSrc.setReqPrice(vr.mTotal-vat); //공급가액
			okSrc.setReqVat(vat); //부가세
			okSrc.setReqTotal(vr.mTotal); //승인금액

			//승인형태 선택
			if(vr.mReqType==requestType.bcCancel) {
				okSrc.setKindInfo("043010");
			} else {
				okSrc.setKindInfo("021010");  
			}
			
			
			OkcheckCommonResult result =OkcheckModuleFactory.createOkcheckModule("YOUR_USER_ID", "YOUR_API_KEY").registApprovalSource(okSrc);
			
			
			if(result!=null && result.isSuccess()) {

				logUtil.w("Okcheck reg success. authno:"+vr.mAuthNo+", authdate:"+vr.mAuthDate);
				
				// setResult is posted to the UI thread, so the caller still receives RESULT_OK
				// when this runs on a worker thread.
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						PapActivity.this.setResult(RESULT_OK);
					}
				});
				
				return true;
			} else {
				logUtil.w("OkcheckModule.registApprovalSource fail. err:"+(result!=null ? result.getMessage() : ""));
			}
		}catch(Exception e){
			logUtil.w(e);
		}
		return false;
	}
	
	
	
	private void downloadStore(){
	}
	
	
	
	
	/**
	 * Looks up network info, but none of it affects the result: every call logs, shows the
	 * not-connected toast and returns 0.
	 */
	public int isCheckConnect(){
        Log.d("isCheckConnect","통신연결체크");
    
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    
                NetworkInfo wimax = manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
                if(wimax != null) {
                	wimax.isConnected();
                }

		Toast.makeText(this, "네트워크가 연결되지 않았습니다. ", Toast.LENGTH_SHORT).show();
		return 0;
		
 
}
	
	
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity. The
	 * dialogs and startActivityForResult below therefore run on that thread.
	 */
	private Handler mPapHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==PayappCardAccountController.PAYAPP_CARD_RESULT){
				PayappCardAccountController.CardAccountResult r=(PayappCardAccountController.CardAccountResult)msg.obj;
				// An empty error code means approval. RESULT_OK is set before the receipt opens,
				// so it is already in place when the receipt returns and onActivityResult finishes
				// this activity.
				if(r.getErrorCode().equals("")){
					
					String url=r.getCSTURL();
					r.getMul_no();
					
					setResult(RESULT_OK);
					Intent it = new Intent(PapActivity.this, PapReceiptActivity.class);
					it.putExtra("URL", url);
					startActivityForResult(it, BCATV_RECEIPT);
					
					stopWait(false);
					
				}else{
					stopWait(true);
					showMsgDlg("승인실패",r.getErrorMessage());
				}
			}else if(msg.what==PayappCardAccountController.PAYAPP_CARD_RESULT_ERROR){
				// The error message type shows a fixed failure text and re-enables OK.
				showMsgDlg("승인실패","카드 결제가 실패되었습니다");
				stopWait(true);
			}
		}
	
	};
	
	
	/**
	 * Checks the card data again, requiring a card number of at least two characters and a
	 * positive month and year. It then builds a PayappData order and starts the request; the
	 * answer arrives later as a Message to mPapHandler.
	 */
	private void approvePayapp(final String mulStr,
			final int ordSeq,
			String cardNo, int exMon,
			int exYear, int billmonth,
			String phone, int total,
			final String returnUrl)
	{
		if(	cardNo==null || cardNo.length() <=1 ||
			exMon <=0 || exYear <=0) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						showMsgDlg("승인실패","카드정보가 올바르지 않습니다.");
					}
				});
				return;
		}
		
		// Despite the variable name, the expiry is formatted as MMYY: month 3 and year 27 give
		// "0327".
		String yy=String.format("%02d%02d", exMon,exYear);
		PayappData p=new PayappData(mulStr,"YOUR_USER_ID");

		String goodsName=this.mCmt;
		// When the Intent carried no comment, the login phone number is used as the goods name.
		if(goodsName==null) goodsName=Global.Login.Hp;
		p.setGoodname(goodsName);
		p.setPrice(String.valueOf(total));
		p.setRecvphone("");
		// var1 carries the login's Cmdr value and var2 carries the order sequence as text.
		p.setVar1(Global.Login.Cmdr);
		p.setVar2(String.valueOf(ordSeq));
		p.setFeedbackUrl(returnUrl);
		
		PayappCardAccountController cac=new PayappCardAccountController();
		cac.requestCardAccount(p, cardNo, yy, billmonth, mPapHandler);
	}

	
	
	
	
	private void showMsgDlg(String title,String msg){
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(title);
		b.setMessage(msg);
		b.setCancelable(true);
		b.setPositiveButton("확인", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		b.show();
	}
	
	
	/**
	 * Returns true when either message line contains a limit-exceeded or unregistered-merchant
	 * phrase. A null response or null message counts as no match.
	 */
	private boolean isRetryFail(vanResponse vr) {
		if (vr != null && vr.mMsg1 != null &&
			(vr.mMsg1.contains("가맹점 한도 초과") || vr.mMsg1.contains("미등록 가맹점") || vr.mMsg1.contains("한도 초과"))) {
				return true;
		}
		
		if (vr != null && vr.mMsg2 != null &&
			(vr.mMsg2.contains("가맹점 한도 초과") || vr.mMsg2.contains("미등록 가맹점") || vr.mMsg2.contains("한도 초과"))) {
					return true;
		}
		
		return false;
	}
}
