/*
 * Shows one delivery order and runs the rider's actions on it, from assignment, pickup and
 * completion to cash transfer and card payment through external payment apps. onCreate finds the
 * order in Global.Data by the sequence in the "order" extra, then initButton and initView shape
 * the screen by the "type" extra. Most actions send an nn* command to Global.Service, and
 * handleRequest handles nrData replies on the UI thread. A card payment chains three steps: a
 * dialog stores amount and mode in fields, a store-info reply picks the launcher, and
 * onActivityResult parses the app's answer per request code and updates mOrd.CHARGE.
 */
package nn.util.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import gps.daum.daumGeoItem;
import gps.daum.daumGeoResult;
import gps.daum.daumRun;
import gps.daum.daumService;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import nn.com.cardInfo;
import nn.com.cdReaderType;
import nn.com.changeState;
import nn.com.comHelper;
import nn.com.payState;
import nn.com.receipt;
import nn.srv.Ord;
import nn.srv.cdAuthItem;
import nn.srv.nnAsCancel;
import nn.srv.nnAssign;
import nn.srv.nnCancelDone;
import nn.srv.nnCardPay;
import nn.srv.nnCashProc;
import nn.srv.nnCdAuthInfo2;
import nn.srv.nnCdAuthInfo3;
import nn.srv.nnCdAuthInfo;
import nn.srv.nnCdStoreInfo3;
import nn.srv.nnCdStoreInfo;
import nn.srv.nnChkLastCd;
import nn.srv.nnDone;
import nn.srv.nnMsg;
import nn.srv.nnOrdPrice;
import nn.srv.nnPickup;
import nn.srv.nnPpayCancel;
import nn.srv.nnReceipt;
import nn.srv.nnSee;
import nn.srv.nnStateChange;
import nn.srv.nrCashProc;
import nn.srv.nrCdStoreInfo3;
import nn.srv.nrCdStoreInfo;
import nn.srv.nrData;
import nn.srv.nrPickup;
import nn.srv.nrReceipt;
import nn.util.activityHelper;
import nn.util.cardHelper;
import nn.util.doneSms;
import nn.util.logUtil;
import nn.util.msgUtil;
import org.json.JSONObject;
import ttt.bedalo.gs.Main;
import ttt.bedalo.gs.R;
import ttt.htong.data.msgHistory;
import ttt.htong.gps.MapActivity;
import ttt.htong.gs.Alarm;
import ttt.htong.gs.Global;
import ttt.htong.gs.OrdHelper;
import ttt.htong.gs.listType;
import ttt.pay.isp1.PapActivity;
import ttt.pay.isp1.ReceiptActivity;
import ttt.pay.isp2.GlobalPay;
import ttt.pay.util.cmUtil;
import ttt.pay.util.errUtil;
import ttt.pay.van.cashType;
import ttt.pay.van.cashTypeHelper;
import ttt.pay.van.htIsp1;
import ttt.pay.van.ispCallType;
import ttt.pay.van.requestType;
import ttt.pay.van.requestTypeHelper;
import ttt.pay.van.udDbAuth;
import ttt.pay.van.vanResponse;

/**
 * ProgressDialog and the setTextAppearance overload that takes a context are deprecated framework
 * APIs used throughout the class, hence the class-wide suppression.
 */
@SuppressWarnings("deprecation")
public class OrdInfoActivity extends AppCompatActivity {
	/**
	 * Request codes for startActivityForResult. onActivityResult and several launchers use the
	 * same numbers as bare literals (1000, 2, 777, 500, 501, 778 to 782, 790 to 794, 800, 810,
	 * 900), so changing a value here alone would make launch and result handling disagree.
	 */
	public static final int ACTREG_MAP = 1000;
	public static final int ACTREQ_ANYCARD = 2;
	public static final int ACTREQ_AYNIL_CANCEL = 794;
	public static final int ACTREQ_AYNIL_REQ = 793;
	public static final int ACTREQ_BIZPAY = 810;
	public static final int ACTREQ_CHAT = 900;
	public static final int ACTREQ_HPAY = 778;
	public static final int ACTREQ_KICC_CANCEL = 791;
	public static final int ACTREQ_KICC_LASTTRAN = 792;
	public static final int ACTREQ_KICC_REQ = 790;
	public static final int ACTREQ_PAPBC = 782;
	public static final int ACTREQ_PAYJET = 777;
	public static final int ACTREQ_RECEIPT = 780;
	public static final int ACTREQ_RECEIPT_ONLY = 781;
	public static final int ACTREQ_SMARTRO = 800;
	public static final int ACTREQ_UDBC = 779;
	/**
	 * Codes for the card-reader app that callSwipe starts: 500 for payment type "1" and 501 for
	 * anything else, and each has its own branch in onActivityResult.
	 */
	public static final int OIA_SWIPE_AUTH = 500;
	public static final int OIA_SWIPE_CANCEL = 501;

	/**
	 * Counter added to the minute-of-day key in getMinuteKey. It starts at 0 for every new screen
	 * instance and grows by one each time a URL-scheme payment is launched.
	 */
	public	int				SmartroTranno = 0;
	/**
	 * The order on screen, as returned by Global.Data rather than the object parsed from the
	 * intent extra. Handlers write CHARGE, CHARGEMONEY, PRICE, PICKUP, DELIVERY and PICKUPTIME
	 * straight onto it.
	 */
	Ord						mOrd = null;
	/**
	 * Screen mode from the "type" extra. The order, delivery and done modes each remove or hide
	 * different controls in initButton, and onDestroy, showMap and the result refresh also branch
	 * on it.
	 */
	private dlgType			mHow = dlgType.none;
	private TextView		mTxtPrice = null;
	private TextView		mTxtPickupTime = null;
	private TextView		mTxtPayDesc = null;
	private TextView		mTo = null;
	private TextView 		mStoreAddr = null;
	private TextView		mTxtMsg = null;

	/**
	 * Reader kind for the pending payment, set by the pay button handlers before doBcReader runs.
	 * The type-31 store-info reply in handleRequest switches on it to choose between callSwipe,
	 * callHtIsp and callIcIsp.
	 */
	private cdReaderType mCurCdType = cdReaderType.none;

	private TextView			txtPay = null;
	private TextView			txtNewAddr = null;
	private ViewGroup			grpNewAddr = null;
	private ViewGroup			mLayerCharge = null;

	/**
	 * Request code for the URI-launched payment apps. onCreate sets it from Global.CrCfg.CdType
	 * (777, 2 or 778), and callSwipe later overwrites it with 500 or 501.
	 */
	private int mRequestCode = 0;
	/**
	 * Package, activity class and URI base of the app launched for the payjet and anycard reader
	 * types. They stay null for every other reader type.
	 */
	private String mAppUriIntent = null;
	private String mAppUriClass = null;
	private String mAppParamBase = null;
	private msgHistory mMsgHistory = null;
	/**
	 * Countdown thread for bundled orders, interrupted in onDestroy. mPackWait holds the seconds
	 * left; that thread writes it and posted UI runnables read it.
	 */
	private Thread mPwThrd = null;
	private int mPackWait = 0;
	
	private Button						mBtnStoreAddr2 = null;			
	private Button						mBtnStoreHp2 = null;
	private Button						mBtnStoreTel2 = null;
	private Button						mBtnHPay = null;
	private TextView					mTxtOffice = null;
	private ViewGroup					mGrpOffice = null;
	/**
	 * True when the order came from Global.Data.getLookup instead of getOrd. It is also passed on
	 * to MapActivity as the LOOKUP extra.
	 */
	private boolean						mIsLookupData = false;
	private ViewGroup					mHideBtnLayer = null;
	private ViewGroup					mStoreLayer = null;
	private Button						mBtnKeyin2 = null;
	private Button						mBtnBizpay = null;
	private Button						mBtnReceipt = null;
	private ViewGroup					mBtm1Layer = null;

	/**
	 * Set once an assignment request is sent, so onDestroy does not send the see-mode release for
	 * an order the rider has just asked for.
	 */
	private boolean						mRequestAssign = false;
	/**
	 * True while a split payment is in progress. The type-31 handler then lets another
	 * authorization go through even though the store info reports the order as already paid,
	 * showing only a toast.
	 */
	private boolean						mIsMultiPay = false;

	/**
	 * The payment dialog built in doBcReader. Each of its custom buttons dismisses it after
	 * acting, so it must be created before any of them can be tapped.
	 */
	private Dialog mAuthSelectDlg = null;
	
	private Button mBtnMPay = null;
	private Button mBtnBcPay = null;
	private Button mBtnStMsg = null;
	private Button mBtnCardAuthReport;
	private Button mBtnPickup;
	private Button mBtnDone;
	private Button mBtnEdit;
	// call bizpay
	private String strCollectAmount = "";
	/**
	 * Sent as the "sugi" extra, Y or N, on every launch of the 810 app. The reader and key-in
	 * radio buttons keep it in step with whichever one is checked.
	 */
	private boolean mBizpayKeyin = false;	// 수기입력여부
	private RadioButton mRdBizpayIc = null;
	private RadioButton mRdBizpayKeyin = null;
	/**
	 * 0 means lump sum; otherwise it holds a number of months from 2 to 12, taken from the
	 * installment spinner.
	 * 0 means no installment. The AYNIL branch sends it as "00", other months as two digits.
	 */
	private int mInstallMonth = 0;			// 할부개월
	/**
	 * Installment spinner, built by doBcReader for IC vans and by callBizpay. doBcReader first
	 * sets it to null, so a van without the spinner always pays in one lump sum.
	 */
	private Spinner mSpnInstall = null;		// 할부개월 콤보박스
	private Button mAsCancel;
	private Button mAssignBtn;
	private TextView mCallInfo;
	private Button 	mBtnCashToStore;
	private Button 	mBtnCashToGs;
	private Button 	mTogglePaystate;
	private TextView 	mCashProcTitle;
	private TextView 	mCashProcValue;
	private Button		mBtnPickup5;
	private Button		mBtnPickup10;
	private Button		mBtnPickup15;
	private Button		mBtnPickup20;
	private Button		mBtnDoneSms;
	private Button		mBtnGuestSms;
	private Button		mBtnCancelDone;
	/**
	 * Spinner dialog created on first use by waitMsg and closed by stopWait at the start of every
	 * handleRequest.
	 */
	private ProgressDialog mWait = null;
	/**
	 * Amount the rider asked to charge, kept across the store-info round trip. The type-31 reply
	 * charges it, and the 793/794 result records it as the paid total.
	 */
	private int 		mCardMoney;
	/**
	 * "1" for payment and "2" for cancellation. It is set before a store-info request and read
	 * when the reply arrives, to decide which flow to start.
	 */
	private String		mPaymentType;
	// auth cancel dialog
	private Dialog      mMultiCancelDlg = null;

	/**
	 * Static handle on the live screen. onCreate sets it first thing and onDestroy clears it, so
	 * it is null while no screen is open.
	 */
	static	public	OrdInfoActivity	INST;

	/**
	 * Builds the screen for the order named in the launch intent. The theme is applied before
	 * super.onCreate and setContentView because views inflate with the theme current at that
	 * point. Any exception is logged and swallowed, which can leave a partly built screen open.
	 */
	@Override
	public void onCreate(Bundle inst) {
		try {
			INST  = this;

			applyTheme();

			super.onCreate(inst);
	        setContentView(R.layout.ordinfodlg);

			// Only the payjet and anycard types get a launch target here. The hpay type gets only
			// its request code, and other types keep mRequestCode at 0.
			switch(Global.CrCfg.CdType) {
				case payjet:
					mAppParamBase = "payjet://com.paynshop.delivery.smartro";
					mAppUriIntent = "com.paynshop.delivery.smartro";
					mAppUriClass = "com.paynshop.delivery.smartro.Main";
					mRequestCode = ACTREQ_PAYJET;
					break;
				case anycard:
					mAppParamBase = "paynshop2://kr.co.apers.paynshop";
					mAppUriIntent = "kr.co.apers.paynshopbd";
					mAppUriClass = "kr.co.apers.paynshop.ReceiveSchemeActivity";
					mRequestCode = ACTREQ_ANYCARD;
					break;
				case hpay:
					mRequestCode = ACTREQ_HPAY;
					break;
				default:
					break;
			}
			
			Intent intent = this.getIntent();
			mHow = dlgTypeHelper.fromString(intent.getStringExtra("type"));
			Ord ord = OrdHelper.fromString(intent.getStringExtra("order"));
			mIsLookupData = intent.getBooleanExtra("lookup", false);
			
			// The parsed order only supplies nSEQ. The screen works on the instance Global.Data
			// returns and closes with a toast when there is none.
			if (ord != null) {
				if (mIsLookupData == true) {
					mOrd = Global.Data.getLookup(ord.nSEQ);
				} else {
					mOrd = Global.Data.getOrd(ord.nSEQ);
				}

				if (mOrd == null) {
					Toast.makeText(this, "존재하지 않는 오더입니다.", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
			}
			
			this.setTitle("오더 정보");

			// initButton must run first: it assigns mTxtPrice, which initView fills in, and it
			// removes the layers the current mode does not use.
			initButton();
	        initView();
			
			// Both checks rely on views and listeners that initView sets up, such as the two cash
			// buttons, so they run after it.
			checkCashProcButton();
			checkCallState();
			
		} catch (Exception ex) {
			logUtil.w(ex);
			Log.e("OrdInfoActivity", "", ex);
		}
	}

	/**
	 * Loads the saved theme name into Global.pref.theme, keeping the current value when none is
	 * stored. Only "ThemeLight" selects the light style; any other name selects the dark one.
	 */
	private void applyTheme() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		Global.pref.theme = pref.getString("pf_theme", Global.pref.theme);

		int resTheme = Global.pref.theme.equals("ThemeLight") ? R.style.AppTheme_Light : R.style.AppTheme_Dark;
		setTheme(resTheme);
	}

	/**
	 * Fills in the order's texts and wires taps to the dialer, the maps, assignment cancel and
	 * cash transfer. It reads mOrd without a null check, so it relies on onCreate having found the
	 * order.
	 */
	private void initView() {
        TextView 	oid_store = (TextView) findViewById(R.id.oid_store);
        TextView 	oid_hp = (TextView) findViewById(R.id.oid_hp);
        TextView    oid_tel = (TextView) findViewById(R.id.oid_tel);
		mStoreAddr = (TextView) findViewById(R.id.oid_addr);
        mTo = (TextView) findViewById(R.id.oid_to);
		TextView 	totel = (TextView) findViewById(R.id.oid_totel);
		mTxtMsg = (TextView) findViewById(R.id.oid_msg);
		TextView 	odid_as_regtime = (TextView) findViewById(R.id.oid_as_regtime);
		TextView 	odid_as_assign = (TextView) findViewById(R.id.oid_as_assign);
        mTxtPickupTime = (TextView) findViewById(R.id.oid_as_pickuptime);
		TextView 	oid_as_done = (TextView) findViewById(R.id.oid_as_done);
		txtPay = (TextView) findViewById(R.id.oid_dlpay);
		txtNewAddr = (TextView) findViewById(R.id.oid_newaddr);
		grpNewAddr = (ViewGroup) findViewById(R.id.oid_layer_newaddr);
		
		mTxtPayDesc = (TextView) findViewById(R.id.oid_paydesc);

		mBtnStoreAddr2 = (Button) findViewById(R.id.oid_btn_storeaddr2);
		mBtnStoreHp2 = (Button) findViewById(R.id.oid_btn_hp2);
		mBtnStoreTel2 = (Button) findViewById(R.id.oid_btn_tel3);
		mBtnHPay = (Button) findViewById(R.id.oid_btn_hpay);
		mGrpOffice = (ViewGroup) findViewById(R.id.oid_layer_office);
		mTxtOffice = (TextView) findViewById(R.id.oid_office);
		mStoreLayer = (ViewGroup) findViewById(R.id.oid_layer_store);
		mHideBtnLayer = (ViewGroup) findViewById(R.id.oid_btn_layer2);
        mAsCancel	= (Button) findViewById(R.id.oid_btn_ascancel);
		Button mGuestCall	= (Button) findViewById(R.id.oid_btn_guestcall);
        mCallInfo	= (TextView) findViewById(R.id.oid_call_info);
		mLayerCharge = (ViewGroup) findViewById(R.id.oid_layer_charge);

		if(mTo!=null){
			mTo.setText(mOrd.TO);
		}

		if(totel!=null){
			totel.setText(mOrd.TOTEL);

			// Only a value made solely of digits and dashes gets the call button and an
			// underlined, tappable number; anything else hides the call button.
			if(isTelNum(mOrd.TOTEL)) {
				mGuestCall.setVisibility(View.VISIBLE);
				// ACTION_DIAL opens the dialer with the number filled in; the user still has to
				// place the call.
				final String number =  "tel:" + mOrd.TOTEL;
				mGuestCall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
						startActivity(callIntent);
					}
				});

				totel.setPaintFlags(totel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				totel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
						startActivity(callIntent);
					}
				});
			}else{
				mGuestCall.setVisibility(View.GONE);
			}
        }

        oid_store.setText(mOrd.FROM);
        oid_hp.setText(mOrd.FROMHP);
        oid_tel.setText(mOrd.FROMTEL);

        mStoreAddr.setText(mOrd.FROMADDR);

		mTxtMsg.setText((mOrd.MSG!=null) ? mOrd.MSG : "");
		// Phone links are added only when the whole message passes the same digits-and-dashes
		// test, so a message with words in it is never linkified.
		if (isTelNum(mOrd.MSG) == true) {
			Linkify.addLinks(mTxtMsg, Linkify.PHONE_NUMBERS);
		}

		// Each time field stays empty when its value is null; otherwise Global.util.listDate
		// formats it.
		if(odid_as_regtime!=null) odid_as_regtime.setText((mOrd.REG != null) ? Global.util.listDate(mOrd.REG) : "");
        if(odid_as_assign!=null) odid_as_assign.setText((mOrd.ASTIME != null) ? Global.util.listDate(mOrd.ASTIME) : "");
        if(mTxtPickupTime!=null) mTxtPickupTime.setText((mOrd.PICKUPTIME != null) ? Global.util.listDate(mOrd.PICKUPTIME) : "");
        if(oid_as_done!=null) oid_as_done.setText((mOrd.DONETIME != null) ? Global.util.listDate(mOrd.DONETIME) : "");
		// The price shows only when it is positive. The pay value always shows, with the won
		// suffix only when it is above zero.
		if(mTxtPrice!=null && mOrd.PRICE> 0) mTxtPrice.setText(Global.util.moneyFormat(mOrd.PRICE) + (mOrd.PRICE>0?"원":""));
        if(txtPay!=null) txtPay.setText(Global.util.toMoney(mOrd.PAY)+(mOrd.PAY>0?"원":""));

        // The new-address row is hidden when there is no new address, and it is tappable only when
        // the guest longitude is known, that is, non-zero.
        if (txtNewAddr != null) {
            if (mOrd.mNewAddr != null && mOrd.mNewAddr.length() > 0) {
                txtNewAddr.setText(mOrd.mNewAddr);

                if (mOrd.mGstLon != 0) {
                    txtNewAddr.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                    txtNewAddr.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMap(mOrd.mGstLat, mOrd.mGstLon, null, mOrd.TO, false);
                        }
                    });
                }
            } else {
                if (grpNewAddr != null) {
                    grpNewAddr.setVisibility(View.GONE);
                }
            }
        }

        if(mTo!=null){
        	// With stored guest coordinates the map opens straight away. Otherwise each tap
        	// geocodes the TO text again through daumService.
        	if (mOrd.mGstLon != 0.0){
		    	mTo.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		    	mTo.setOnClickListener(new View.OnClickListener() {
		    		@Override
		    		public void onClick(View v) {
						showMap(mOrd.mGstLat, mOrd.mGstLon, null, mOrd.TO, false);
		    		}
				});
		    }else{
		    	final daumService daum = new daumService();
		    	mTo.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		    	mTo.setOnClickListener(new View.OnClickListener() {
		    		@Override
		    		public void onClick(View v) {
		    			// The geocoding reply is posted to the UI thread because area2Map may
		    			// build and show dialogs.
		    			daum.getAddrLonLat(mOrd.TO, new daumRun() {
							@Override
							public void run(final daumGeoResult result) {
								OrdInfoActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										area2Map(result, mOrd.TO);
									}
								});
							}
						});
		    		}
				});
		    }
        }

        if (mStoreAddr != null) {
	        // The store address and its extra button open the map only when the store longitude is
	        // non-zero. The "STORE" mode and bNeedAlert true make showMap show just that point
	        // rather than a route.
	        if (mOrd.mStoreLon != 0){
		    	mStoreAddr.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		    	mStoreAddr.setOnClickListener(new View.OnClickListener() {
		    		@Override
		    		public void onClick(View v) {
		    			showMap(mOrd.mStoreLat, mOrd.mStoreLon, "STORE", mOrd.FROM, true);
		    		}
				});

				mBtnStoreAddr2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showMap(mOrd.mStoreLat, mOrd.mStoreLon, "STORE", mOrd.FROM, true);
					}
				});
		    }
        }

        if (mBtnStoreHp2 != null) {
			// The store phone buttons get a listener only when the number is non-empty; otherwise
			// tapping them does nothing.
			if (mOrd.FROMHP != null && mOrd.FROMHP.length() > 0) {
				mBtnStoreHp2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						call(mOrd.FROMHP);
					}
				});
			}
        }

		if (mBtnStoreTel2 != null) {
			if (mOrd.FROMTEL != null && mOrd.FROMTEL.length() > 0) {
				mBtnStoreTel2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						call(mOrd.FROMTEL);
					}
				});
			}
        }
        
        updatePayType();
        
        
        // Without an office name the whole office group is hidden.
        if (mOrd.mOfcName != null) {
        	mTxtOffice.setText(mOrd.mOfcName);
        } else {
        	mGrpOffice.setVisibility(View.GONE);
        }
        
        // The HideButton and HideStore settings hide the second button row and the store section
        // whatever the mode.
        if (Global.CrCfg.HideButton == true) {
        	if (mHideBtnLayer != null) {
        		mHideBtnLayer.setVisibility(View.GONE);
        	}
        }
        
        if(Global.CrCfg.HideStore == true) {
        	if (mStoreLayer != null) {
        		mStoreLayer.setVisibility(View.GONE);
        	}
        }

		if(mAsCancel != null ) {
			mAsCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// canCancel is checked when the button is tapped and again when the cancel is
					// confirmed, so a window that runs out while the dialog is open still blocks
					// the cancel.
					if (Global.OfcCfg.canCancel(mOrd) == true) {
						AlertDialog.Builder builder = new AlertDialog.Builder(OrdInfoActivity.this);
						String msg = "";

						// When CcAsTime is positive, the prompt warns that cancelling blocks
						// taking calls for that many seconds.
						if (Global.OfcCfg.CcAsTime > 0) {
							msg += "배정취소를 하면 " + Global.OfcCfg.CcAsTime + "초동안 콜을 잡을 수 없습니다. ";
						}

						msg += "배정취소 하시겠습니까 ?";

						// As elsewhere on this screen, the action sits on the negative button and
						// the close on the positive one.
						builder.setMessage(msg).setNegativeButton("배정취소", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (Global.OfcCfg.canCancel(mOrd) == true) {
									Global.Service.sendToService(new nnAsCancel(mOrd.nSEQ));
									Global.OfcCfg.tryCancel(mOrd);
									dialog.dismiss();
									finish();
								} else {
									Toast.makeText(OrdInfoActivity.this, "배정 후 " + Global.OfcCfg.CancelTime + "초이내에 취소해 주세요.", Toast.LENGTH_SHORT).show();
								}
							}
						}).setPositiveButton("닫기", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(OrdInfoActivity.this);
						builder
								.setMessage("배정 후 " + Global.OfcCfg.CancelTime + "초이내에 취소해 주세요.")
								.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.show();
					}
				}
			});
			// Assignment cancel exists only in delivery mode, and only when CancelTime is not
			// negative; for example CancelTime -1 hides it.
			if(mHow == dlgType.delivery) {
				mAsCancel.setVisibility(Global.OfcCfg.CancelTime < 0 ? View.GONE : View.VISIBLE);
			}else{
				mAsCancel.setVisibility(View.GONE);
			}
		}

		// The cash buttons are looked up here; checkCashProcButton later decides which of them
		// shows.
		mBtnCashToStore = (Button) findViewById(R.id.oid_btn_cashtostore);
		mBtnCashToGs = (Button) findViewById(R.id.oid_btn_cashtogs);

		// Cash transfer refuses a price of 0 or less with a message. Otherwise it asks for
		// confirmation with action "TS" (send to the store) or "TG" (take from the store), which
		// confirmCashProc sends.
		mBtnCashToStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOrd.PRICE <= 0) {
					showMsg("캐쉬입출금", "금액이 0원이거나 올바르지 않습니다. 상점에 금액수정 요청해 주십시오.");
				} else {
					confirmCashProc("TS");
				}
			}
		});

		mBtnCashToGs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOrd.PRICE <= 0) {
					showMsg("캐쉬입출금", "금액이 0원이거나 올바르지 않습니다. 상점에 금액수정 요청해 주십시오.");
				} else {
					confirmCashProc("TG");
				}
			}
		});

		mTogglePaystate = (Button) findViewById(R.id.oid_btn_togglepaystate);
		mTogglePaystate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Test-mode control: it flips CHARGE between card and none on the order object
				// only. Nothing is sent and no label is refreshed.
				mOrd.CHARGE = (mOrd.CHARGE != payState.card) ? payState.card : payState.none;
			}
		});

		mTogglePaystate.setVisibility((Global.TestMode == true) ? View.VISIBLE : View.GONE);

		mCashProcTitle = (TextView) findViewById(R.id.oid_cashproc_title);
		mCashProcValue = (TextView) findViewById(R.id.oid_cashproc_value);

		mCallInfo.setText((mOrd != null && mOrd.CNT != null && mOrd.CNT.length() > 0) ? mOrd.CNT : "");

		updateCashProc();

		// HidePay hides the charge layer regardless of the order.
		mLayerCharge.setVisibility(Global.CrCfg.HidePay == true ? View.GONE : View.VISIBLE);
	}

	/**
	 * Hides each non-null button. Null entries and a null array are ignored, so callers can pass
	 * views their layout lacks.
	 */
	private void hideUi(Button[] btns) {
		if (btns != null) {
			for (Button btn : btns) {
				if (btn != null) {
					btn.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Finds the action views and shapes them for the mode. Views removed for a mode have their
	 * local variables set to null, and each listener block below is guarded by a null check, so a
	 * removed view never gets a listener. For a mode other than order, delivery or done, nothing
	 * is removed.
	 */
	private void initButton() {
		ViewGroup T = (ViewGroup)findViewById(R.id.oid_btn_layer);
		ViewGroup T2 = (ViewGroup)findViewById(R.id.oid_btn_layer2);
		ViewGroup T3 = (ViewGroup)findViewById(R.id.oid_btn_layer3);
		
		TextView TitG = (TextView)findViewById(R.id.oid_tit_guest);
		ViewGroup Lg1 = (ViewGroup)findViewById(R.id.oid_layer_guestaddr);
		ViewGroup Lg2 = (ViewGroup)findViewById(R.id.oid_layer_guesttel);
		ViewGroup L = (ViewGroup)findViewById(R.id.oid_layer_top);
		ViewGroup L2 = (ViewGroup)findViewById(R.id.oid_asn_layer);
		ViewGroup L3 = (ViewGroup)findViewById(R.id.oid_layer_order);
        ViewGroup L4 = (ViewGroup)findViewById(R.id.layer_oid_storehp);
        ViewGroup L5 = (ViewGroup)findViewById(R.id.layer_oid_storetel);
		ViewGroup L6 = (ViewGroup)findViewById(R.id.oid_pikcupdelay_layer);
		
		// buttonState runs before any view is removed, so the delay buttons already show their
		// cancel labels when the order carries that state.
		buttonState();
		mBtnDone = (Button)findViewById(R.id.oid_btn_done);
		mBtnEdit = (Button)findViewById(R.id.oid_btn_edit);
		mBtnMPay = (Button)findViewById(R.id.oid_btn_card);
		
		Button G_btnPoint = (Button)findViewById(R.id.oid_btn_gsDelay1);
		Button G_btnOKDeliver = (Button)findViewById(R.id.oid_btn_gsDelay2);
		
		Button btnPoint2 = (Button)findViewById(R.id.oid_btn_dlDelay1);
		Button btnOKDeliver2 = (Button)findViewById(R.id.oid_btn_dlDelay2);
		
		mAssignBtn = (Button)findViewById(R.id.oid_btn_ok2);
		Button btnCancel2 = (Button)findViewById(R.id.oid_btn_cancel2);
		mBtnBcPay = (Button)findViewById(R.id.oid_btn_pjet);
		mTxtPrice = (TextView)findViewById(R.id.oid_price);
		mBtnPickup = (Button)findViewById(R.id.oid_btn_pickup);
		mBtnCardAuthReport = (Button)findViewById(R.id.oid_cardauth_report);
		mBtnStMsg = (Button)findViewById(R.id.oid_btn_stmsg);

		ViewGroup L7 = (ViewGroup)findViewById(R.id.oid_layer_assign);
		mBtnHPay = (Button)findViewById(R.id.oid_btn_hpay);
		mBtnKeyin2 = (Button)findViewById(R.id.oid_btn_keyin);
		mBtnReceipt = (Button)findViewById(R.id.oid_btn_receipt);
		
		mBtnPickup5 = (Button)findViewById(R.id.oid_btn_pkdelay5);
		mBtnPickup10 = (Button)findViewById(R.id.oid_btn_pkdelay10);
		mBtnPickup15 = (Button)findViewById(R.id.oid_btn_pkdelay15);
		mBtnPickup20 = (Button)findViewById(R.id.oid_btn_pkdelay20);
		mBtnCancelDone = (Button)findViewById(R.id.oid_btn_canceldone);
		mBtnGuestSms = (Button)findViewById(R.id.oid_btn_guestsms);
		mBtnDoneSms = (Button)findViewById(R.id.oid_btn_donesms);
		
		// Order mode keeps the assignment controls; completion, edit, pickup, payment and delay
		// controls and the guest phone and assign layers go away.
		if(mHow == dlgType.order) {
			hideUi(new Button[] {mBtnDone,mBtnEdit,mBtnPickup});
			L.removeView(T2);
			hideUi(new Button[] {mBtnCardAuthReport,mBtnMPay,mBtnBcPay,mBtnStMsg,mBtnHPay});
			L.removeView(Lg2);
			L.removeView(L7);
			if(mBtnReceipt != null) mBtnReceipt.setVisibility(View.GONE);
			if(L6 != null) L6.setVisibility(View.GONE);// 시간픽업 안보이게
			Lg2 = null;
			btnPoint2 = G_btnPoint = G_btnOKDeliver = btnOKDeliver2 = null;
		} else if(mHow==dlgType.delivery) {
			L.removeView(L2);
			mAssignBtn = null;
			hideUi(new Button[] {mBtnEdit});
			if(!Global.CrCfg.Dunchon) {	hideUi(new Button[] {mBtnCardAuthReport}); }
			if(L6 != null) L6.setVisibility(Global.CrCfg.ShowTimePickup ? View.VISIBLE : View.GONE);// 시간픽업 설정시 보이게
			btnCancel2 = null;
		} else if(mHow == dlgType.done) {
			L.removeView(L2);
			mAssignBtn = null;
			hideUi(new Button[] {mBtnDone,mBtnPickup});
			L.removeView(T2);
			if(!Global.CrCfg.Dunchon) {	hideUi(new Button[] {mBtnCardAuthReport}); }
			if(L6 != null) L6.setVisibility(View.GONE);// 시간픽업 안보이게
			G_btnPoint = G_btnOKDeliver = btnPoint2 = btnOKDeliver2 = btnCancel2 = null;
		}

		// Lg2 is null in order mode because the guest phone layer was removed there; in other
		// modes it is hidden when the order has no guest number.
		if(Lg2 != null) {
			if(mOrd.TOTEL == null || mOrd.TOTEL.length()<= 0) { Lg2.setVisibility(View.GONE); }
		}
		
		// The reader type decides which immediate-pay buttons stay: hpay hides the general one,
		// mix shows both, and any other type hides the hpay one.
		switch(Global.CrCfg.CdType) {
		case hpay:
			mBtnBcPay.setVisibility(View.GONE);
			break;
		case mix :
			mBtnHPay.setVisibility(View.VISIBLE);
			mBtnBcPay.setVisibility(View.VISIBLE);
			break;
        default:
            mBtnHPay.setVisibility(View.GONE);
            break;
		}
		
		// Captured for the delay listeners, which read and toggle PICKUP and DELIVERY on this same
		// order object.
		final Ord thisOrd = mOrd;
		
		// The close button only exists in order mode; the other modes set it to null above.
		if(btnCancel2 != null) btnCancel2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) { finish(); }
		});
		
		// 배정.
		if(mAssignBtn != null) {
			// A bundled order in order mode with PackWait above 0 locks the assign button for
			// PackWait seconds. The thread sleeps a second, decrements and posts a label update;
			// for example PackWait 3 shows 2, then 1, then "예", and the button is enabled again.
			if(mOrd.PACK == true && Global.CrCfg.PackWait > 0 && mHow == dlgType.order) {
				mAssignBtn.setEnabled(false);
				
				mPwThrd = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							mPackWait = Global.CrCfg.PackWait;
							// An interrupt from onDestroy ends the sleep with
							// InterruptedException, which the catch logs, so the loop stops.
							while(mPackWait > 0) {
								Thread.sleep(1000);
								mPackWait--;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mAssignBtn.setText("묶음오더 대기 " + mPackWait + "초");
										if(mPackWait <= 0) {
											mAssignBtn.setText("예");
											mAssignBtn.setEnabled(true);
										}
									}
								});
								
							}
						} catch (Exception e) {
							Log.e("OrdInfoActivity", "", e);
							logUtil.w(e);
						}
					}
				});
				
				mPwThrd.start();
			}
			mAssignBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// canAssign enforces the lockout after a recent cancel. On success the request
					// is sent, Main shows its wait spinner, and mRequestAssign keeps onDestroy
					// from releasing the order.
					if(Global.OfcCfg.canAssign()) {
						Global.Service.sendToService(new nnAssign(mOrd.nSEQ,Global.Login.User));
						Main.INST.waitMsg(null);
						mRequestAssign = true;
						finish();
					} else {
						AlertDialog.Builder T = new AlertDialog.Builder(OrdInfoActivity.this);
						// The text shows the configured lockout and, from canAssignAfter, the
						// seconds still left to wait.
						T.setMessage("배정 취소 후 " + Global.OfcCfg.CcAsTime + "초 후에 배정받을 수 있습니다. (" + Global.OfcCfg.canAssignAfter() + "초 후 배정가능)");
						T.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						T.show();
					}
				}
			});
		}
		
		if(mBtnDone != null) {
			mBtnDone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					int nTot = mOrd.PRICE;
					final nnDone N = new nnDone(mOrd.nSEQ,Global.Login.User);
					
					// With AskDoneMore off, completion is sent at once; otherwise a confirm dialog
					// sends the same prepared command.
					if(!Global.pref.AskDoneMore) {
						Global.Service.sendToService(N);
						Main.INST.waitMsg(null);
						finish();
					} else {
						new AlertDialog.Builder(OrdInfoActivity.this).setMessage("완료하시겠습니까 ?").setNegativeButton("완료",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Global.Service.sendToService(N);
								Main.INST.waitMsg(null);
								arg0.dismiss();
								finish();
							}
						}).setPositiveButton("닫기", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						}).show();
					}
					
					
				}
			});
		}
		
		if(mBtnEdit != null) {
			mBtnEdit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showAddrEdit();
				}
			});
		}
		
		if(mOrd != null) {
			if(comHelper.isVanPay(mOrd.mVanInfo)) {
				
			} else if(comHelper.isUdPay(mOrd.mVanInfo)) {
				
			}
		}
		
		// The card button keeps the layout's visibility only for prepaid orders (PAYORD). Its tap
		// uses the configured reader type as it is.
		if(mBtnMPay != null) {
			if(mBtnMPay.getVisibility() == View.VISIBLE) {
				mBtnMPay.setVisibility(mOrd.PAYORD==true ? View.VISIBLE : View.GONE);
			}
			
			mBtnMPay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						mCurCdType = Global.CrCfg.CdType;
						
						doBcReader();
						
					} catch(Exception e) {
						logUtil.w(e);
						Log.e("", "", e);
					}
				}
			});
		}
		
		// 즉시결제.
		if(mBtnBcPay != null) {
			// Immediate pay is for orders that are not prepaid: enabled only when the order has a
			// BIZID, and hidden for prepaid ones.
			if(mOrd.PAYORD == false) {
				mBtnBcPay.setEnabled(mOrd.BIZID != null && mOrd.BIZID.length() > 0);
			} else {// 선불이면 안보이게.
				mBtnBcPay.setVisibility(View.GONE);
			}
			
			mBtnBcPay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try {
						// For swipe, hpay and mix readers this pay path always takes the swipe
						// flow, so the type-31 reply calls callSwipe with mOrd.PRICE. For other
						// types mCurCdType keeps whatever value it had.
						if(Global.CrCfg.CdType == cdReaderType.swipe
								|| Global.CrCfg.CdType == cdReaderType.hpay
								|| Global.CrCfg.CdType == cdReaderType.mix) {
							mCurCdType = cdReaderType.swipe;
						}
						doBcReader();
					} catch (Exception e) {
						Log.e("btnPayJet.onClick", "", e);
						logUtil.w(e);
					}
				}
			});
		}
		
		// 즉시결제(하이패스).
		if(mBtnHPay != null) {
			if(mOrd.PAYORD == false) {
				mBtnHPay.setEnabled(mOrd.BIZID != null && mOrd.BIZID.length() > 0);
			} else {// 선불이면 안보이게.
				mBtnHPay.setVisibility(View.GONE);
			}
			mBtnHPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The hpay button acts only for swipe, hpay and mix readers; for other
						// types its tap does nothing.
						if(Global.CrCfg.CdType == cdReaderType.swipe
								|| Global.CrCfg.CdType == cdReaderType.hpay
								|| Global.CrCfg.CdType == cdReaderType.mix) {
							mCurCdType = cdReaderType.hpay;
							doBcReader();
						}
					} catch (Exception e) {
						Log.e("btnHPay.onClick", "", e);
						logUtil.w(e);
					}
				}
			});
		}
		
		
		// 빠름.
		if(G_btnPoint != null) {
			final Button btnPointf = G_btnPoint;
			final Button btnOKf = G_btnOKDeliver;
			G_btnPoint.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The sent flag and new label come from PICKUP before it is toggled, so these
					// lines must stay above the assignment. For example, with PICKUP none a tap
					// sends (gsDelay1, true), shows the cancel label and sets gsDelay1; a second
					// tap sends false and sets none.
					sendDelay(changeState.gsDelay1, thisOrd.PICKUP != changeState.gsDelay1);
					
					btnPointf.setText(thisOrd.PICKUP != changeState.gsDelay1 ? "빠름취소" : "빠름");
					// Pressing one button of the pair always resets the other's label, matching
					// the single PICKUP value the two share.
					btnOKf.setText("지연");
					thisOrd.PICKUP = thisOrd.PICKUP == changeState.gsDelay1 ? changeState.none : changeState.gsDelay1;
				}
			});
		}
		// 지연.
		if(G_btnOKDeliver != null) {
			final Button btnPointf = G_btnPoint;
			final Button btnOKf = G_btnOKDeliver;
			G_btnOKDeliver.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					sendDelay(changeState.gsDelay2, thisOrd.PICKUP != changeState.gsDelay2);
					
					btnPointf.setText("빠름");
					btnOKf.setText(thisOrd.PICKUP != changeState.gsDelay2 ? "지연취소" : "지연");
					thisOrd.PICKUP = thisOrd.PICKUP == changeState.gsDelay2 ? changeState.none : changeState.gsDelay2;
				}
			});
		}
		
		// 배달5분전.
		if(btnPoint2 != null) {
			final Button btnPointf = btnPoint2;
			final Button btnOKf = btnOKDeliver2;
			btnPoint2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Same toggle as the pickup pair, applied to DELIVERY with dlDelay1 and
					// dlDelay2.
					sendDelay(changeState.dlDelay1, thisOrd.DELIVERY != changeState.dlDelay1);
					
					btnPointf.setText(thisOrd.DELIVERY != changeState.dlDelay1 ? "완료5분전 취소" : "완료5분전");
					btnOKf.setText("완료10분전");
					thisOrd.DELIVERY = thisOrd.DELIVERY == changeState.dlDelay1 ? changeState.none : changeState.dlDelay1;
				}
			});
		}
		
		// 배달10분전.
		if(btnOKDeliver2 != null) {
			final Button btnPointf = btnPoint2;
			final Button btnOKf = btnOKDeliver2;
			btnOKDeliver2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					sendDelay(changeState.dlDelay2, thisOrd.DELIVERY != changeState.dlDelay2);
					
					btnPointf.setText("완료5분전");
					btnOKf.setText(thisOrd.DELIVERY != changeState.dlDelay2 ? "지연취소" : "완료10분전");
					thisOrd.DELIVERY = thisOrd.DELIVERY == changeState.dlDelay2 ? changeState.none : changeState.dlDelay2;
				}
			});
		}
		
		if(mBtnPickup != null) {
			mBtnPickup.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// PickupNoAsk skips the confirm dialog. Either way the local PICKUPTIME is
					// stamped before nnPickup is sent and the screen closes.
					if(!Global.CrCfg.PickupNoAsk) {
						askPickup();
					} else {
						try {
							mOrd.PICKUPTIME = Global.util.nowTime();
							Global.Service.sendToService(new nnPickup(mOrd.nSEQ));
							Toast.makeText(OrdInfoActivity.this, "픽업완료 지정했습니다.", Toast.LENGTH_SHORT).show();
							finish();
						} catch(Exception e) {
							logUtil.w(e);
							Log.e("", "", e);
						}
					}
				}
			});
		}
		
		// 카드결재 상점 알림.
		if(mBtnCardAuthReport != null) {
			mBtnCardAuthReport .setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The report dialog starts from the current price. Approve stores the edited
					// amount in mOrd.PRICE and the label, unformatted, and reports a card payment;
					// cancel reports a cancel for the edited amount and leaves PRICE unchanged.
					final EditText edtPrice = new EditText(OrdInfoActivity.this);
					edtPrice.setText(Global.util.moneyFormat(mOrd.PRICE));
					edtPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
					LinearLayout layout = new LinearLayout(OrdInfoActivity.this);
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.addView(edtPrice);
					AlertDialog.Builder B = new AlertDialog.Builder(OrdInfoActivity.this);
					B.setCancelable(true).setTitle("카드결재를 상점에 알림")
					.setIcon(Global.AppIcon)
					.setMessage("금액을 확인 승인타입을 선택해 주세요.")
					.setView(layout)
					.setNeutralButton("승인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							int price = (int)Global.util.fromMoneyFormat(edtPrice.getText().toString());
							mOrd.PRICE = price;
							mTxtPrice.setText("" + price);
							Global.Service.sendToService(new nnCardPay(payState.card, mOrd.nSEQ, mOrd.TOTEL, price));
							dialog.dismiss();
						}
					})
					.setPositiveButton("승인취소", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							int price = (int)Global.util.fromMoneyFormat(edtPrice.getText().toString());
							Global.Service.sendToService(new nnCardPay(payState.authCancel, mOrd.nSEQ, mOrd.TOTEL, price));
							dialog.dismiss();
						}
					});
					AlertDialog alert = B.create();
					alert.show();
				}
			});
		}
		
		// The chat screen returns its message under request 900, and onActivityResult sends it to
		// the store.
		if(mBtnStMsg != null) {
			mBtnStMsg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sendMsg2Store();
				}
			});
		}
		
		// PAP결제.
		if(mBtnKeyin2 != null) {
			if(mOrd != null) {
				if(comHelper.isUdPay(mOrd.mVanInfo)) {
					
				} else if(comHelper.isBizpay(mOrd.mVanInfo)) { 
					
				}
			}
			// The PAP id is read once here; the button shows only when the id is non-empty.
			final String papId = mOrd.mPapId;
			mBtnKeyin2.setVisibility(papId!= null&&papId.length()>0 ? View.VISIBLE : View.GONE);
			mBtnKeyin2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						if(papId != null&&papId.length() > 0) {
							Intent I = new Intent(OrdInfoActivity.this,PapActivity.class);
							
							I.putExtra("STORE", mOrd.FROM);
							I.putExtra("ORDSEQ", mOrd.nSEQ);
							// CMT is the first 14 characters of TO (via cutStr4Pp) followed by the
							// commander code and order number in parentheses; for example Cmdr "A"
							// and order 512 end it with "(A512)". A RESULT_OK for request 782
							// closes this screen.
							I.putExtra("CMT", cutStr4Pp(mOrd.TO) + "(" + Global.Login.Cmdr + String.valueOf(mOrd.nSEQ) + ")");
							I.putExtra("TO", mOrd.TO);
							I.putExtra("PAPID",papId);
							I.putExtra("TOTAL", mOrd.PRICE);
							
							startActivityForResult(I, ACTREQ_PAPBC);
						}
					
					} catch(Exception e) {
						Log.e("", "", e);
						logUtil.w(e);
					}
				}
			});
		}
		mBtnBizpay = (Button)findViewById(R.id.oid_btn_bizpay);
		if(mBtnBizpay != null) {
			// Shown whenever mBizpayId is non-null, even if it is empty; the tap opens
			// callBizpay's own dialog.
			boolean enable = mOrd != null && mOrd.mBizpayId != null;
			final String bizpayId = mOrd.mBizpayId;
			mBtnBizpay.setVisibility(enable?View.VISIBLE:View.GONE);
			mBtnBizpay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						callBizpay();
						
					} catch(Exception e) {
						Log.e("", "", e);
						logUtil.w(e);
					}
				}
			});
		}
		
		if(mBtnReceipt != null) {
			mBtnReceipt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Requests the order's card receipts. The reply, type 48, reaches
					// handleRequest, which opens showReceipt or says there is no card payment.
					if(mOrd != null) { Global.Service.sendToService(new nnReceipt(mOrd.nSEQ)); }
				}
			});
		}

		if(mBtnPickup5 != null){
			mBtnPickup5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each delay button asks for confirmation first and then sends its own
					// changeState as switched on.
					chageTimePickup(5, changeState.gsPickupDelay5);
				}
			});
		}

		if(mBtnPickup10 != null){
			mBtnPickup10.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chageTimePickup(10, changeState.gsPickupDelay10);
				}
			});
		}

		if(mBtnPickup15 != null){
			mBtnPickup15.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chageTimePickup(15, changeState.gsPickupDelay15);
				}
			});
		}

		if(mBtnPickup20 != null){
			mBtnPickup20.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chageTimePickup(20, changeState.gsPickupDelay20);
				}
			});
		}

		if(mBtnCancelDone != null){
			// Cancel-done shows only for a completed order (non-blank DONETIME) and only when
			// CancelDone is configured.
			if(mOrd.DONETIME != null && mOrd.DONETIME.trim().length()>0) {
				mBtnCancelDone.setVisibility(Global.CrCfg.CancelDone ? View.VISIBLE : View.GONE);
			} else {
				mBtnCancelDone.setVisibility(View.GONE);
			}

			mBtnCancelDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Global.Service.sendToService(new nnCancelDone(mOrd.nSEQ));
					finish();
				}
			});
		}

		if(mBtnGuestSms != null){
			mBtnGuestSms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both SMS buttons open the same doneSms composer for the guest number.
					doneSms DS = new doneSms(OrdInfoActivity.this, mOrd.TOTEL);
					DS.smsShow();
				}
			});
		}

		if(mBtnDoneSms != null){
			mBtnDoneSms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doneSms DS = new doneSms(OrdInfoActivity.this, mOrd.TOTEL);
					DS.smsShow();
				}
			});
		}
	}
	
	/**
	 * Sends a state change for this order; on is true when the state is being switched on and
	 * false when the same button clears it.
	 */
	private void sendDelay(changeState delay, boolean on) {
		Global.Service.sendToService(new nnStateChange(mOrd.nSEQ, delay,on));
	}
	
	/**
	 * Opens OrdEditDlg on the same order object this screen shows.
	 */
	private void showAddrEdit() {
		OrdEditDlg D = new OrdEditDlg(this, mOrd);
		D.show();
	}
	
	/**
	 * Looks up the four delay buttons itself and relabels those whose state the order already
	 * carries. It changes only text, never listeners or visibility.
	 */
	private void buttonState() {
		Button G_btnPoint = (Button)findViewById(R.id.oid_btn_gsDelay1);
		Button G_btnOKDeliver = (Button)findViewById(R.id.oid_btn_gsDelay2);
		
		Button btnPoint2 = (Button)findViewById(R.id.oid_btn_dlDelay1);
		Button btnOKDeliver2 = (Button)findViewById(R.id.oid_btn_dlDelay2);
		if(mOrd != null) {
			if(mOrd.PICKUP != null && mOrd.PICKUP == changeState.gsDelay1 ) {
				if(G_btnPoint != null) G_btnPoint.setText("빠름취소");
			}
			if(mOrd.PICKUP != null && mOrd.PICKUP == changeState.gsDelay2) {
				if(G_btnOKDeliver != null) G_btnOKDeliver.setText("지연취소");
			}
			if(mOrd.DELIVERY != null && mOrd.DELIVERY == changeState.dlDelay1) {
				if(btnPoint2 != null) btnPoint2.setText("완료5분전 취소");
			}
			if(mOrd.DELIVERY != null && mOrd.DELIVERY == changeState.dlDelay2) {
				if(btnOKDeliver2 != null) btnOKDeliver2.setText("지연취소");
			}
		}
	}
	
    /**
     * Handles every app launched for a result. Request codes are compared as literals, and the do
     * { ... break; } while (true) blocks run once, using break as an early exit. After any branch
     * updatePayType refreshes the pay label, except when the 793/794 branch returns on a parse
     * error.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try
        {
            // AnyCard support ; 요청코드는 카드리더기에서 요청한 2이고 결과는 RESULT_OK
            if ( requestCode == 777 || requestCode == 2 ) {
                // BlueCat 카드 Reader 결제
                // Blue Cat 은 승인이나 결제내역이 넘어오지 않음.

                do {
                    Log.d("OrdInfoActivity","Result code="+resultCode);

                    // Only RESULT_OK carries payment data; other results leave the order
                    // untouched.
                    if ( resultCode == RESULT_OK ) {
                        // data 에 해당 정보가 넘어옴
                        // 8022 - 해당 거래 구분 : 010 ( 승인 ) , 020 ( 승인취소 )
                        // 8023 - 승인금액
                        // 그외 사용처 없음.

                        Bundle bundle = data.getExtras();

                        // A RESULT_OK without extras is ignored as well.
                        if ( bundle != null ) {
                            String code =  bundle.getString("8022");
                            String price = bundle.getString("8023");

                            payState ps = payState.none;
                            int po      = 0;

                            // "010" maps to a card payment and "020" to a cancel; any other code
                            // stays none, and then nothing is sent.
                            if (      "010".equals(code) ) {
                                ps = payState.card;
                            } else if ( "020".equals(code) ) {
                                ps = payState.authCancel;
                            }

                            po = Global.util.toInt(price,"원");
                            Log.d("OrdInfoActivity","Card reader pay. result :"+code+", pay:"+price);

                            if ( ps != payState.none ) {
                                if ( ps == payState.card && requestCode == 2 ) {
                                    parseAnyCardResult(data);
                                }

                                Global.Service.sendToService(new nnCardPay(ps,mOrd.nSEQ,mOrd.TOTEL,po));
                                // The local copies follow the report, so the screen matches what
                                // was sent without a reload.
                                mOrd.CHARGE = ps;
                                mOrd.PRICE  = po;

                                if ( po > 0 )
                                    if ( mTxtPrice != null ) mTxtPrice.setText(Global.util.moneyFormat(po)+"원");

                                // Main's list is refreshed: the completed list in done mode, the
                                // delivery list otherwise.
                                Main.INST.refreshList(mHow == dlgType.done ? listType.complete : listType.delivery);

                            }
                        }
                    }
                    break;
                } while ( true );
            } else if ( requestCode == 500 ) {
                // A result without a non-blank vanReqAuth is ignored, so a failed or abandoned
                // swipe changes nothing.
                if ( data != null && data.getStringExtra("vanReqAuth") != null && data.getStringExtra("vanReqAuth").trim().length() > 0 ) {

                    Bundle bundle = data.getExtras();

                    String clientKeys 				= data.getStringExtra("clientKeys") ;
                    String optionInfo  			    = data.getStringExtra("optionInfo") ;
                    String paymentType				= data.getStringExtra("paymentType") ;
                    String cashReceiptType 		    = data.getStringExtra("cashReceiptType") ;
                    String vanReqCardNumber    	    = data.getStringExtra("vanReqCardNumber") ;
                    String vanReqMonth	 	 		= data.getStringExtra("vanReqMonth") ;
                    String vanReqAuth 				= data.getStringExtra("vanReqAuth") ;
                    String vanReqIssueName 		    = data.getStringExtra("vanReqIssueName") ;
                    String vanReqAcquireName 		= data.getStringExtra("vanReqAcquireName") ;
                    String cashReceiptCancelReason 	= data.getStringExtra("cashReceiptCancelReason") ;

                    String orderSupply   			= data.getStringExtra("orderSupply") ;		// 공급가액
                    int iorderSupply = 0;
                    // Missing or non-numeric supply or tax parse as 0, since Integer.valueOf
                    // throws and the catch keeps the default. For example supply 20000 and tax
                    // 2000 make PRICE 22000.
                    try {
                        iorderSupply = Integer.valueOf(orderSupply);
                    } catch (Exception ex) {
                    }

                    String orderTax     			= data.getStringExtra("orderTax") ;			// 부가세
                    int iorderTax = 0;
                    try {
                        iorderTax = Integer.valueOf(orderTax);
                    } catch (Exception ex) {
                    }

                    mOrd.PRICE = iorderSupply + iorderTax;


                    Log.i("swipe return", String.format("clientKeys:%s, optionInfo:%s, paymentType:%s, cashReceiptType:%s, vanReqCardNumber:%s, vanReqMonth:%s, vanReqAuth:%s, vanReqAuth:%s, vanReqIssueName:%s, vanReqAcquireName:%s, cashReceiptCancelReason:%s"
                            , clientKeys, optionInfo, paymentType, cashReceiptType, vanReqCardNumber, vanReqMonth, vanReqAuth, vanReqAuth, vanReqIssueName, vanReqAcquireName, cashReceiptCancelReason
                    ));

                    nnCdAuthInfo cd = new nnCdAuthInfo(
                            mOrd.FROM,
                            mOrd.nSEQ,
                            clientKeys,
                            paymentType,
                            optionInfo,
                            null,
                            null,
                            vanReqAuth,
                            null,
                            vanReqIssueName,
                            vanReqCardNumber,
                            null,
                            vanReqAcquireName,
                            null,
                            null,
                            null,
                            cashReceiptCancelReason,
                            null,
                            iorderSupply,
                            iorderTax);

                    Global.Service.sendToService(cd);

                    if ( vanReqAuth != null && vanReqAuth.trim().length() > 0 )
                        Toast.makeText(this, "카드승인 되었습니다.", Toast.LENGTH_SHORT).show();

                    mOrd.CHARGE = payState.card;
                }
            } else if ( requestCode == 501 ) {
                // The cancel result is read the same way as the 500 result; only the toast and the
                // final CHARGE value differ.
                if ( data != null && data.getStringExtra("vanReqAuth") != null && data.getStringExtra("vanReqAuth").trim().length() > 0 ) {
                    Bundle bundle = data.getExtras();
                    String clientKeys = data.getStringExtra("clientKeys");
                    String optionInfo = data.getStringExtra("optionInfo");
                    String paymentType = data.getStringExtra("paymentType");
                    String cashReceiptType = data.getStringExtra("cashReceiptType");
                    String vanReqCardNumber = data.getStringExtra("vanReqCardNumber");
                    String vanReqMonth = data.getStringExtra("vanReqMonth");
                    String vanReqAuth = data.getStringExtra("vanReqAuth");
                    String vanReqIssueName = data.getStringExtra("vanReqIssueName");
                    String vanReqAcquireName = data.getStringExtra("vanReqAcquireName");
                    String cashReceiptCancelReason = data.getStringExtra("cashReceiptCancelReason");

                    String orderSupply = data.getStringExtra("orderSupply");        // 공급가액
                    int iorderSupply = 0;
                    try {
                        iorderSupply = Integer.valueOf(orderSupply);
                    } catch (Exception ex) {
                    }

                    String orderTax = data.getStringExtra("orderTax");            // 부가세
                    int iorderTax = 0;
                    try {
                        iorderTax = Integer.valueOf(orderTax);
                    } catch (Exception ex) {
                    }

                    mOrd.PRICE = iorderSupply + iorderTax;


                    Log.i("swipe return", String.format("clientKeys:%s, optionInfo:%s, paymentType:%s, cashReceiptType:%s, vanReqCardNumber:%s, vanReqMonth:%s, vanReqAuth:%s, vanReqAuth:%s, vanReqIssueName:%s, vanReqAcquireName:%s, cashReceiptCancelReason:%s"
                            , clientKeys, optionInfo, paymentType, cashReceiptType, vanReqCardNumber, vanReqMonth, vanReqAuth, vanReqAuth, vanReqIssueName, vanReqAcquireName, cashReceiptCancelReason
                    ));

                    nnCdAuthInfo cd = new nnCdAuthInfo(
                            mOrd.FROM,
                            mOrd.nSEQ,
                            clientKeys,
                            paymentType,
                            optionInfo,
                            null,
                            null,
                            vanReqAuth,
                            null,
                            vanReqIssueName,
                            vanReqCardNumber,
                            null,
                            vanReqAcquireName,
                            null,
                            null,
                            null,
                            cashReceiptCancelReason,
                            null,
                            iorderSupply,
                            iorderTax);

                    Global.Service.sendToService(cd);
                    if (vanReqAuth != null && vanReqAuth.trim().length() > 0)
                        Toast.makeText(this, "승인취소 되었습니다.", Toast.LENGTH_SHORT).show();

                    mOrd.CHARGE = payState.authCancel;
                }
            } else if ( requestCode == 900 ) {
                // result of the message input screen
                String msg = null;
                // Only a non-empty MSG from the chat screen is sent, trimmed, as a message on this
                // order, followed by a toast naming the store.
                if ( data != null ) {
                    if ( data != null ) {
                        msg = data.getStringExtra("MSG");
                    }
                    if ( msg != null && msg.length() > 0 ) {
                        Global.Service.sendToService(new nnMsg(mOrd.nSEQ,0,null,msg.trim()));
                        Toast.makeText(this, mOrd.FROM + "에 메시지를 전송했습니다.", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if ( requestCode == 778 ) {
                if ( resultCode == RESULT_OK ) {
                    // htIsp1.getReturn decodes the reply, and only a result with an authorization
                    // number is reported. The order number comes from the reply's mCmt2, not from
                    // mOrd.
                    vanResponse  res	= htIsp1.getReturn(data);
                    if ( res.mAuthNo != null && res.mAuthNo.length() > 0 ) {
                        int orderNum = Global.util.toInt(res.mCmt2);

                        nnCdAuthInfo2 cd = new nnCdAuthInfo2(
                                null,
                                orderNum,
                                requestTypeHelper.toStr(res.mReqType),
                                res.mAuthDate,
                                res.mAuthNo,
                                res.mIsName,
                                res.mCardNo,
                                res.mAcName,
                                res.mTrKey,
                                res.mMsg1,			// Trans Result Message ; 결과 메시지도 결제승인과 함께 저장
                                res.mMsg2,			// Trans Result Blank Message
                                cashTypeHelper.toStr(res.mCashType),
                                "none",
                                res.mTotal,
                                null);

                        Global.Service.sendToService(cd);
                        // Request types other than bcRequest and bcCancel leave CHARGE as it is.
                        if ( res.mReqType == requestType.bcRequest ) {
                            mOrd.CHARGE = payState.card;
                        } else if ( res.mReqType == requestType.bcCancel ) {
                            mOrd.CHARGE = payState.authCancel;
                        }
                    }
                }
            } else if ( requestCode == 779 ) {
                if ( resultCode == RESULT_OK ) {
                    if ( data != null ) {
                        // The reply is XML in the DATA extra. A null parse result or an empty
                        // authorization number is ignored.
                        vanResponse  res	= vanResponse.fromXml(data.getStringExtra("DATA"));
                        if ( res != null ) {
                            if ( res.mAuthNo != null && res.mAuthNo.length() > 0 ) {
                                int orderNum = Global.util.toInt(res.mCmt2);

                                nnCdAuthInfo2 cd2 = new nnCdAuthInfo2(
                                        null,
                                        orderNum,
                                        requestTypeHelper.toStr(res.mReqType),
                                        res.mAuthDate,
                                        res.mAuthNo,
                                        res.mIsName,
                                        res.mCardNo,
                                        res.mAcName,
                                        res.mTrKey,
                                        res.mMsg1,			// Trans Result Message ; 결과 메시지도 결제승인과 함께 저장
                                        res.mMsg2,			// Trans Result Blank Message
                                        cashTypeHelper.toStr(res.mCashType),
                                        "none",
                                        res.mTotal,
                                        null);

                                // This ver3 record, with its payed-van tag and trailing 0, is the
                                // one sent to the service.
                                nnCdAuthInfo3 cd = new nnCdAuthInfo3(
                                        null,
                                        orderNum,
                                        requestTypeHelper.toStr(res.mReqType),
                                        res.mAuthDate,
                                        res.mAuthNo,
                                        res.mIsName,
                                        res.mCardNo,
                                        res.mAcName,
                                        res.mTrKey,
                                        res.mMsg1,			// Trans Result Message ; 결과 메시지도 결제승인과 함께 저장
                                        res.mMsg2,			// Trans Result Blank Message
                                        cashTypeHelper.toStr(res.mCashType),
                                        "none",
                                        res.mTotal,
                                        null,
                                        "PAYAPP",
                                        0);

                                Global.Service.sendToService(cd);
                                if ( res.mReqType == requestType.bcRequest ) {
                                    mOrd.CHARGE = payState.card;
                                } else if ( res.mReqType == requestType.bcCancel ) {
                                    mOrd.CHARGE = payState.authCancel;
                                }
                            }
                        }

                    }
                }
            } else if ( requestCode == 782 ) {
                // The PAP, receipt and receipt-only screens close this screen too when they finish
                // with RESULT_OK.
                if ( resultCode == RESULT_OK ) {
                    finish();
                }
            } else if ( requestCode == 780 ) {
                if ( resultCode == RESULT_OK ) {
                    finish();
                }
            } else if ( requestCode == 781 ) {
                if ( resultCode == RESULT_OK ) {
                    finish();
                }
            } else if ( requestCode == 790 || requestCode == 791 ) {
                do {
                    if ( data == null )
                        break;

                    // Approved means RESULT_CODE "0000" and a non-empty approval number that
                    // cardHelper.isValidAuthNo accepts; anything else skips the report.
                    String resultCd		 = data.getStringExtra("RESULT_CODE");

                    boolean bApproved = "0000".equals(resultCd);

                    String AcNumber   	= data.getStringExtra("APPROVAL_NUM");

                    // Under DebugLog every extra is dumped before any check, so failed results are
                    // logged too.
                    if ( Global.CrCfg.DebugLog ) {
                        logUtil.w("KICC result extra.\n" + activityHelper.getResultExtra(data));
                    }

                    if ( ! bApproved	) break;
                    if ( AcNumber == null || AcNumber.length() < 1 ) break;
                    boolean bValidAuthNo = cardHelper.isValidAuthNo(AcNumber);
                    if ( bValidAuthNo ) {
                        String tranKey      = data.getStringExtra("TRAN_NO");
                        String tranType		= data.getStringExtra("TRAN_TYPE");
                        String cardNo		= data.getStringExtra("CARD_NUM");
                        String cardName		= data.getStringExtra("CARD_NAME");
                        String svMoney		= data.getStringExtra("TOTAL_AMOUNT");
                        int total   		= Global.util.toInt(svMoney);
                        int tax		 		= Global.util.toInt(data.getStringExtra("TAX"));
                        int tip		 		= Global.util.toInt(data.getStringExtra("TIP"));
                        String install		= data.getStringExtra("INSTALLMENT");
                        String msg 	        = data.getStringExtra("RESULT_MSG");
                        String acDate   	= data.getStringExtra("APPROVAL_DATE");
                        String orgAuthNo	= data.getStringExtra("ORG_APPROVAL_NUM");
                        String msg2 	    = data.getStringExtra("ACQUIRER_NAME");
                        // 오더번호도 넘어오는게 정상인데... 설정에서 빼면 안넘어옴..
                        int oSEQ	        = Global.util.toInt(data.getStringExtra("ORDER_NUM"));
                        requestType reqType = requestType.none;
                        cashType    cashKind = cashType.none;

                        // The request code, not TRAN_TYPE, decides approval versus cancel here:
                        // 791 was launched as credit_cancel and 790 as credit.
                        if ( requestCode == 791 )	reqType = requestType.bcCancel;
                        else						reqType = requestType.bcRequest;

                        // TRAN_TYPE only marks personal or company cash receipts; any other value
                        // leaves cashKind none.
                        if ( "p_cash".equals(tranType) )		cashKind = cashType.personal;
                        else if ( "c_cash".equals(tranType) )	cashKind = cashType.company;

                        nnCdAuthInfo3 cd = new nnCdAuthInfo3(
                                null,
                                oSEQ,
                                requestTypeHelper.toStr(reqType),
                                acDate,
                                AcNumber,
                                cardName,
                                cardNo,
                                msg2,
                                tranKey,
                                msg,
                                resultCd,
                                cashTypeHelper.toStr(cashKind),
                                "none",
                                total,
                                null,
                                "KICC",
                                0);
                        // 전송전에 일련번호 처리부터 해야 함.
                        cd.mLocalSeq = cardHelper.save2LocDb(cd,this);
                        Global.Service.sendToService(cd);

                        // CHARGEMONEY accumulates approvals minus cancels, and doBcReader uses it
                        // to prefill the remaining amount. For example PRICE 30000 and an approval
                        // of 10000 leave 20000 to charge.
                        if ( reqType == reqType.bcRequest ) {
                            mOrd.CHARGE = payState.card;
                            mOrd.CHARGEMONEY += total;
                        } else if ( reqType == reqType.bcCancel ) {
                            mOrd.CHARGE = payState.authCancel;
                            mOrd.CHARGEMONEY -= total;
                        }
                    }

                    break;
                } while ( true );
            } else if ( requestCode == 792 ) {
                do {
                    if ( data == null ) break;

                    String resultCd		 = data.getStringExtra("RESULT_CODE");

                    boolean bApproved = "0000".equals(resultCd);

                    String AcNumber   	= data.getStringExtra("APPROVAL_NUM");

                    if ( Global.CrCfg.DebugLog ) {
                        logUtil.w("KICC result extra.\n" + activityHelper.getResultExtra(data));
                    }

                    // Same approval test as in the 790/791 branch, folded into one condition.
                    boolean bValidAuthNo = bApproved && AcNumber != null && AcNumber.length() > 0
                            && cardHelper.isValidAuthNo(AcNumber);
                    if ( bValidAuthNo ) {
                        String tranKey      = data.getStringExtra("TRAN_NO");
                        String tranType		= data.getStringExtra("TRAN_TYPE");
                        String cardNo		= data.getStringExtra("CARD_NUM");
                        String cardName		= data.getStringExtra("CARD_NAME");
                        String svMoney		= data.getStringExtra("TOTAL_AMOUNT");
                        int total   		= Global.util.toInt(svMoney);
                        int tax		 		= Global.util.toInt(data.getStringExtra("TAX"));
                        int tip		 		= Global.util.toInt(data.getStringExtra("TIP"));
                        String install		= data.getStringExtra("INSTALLMENT");
                        String msg 	        = data.getStringExtra("RESULT_MSG");
                        String acDate   	= data.getStringExtra("APPROVAL_DATE");
                        String orgAuthNo	= data.getStringExtra("ORG_APPROVAL_NUM");
                        String msg2 	    = data.getStringExtra("ACQUIRER_NAME");
                        int oSEQ	        = Global.util.toInt(data.getStringExtra("ORDER_NUM"));

                        // When ORDER_NUM is missing or below 1, the current order's number is used
                        // instead.
                        if ( oSEQ < 1 ) oSEQ = mOrd.nSEQ;

                        requestType reqType = requestType.none;
                        cashType    cashKind = cashType.none;

                        // In this branch TRAN_TYPE decides approval or cancel; an unknown type
                        // leaves reqType none.
                        if ( "credit".equals(tranType) )			                    reqType = requestType.bcRequest;
                        else if ( "credit_cancel".equals(tranType) )					reqType = requestType.bcCancel;

                        if ( "p_cash".equals(tranType) )			                    cashKind = cashType.personal;
                        else if ( "c_cash".equals(tranType) )							cashKind = cashType.company;

                        // Nothing is sent yet. The dialog shows route, card, amount and type, and
                        // only the "승인정보 전송" button sends the record as nnChkLastCd; CHARGE and
                        // CHARGEMONEY are not changed.
                        final nnCdAuthInfo2 cd = new nnCdAuthInfo2(
                                null,
                                oSEQ,
                                requestTypeHelper.toStr(reqType),
                                acDate,
                                AcNumber,
                                cardName,
                                cardNo,
                                msg2,
                                tranKey,
                                msg,
                                resultCd,
                                cashTypeHelper.toStr(cashKind),
                                "none",
                                total,
                                null);

                        String caption = "직전결제 확인";
                        String text = "직전결제가 확인되었습니다. 상점/목적지/카드종류/금액를 확인해 주세요. 직전결제 승인정보를 전송하시겠습니까 ?";
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(caption)
                                .setMessage(text);

                        // The dialog body is two centred lines: the store-to-destination route,
                        // then in red the card name, amount and approval or cancel.
                        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 0f);
                        LinearLayout v = new LinearLayout(this);
                        v.setOrientation(LinearLayout.VERTICAL);
                        v.setLayoutParams(params);
                        TextView place = new TextView(this);
                        place.setLayoutParams(params);
                        place.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        place.setText(mOrd.FROM + " ==> " + mOrd.TO);
                        setTextAppearance(place, android.R.style.TextAppearance_Medium);
                        place.setTypeface(null, Typeface.BOLD);
                        TextView result = new TextView(this);
                        result.setLayoutParams(params);
                        result.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        setTextAppearance(result, android.R.style.TextAppearance_Medium);
                        result.setTextColor(Color.RED);
                        String resultText = cardName + " / ";
                        resultText = resultText + Global.util.toMoney(total) + "원" + " / " + (reqType == requestType.bcCancel ? "승인취소" : "승인");
                        result.setText(resultText);
                        v.addView(place);
                        v.addView(result);

                        DialogInterface.OnClickListener acceptListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // If the rider closes the dialog instead, nothing is sent.
                                Global.Service.sendToService(new nnChkLastCd(cd));
                                dialog.dismiss();
                            }
                        };
                        builder.setPositiveButton("닫기", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("승인정보 전송", acceptListener).setView(v).show();
                    } else {
                        Toast.makeText(this,"직전 결제여부를 확인할 수 없습니다",Toast.LENGTH_SHORT).show();
                    }


                    break;
                } while ( true );
            } else if ( requestCode == 800 ) {
                do {
                    if ( data == null ) break;

                    // The extras always go to the debug log, and to logUtil as well under
                    // DebugLog.
                    Log.d("smatro", "Smartro result extra.\n" + activityHelper.getResultExtra(data));

                    if ( Global.CrCfg.DebugLog ) {
                        logUtil.w("Smartro result extra.\n" + activityHelper.getResultExtra(data));
                    }

                    String resultVal		 		= data.getStringExtra("resultval");           // 결재 결과값
                    // "0" in resultval means success; any other value leaves the order untouched.
                    if ( "0".equals(resultVal) ) {
                        // printableString turns every character that is not a letter or digit into
                        // a space before the message is stored.
                        String outMessage		    = printableString(data.getStringExtra("outmessage"));			// 메시지문구
                        String approvalNo           = data.getStringExtra("approvalno");            // 승인번호
                        String approvalDate         = data.getStringExtra("approvaldate");          // 승인날짜
                        String cardNo               = data.getStringExtra("cardno");                // 카드번호
                        String cardName             = data.getStringExtra("issuername");            // 카드명
                        String tranKey              = data.getStringExtra("tranno");                // 거래번호
                        String installment          = data.getStringExtra("installment");           // 할부개월수
                        String usOderNum			= data.getStringExtra("usordernum");			// 오더 번호
                        String usPayType			= data.getStringExtra("uspaytype");				// 결제구분 ( card 승인 , card_cancel 승인취소 )
                        int usTotal                 = Global.util.toInt(data.getStringExtra("ustotal"));// 결재금액
                        String msg 					= data.getStringExtra("acquiername");

                        // The order number and pay type come back from the usordernum and
                        // uspaytype values callIcIsp put into the launch URL.
                        int oSEQ	        = Global.util.toInt(usOderNum);

                        requestType reqType = requestType.none;
                        cashType    cashKind = cashType.none;

                        // "card" is an approval and "card_cancel" a cancel, the same values
                        // callIcIsp sends in uspaytype; anything else leaves CHARGE alone.
                        if ( "card".equals(usPayType) )	                  reqType = requestType.bcRequest;
                        else if ( "card_cancel".equals(usPayType) )				  reqType = requestType.bcCancel;


                        nnCdAuthInfo2 cd = new nnCdAuthInfo2(
                            null,
                            oSEQ,
                            requestTypeHelper.toStr(reqType),
                            approvalDate,
                            approvalNo,
                            cardName,
                            cardNo,
                            msg,
                            tranKey,
                            outMessage,
                                resultVal,
                            cashTypeHelper.toStr(cashKind),
                            "none",
                            usTotal,
                            null);

                        Global.Service.sendToService(cd);
                        if ( reqType == requestType.bcRequest ) {
                            mOrd.CHARGE = payState.card;
                        } else if ( reqType == requestType.bcCancel ) {
                            mOrd.CHARGE = payState.authCancel;
                        }
                    }
                    break;
                } while ( true );
            } else if ( requestCode == 810 ) {

                if ( Global.CrCfg.DebugLog ) {
                    logUtil.w("BIZPAY result extra.\n" + activityHelper.getResultExtra(data));
                }


                // Only RESULT_OK is processed; the DebugLog dump above runs for every result.
                if ( resultCode == RESULT_OK ) {
                    String seqnNmbr		 = data.getStringExtra("seqnNmbr");			// 업무구분
                    String cardCashSe		 = data.getStringExtra("cardCashSe");			// 회신코드
                    String delngSe		 = data.getStringExtra("delngSe");			// 결제요청구분 0 승인취소 , 1 승인
                    String confmNo		 = data.getStringExtra("confmNo");			// 승인번호
                    String confmDe		 = data.getStringExtra("confmDe");			// 승인 일자
                    String confmTime		 = data.getStringExtra("confmTime");		// 승인시간
                    String cardNo		 = data.getStringExtra("cardNo");			// 카드번호
                    String instlmtMonth	 = data.getStringExtra("instlmtMonth");		// 할부개월
                    String issuCmpnyNm	 = data.getStringExtra("issuCmpnyNm");		// 발급사명
                    String puchasCmpnyNm	 = data.getStringExtra("puchasCmpnyNm");	// 매입사명
                    String splpc		 = data.getStringExtra("splpc");			// 공급가액
                    String vat		 = data.getStringExtra("vat");			// VAT금액
                    // The total is supply plus VAT; for example 13637 and 1363 give 15000.
                    // aditInfo carries back the order number that callIcIsp, callIcIsp3 or
                    // callBizpay sent.
                    int approvalPrice = Global.util.toInt(splpc) + Global.util.toInt(vat);
                    String aditInfo		 = data.getStringExtra("aditInfo");				// 추가정보
                    int oSEQ	        = Global.util.toInt(aditInfo);
                    // Date and time strings are joined as they arrive, with no reformatting.
                    String acDate   	= confmDe + confmTime;
                    String msg2 	    = puchasCmpnyNm;
                    requestType reqType = requestType.none;

                    // Any delngSe other than "0", including a missing one, counts as an approval.
                    reqType = requestType.bcRequest;
                    if("0".equals(delngSe)) { // 승인취소
                        reqType = requestType.bcCancel;
                    }

                    nnCdAuthInfo3 cd = new nnCdAuthInfo3(
                        null,
                        oSEQ,
                        requestTypeHelper.toStr(reqType),
                        acDate,
                        confmNo,
                        issuCmpnyNm,
                        cardNo,
                        msg2,
                        null,
                        null,
                        null,
                        "none",
                        "none",
                        approvalPrice,
                        seqnNmbr,
                        "BIZPAY",
                        0);

                    // 전송전에 일련번호 처리부터 해야 함.
                    cd.mLocalSeq = cardHelper.save2LocDb(cd,this);
                    Global.Service.sendToService(cd);

                    if ( reqType == reqType.bcRequest ) {
                        mOrd.CHARGE = payState.card;
                    } else if ( reqType == reqType.bcCancel ) {
                        mOrd.CHARGE = payState.authCancel;
                    }

                }
            } else if ( requestCode == 794 || requestCode == 793 ) {
                do {
                    if ( data == null ) break;


                    Bundle bundle = data.getExtras();
                    if ( bundle == null ) break;

                    Bundle results = bundle;

                    // resultData is a JSON string; resultCd "1" marks success, and the payment
                    // fields sit in its data object.
                    String resultData = (String)results.get("resultData");

                    Exception ex;
                    try {
                        JSONObject jsonObject = new JSONObject(resultData);
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String resultCd = jsonObject.getString("resultCd");
                        if ( dataObject != null && "1".equals(resultCd) ) {
                                String cardSeq	    = trim(dataObject.getString("KsnetCode"));  	// sequence No 카드 SEQNO
                                String acNumber     = trim(dataObject.getString("AuthNum"));		// 결재번호
                                // An empty AuthNum means not approved; a present one must also
                                // pass cardHelper.isValidAuthNo.
                                boolean bApproved  = (acNumber != null && acNumber.length() > 0 ? true : false);
                                if ( bApproved ) {
                                if ( acNumber != null && acNumber.length() > 0 ) {
                                    bApproved = cardHelper.isValidAuthNo(acNumber);
                                }
                                if ( bApproved ) {
                                    String cardNo	  	= trim(dataObject.getString("CardNo"));			// 카드번호
                                    String cardName		= trim(dataObject.getString("CardName"));		// 카드회사명
                                    String msg 	        = trim(dataObject.getString("resultMsg"));			// 메시지
                                    String acDate   	= trim(dataObject.getString("Authdate"));	    // 결재일시-YYMMDDHHMMSS
                                    String storeName    = dataObject.getString("PurchaseName");		//가맹점명
                                    // Order number and amount are not read from the reply: the
                                    // current order and mCardMoney, which callIcIsp sets just
                                    // before launch, are used.
                                    int oSEQ	        = mOrd.nSEQ;				// 오더번호
                                    int total           = mCardMoney;				// 카드금액
                                    requestType reqType = requestType.none;
                                    cashType    cashKind = cashType.none;
                                    cashType    cashType2 = cashType.none;

                                    if ( requestCode == 794 ) 	reqType = requestType.bcCancel;
                                    else						reqType = requestType.bcRequest;

                                    // These five values are stored in the same order as the vanId,
                                    // trackId, trxId, vanTrxId and moxyVan arguments callIcIsp
                                    // takes for a cancel.
                                    String kisVanResultCd		= dataObject.getString("vanId");// van id;
                                    String kisVanResultMsg 	    = dataObject.getString("trackId"); // track id
                                    String catid 	    		= dataObject.getString("trxId"); // trx id
                                    String msgType 	    		= dataObject.getString("Full_Text_Num"); // full text id
                                    String txType 	    		= dataObject.getString("van"); // van사명 id

                                    nnCdAuthInfo3 cd = new nnCdAuthInfo3(
                                            null,
                                            oSEQ,
                                            requestTypeHelper.toStr(reqType),
                                            acDate,
                                            acNumber,
                                            cardName,
                                            cardNo,
                                            storeName,
                                            null,
                                            msg,
                                            cardSeq,
                                            cashTypeHelper.toStr(cashType2),
                                            "none",
                                            total,
                                            null,
                                            "AYNIL",
                                            0, kisVanResultCd,kisVanResultMsg, catid, msgType, txType);
                                    // 전송전에 일련번호 처리부터 해야 함.
                                    cd.mLocalSeq = cardHelper.save2LocDb(cd, this);
                                    Global.Service.sendToService(cd);

                                    if (reqType == reqType.bcRequest) {
                                        mOrd.CHARGE = payState.card;
                                        mOrd.CHARGEMONEY += total;
                                    } else if (reqType == reqType.bcCancel) {
                                        mOrd.CHARGE = payState.authCancel;
                                        mOrd.CHARGEMONEY -= total;
                                    }
                                }
                                }
                        } else {
                            // A resultCd other than "1" is only logged; the order is not changed.
                            String msg = "KSNET(AYNIL) Fail. resultCd: "+resultCd;
                            Log.e("", msg);
                        }
                    }
                    catch (Exception e){
                        // getString throws on a missing key; the exception is logged and the
                        // method returns, which also skips updatePayType.
                        ex = e;
                        logUtil.w(ex);
                        Log.e("OrdInfoActivity", "", ex);
                        return;
                    }


                    break;
                } while ( true );

            } else if ( requestCode == 1000 ) { // when call MapActivity from here, to select position for assignment
                // RESULT_ASSIGN from the map closes this screen. RESULT_ASSIGNNEXTMAP is passed on
                // to the activity that started this one, with ORDSEQ added to the launch intent.
                if ( resultCode == MapActivity.RESULT_ASSIGN ) {

                    finish();

                } else if ( resultCode == MapActivity.RESULT_ASSIGNNEXTMAP ) {

                    Intent ii = getIntent();
                    ii.putExtra("ORDSEQ",mOrd.nSEQ);

                    setResult(MapActivity.RESULT_ASSIGNNEXTMAP,ii);

                    finish();
                }
            }

            // Runs after every branch so the pay label reflects any CHARGE change.
            updatePayType();
        } catch ( Exception ex ) {
            logUtil.w(ex);
            Log.e("OrdInfoActivity","",ex);
        }
    }

    /*
     * Screen for a single order that runs card payment, cancellation and last-payment checks through
     * an external payment app chosen by Global.CrCfg.CdType.
     */
    // Builds and shows the payment dialog: amount entry, payment, cancel, last-payment check,
    // multi-pay and close buttons, plus bizpay and installment options where the VAN supports them.
    private void doBcReader() throws Exception
    {
        // Per-dialog choices are reset so a previous dialog's key-in flag, installment or spinner
        // never carries over; with mSpnInstall null, a van without the spinner pays in one lump
        // sum.
        mBizpayKeyin = false;

        mInstallMonth = 0;
        mSpnInstall = null;

        // Cleared so the first text set below counts as new for the comma watcher.
        strCollectAmount = "";
        final EditText edtPrice = new EditText(this);
        LinearLayout.LayoutParams lpw = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        edtPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtPrice.setLayoutParams(lpw);
        // Prefills the remaining amount, PRICE minus CHARGEMONEY, or 0 once that is covered; for
        // example 25000 and 10000 give 15000. A price of 0 or less leaves the field empty.
        if (mOrd.PRICE > 0)
            edtPrice.setText(Global.util.moneyFormat( ((mOrd.PRICE > mOrd.CHARGEMONEY) ? (mOrd.PRICE - mOrd.CHARGEMONEY) : 0) ));

        LinearLayout layoutForm = new LinearLayout(this);
        layoutForm.setOrientation(LinearLayout.VERTICAL);

        LinearLayout lwMoney = new LinearLayout(this);
        lwMoney.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams pbl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Button btnAdd1000 = new Button(this);
        btnAdd1000.setLayoutParams(pbl);
        setTextAppearance(btnAdd1000, android.R.style.TextAppearance_Large_Inverse);
        btnAdd1000.setText("   +   ");

        Button btnMin1000 = new Button(this);
        btnMin1000.setLayoutParams(pbl);
        setTextAppearance(btnMin1000, android.R.style.TextAppearance_Large_Inverse);
        btnMin1000.setText("   -   ");

        lwMoney.addView(edtPrice);
        lwMoney.addView(btnAdd1000);
        lwMoney.addView(btnMin1000);
        layoutForm.addView(lwMoney);

        btnAdd1000.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String strPrice = edtPrice.getText().toString();
                int nPrice = Global.util.toInt(strPrice);
                // Adds 1000 per tap. The minus button subtracts only while the amount is at least
                // 1000, so it never goes negative.
                nPrice += 1000;
                edtPrice.setText(String.valueOf(nPrice));
            }
        });
        btnMin1000.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String strPrice = edtPrice.getText().toString();
                int nPrice = Global.util.toInt(strPrice);
                if (nPrice >= 1000)
                {
                    nPrice -= 1000;
                    edtPrice.setText(String.valueOf(nPrice));
                }
            }
        });

        LinearLayout.LayoutParams pb = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout lwHor = new LinearLayout(this);
        lwHor.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout lwHor2 = new LinearLayout(this);
        lwHor2.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout lwHor3 = new LinearLayout(this);
        lwHor3.setOrientation(LinearLayout.HORIZONTAL);

        Button btnPayment = new Button(this);
        btnPayment.setLayoutParams(pb);
        setTextAppearance(btnPayment, android.R.style.TextAppearance_Large_Inverse);
        btnPayment.setText("결제(전액)");

        Button btnCancel = new Button(this);
        btnCancel.setLayoutParams(pb);
        setTextAppearance(btnCancel, android.R.style.TextAppearance_Large_Inverse);
        btnCancel.setText("승인취소");

        Button btnVerification = new Button(this);
        btnVerification.setLayoutParams(pb);
        setTextAppearance(btnVerification, android.R.style.TextAppearance_Large_Inverse);
        btnVerification.setText("직전결제확인");

        Button btnMultiPay = new Button(this);
        btnMultiPay.setLayoutParams(pb);
        setTextAppearance(btnMultiPay, android.R.style.TextAppearance_Large_Inverse);
        btnMultiPay.setText("분할결제");

        Button btnclose = new Button(this);
        btnclose.setLayoutParams(pb);
        setTextAppearance(btnclose, android.R.style.TextAppearance_Large_Inverse);
        btnclose.setText("닫기");

        lwHor.addView(btnPayment);
        // The split-pay button appears only with UseMultiAuth.
        if (Global.CrCfg.UseMultiAuth)
            lwHor.addView(btnMultiPay);
        lwHor2.addView(btnCancel);
        lwHor2.addView(btnVerification);
        lwHor3.addView(btnclose);

        btnPayment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String szPrice = edtPrice.getText().toString();
                Log.d("OrdInfoActivity", "Input price : "+szPrice);
                int installMonth = 0;
                if (mSpnInstall != null)
                    installMonth = mSpnInstall.getSelectedItemPosition();
                mInstallMonth = (installMonth > 0) ? installMonth + 1 : 0;

                // An empty amount only shows a toast; the dialog is still dismissed at the end of
                // the handler.
                if (szPrice == null || szPrice.trim().length() <= 0)
                {
                    Toast.makeText(OrdInfoActivity.this, "금액을 입력해야 결재를 진행 할 수 있습니다.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    long nPrice = Global.util.fromMoneyFormat(szPrice);

                    // Reader types not listed in this switch, including none, do nothing here.
                    switch (Global.CrCfg.CdType)
                    {
                        case swipe:
                        case mix:
                        case hpay:
                            {
                                // Reader types go through store card info. With it cached in
                                // Global.StoreVanInfo the app launches at once; otherwise the info
                                // is requested, and the type-31 reply in handleRequest continues
                                // with the mPaymentType and mCardMoney stored here.
                                mPaymentType = "1";
                                mCardMoney = (int) nPrice;
                                mIsMultiPay = false;
                                cardInfo info = Global.StoreVanInfo.get(mOrd.FROMSEQ);
                                if (info == null)
                                {
                                    waitMsg("카드가맹점 정보를 다운받고 있습니다.");
                                    nnCdStoreInfo cmd = new nnCdStoreInfo(mOrd.FROM, mOrd.nSEQ);
                                    Global.Service.sendToService(cmd);
                                }
                                else
                                {
                                    callIcIsp(mPaymentType, mCardMoney
                                            , info.toStoreInfo()
                                            , null, null, null, null, null);
                                }
                            }
                            break;
                        case payjet:
                        case anycard:
                            {
                                // URI-launched apps: a positive amount is first saved on the order
                                // and sent as the new order price. The URI carries BIZID, the
                                // amount and 0 as param3, and the result returns under
                                // mRequestCode (777 or 2).
                                if (nPrice > 0)
                                {
                                    mOrd.PRICE = (int)nPrice;
                                    nnOrdPrice cmd = new nnOrdPrice(mOrd.nSEQ, nPrice);
                                    Global.Service.sendToService(cmd);
                                }

                                if (mTxtPrice != null && mOrd.PRICE > 0)
                                    mTxtPrice.setText(Global.util.moneyFormat(mOrd.PRICE) + "원");

                                String param = mAppParamBase+"?param1="+mOrd.BIZID+"&param2="+nPrice+"&param3=0";
                                Log.i("OrdInfoActivity", "Payjet param: "+param);
                                Uri u = Uri.parse(param);
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Log.i("OrdInfoActivity", "package name="+mAppUriIntent+", class name="+mAppUriClass);
                                intent.setClassName(mAppUriIntent, mAppUriClass);
                                intent.setData(u);
                                startActivityForResult(intent, mRequestCode);
                            }
                            break;
                    }
                }

                mAuthSelectDlg.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel for reader types always fetches the ver3 store info, whose type-53 reply
                // chooses how to cancel. The URI apps get amount 0 and param3 2.
                switch (Global.CrCfg.CdType)
                {
                    case hpay:
                    case swipe:
                    case mix:
                        {
                            mPaymentType = "2";
                            nnCdStoreInfo3 info = new nnCdStoreInfo3(mOrd.FROM, mOrd.nSEQ);
                            Global.Service.sendToService(info);
                        }
                        break;
                    case payjet:
                    case anycard:
                        {
                            String param = mAppParamBase+"?param1="+mOrd.BIZID+"&param2=0&param3=2";
                            Log.i("OrdInfoActivity", "Payjet param: "+param);
                            Uri u = Uri.parse(param);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName(mAppUriIntent, mAppUriClass);
                            intent.setData(u);
                            startActivityForResult(intent, mRequestCode);
                        }
                        break;
                }

                mAuthSelectDlg.dismiss();
            }
        });

        // The last-payment check gets a listener only for orders whose van info comHelper.isKicc
        // accepts; otherwise the button shows but does nothing.
        if (comHelper.isKicc(mOrd.mVanInfo))
        {
            btnVerification.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    switch (Global.CrCfg.CdType)
                    {
                        case hpay:
                        case swipe:
                        case mix:
                            {
                                // A store info whose only set field is the last-transaction van
                                // code makes callIcIsp launch that query, answered on request 792.
                                nrCdStoreInfo info = new nrCdStoreInfo();
                                info.mVan = "KICCBF";
                                info.mBizId = "";
                                callIcIsp("", 0, info, null, null, null, null, null);
                            }
                            break;
                    }

                    mAuthSelectDlg.dismiss();
                }
            });
        }

        btnMultiPay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Split pay reuses the payment path with mIsMultiPay set, which lets the type-31
                // handler authorize an order already marked as paid.
                mIsMultiPay = true;
                mPaymentType = "1";
                long price = Global.util.fromMoneyFormat(edtPrice.getText().toString());
                mCardMoney = (int) price;

                int installMonth = 0;
                if (mSpnInstall != null)
                    installMonth = mSpnInstall.getSelectedItemPosition();
                mInstallMonth = (installMonth > 0) ? installMonth + 1 : 0;

                cardInfo info = Global.StoreVanInfo.get(mOrd.FROMSEQ);
                if (info == null)
                {
                    waitMsg("카드가맹점 정보를 다운받고 있습니다.");
                    nnCdStoreInfo cmd = new nnCdStoreInfo(mOrd.FROM, mOrd.nSEQ);
                    Global.Service.sendToService(cmd);
                }
                else
                {
                    callIcIsp(mPaymentType, mCardMoney
                            , info.toStoreInfo()
                            , null, null, null, null, null);
                }

                mAuthSelectDlg.dismiss();
            }
        });

        btnclose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mAuthSelectDlg.dismiss();
            }
        });

        // The key-in versus reader choice appears only for vans comHelper.isBizpay accepts. The
        // two radios sit outside a RadioGroup, so each listener unchecks the other.
        if (comHelper.isBizpay(mOrd.mVanInfo))
        {
            LinearLayout lwHor4 = new LinearLayout(this);
            lwHor4.setOrientation(LinearLayout.HORIZONTAL);

            mRdBizpayIc = new RadioButton(this);
            mRdBizpayIc.setText("리더기결제");
            mRdBizpayIc.setChecked(true);
            mRdBizpayIc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        mBizpayKeyin = false;
                        mRdBizpayKeyin.setChecked(false);
                    }
                }
            });

            mRdBizpayKeyin = new RadioButton(this);
            mRdBizpayKeyin.setText("수기입력");
            mRdBizpayKeyin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        mBizpayKeyin = isChecked;
                        mRdBizpayIc.setChecked(false);
                    }
                }
            });

            lwHor4.addView(mRdBizpayIc);
            lwHor4.addView(mRdBizpayKeyin);
            layoutForm.addView(lwHor4);
        }

        // The installment choice appears only for vans comHelper.isIcVan accepts.
        if (comHelper.isIcVan(mOrd.mVanInfo))
        {
            List<String> list = new ArrayList<String>();
            list.add("일시불");
            list.add("2개월 할부");
            list.add("3개월 할부");
            list.add("4개월 할부");
            list.add("5개월 할부");
            list.add("6개월 할부");
            list.add("7개월 할부");
            list.add("8개월 할부");
            list.add("9개월 할부");
            list.add("10개월 할부");
            list.add("11개월 할부");
            list.add("12개월 할부");
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpnInstall = new Spinner(this);
            mSpnInstall.setAdapter(dataAdapter);
            layoutForm.addView(mSpnInstall);
        }

        // Three fixed hints tell the rider to power the reader before launch, to confirm on the
        // receipt screen so the store is notified, and to restart the phone if errors repeat.
        TextView txtTmp = new TextView(this);
        txtTmp.setText("- 결제어플이 실행되기전에 리더기를 꼽고 전원을 켜주세요.");
        txtTmp.setTextColor(Color.YELLOW);
        layoutForm.addView(txtTmp);
        TextView txtTmp2 = new TextView(this);
        txtTmp2.setText("- 영수증화면에서 완료(확인)버튼을 터치해야 상점으로 알림이 전송됩니다.");
        txtTmp2.setTextColor(Color.YELLOW);
        layoutForm.addView(txtTmp2);
        TextView txtTmp3 = new TextView(this);
        txtTmp3.setText("- 결제어플이 오류가 반복되면 폰을 껐다 켜주세요.");
        txtTmp3.setTextColor(Color.YELLOW);
        layoutForm.addView(txtTmp3);

        layoutForm.addView(lwHor);
        layoutForm.addView(lwHor2);
        layoutForm.addView(lwHor3);

        // Reformats the amount with grouping separators as the rider types. setText calls
        // onTextChanged again, but the text then equals strCollectAmount, so it stops after one
        // round; for example typing 12000 shows 12,000 with the cursor at the end.
        edtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals(strCollectAmount)) {
                    strCollectAmount = makeStringWithComma(s.toString().replace(",", ""), false);
                    edtPrice.setText(strCollectAmount);

                    Selection.setSelection(edtPrice.getText(), strCollectAmount.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
        alertDlg.setCancelable(true);
        alertDlg.setMessage("금액을 입력해 주세요.");
        alertDlg.setView(layoutForm);

        comHelper.isKicc(mOrd.mVanInfo);
        mAuthSelectDlg = alertDlg.create();

        mAuthSelectDlg.show();

        // A warning sound plays when the order already has a charge state other than none.
        if(mOrd!=null && mOrd.CHARGE!=payState.none)
            Alarm.playSound(this, R.raw.cardalready);

        // The builder sets no standard buttons, so these lookups are guarded for null; only the
        // custom buttons in the layout act.
        Button b = ((AlertDialog)mAuthSelectDlg).getButton(AlertDialog.BUTTON_POSITIVE);
        if(b!=null)
            b.setVisibility(View.GONE);

        Button b2 = ((AlertDialog)mAuthSelectDlg).getButton(AlertDialog.BUTTON_NEUTRAL);
        if(b2!=null)
            b2.setVisibility(View.GONE);

        Button b3 = ((AlertDialog)mAuthSelectDlg).getButton(AlertDialog.BUTTON_NEGATIVE);
        if(b3!=null)
            b3.setVisibility(View.GONE);
    }

    /**
     * Shows a fixed test prompt whose two buttons only dismiss it.
     */
    private void doSwipe(String szPrice)
    {

        AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
        alertDlg.setCancelable(true)
                .setMessage("결제 테스트")
                .setNeutralButton("승인", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("승인 취소", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });


        AlertDialog alert = alertDlg.create();
        alert.show();
    }

    /**
     * Launches the swipe reader app. The client key is an optional "prefix-" followed by order seq
     * and attempt number; for example prefix AB, seq 512 and mPrevTry 2 give "AB-512-3". Store and
     * amount extras are added only for payment type "1".
     */
    private void callSwipe(String szPaymentType, int nPrice, nrCdStoreInfo info)
    {
        // VAT is taken as 1/11 of the total, rounded down
        double dbVat = nPrice / 11.0;
        int nVat = (int) Math.floor(dbVat);
        // For example 22000 gives VAT 2000 and supply 20000; 10000 gives 909.09, floored to 909,
        // and supply 9091.
        int nWithOutVat = nPrice - nVat;
        String szSeq = String.valueOf(info.mOrdSeq);
        String szClientKey = ((Global.CrCfg.CmdrPrefix!=null)&&(Global.CrCfg.CmdrPrefix.length()>0)) ? (Global.CrCfg.CmdrPrefix+"-") : "";
        szClientKey = szClientKey + szSeq +"-"+String.valueOf(info.mPrevTry+1);

        Intent swipeintent = new Intent();
        swipeintent.setClassName("kr.co.linkapp.swipemobileisp", "kr.co.linkapp.swipemobileisp.StartUp");
        swipeintent.putExtra("connectType", "App");
        swipeintent.putExtra("memberNumber", info.mSwipeMember);
        swipeintent.putExtra("clientKeys", szClientKey);   //거래고유 식별번호
        Log.d("callSwipe", "cli-key: "+szClientKey);

        swipeintent.putExtra("paymentType", szPaymentType);        //결제수단선택 (1 : 신용카드, 2: 취소/환불)
        if("1".equals(szPaymentType))
        {
            swipeintent.putExtra("storeNumber", info.mBizId); //사업자번호
            swipeintent.putExtra("storeName", info.mName); //상호명(가맹점명)
            swipeintent.putExtra("storeCEO", info.mCeo); //대표자명
            swipeintent.putExtra("storeTEL", info.mTel); //대표 전화번호
            swipeintent.putExtra("storeMobileNo", info.mHp); //대표 휴대폰번호
            swipeintent.putExtra("storeAddress", info.mAddr); //주소
            swipeintent.putExtra("storeVAN", info.mVan); //Van코드
            swipeintent.putExtra("storeCATID", info.mCatId); //CAT ID
            swipeintent.putExtra("orderName", info.mOrderName); //상품명 또는 가맹점명
            swipeintent.putExtra("orderSupply", String.valueOf(nWithOutVat)); //공급가
            swipeintent.putExtra("orderTax", String.valueOf(nVat)); //세금
            swipeintent.putExtra("orderMobileNo", info.mHp); //대표 휴대폰번호
            swipeintent.putExtra("optionInfo", szSeq); //주문번호
            swipeintent.putExtra("clientUserID", "");
        }
        swipeintent.putExtra("returnURL", "htongpay://swipereturn");

        // Payment "1" returns on 500 and anything else on 501; mRequestCode records which one.
        int code = 500;
        if(szPaymentType.equals("1"))   code = 500;
        else                            code = 501;
        mRequestCode = code;
        startActivityForResult(swipeintent, code);
    }

    /**
     * Launches the hpay app for payment, or for cancellation when payType is "2", using the
     * store's second van and CAT id. A null store info returns at once.
     */
    private void callHtIsp(String payType, int amount, nrCdStoreInfo cs)
    {
        if(cs == null){
            return;
        }
        ispCallType ispType = "2".equals( payType ) ? ispCallType.cancel : ispCallType.auth;

        String pos = null, cat=null;
        // The second van and CAT id are both required, and empty strings count as missing; without
        // them a toast reports missing extra van info.
        if (cs.mVan2 != null && cs.mVan2.length()>0) pos = cs.mVan2;
        if (cs.mCatId2 != null && cs.mCatId2.length()>0) cat = cs.mCatId2;

        if (pos != null && cat != null)
        {
            htIsp1.Param p = new htIsp1.Param("hpay", cs.mName, cs.mBizId, cs.mCeo, cs.mTel, cs.mAddr
                    ,null,pos,cat,amount,0,0,ispType, String.valueOf( cs.mOrderName ), null,null, Global.Login.User, mOrd==null?null:mOrd.TO,String.valueOf(cs.mOrdSeq), cs.mAuthNo, cs.mAuthDate);
            // The result returns on request 778; a non-null return string from ispCall is logged.
            String rc = htIsp1.ispCall(this, 778, p);
            if (rc != null) Log.e("Call htisp1", rc);
        }
        else
            Toast.makeText(this, "추가밴 정보가 지정되어 있지 않거나 지원되지 않는 카드리더기입니다.", Toast.LENGTH_LONG).show();
    }

    /**
     * Adds grouping separators to a plain number string. Empty input gives ""; a dot selects the
     * two-decimal pattern; zeroToNull turns 0 into "". Unparsable input, including a long
     * overflow, comes back unchanged. For example "1234567" gives "1,234,567" and "12.5" gives
     * "12.50" where the locale groups with commas.
     */
    private String makeStringWithComma(String strNum, boolean zeroToNull)
    {
        if( strNum.length() == 0)
            return "";

        try
        {
            if ( strNum.indexOf(".") >= 0 ) // 소수부 있음.
            {
                double dNum = Double.parseDouble( strNum );
                if (zeroToNull && dNum == 0) return "";

                DecimalFormat myFormatter = new DecimalFormat("###,##0.00");
                String formattedStringPrice = myFormatter.format( dNum );
                return formattedStringPrice;
            }
            else
            {
                long nNum = Long.parseLong( strNum );
                if (zeroToNull && nNum == 0) return "";

                DecimalFormat myFormatter = new DecimalFormat("###,###");
                String formattedStringPrice = myFormatter.format( nNum );
                return formattedStringPrice;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return strNum;
    }

    /**
     * Confirms pickup; on yes it stamps PICKUPTIME locally, sends nnPickup and closes the screen.
     */
    private void askPickup()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true).setIcon(Global.AppIcon).setTitle("픽업완료").setMessage("픽업완료 하시겠습니까 ?").setNegativeButton("예", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which)
            {
                mOrd.PICKUPTIME = Global.util.nowTime();
                Global.Service.sendToService(new nnPickup(mOrd.nSEQ) );
                dialog.dismiss();

                OrdInfoActivity.this.finish();
            }
        }).setPositiveButton("아니요", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Handles a reply for this screen on the UI thread. stopWait runs first, so any spinner from
     * waitMsg closes whatever the type; unhandled types do nothing else.
     */
    public void handleRequest(nrData msg)
    {
        final nrData data = msg;
        runOnUiThread(new Runnable(){
            @Override	public void run() {
                OrdInfoActivity.this.stopWait();
                switch (data.dataType)
                {
                    case 29:    // 픽업 결과
                        nrPickup pu = (nrPickup)data;
                        if (pu.Suc)
                        {
                            // On success the pickup label shows the pickup time from the reply.
                            OrdInfoActivity.this.mTxtPickupTime.setText( Global.util.listDate(pu.PickupTime) );
                        }
                        break;

                    case 58:    // 캐쉬 입출금 결과
                        nrCashProc cp = (nrCashProc)data;
                        if (cp.mSuc)
                        {
                            showMsg("캐쉬입출금", "캐쉬 입출금처리를 완료했습니다.");
                        }
                        else
                            showMsg("캐쉬입출금", cp.mMsg);

                        // The cash label is refreshed after both success and failure.
                        updateCashProc();
                        break;

                    case 57:
                        // Type 57 only re-evaluates which cash button should show.
                        checkCashProcButton();
                        break;

                    case 48:    // 영수증
                    {
                        nrReceipt rcpt = (nrReceipt)data;
                        if (rcpt.mItems != null && rcpt.mItems.size()>0)
                            showReceipt( rcpt );
                        else{
                            Toast.makeText(OrdInfoActivity.this, "카드결제 정보가 없습니다.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 53:    // 가맹점 카드정보(ver3)
                    {
                        nrCdStoreInfo3 cs = (nrCdStoreInfo3)data;
                        // The swipe member value "키인결제" marks a key-in payment that can be
                        // cancelled without the customer's card.
                        boolean keyincoupon = "키인결제".equals(cs.mSwipeMember);

                        int LeftAmount = 0;
                        if ("2".equals(mPaymentType)) LeftAmount = cs.mTotal;

                        // Cancel routing, in order: a payment taken through the 810 app goes to
                        // callIcIsp3 with the order price; a key-in payment offers a card-free
                        // cancel (nnPpayCancel); the five listed vans cancel through callIcIsp,
                        // via a chooser when there were several authorizations; any other van goes
                        // to callHtIsp.
                        if ("BIZPAY".equals(cs.mPayedVan) && "2".equals(mPaymentType))
                        {
                            callIcIsp3(mPaymentType, mOrd.PRICE, cs);

                        }else if (keyincoupon && "2".equals(mPaymentType))
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(OrdInfoActivity.this);
                            builder.setMessage("고객카드 없이 바로 승인취소 할수 있습니다. 취소하시겠습니까 ?").setTitle("승인취소");
                            builder.setNegativeButton("승인취소", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Global.Service.sendToService(new nnPpayCancel(mOrd.nSEQ));
                                }
                            }).setPositiveButton("닫기", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                        else if ("JTNET".equals(cs.mVan)||"KICC".equals(cs.mVan)|| "Smartro".equals(cs.mVan)||"BIZPAY".equals(cs.mVan)||"AYNIL".equals(cs.mVan))
                        {
                            if (cs.hasMultiAuth())
                            {
                                processMultiCancel("2", cs);

                            }else
                                callIcIsp(mPaymentType, cs.mTotal, cs.toVer1(), cs.mUdf1, cs.mUdf2, cs.mUdf3, cs.mUdf4, cs.mUdf5);
                        }
                        else
                            callHtIsp(mPaymentType, cs.mTotal, cs.toVer1());

                        break;
                    }
                    case 31:    // 가맹점 카드정보
                        nrCdStoreInfo csi = (nrCdStoreInfo)data;
                        // The info is cached for later payments even when it belongs to another
                        // order; in that case nothing else happens.
                        Global.StoreVanInfo.add( csi.mStore, csi.getCardInfo() );

                        if ( OrdInfoActivity.this.mOrd.nSEQ != csi.mOrdSeq ) return;

                        // Only the mix, hpay and swipe reader kinds continue; for any other
                        // mCurCdType the reply only fills the cache.
                        switch (OrdInfoActivity.this.mCurCdType)
                        {
                            case mix:
                            case hpay:
                                // Inside this case mCurCdType is hpay or mix, so this flag is set
                                // only for hpay with mVan2 "FDK". It later picks callSwipe over
                                // callHtIsp.
                                boolean hpay = mCurCdType == cdReaderType.hpay && "FDK".equals(csi.mVan2);
                                boolean udid = "UDID".equals(csi.mVan) || "UDID".equals(csi.mVan2);
                                boolean keyincoupon = "키인결제".equals(csi.mSwipeMember);
                                {
                                    // A second payment on an order the store info marks as paid
                                    // stops here with the server message or a default one, unless
                                    // a split payment is in progress, which only gets a toast.
                                    if ("1".equals(mPaymentType) && csi.mPayed && !mIsMultiPay)
                                    {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(OrdInfoActivity.this);
                                        builder.setMessage(csi.mMsg != null && csi.mMsg.length()>0 ? csi.mMsg : "이미 결제된 콜입니다. 승인취소후 다시 결제할 수 있습니다.").setTitle("중복결제시도");
                                        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) { dialog.dismiss(); }
                                        }).show();
                                        return;
                                    }

                                    if (csi.mPayed && mIsMultiPay)
                                    {
                                        Toast.makeText(OrdInfoActivity.this, "분할결제중입니다.", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                // For vans flagged udid, callUdid only shows a toast, apart from
                                // the key-in cancel case.
                                if (udid)
                                {
                                    {
                                        ispCallType ispType = ispCallType.auth;
                                        if ("2".equals(mPaymentType)) ispType = ispCallType.cancel;

                                        if ("2".equals(mPaymentType) && keyincoupon && mOrd != null)
                                        {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(OrdInfoActivity.this);
                                            builder.setMessage("고객카드 없이 바로 승인취소 할수 있습니다. 취소하시겠습니까 ?").setTitle("승인취소");
                                            builder.setNegativeButton("승인취소", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    Global.Service.sendToService(new nnPpayCancel(mOrd.nSEQ));
                                                }
                                            }).setPositiveButton("닫기", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                        }else
                                            callUdid(ispType, mOrd.PRICE, csi);
                                    }
                                }
                                else if (OrdInfoActivity.this.mOrd.PAYORD )
                                {
                                    // Prepaid orders cancel without the card via nnPpayCancel, and
                                    // pay through PapActivity with the same extras as the PAP
                                    // button.
                                    if ("2".equals(mPaymentType))
                                    {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(OrdInfoActivity.this);
                                        builder.setMessage("고객카드 없이 바로 승인취소 할수 있습니다. 취소하시겠습니까 ?").setTitle("승인취소");
                                        builder.setNegativeButton("승인취소", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Global.Service.sendToService(new nnPpayCancel(mOrd.nSEQ));
                                            }
                                        }).setPositiveButton("닫기", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                    }
                                    else
                                    {
                                        Intent intent = new Intent(OrdInfoActivity.this, PapActivity.class);
                                        intent.putExtra("STORE", mOrd.FROM);
                                        intent.putExtra("ORDSEQ", mOrd.nSEQ);
                                        String cmt=cutStr4Pp(mOrd.TO)+"("+Global.Login.Cmdr+String.valueOf(mOrd.nSEQ)+")";
                                        intent.putExtra("CMT", cmt);
                                        intent.putExtra("TO", mOrd.TO);
                                        intent.putExtra("PAPID", mOrd.mPapId);
                                        intent.putExtra("TOTAL", mOrd.PRICE);

                                        startActivityForResult(intent, ACTREQ_PAPBC);
                                    }

                                }
                                else if ("JTNET".equals(csi.mVan) || "KICC".equals(csi.mVan)|| "Smartro".equals(csi.mVan)||"BIZPAY".equals(csi.mVan)||"AYNIL".equals(csi.mVan))
                                {
                                    // The IC vans charge mCardMoney, the amount entered in the
                                    // dialog.
                                    callIcIsp(mPaymentType, mCardMoney, csi, null,null,null,null,null);
                                }
                                else{
                                    if (!hpay)
                                        callHtIsp(mPaymentType, mCardMoney, csi);
                                    else
                                        callSwipe(mPaymentType, mCardMoney, csi);
                                }
                                break;

                            case swipe:
                                // The swipe reader type charges mOrd.PRICE, not the dialog amount.
                                OrdInfoActivity.this.callSwipe(OrdInfoActivity.this.mPaymentType, OrdInfoActivity.this.mOrd.PRICE, csi);
                                break;
                        }
                        break;
                }
            }});
    }


    /**
     * Stops the pack-wait thread and clears INST. In see mode it also releases an order that was
     * viewed but not requested, by sending nnSee with false.
     */
    @Override
    public void onDestroy()
    {
        if( mPwThrd != null) try { mPwThrd.interrupt(); } catch (Exception e){ Log.e("OrdInfoActivity","", e);}
        super.onDestroy();
        INST = null;

        if( !mRequestAssign && Global.CrCfg.SeeMode && mHow == dlgType.order){
            Global.Service.sendToService(new nnSee(mOrd.nSEQ, false));
        }
    }

    /**
     * Shows a spinner with the text, or a default message when the text is null. The dialog object
     * is created on the calling thread on first use and then reused; showing happens on the UI
     * thread.
     */
    public void waitMsg(final String text)
    {
        if( mWait==null)
            mWait = new ProgressDialog(this);
        final String msg = text;

        this.runOnUiThread(new Runnable(){
            @Override
            public synchronized void run()
            {
                OrdInfoActivity.this.mWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                OrdInfoActivity.this.mWait.setMessage( msg==null? "처리중입니다.":msg );
                OrdInfoActivity.this.mWait.show();
            }});
    }

    private void stopWait()
    {
        if( OrdInfoActivity.this.mWait!=null)
        {
            OrdInfoActivity.this.mWait.cancel();

        }
    }

    /**
     * Checks whether the swipe reader's start activity resolves. If not, it offers the store page
     * or copies a search phrase to the clipboard; the result is returned before the user answers.
     */
    private boolean checkSwipeApp()
    {
        boolean exists=false;
        try {

            Intent i = new Intent();
            i.setClassName("kr.co.linkapp.swipemobileisp", "kr.co.linkapp.swipemobileisp.StartUp");
            PackageManager manager = getPackageManager();
            List<ResolveInfo> infos = manager.queryIntentActivities( i, PackageManager.MATCH_DEFAULT_ONLY );
            exists= infos.size() > 0;
        }
        catch (Exception e) {
            Log.e("OrdInfoActivity","", e);
            logUtil.w(e);
        }

        if( !exists )
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true).setIcon(Global.AppIcon).setTitle("카드리더기 어플 설치").setMessage("카드리더기 어플이 설치되어 있지 않습니다. 지금 설치하시겠습니까 ?");
            builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    OrdInfoActivity.this.openSwipeAppStore();
                }}).setNegativeButton("아니요", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }}).setNeutralButton("설치검색어 복사", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    OrdInfoActivity.this.setClipData("install text", "swipe isp s1");
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
        return exists;
    }

    /**
     * Tries the store app's market URI first and falls back to the web listing when no activity
     * handles it; a second failure is ignored.
     */
    private void openSwipeAppStore()
    {
        try{
            Intent IntentGot = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + "kr.co.linkapp.swipemobileisp"));
            startActivity(IntentGot);

        }catch(ActivityNotFoundException anfe){
            try{
                Intent goMarket = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + "kr.co.linkapp.swipemobileisp"));
                startActivity(goMarket);
            }catch(Exception e){
            }
        }
    }

    /**
     * Copies text to the clipboard, using the pre-API-11 clipboard on old devices and ClipData
     * otherwise; failures are logged.
     */
    @SuppressWarnings("deprecation")
    private void setClipData(String label, String text)
    {
        try {

            if (Build.VERSION.SDK_INT < 11) {
                android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager)
                        getSystemService(OrdInfoActivity.this.CLIPBOARD_SERVICE);
                clipboardManager.setText(text);

            } else {
                android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager)
                        getSystemService(OrdInfoActivity.this.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(label, text);
                clipboardManager.setPrimaryClip(clipData);
            }
        }catch (Exception e) {
            logUtil.w(e);
            Log.e("OrdInfoActivity","", e);
        }
    }



    /**
     * Opens the chat screen for this order; the message it returns under request 900 is sent by
     * onActivityResult.
     */
    private void sendMsg2Store()
    {
        Intent chatActivity = new Intent(this, CrChatActivity.class);
        chatActivity.putExtra("STORE", mOrd.FROM);
        chatActivity.putExtra("TO", mOrd.TO);
        chatActivity.putExtra("ORD", mOrd.nSEQ);
        startActivityForResult(chatActivity, 900);
    }


    /**
     * Reads the acquirer name, approval number and issuer name extras, keyed by Korean labels,
     * when the bundle exists.
     */
    private void parseAnyCardResult(Intent data)
    {
        String renuStr=null, applStr=null, gubunStr=null;

        Bundle bundle = data.getExtras();
        if (bundle != null)
        {
            renuStr = bundle.getString("매입사명");
            applStr = bundle.getString("승인번호");
            gubunStr = bundle.getString("발급사명");
        }
    }

    /**
     * Shows a geocoded point with no start mode and no alert flag.
     */
    public void showMap(daumGeoItem gGeo, String sCmt)
    {
        showMap(gGeo.lat, gGeo.lng, null, sCmt, false);
    }

    /**
     * Opens a map for a point. With an external map on, and either not in order mode or mixed maps
     * off, externalMapHelper shows the point alone when bNeedAlert is set or store coordinates are
     * missing, otherwise a route from the store. Else MapActivity opens on request 1000, whose
     * result can close or forward this screen.
     */
    public void showMap(double lat, double lon, String from, String to, boolean bNeedAlert) {
        try {
            String packageName = getApplicationContext().getPackageName();

            if( Global.pref.useExtMap() && ((mHow != dlgType.order) || !Global.pref.useMixedMap() ) ){

                if( bNeedAlert || (mOrd.mStoreLon == 0.0) || (mOrd.mStoreLat == 0.0) ){//목적지만
                    // externalMapHelper takes longitude before latitude, the reverse of this
                    // method's parameter order.
                    externalMapHelper.show(OrdInfoActivity.this, lon, lat, to);
                }
                else{
                    externalMapHelper.show(OrdInfoActivity.this, mOrd.mStoreLon, mOrd.mStoreLat,mOrd.FROM, lon, lat, to);
                }
            }
            else{
                Intent intent = new Intent(OrdInfoActivity.this, MapActivity.class);
                intent.putExtra("ORD", mOrd.nSEQ);
                intent.putExtra( "LON", lon );
                intent.putExtra( "LAT", lat );
                intent.putExtra( "SEARCH", to );
                intent.putExtra("LOOKUP", mIsLookupData);
                if( from != null )
                    intent.putExtra( "MODE", from );
                startActivityForResult(intent, 1000);
            }
        }
        catch (Exception ex){
            Log.e("", "", ex);
            logUtil.w(ex);
        }
    }

    /**
     * Dispatches on the raw ExternalMap preference. Each named app is used only after
     * checkExternMapInstalled confirms its package, which otherwise sends the user to the store;
     * "etc" sends a generic geo: URI; default or empty opens MapActivity on request 1000.
     */
    public void showMapOld(double lat, double lon, String from, String to, boolean bNeedAlert) {
        try{
            String packageName = getApplicationContext().getPackageName();

            if( (Global.pref.ExternalMap != null && Global.pref.ExternalMap.length() > 0)
                    && !"default".equals(Global.pref.ExternalMap) && !"etc".equals(Global.pref.ExternalMap) ) {
                if( "naver".equals(Global.pref.ExternalMap) ) {
                    if (checkExternMapInstalled("com.nhn.android.nmap")) {
                        String strUrl = null;
                        // A route from the store is built only when bNeedAlert is false and both
                        // store coordinates are non-zero; names are URL-encoded as UTF-8.
                        if( bNeedAlert == false && (mOrd.mStoreLon != 0.0) && (mOrd.mStoreLat != 0.0) ) {// 출발지 있음
                            strUrl =
                                    "nmap://route/car?dlng=" + lon + "&dlat=" + lat + "&dname=" + URLEncoder.encode(to, "UTF8") +
                                            "&slng=" + mOrd.mStoreLon + "&slat=" + mOrd.mStoreLat + "&sname=" + URLEncoder.encode(mOrd.FROM, "UTF8") + "&appname=" + packageName;
                        }
                        else {
                            strUrl = "nmap://place?lng=" + lon + "&lat=" + lat + "&name="
                                    + URLEncoder.encode(to, "UTF8") + "&appname=" + packageName;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        startActivity(intent);
                    }
                }
                else if( "kakao".equals(Global.pref.ExternalMap) ) {
                    if (checkExternMapInstalled("net.daum.android.map")) {
                        String url;
                        if (bNeedAlert == false && (mOrd.mStoreLon != 0.0) && (mOrd.mStoreLat != 0.0)) {
                            url = "kakaomap://route?ep="+lat+","+lon+"&sp="+mOrd.mStoreLat+","+mOrd.mStoreLon+"&by=CAR";
                        } else {
                            url = "kakaomap://look?p="+lat+","+lon;
                        }

                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            startActivity(intent);
                        }
                    }
                }
            }
            else if( "etc".equals(Global.pref.ExternalMap) ){
                String label = null;
                // The full destination address is used as the query label unless the point is the
                // store, and the intent starts only if some app resolves it.
                if( "STORE".equals(from) == false ){
                    label = mOrd.fullDestAddr();
                }
                String uriBegin = String.format( "geo:%f,%f" + (label != null ? "?q=" + label : ""), lat, lon);//geo:37.7645358,-122.4730327
                Uri geoLocation = Uri.parse( uriBegin );

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(geoLocation);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
            else {
                {
                    Intent intent = new Intent(this, MapActivity.class);
                    intent.putExtra("ORD", mOrd.nSEQ);
                    intent.putExtra("LON", lon);
                    intent.putExtra("LAT", lat);
                    intent.putExtra("SEARCH", to);
                    intent.putExtra("LOOKUP", mIsLookupData);
                    if (from != null)
                        intent.putExtra("MODE", from);
                    startActivityForResult(intent, 1000);
                }
            }
        }catch (Exception ex){
            Log.e("", "", ex);
            logUtil.w(ex);
        }
    }


    /**
     * One geocoding hit opens the map, several offer a pick list of their addresses, and none or a
     * null result asks for a corrected address.
     */
    private void area2Map(final daumGeoResult r, final String addr) {
        if( r != null && r.item != null && r.item.size() > 0 ) {
            if (r.item.size() == 1)
                showMap(r.item.get(0), addr);
            else if (r.item.size() > 1) {
                ArrayList<String> names = new ArrayList<String>();
                for( daumGeoItem i : r.item ) {
                    String name = i.getAddr();
                    if( name != null )
                        names.add( name );
                }
                // When every hit lacks an address, no list is shown at all.
                if( names.size() > 0) {
                    final String items[] = names.toArray(new String[names.size()]);
                    AlertDialog.Builder b = new AlertDialog.Builder(this);
                    b.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int which) {
                            if (which > -1) {
                                daumGeoItem i = r.item.get(which);
                                showMap(i, addr);
                            }
                            dlg.dismiss();
                        }
                    });
                    b.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int which) {
                            dlg.dismiss();
                        }
                    });
                    b.show();
                }
            }
        }
        else
            reSearchMap(addr);
    }

    /**
     * Lets the rider edit the address and geocodes it again. The reply goes back into area2Map, so
     * this repeats until a match is found or the dialog is closed.
     */
    private void reSearchMap(final String addr) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        final EditText input = new EditText(this);
        input.setText(addr);
        b.setView(input);
        b.setIcon( Global.AppIcon );
        b.setTitle("지도 재조회");
        b.setMessage("위치를 찾을수 없습니다. 주소를 수정하시고 재조회 버튼을 터치하세요.");
        b.setNegativeButton("재조회", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int whichButton) {
                final String newaddr = input.getText().toString();
                new daumService().getAddrLonLat(newaddr, new daumRun() {
                    @Override
                    public void run(final daumGeoResult r) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                area2Map(r, newaddr);
                            }
                        });
                    }
                });
                dlg.dismiss();
            }
        });
        b.setPositiveButton("닫기", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                dlg.dismiss();
            }
        });
        b.show();
    }

    /**
     * Opens the dialer with the number; any failure is ignored.
     */
    private void call(String tel_no) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + tel_no));
            startActivity(intent);
        }
        catch (Exception ex) {}
    }

    /**
     * Only a toast is shown; this van flow starts no payment.
     */
    private void callUdid( ispCallType ispCall, int amount, final nrCdStoreInfo cdStoreInfo ) {
        Toast.makeText(this, "더 이상 지원되지 않습니다.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Timestamp key in yyMMddkkmmss. kk is the hour from 1 to 24, so the hour just after midnight
     * reads 24.
     */
    private String getDateKey() {
        return new SimpleDateFormat("yyMMddkkmmss", Locale.KOREA).format(new Date());
    }

    /**
     * Several receipts get a list with time, amount and an approved or cancelled ("2") mark, and a
     * tap opens that receipt; a single one opens directly. Receipt screens return on 781, closing
     * this screen on RESULT_OK. handleRequest calls this only with at least one item.
     */
    private void showReceipt(final nrReceipt rcptRes) {
        int size = rcptRes.mItems.size();
        if (size > 1) {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.receipt_list, null);
            b.setView(view);
            b.setTitle("카드매출 전표");
            b.setMessage("항목을 선택하시면 영수증을 보실 수 있습니다.");
            b.setPositiveButton("닫기", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    dlg.dismiss();
                }
            });
            AlertDialog dialog = b.create();
            ListView listView = (ListView) view.findViewById(R.id.receipt_list);
            ArrayList<String> lines = new ArrayList<String>();
            // Each line shows characters 5 to 15 of the formatted auth time, then the amount and
            // the mark.
            for (receipt rcpt : rcptRes.mItems) {
                String authTime = cmUtil.v2NmDate(rcpt.mAuthTime);
                lines.add(authTime.subSequence(5, 16) + " 금액:" + Global.util.toMoney(rcpt.mTotal)
                        + ("2".equals(rcpt.mPayment) ? "원 (승인취소)" : "원 (승인)"));
            }
            listView.setAdapter(new ArrayAdapter<String>(this, R.layout.receipt_list_item, lines));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    receipt rcpt = rcptRes.mItems.get(position);
                    if (rcpt != null) {
                        Intent intent = new Intent(OrdInfoActivity.this, ReceiptActivity.class);
                        intent.putExtra("RCPTDATA", rcpt.toString());
                        intent.putExtra("TOTEL", mOrd != null ? mOrd.TOTEL : null);
                        startActivityForResult(intent, 781);
                    }
                }
            });
            dialog.show();
        }
        else {
            receipt rcpt = rcptRes.mItems.get(0);
            Intent intent = new Intent(this, ReceiptActivity.class);
            intent.putExtra("RCPTDATA", rcpt.toString());
            intent.putExtra("TOTEL", mOrd != null ? mOrd.TOTEL : null);
            startActivityForResult(intent, 781);
        }
    }

    /**
     * Confirms a pickup delay, stores the state on the order, sends it as switched on and closes
     * the screen; it does nothing without an order.
     */
    private void chageTimePickup(int minutes, final changeState state) {
        if (mOrd == null)
            return;

        new AlertDialog.Builder(this)
                .setMessage("픽업" + minutes + "분 지정하시겠습니까 ?")
                .setTitle("픽업지연 지정")
                .setIcon(Global.AppIcon)
                .setNegativeButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        mOrd.PICKUP = state;
                        Global.Service.sendToService(new nnStateChange(mOrd.nSEQ, state, true));
                        dlg.dismiss();
                        finish();
                    }
                })
                .setPositiveButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        dlg.dismiss();
                    }
                })
                .show();
    }

    // 숫자와 '-'로만 이루어진 문자열인지 확인
    private boolean isTelNum(String tel) {
        // Null or empty gives false, and Character.isDigit also accepts non-ASCII digits. For
        // example "010-1234" is true and "010 1234" false.
        try {
            if (tel != null && tel.length() > 0) {
                for (int i = 0; i < tel.length(); i++) {
                    if (!Character.isDigit(tel.charAt(i)) && tel.charAt(i) != '-')
                        return false;
                }
                return true;
            }
        }
        catch (Exception ex) {
            logUtil.w(ex);
            Log.e("OrdInfoActivity", "", ex);
        }
        return false;
    }

    /**
     * Overload that converts cached card info to store info and calls the store-info overload.
     */
    private void callIcIsp(String action, int amount, cardInfo card, String s1, String s2, String s3, String s4, String s5) {
        callIcIsp(action, amount, card.toStoreInfo(), s1, s2, s3, s4, s5);
    }

    /**
     * Unpacks the store info fields; s1 to s5 reach the vanId, trackId, trxId, vanTrxId and
     * moxyVan parameters.
     */
    private void callIcIsp(String action, int amount, nrCdStoreInfo info, String s1, String s2, String s3, String s4, String s5) {
        callIcIsp(action, amount, info.mVan, info.mCatId, info.mAuthNo, info.mAuthDate, info.mBizId, info.mName, info.mCeo,
                info.mAddr, info.mTel, info.mRcptNo, s1, s2, s3, s4, s5);
    }

    /**
     * Launches the payment app for the store's van, for payment or, with type "2", cancellation.
     * Only a cancel carries the original approval number and date. A null business number throws
     * here and the method returns after logging; a van matching no branch launches nothing.
     */
    private void callIcIsp(String type,int amount,String van,String cat_id,String authno,String authDate, String ceoNo,String storeName,String ceo,String storeAddr,String phoneNmb,String rcptNo,String vanId,String trackId,String trxId,String vanTrxId,String moxyVan) {
        String authNo="";
        String authDateYy="";
        String ceoNo2="";

        try {
            authNo = "2".equals(type)?authno:"";
            // fixCancelAuthDate trims the approval date to yyMMdd.
            authDateYy = fixCancelAuthDate("2".equals(type)?authDate:"");
            ceoNo2 = ceoNo.replace("-", "");
        } catch (Exception ex) {
            logUtil.w(ex);
            Log.e("OrdInfoActivity","",ex);
            return;
        }
        double vat = 0;
        double splpc = (float)amount / 11.0;
        int vatInt=0;
        int splpcInt=0;
        try {
            // VAT is the total over 11, floored, and supply is the rest; for example 15000 gives
            // 1363 and 13637.
            vatInt = (int)Math.floor(splpc);
            splpcInt = amount - vatInt;
            // URI-scheme app launched with startActivity, so no result comes back to
            // onActivityResult; delngSe "0" cancels and "1" approves.
            if ("JTNET".equals(van)) {
                String delngSe = "2".equals(type)?"0":"1";
                String call = "fpispjtnet://default?bizrno=" + ceoNo2 +
                        "&trmnlNo=" + cat_id +
                        "&cardCashSe=CARD"+
                        "&delngSe=" + delngSe +
                        "&splpc=" + splpcInt +
                        "&vat=" + vatInt +
                        "&taxxpt=0" +
                        "&callbackAppUrl=tttschmauthdata://default" +
                        "&aditInfo="+mOrd.nSEQ+
                        "&srcConfmNo=" + authNo +
                        "&srcConfmDe=" + authDateYy +
                        "&srcInstlmtMonth=" + String.valueOf(mInstallMonth)   //신용카드 원승인 거래시 할부 개월
                        ;
                if (Global.CrCfg.DebugLog) logUtil.w("JTNET call query: " + call);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(call)));
            } else if ("KICC".equals(van)) {
                {
                    // Explicit launch of the card app with 791 for a cancel and 790 for a payment;
                    // ORDER_NUM is what that result branch reads back as the order number.
                    final String    PACKAGE_NAME = "kr.co.kicc.ecm";
                    final String    ACTIVITY_NAME = "kr.co.kicc.ecm.SmartCcmsMain";
                    final ComponentName comp = new ComponentName(PACKAGE_NAME, ACTIVITY_NAME);
                    final Intent kiccIntent = new Intent("android.intent.action.MAIN");
                    kiccIntent.putExtra("TRAN_TYPE",  "2".equals(type)?"credit_cancel":"credit");          //거래구분 카드수신시 : "credit"      카드취소시 : "credit_cancel"
                    kiccIntent.putExtra("TOTAL_AMOUNT", String.valueOf(amount));            //총 금액
                    kiccIntent.putExtra("TAX", String.valueOf(vatInt));        //부가세
                    kiccIntent.putExtra("TIP", "0");            //팁(봉사료)
                    kiccIntent.putExtra("APPROVAL_NUM", authNo);      //신용카드 승인번호 - 취소 요청시
                    kiccIntent.putExtra("APPROVAL_DATE", authDateYy);    //신용카드 승인일자(YYMMDD) - 취소 요청시
                    kiccIntent.putExtra("ORDER_NUM", String.valueOf(mOrd.nSEQ));        //가맹점 주문번호
                    kiccIntent.putExtra("CUSTOMER_CODE", "");
                    kiccIntent.putExtra("RECEIPT_EMAIL",    "");
                    kiccIntent.putExtra("RECEIPT_SMS", "");
                    kiccIntent.putExtra("INSTALLMENT", String.valueOf(mInstallMonth)); //할부
                    kiccIntent.putExtra("SHOP_TID",     cat_id); //터미널ID
                    kiccIntent.putExtra("SHOP_BIZ_NUM", ceoNo2);   //사업자 번호
                    kiccIntent.putExtra("SHOP_NAME", storeName);   //가맹점명
                    kiccIntent.putExtra("SHOP_OWNER", ceo);   //대표자명
                    kiccIntent.putExtra("SHOP_ADDRESS", storeAddr);   //사업장 주소
                    kiccIntent.putExtra("SHOP_TEL", phoneNmb);   //사업장 전화번호
                    kiccIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    kiccIntent.setComponent(comp);

                    if (Global.CrCfg.DebugLog) logUtil.w("KICC call extra: "+ activityHelper.getResultExtra(kiccIntent));
                    startActivityForResult(kiccIntent,"2".equals(type)?791:790);
                }
            } else if ("KICCBF".equals(van)) {
                // 전분기영수증 출력
                {
                    // Last-transaction query: only TRAN_TYPE is sent, and the answer returns on
                    // 792.
                    final String    PACKAGE_NAME = "kr.co.kicc.ecm";
                    final String    ACTIVITY_NAME = "kr.co.kicc.ecm.SmartCcmsMain";
                    final ComponentName comp = new ComponentName(PACKAGE_NAME, ACTIVITY_NAME);
                    final Intent kiccIntent = new Intent("android.intent.action.MAIN");
                    kiccIntent.putExtra("TRAN_TYPE",  "lasttran");            //전분기영수증 인경우는 lasttran 입니다.
                    kiccIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    kiccIntent.setComponent(comp);

                    if (Global.CrCfg.DebugLog) logUtil.w("KICC call extra: "+ activityHelper.getResultExtra(kiccIntent));
                    startActivityForResult(kiccIntent, 792);
                }
            } else if ("Smartro".equals(van)) {
                // URL-scheme payment with total, supply and VAT; the us* values are echoed back in
                // the 800 result.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String uri = "";
                // define paramater.
                uri += "dongletype=1";
                uri += "&receiptmode=0"; // 0: 일반영수증  1:외대 2: 간이외대
                uri += "&mode=normal"; // normal : 일반모드(영수증출력) return : 복귀모드(클라모드)

                // request values
                uri += "&totalamount=" + amount; //totalamount=공급가액+부가세+봉사료
                uri += "&amount=" + splpcInt; //splpc=totalamount-surtax
                uri += "&surtax=" + vatInt; //vat

                // 결제요청시 필요 value
                String url = null;
                // Type "1" requests a payment and "2" a cancel with the original approval number
                // and date; the transaction number comes from getMinuteKey.
                if("1".equals(type)) {
                    uri += "&trantype=card";
                    url = "smartroapp://freepaylink?" + uri;
                } else if("2".equals(type)) {
                    uri += "&trantype=card_cancel";
                    uri += "&authedno=" + (authNo == null ? "" : authNo); // authedno: 거래취소일 경우.. 취소할 거래의 승인번호
                    uri += "&autheddate=" + (authDateYy == null ? "" : authDateYy); // autheddate: 거래취소일 경우.. 취소할 거래의 승인일자
                    url = "smartroapp://freepaylink?" + uri;
                }

                // Add.
                url += "&tranno=" + getMinuteKey(); // tranno: 스마트로와 연동(취소시사용)
                url += "&businessno=" + ceoNo2; // businessno: 사업자 번호

                // Add catid
                url += "&catid=" + cat_id; // 단말기 ID

                // Custom add String.
                url += "&usordernum=" + mOrd.nSEQ;
                url += "&ustotal=" + amount;
                url += "&uspaytype=" + ("2".equals(type)?"card_cancel":"card");

                // define Uri
                Log.d("smartro", "Call query: " + url);

                if (Global.CrCfg.DebugLog) logUtil.w("Smartro call query: " + url);

                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // 스마트로 연동 URL입력.
                String encodedUri = url;
                intent.setData(Uri.parse(encodedUri));
                startActivityForResult(intent,800);
            } else if("BIZPAY".equals(van)) {
                // Member-app launch keyed by the store's CAT id as memberId; a cancel adds the
                // original receipt number. The answer returns on 810.
                Intent intent = new Intent();
                intent.setClassName("kr.co.linkapp.swipe.bizpay", "kr.co.linkapp.swipe.bizpay.BizpayIspS1");
                intent.putExtra("connectType","MemberApp");
                intent.putExtra("memberId",cat_id);
                intent.putExtra("paymentType","2".equals(type)?"CANCEL":"CARD");
                intent.putExtra("installment",String.valueOf(mInstallMonth));
                intent.putExtra("splpc",String.valueOf(splpcInt));
                intent.putExtra("vat",String.valueOf(vatInt));
                if("2".equals(type))
                    intent.putExtra("receiptNo",rcptNo); // 신용카드 원승인 거래시 등록되는 값입니다.
                intent.putExtra("aditInfo",String.valueOf(mOrd.nSEQ));

                intent.putExtra("sugi", mBizpayKeyin ? "Y" : "N");

                if (Global.CrCfg.DebugLog) logUtil.w("BIZPAY call extra: "+ activityHelper.getResultExtra(intent));
                startActivityForResult(intent, 810);
            } else if("AYNIL".equals(van)) {
                // The CAT id packs four '|'-separated fields, and all are required. split drops
                // trailing empty strings, so "a|b|c|" yields three and returns without launching.
                String[] values = cat_id.split("\\|"); // mchtId|terminalId|serial|dptId
                if (values == null || values.length < 4) {
                    return;
                }
                String mchtId = values[0];
                String terminalId = values[1];
                String serial = values[2];
                String dpt_id = values[3];

                if(mchtId == null || mchtId.length() <= 0 || terminalId == null || terminalId.length() <= 0 || serial == null || serial.length() <= 0
                        || dpt_id == null || dpt_id.length() <= 0

                ) {
                    return;
                }
                try {
                    // The "0420" telegram is used for a cancel and "0200" for a payment.
                    String method = "2".equals(type)?"0420":"0200";
                    // The telegram fields go as byte arrays in a HashMap passed as the
                    // AdminInfo_Hash extra.
                    HashMap<String, byte[]> bundle = new HashMap<String, byte[]>();
                    bundle.put("TelegramType", method.getBytes());
                    bundle.put("DPTID", dpt_id.getBytes());
                    bundle.put("PosEntry", "S".getBytes());
                    String payType = "";
                    if (mInstallMonth > 0)
                        payType = String.format("%02d", mInstallMonth);
                    else
                        payType = "00";
                    bundle.put("PayType", payType.getBytes());
                    // Amounts are zero-padded to 12 digits; for example 15000 becomes
                    // "000000015000".
                    bundle.put("TotalAmount", String.format("%012d", amount).getBytes());
                    bundle.put("ServicAmount", "000000000000".getBytes());
                    double origin = amount;
                    // Here VAT is total / 1.1 * 0.1, truncated, and supply is the rest, rounded:
                    // 15000 gives 1363 and 13637, the same split as the 1/11 rule above.
                    vat = origin / 1.1 * 0.1;
                    splpc = amount - (int)vat;
                    bundle.put("Amount", String.format("%012d", Math.round(splpc)).getBytes());
                    bundle.put("TaxAmount", String.format("%012d", (int)vat).getBytes());
                    bundle.put("FreeAmount", String.format("%012d", 0).getBytes());
                    if ("2".equals(type)) {
                        // For a cancel the approval number is left-aligned in 12 characters, for
                        // example "12345678" plus four spaces; the date is the raw authDate, not
                        // the trimmed authDateYy.
                        bundle.put("AuthNum", String.format("%-12s", authNo).getBytes());
                        bundle.put("Authdate", authDate.getBytes());
                    } else {
                        bundle.put("AuthNum", "".getBytes());
                        bundle.put("Authdate", "".getBytes());
                    }
                    bundle.put("Filler", "".getBytes());
                    String rcptMake = "X";
                    bundle.put("ReceiptNo", rcptMake.getBytes());
                    // Amounts of 50000 or more are marked "S" for signature, smaller ones "N".
                    if (amount >= 50000)
                        bundle.put("SignTrans", "S".getBytes());
                    else
                        bundle.put("SignTrans", "N".getBytes());
                    bundle.put("PlayType", "D".getBytes());
                    bundle.put("CardType", "".getBytes());
                    if (storeName != null)
                        bundle.put("BranchNM", storeName.getBytes());
                    else
                        bundle.put("BranchNM", "".getBytes());
                    bundle.put("BIZNO", "".getBytes());
                    bundle.put("WorkType", "01".getBytes());
                    bundle.put("ksnet_server_ip", "210.181.28.137".getBytes());
                    bundle.put("ksnet_server_port", "9562".getBytes());
                    bundle.put("ksnet_telegrametype", "5".getBytes());
                    bundle.put("ksnet_timeout", "16000".getBytes());

                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(0x20000000);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setComponent(new ComponentName(
                            "com.aynil.sampledev.myapplication03.pay.ksr03",
                            "com.aynil.sampledev.myapplication03.pay.httpcomunity.WebCheckActivity"));
                    // A cancel passes the five stored ids back; the 793/794 result saved them on
                    // the original record.
                    if ("2".equals(type)) {
                        intent.putExtra("trackId",trackId);
                        intent.putExtra("trxId",trxId);
                        intent.putExtra("van",moxyVan);
                        intent.putExtra("vanTrxId",vanTrxId);
                        intent.putExtra("vanId",vanId);
                    }
                    // Terminal, serial and merchant ids from the split CAT id go as plain extras.
                    intent.putExtra("tmnId", terminalId);
                    intent.putExtra("serial", serial);
                    intent.putExtra("mchtId", mchtId);
                    intent.putExtra("AdminInfo_Hash", bundle);
                    // mCardMoney must be set before launch because the 793/794 result takes its
                    // total from it.
                    mCardMoney = amount;
                    startActivityForResult(intent, "2".equals(type)?794:793);
                } catch (Exception ex) {
                    logUtil.w(ex);
                    Log.e("OrdInfoActivity", "", ex);
                }
            }
        } catch (Exception ex) {
            logUtil.w(ex);
            Log.e("OrdInfoActivity","",ex);
        }
    }

    /**
     * Same van dispatch as the full callIcIsp, but reading everything from one store info and
     * without the '|'-split branch; a null business id aborts after logging.
     */
    private void callIcIsp_org(String type,int amount,nrCdStoreInfo storeInfo) {
        String authNo="";
        String authDateYy="";
        String ceoNo2="";

        try {
            authNo = "2".equals(type)?storeInfo.mAuthNo:"";
            authDateYy = fixCancelAuthDate("2".equals(type)?storeInfo.mAuthDate:"");
            ceoNo2 = storeInfo.mBizId.replace("-", "");
        } catch (Exception ex) {
            logUtil.w(ex);
            Log.e("OrdInfoActivity","",ex);
            return;
        }
        double splpc = (float)amount / 11.0;
        int vatInt=0;
        int splpcInt=0;
        try {
            vatInt = (int)Math.floor(splpc);
            splpcInt = amount - vatInt;

            if ("JTNET".equals(storeInfo.mVan)) {
                String delngSe = "2".equals(type)?"0":"1";
                String call = "fpispjtnet://default?bizrno=" + ceoNo2 +
                        "&trmnlNo=" + storeInfo.mCatId +
                        "&cardCashSe=CARD"+
                        "&delngSe=" + delngSe +
                        "&splpc=" + splpcInt +
                        "&vat=" + vatInt +
                        "&taxxpt=0" +
                        "&callbackAppUrl=tttschmauthdata://default" +
                        "&aditInfo="+mOrd.nSEQ+
                        "&srcConfmNo=" + authNo +
                        "&srcConfmDe=" + authDateYy +
                        "&srcInstlmtMonth=" + String.valueOf(mInstallMonth)   //신용카드 원승인 거래시 할부 개월
                        ;

                if (Global.CrCfg.DebugLog) logUtil.w("JTNET call query: " + call);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(call)));
            } else if ("KICC".equals(storeInfo.mVan)) {
                {
                    final String    PACKAGE_NAME = "kr.co.kicc.ecm";
                    final String    ACTIVITY_NAME = "kr.co.kicc.ecm.SmartCcmsMain";
                    final ComponentName comp = new ComponentName(PACKAGE_NAME, ACTIVITY_NAME);
                    final Intent kiccIntent = new Intent("android.intent.action.MAIN");
                    kiccIntent.putExtra("TRAN_TYPE",  "2".equals(type)?"credit_cancel":"credit");          //거래구분 카드수신시 : "credit"      카드취소시 : "credit_cancel"
                    kiccIntent.putExtra("TOTAL_AMOUNT", String.valueOf(amount));            //총 금액
                    kiccIntent.putExtra("TAX", String.valueOf(vatInt));        //부가세
                    kiccIntent.putExtra("TIP", "0");            //팁(봉사료)
                    kiccIntent.putExtra("APPROVAL_NUM", authNo);      //신용카드 승인번호 - 취소 요청시
                    kiccIntent.putExtra("APPROVAL_DATE", authDateYy);    //신용카드 승인일자(YYMMDD) - 취소 요청시
                    kiccIntent.putExtra("ORDER_NUM", String.valueOf(mOrd.nSEQ));        //가맹점 주문번호
                    kiccIntent.putExtra("CUSTOMER_CODE", "");
                    kiccIntent.putExtra("RECEIPT_EMAIL",    "");
                    kiccIntent.putExtra("RECEIPT_SMS", "");
                    kiccIntent.putExtra("INSTALLMENT", String.valueOf(mInstallMonth)); //할부
                    kiccIntent.putExtra("SHOP_TID",     storeInfo.mCatId); //터미널ID
                    kiccIntent.putExtra("SHOP_BIZ_NUM", ceoNo2);   //사업자 번호
                    kiccIntent.putExtra("SHOP_NAME", storeInfo.mName);   //가맹점명
                    kiccIntent.putExtra("SHOP_OWNER", storeInfo.mCeo);   //대표자명
                    kiccIntent.putExtra("SHOP_ADDRESS", storeInfo.mAddr);   //사업장 주소
                    kiccIntent.putExtra("SHOP_TEL", storeInfo.mTel);   //사업장 전화번호
                    kiccIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    kiccIntent.setComponent(comp);

                    if (Global.CrCfg.DebugLog) logUtil.w("KICC call extra: "+ activityHelper.getResultExtra(kiccIntent));
                    startActivityForResult(kiccIntent,"2".equals(type)?791:790);
                }
            } else if ("KICCBF".equals(storeInfo.mVan)) {
                // 전분기영수증 출력
                {
                    final String    PACKAGE_NAME = "kr.co.kicc.ecm";
                    final String    ACTIVITY_NAME = "kr.co.kicc.ecm.SmartCcmsMain";
                    final ComponentName comp = new ComponentName(PACKAGE_NAME, ACTIVITY_NAME);
                    final Intent kiccIntent = new Intent("android.intent.action.MAIN");
                    kiccIntent.putExtra("TRAN_TYPE",  "lasttran");            //전분기영수증 인경우는 lasttran 입니다.
                    kiccIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    kiccIntent.setComponent(comp);

                    if (Global.CrCfg.DebugLog) logUtil.w("KICC call extra: "+ activityHelper.getResultExtra(kiccIntent));
                    startActivityForResult(kiccIntent, 792);
                }
            } else if ("Smartro".equals(storeInfo.mVan)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String uri = "";
                // define paramater.
                uri += "dongletype=1";
                uri += "&receiptmode=0"; // 0: 일반영수증  1:외대 2: 간이외대
                uri += "&mode=normal"; // normal : 일반모드(영수증출력) return : 복귀모드(클라모드)

                // request values
                uri += "&totalamount=" + amount; //totalamount=공급가액+부가세+봉사료
                uri += "&amount=" + splpcInt; //splpc=totalamount-surtax
                uri += "&surtax=" + vatInt; //vat

                // 결제요청시 필요 value
                String url = null;
                if("1".equals(type)) {
                    uri += "&trantype=card";
                    url = "smartroapp://freepaylink?" + uri;
                } else if("2".equals(type)) {
                    uri += "&trantype=card_cancel";
                    uri += "&authedno=" + (authNo == null ? "" : authNo); // authedno: 거래취소일 경우.. 취소할 거래의 승인번호
                    uri += "&autheddate=" + (authDateYy == null ? "" : authDateYy); // autheddate: 거래취소일 경우.. 취소할 거래의 승인일자
                    url = "smartroapp://freepaylink?" + uri;
                }

                // Add.
                url += "&tranno=" + getMinuteKey(); // tranno: 스마트로와 연동(취소시사용)
                url += "&businessno=" + ceoNo2; // businessno: 사업자 번호

                // Add catid
                url += "&catid=" + storeInfo.mCatId; // 단말기 ID

                // Custom add String.
                url += "&usordernum=" + mOrd.nSEQ;
                url += "&ustotal=" + amount;
                url += "&uspaytype=" + ("2".equals(type)?"card_cancel":"card");

                // define Uri
                Log.d("smartro", "Call query: " + url);

                if (Global.CrCfg.DebugLog) logUtil.w("Smartro call query: " + url);

                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // 스마트로 연동 URL입력.
                String encodedUri = url;
                intent.setData(Uri.parse(encodedUri));
                startActivityForResult(intent,800);
            } else if("BIZPAY".equals(storeInfo.mVan)) {
                Intent intent = new Intent();
                intent.setClassName("kr.co.linkapp.swipe.bizpay", "kr.co.linkapp.swipe.bizpay.BizpayIspS1");
                intent.putExtra("connectType","MemberApp");
                intent.putExtra("memberId",storeInfo.mCatId);
                intent.putExtra("paymentType","2".equals(type)?"CANCEL":"CARD");
                intent.putExtra("installment",String.valueOf(mInstallMonth));
                intent.putExtra("splpc",String.valueOf(splpcInt));
                intent.putExtra("vat",String.valueOf(vatInt));
                if("2".equals(type))
                    intent.putExtra("receiptNo",storeInfo.mRcptNo); // 신용카드 원승인 거래시 등록되는 값입니다.
                intent.putExtra("aditInfo",String.valueOf(mOrd.nSEQ));

                intent.putExtra("sugi", mBizpayKeyin ? "Y" : "N");

                if (Global.CrCfg.DebugLog) logUtil.w("BIZPAY call extra: "+ activityHelper.getResultExtra(intent));
                startActivityForResult(intent, 810);
            }
        } catch (Exception ex) {
            logUtil.w(ex);
            Log.e("OrdInfoActivity","",ex);
        }
    }

    /**
     * Dumps extras as "[key] = value" lines. Values that are not strings print null, and a null
     * intent or missing extras give "null".
     */
    private String getResultExtraxx(Intent intent) {
        String resultText = "null";
        try {
            if (intent != null) {
                resultText = "";
                for (String key : intent.getExtras().keySet()) {
                    resultText += "["+key+"] = "+intent.getStringExtra(key)+"\n";
                }
            }

        } catch (Exception ex) {
            resultText = "null";
        }
        return resultText;
    }

    /**
     * Keeps letters and digits and turns every other character into a space, so the length is
     * preserved; null or empty input comes back as it is.
     */
    private String printableString(String str) {
        if (str != null && str.length() > 0) {
            String org = str;
            str = "";
            for (int i=0; i<org.length();i++) {
                char c = org.charAt(i);
                if (Character.isLetterOrDigit(c))
                    str += c;
                else
                    str += " ";
            }
        }
        return str;
    }
    /**
     * Stricter variant that keeps only Hangul syllables (U+AC00 to U+D7A3) and ASCII letters and
     * digits.
     */
    private String printableString2(String str) {
        if (str != null && str.length() > 0) {
            String org = str;
            str = "";
            for (int i=0; i<org.length();i++) {
                char c = org.charAt(i);
                if ( (c >= 0xAC00 && c <= 0xD7A3) || (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
                    str += c;
                else
                    str += " ";
            }
        }
        return str;
    }

    /**
     * Transaction number for the URL-scheme payment app: minutes since midnight plus a per-screen
     * counter, kept below 10000.
     */
    private int getMinuteKey() {
        Calendar calendar = Calendar.getInstance(Locale.KOREA);
        // get a minute dispatched from the day.
        int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // For example 13:45 is 825; with the counter at 3 the key is 828 and the counter moves to
        // 4.
        minute += SmartroTranno++;
        if (minute > 9999) {
            minute = minute % 10000;
        }
        return minute;
    }

    /**
     * Cuts an approval date to yyMMdd. A value over 13 characters first loses its first two, so a
     * 14-character yyyyMMddHHmmss becomes yyMMddHHmmss; then anything over 6 is cut to 6. Null and
     * short values pass through.
     */
    private String fixCancelAuthDate(String authDate)
    {
        if (authDate != null && authDate.length() > 13)
        {
            // 긴 승인일자는 앞 두 자리를 잘라 yyMMdd 형식으로 변환
            authDate = authDate.substring(2);
        }
        if (authDate != null && authDate.length() > 6)
            authDate = authDate.substring(0, 6);
        return authDate;
    }

    /**
     * Limits the destination text to 14 characters for the PAP comment; null passes through.
     */
    private String cutStr4Pp(String number) {
        try {
            if (number != null && number.length() > 14) {
                number = number.substring(0,14);
            }
        } catch (Exception ex) {
            logUtil.w(ex);
            Log.e("OrdInfoActivity","",ex);
        }
        return number;
    }

    /**
     * Cancel launcher for payments taken through the 810 app. For a cancel the van is mPayedVan,
     * the van that took the payment, otherwise mVan; only that app's van is handled. VAT splits as
     * in callIcIsp.
     */
    private void callIcIsp3(String type,int amount,nrCdStoreInfo3 storeInfo) {
        String authNo="";
        String authDateYy="";
        String ceoNo2="";

        try {
            authNo = "2".equals(type)?storeInfo.mAuthNo:"";
            authDateYy = fixCancelAuthDate("2".equals(type)?storeInfo.mAuthDate:"");
            ceoNo2 = storeInfo.mBizId.replace("-", "");
        } catch (Exception ex) {
            logUtil.w(ex);
            Log.e("OrdInfoActivity","",ex);
            return;
        }
        double splpc = (float)amount / 11.0;
        int vatInt=0;
        int splpcInt=0;
        try {
            vatInt = (int)Math.floor(splpc);
            splpcInt = amount - vatInt;

            {
                String van = "2".equals(mPaymentType)?storeInfo.mPayedVan:storeInfo.mVan;
                if("BIZPAY".equals(van)) {
                    Intent intent = new Intent();
                    intent.setClassName("kr.co.linkapp.swipe.bizpay", "kr.co.linkapp.swipe.bizpay.BizpayIspS1");
                    intent.putExtra("connectType","MemberApp");
                    intent.putExtra("memberId",storeInfo.mCatId);
                    intent.putExtra("paymentType","2".equals(type)?"CANCEL":"CARD");
                    intent.putExtra("installment",String.valueOf(mInstallMonth));
                    intent.putExtra("splpc",String.valueOf(splpcInt));
                    intent.putExtra("vat",String.valueOf(vatInt));
                    if ("2".equals(type))
                        intent.putExtra("receiptNo", storeInfo.mRcptNo); // 신용카드 원승인 거래시 등록되는 값입니다.
                    intent.putExtra("aditInfo",String.valueOf(mOrd.nSEQ));

                    intent.putExtra("sugi", mBizpayKeyin ? "Y" : "N");

                    if (Global.CrCfg.DebugLog) logUtil.w("BIZPAY call extra: "+ activityHelper.getResultExtra(intent));
                    startActivityForResult(intent, 810);
                }
            }

        } catch (Exception ex) {
            logUtil.w(ex);
            Log.e("OrdInfoActivity","",ex);
        }
    }

	/**
	 * Separate dialog for orders with a bizpay member id: amount, key-in or reader choice and
	 * installment. Approve launches the 810 app directly with mOrd.mBizpayId; cancel goes through
	 * the ver3 store info, whose type-53 reply routes it.
	 */
	private void callBizpay() {
		final EditText edtPrice = new EditText(this);
		edtPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
		if(mOrd.PRICE > 0){
			edtPrice.setText(Global.util.moneyFormat(mOrd.PRICE));
		}

		LinearLayout li = new LinearLayout(this);
		li.setOrientation(LinearLayout.VERTICAL);
		li.addView(edtPrice);

		LinearLayout li2 = new LinearLayout(this);
		li2.setOrientation(LinearLayout.HORIZONTAL);

		mRdBizpayIc = new RadioButton(this);
		mRdBizpayIc.setText("리더기결제");
		mRdBizpayIc.setChecked(true);
		mRdBizpayIc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mBizpayKeyin = false;
					mRdBizpayKeyin.setChecked(false);
				}
			}
		});

		mRdBizpayKeyin = new RadioButton(this);
		mRdBizpayKeyin.setText("수기입력");
		mRdBizpayKeyin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mBizpayKeyin = isChecked;
					mRdBizpayIc.setChecked(false);
				}
			}
		});

		li2.addView(mRdBizpayIc);
		li2.addView(mRdBizpayKeyin);

		li.addView(li2);

		List<String> instList = new ArrayList<String>();
		instList.add("일시불");
		instList.add("2개월 할부");
		instList.add("3개월 할부");
		instList.add("4개월 할부");
		instList.add("5개월 할부");
		instList.add("6개월 할부");
		instList.add("7개월 할부");
		instList.add("8개월 할부");
		instList.add("9개월 할부");
		instList.add("10개월 할부");
		instList.add("11개월 할부");
		instList.add("12개월 할부");

		ArrayAdapter<String> instAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, instList);
		instAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mSpnInstall = new Spinner(this);
		mSpnInstall.setAdapter(instAdapter);
		li.addView(mSpnInstall);

		edtPrice.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String val = s.toString();
				if(!val.equals(strCollectAmount)){
					strCollectAmount = makeStringWithComma(val.replace(",", ""), false);
					edtPrice.setText(strCollectAmount);
					Selection.setSelection(edtPrice.getText(), strCollectAmount.length());
				}
			}
		});

		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setCancelable(true);
		adb.setMessage("금액을 입력해 주세요.");
		adb.setView(li);
		adb.setPositiveButton("승인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String amt = edtPrice.getText().toString();
				int amtMonth = mSpnInstall != null ? mSpnInstall.getSelectedItemPosition() : 0;
				mInstallMonth = amtMonth > 0 ? amtMonth + 1 : 0;
				// An empty amount only shows a toast; nothing is launched.
				if(amt != null && amt.trim().length() > 0) {
					Intent intent = new Intent();
					intent.setClassName("kr.co.linkapp.swipe.bizpay", "kr.co.linkapp.swipe.bizpay.BizpayIspS1");
					intent.putExtra("connectType", "MemberApp");
					intent.putExtra("memberId", mOrd.mBizpayId);
					intent.putExtra("paymentType", "CARD");
					intent.putExtra("installment", String.valueOf(mInstallMonth));

					int nAmt = (int)(Global.util.fromMoneyFormat(amt));
					// For example 15000 gives VAT 1363 and supply 13637.
					int vat = (int)Math.floor((float)nAmt / 11.00);

					intent.putExtra("splpc", String.valueOf(nAmt - vat));
					intent.putExtra("vat", String.valueOf(vat));
					intent.putExtra("aditInfo", String.valueOf(mOrd.nSEQ));
					intent.putExtra("sugi", mBizpayKeyin ? "Y" : "N");

					if (Global.CrCfg.DebugLog)
						logUtil.w("BIZPAY(2) call extra: " + activityHelper.getResultExtra(intent));

					startActivityForResult(intent, 810);
					dialog.dismiss();
				} else {
					Toast.makeText(OrdInfoActivity.this, "금액을 입력해야 결재를 진행 할 수 있습니다.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		adb.setNeutralButton("승인 취소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mPaymentType = "2";
				Global.Service.sendToService(new nnCdStoreInfo3(mOrd.FROM, mOrd.nSEQ));
				dialog.dismiss();
			}
		});
		adb.show();
	}

	/**
	 * Writes the auth record to the local CDAUTHINFO table with SENDED 'N' and returns the new row
	 * id, or 0 when no database is available. Strings go through qV; the order number and total go
	 * in as bare numbers.
	 */
	private int save2LocDbxx(nnCdAuthInfo3 cdauth) {
		int localid = 0;
		udDbAuth db = GlobalPay.Db.getDb(this);
		if(db != null){
			db.execute(String.format("insert into CDAUTHINFO(STORESEQ, ORDSEQ, REQTYPE, AUTHDATE, AUTHNO, ISNAME, CARDNO, ACNAME, TRKEY, VANMSG1, VANMSG2, CASHTYPE, TOTAL, RCPTNO, PAYEDVAN, SENDED) "
					+ "values( %1$s, %2$d, %3$s, %4$s, %5$s, %6$s, %7$s, %8$s, %9$s, %10$s, %11$s, %12$s, %13$s, %14$s, %15$s, 'N' )", qV(cdauth.mStoreSeq), cdauth.mOrdSeq
					, qV(cdauth.mReqType), qV(cdauth.mAuthDate), qV(cdauth.mAuthNo), qV(cdauth.mIsName), qV(cdauth.mCardNo), qV(cdauth.mAcName)
					, qV(cdauth.mTrKey), qV(cdauth.mVanMsg1), qV(cdauth.mVanMsg2), qV(cdauth.mCashType), cdauth.mTotal, qV(cdauth.mRcptNo), qV(cdauth.mPayedVan)));
			// last_insert_rowid belongs to the connection, so it is read on the same db object
			// before close.
			localid = db.qryInt("select last_insert_rowid()");
			db.close();
			logUtil.w("auth save locally. ord:" + cdauth.mOrdSeq + ", authno:" + cdauth.mAuthNo + ", localid:" + localid);
		}
		return localid;
	}

	// quotes a value as an SQL string literal, escaping embedded quotes
	private String qV(String val) {
		// For example ab'c becomes 'ab''c', and null becomes NULL.
		return val != null ? ("'" + val.replace("'", "''") + "'") : "NULL";
	}

	/**
	 * Shows at most one cash-transfer button. Without GSREMAIN_TOT both hide. For a completed
	 * order, a cash order charged by card gets the take-from-store button and any order not
	 * charged by card the send-to-store button; a card order charged by card matches neither and
	 * keeps the layout's state. Unfinished orders hide both.
	 */
	private void checkCashProcButton() {
		if(!Global.CrCfg.GSREMAIN_TOT){
			if(mBtnCashToStore != null)
				mBtnCashToStore.setVisibility(View.GONE);
			if(mBtnCashToGs != null)
				mBtnCashToGs.setVisibility(View.GONE);
			return;
		}

		boolean paychage4card = false;	// 현금 -> 카드 변경 여부
		boolean paychage4cash = false;	// 카드 -> 현금 변경 여부
		boolean chargetoStore = false;
		boolean chargetoGs = false;

		if(mOrd != null){
			paychage4card = mOrd.CARD == false && mOrd.CHARGE == payState.card;
			paychage4cash = mOrd.CARD == true && mOrd.CHARGE != payState.card;
			chargetoStore = mOrd.CHARGE != payState.card;
			chargetoGs = mOrd.CARD == true ? false : mOrd.CHARGE == payState.card;

			Log.d("cashproc", "cashproc. tocard:" + (paychage4card ? "true":"false") + ", tocash:" + (paychage4cash ? "true":"false"));
			Log.d("cashproc", "cashproc. done-time:" + mOrd.DONETIME);

			if(mOrd.DONETIME != null && mOrd.DONETIME.length() > 0){
				if(chargetoGs){
					mBtnCashToStore.setVisibility(View.GONE);
					mBtnCashToGs.setVisibility(View.VISIBLE);
				} else if(chargetoStore) {
					mBtnCashToStore.setVisibility(View.VISIBLE);
					mBtnCashToGs.setVisibility(View.GONE);
				}
			} else {
				mBtnCashToStore.setVisibility(View.GONE);
				mBtnCashToGs.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Simple message dialog using the app's own icon, or Global.AppIcon if the package lookup
	 * fails.
	 */
	private void showMsg(String title, String msg) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setMessage(msg);
		adb.setTitle(title);
		adb.setCancelable(true);
		int appIcon = 0;
		try {
			appIcon = this.getPackageManager().getApplicationInfo(getPackageName(), 0).icon;
		} catch (PackageManager.NameNotFoundException e) {
			appIcon = Global.AppIcon;
		}
		adb.setIcon(appIcon);
		adb.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		adb.show();
	}

	/**
	 * Confirms and sends a cash transfer of the order price, where "TS" sends to the store and
	 * "TG" takes from it. The reply, type 58, is shown by handleRequest.
	 */
	private void confirmCashProc(final String action) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		if("TS".equals(action)){
			adb.setTitle("캐쉬송금");
			adb.setMessage("상점으로 " + Global.util.toMoney(mOrd.PRICE) + "원 캐쉬 송금하시겠습니까 ?");
		} else if("TG".equals(action)) {
			adb.setTitle("캐쉬입금");
			adb.setMessage("상점에서 " + Global.util.toMoney(mOrd.PRICE) + "원 캐쉬 입금받으겠습니까 ?");
		}
		adb.setCancelable(true);
		int appIcon = 0;
		try {
			appIcon = this.getPackageManager().getApplicationInfo(getPackageName(), 0).icon;
		} catch (PackageManager.NameNotFoundException e) {
			appIcon = Global.AppIcon;
		}
		adb.setIcon(appIcon);
		adb.setNegativeButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Global.Service.sendToService(new nnCashProc(mOrd.nSEQ, action, mOrd.PRICE, mOrd.FROMSEQ, mOrd.FROMID, mOrd.TO, null, mOrd.mPrePay, mOrd.mVBank, mOrd.REG, mOrd.REG));
				dialog.dismiss();
			}
		});
		adb.setPositiveButton("취소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		adb.show();
	}

	/**
	 * Hidden when both cash amounts are 0; otherwise shows mGsCash with a deposit suffix when
	 * positive and a withdrawal suffix otherwise.
	 */
	private void updateCashProc() {
		if(mOrd.mGsCash == 0 && mOrd.mStoreCash == 0){
			mCashProcTitle.setVisibility(View.GONE);
			mCashProcValue.setVisibility(View.GONE);
		} else {
			mCashProcTitle.setVisibility(View.VISIBLE);
			mCashProcValue.setVisibility(View.VISIBLE);
			String proc = mOrd.mGsCash > 0 ? " (입금)" : " (출금)";
			mCashProcValue.setText(Global.util.toMoney(mOrd.mGsCash) + proc);
		}
	}

	/**
	 * In see mode, warns how long the rider has to decide; for example SeeRelease 90 reads 1분30초,
	 * 120 reads 2분 and 45 reads 45초.
	 */
	private void checkCallState() {
		if(mHow == dlgType.order){
			if(Global.CrCfg.SeeMode && Global.CrCfg.SeeRelease > 0){
				String tm = Global.CrCfg.SeeRelease >= 60
						? ((Global.CrCfg.SeeRelease / 60) + "분") + (Global.CrCfg.SeeRelease % 60 > 0 ? ((Global.CrCfg.SeeRelease % 60) + "초") : "")
						: Global.CrCfg.SeeRelease + "초";
				msgUtil.showToast(this, tm + "이내에 배정여부를 결정해 주세요.", Color.RED, Color.YELLOW);
			}
		}
	}

	/**
	 * Lists each authorization from onlyAuthItems as a button tagged with its item. Tapping one
	 * cancels that item's amount, number, date and receipt number with the store's van data. The
	 * dialog is kept in a field because the shared listener is created before it.
	 */
	private void processMultiCancel(final String payType, final nrCdStoreInfo3 list) {
		View.OnClickListener listener = new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				cdAuthItem item = (cdAuthItem)v.getTag();
				callIcIsp(payType, item.mTotal, list.mVan, list.mCatId, item.mNo, item.mDate, list.mBizId, list.mName, list.mCeo, list.mAddr, list.mTel, item.mRcptNo, list.mUdf1, list.mUdf2, list.mUdf3, list.mUdf4, list.mUdf5);
				mMultiCancelDlg.dismiss();
			}
		};
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setMessage("취소할 결제정보를 선택해 주세요");
		LinearLayout container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

		LinearLayout httpPanel = new LinearLayout(this);
		httpPanel.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout defPanel = new LinearLayout(this);
		defPanel.setOrientation(LinearLayout.HORIZONTAL);

		List<cdAuthItem> authlist = list.onlyAuthItems();
		if(authlist != null && authlist.size() > 0) {
			for (cdAuthItem item : authlist) {
				String listitem = item.mIsName + " " + Global.util.toMoney(item.mTotal) + "원";
				Button btnitem = new Button(this);
				btnitem.setLayoutParams(btnLp);

				setTextAppearance(btnitem, android.R.style.TextAppearance_Large_Inverse);

				btnitem.setText(listitem);
				btnitem.setTag(item);

				LinearLayout panel = new LinearLayout(this);
				panel.setOrientation(LinearLayout.HORIZONTAL);
				panel.addView(btnitem);

				container.addView(panel);

				btnitem.setOnClickListener(listener);
			}
		}

		Button btnitem = new Button(this);
		btnitem.setLayoutParams(btnLp);

		setTextAppearance(btnitem, android.R.style.TextAppearance_Large_Inverse);

		btnitem.setText("닫기");

		LinearLayout panel = new LinearLayout(this);
		panel.setOrientation(LinearLayout.HORIZONTAL);
		panel.addView(btnitem);

		container.addView(panel);

		btnitem.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMultiCancelDlg.dismiss();
			}
		});

		dlg.setView(container);
		mMultiCancelDlg = dlg.create();
		mMultiCancelDlg.show();
	}

	/**
	 * Uses the overload that takes a context before API 23 (M) and the single-argument one from
	 * then on; failures are logged.
	 */
	private void setTextAppearance(Button btn, int textAppearanceResId) {
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				btn.setTextAppearance(this, textAppearanceResId);
			} else {
				btn.setTextAppearance(textAppearanceResId);
			}
		} catch (Exception ex) {
			Log.e("", "", ex);
			errUtil.w(ex);
		}
	}

	private void setTextAppearance(TextView tv, int textAppearanceResId) {
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				tv.setTextAppearance(this, textAppearanceResId);
			} else {
				tv.setTextAppearance(textAppearanceResId);
			}
		} catch (Exception ex) {
			Log.e("", "", ex);
			errUtil.w(ex);
		}
	}

	/**
	 * Returns the probe intent when an app handles its scheme; otherwise opens the store listing
	 * and returns null.
	 */
	private Intent getNaverMapIntent() {
		String str = "nmap://actionPath?parameter=value&appname=" + getApplicationContext().getPackageName();
		Intent webIntent_naverMap = new Intent("android.intent.action.VIEW", Uri.parse(str));
		webIntent_naverMap.addCategory("android.intent.category.BROWSABLE");
		PackageManager pkgMng = getPackageManager();
		List<ResolveInfo> webApps = pkgMng.queryIntentActivities(webIntent_naverMap, PackageManager.MATCH_DEFAULT_ONLY);

		if (webApps == null || webApps.isEmpty()) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nhn.android.nmap")));
			return null;
		} else {
			return webIntent_naverMap;
		}
	}

	/**
	 * Reports whether the package is installed; when it is not, the store page opens as a side
	 * effect.
	 */
	public boolean checkExternMapInstalled(final String pkg) {
		PackageManager pm = getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(pkg,
					PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			;
		}

		boolean Rtrnvalue = (packageInfo != null)? true:false;
		if (Rtrnvalue != true) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
		}

		return Rtrnvalue;
	}

	/**
	 * Null-safe trim; null stays null.
	 */
	private String trim(String s) {
		return s != null ? s.trim() : s;
	}

	/**
	 * Pay label: prepaid, card or cash while the pay type is unchanged; otherwise the type it was
	 * switched to.
	 */
	private void updatePayType() {
		if(mTxtPayDesc != null){
			if(mOrd.getPayChange() == Ord.payChange.none){
				if(mOrd.mOnPay){
					mTxtPayDesc.setText("선결제");
				} else {
					if (mOrd.CARD)
						mTxtPayDesc.setText("카드");
					else
						mTxtPayDesc.setText("현금");
				}
			} else if (mOrd.getPayChange() == Ord.payChange.toCard){
				mTxtPayDesc.setText("카드전환");
			} else if (mOrd.getPayChange() == Ord.payChange.toCash){
				mTxtPayDesc.setText("현금전환");
			}
		}
	}
}
