package nn.util.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import gps.daum.daumGeoResult;
import gps.daum.daumRun;
import gps.daum.daumService;
import nn.com.cdReaderType;
import nn.com.payState;
import nn.srv.Ord;
import nn.srv.nnAsCancel;
import nn.util.logUtil;
import ttt.bedalo.gs.R;
import ttt.htong.data.msgHistory;
import ttt.htong.gs.Global;
import ttt.htong.gs.OrdHelper;

@SuppressWarnings("deprecation")
public class OrdInfoActivity extends AppCompatActivity {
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
	public static final int OIA_SWIPE_AUTH = 500;
	public static final int OIA_SWIPE_CANCEL = 501;

	public	int				SmartroTranno = 0;
	Ord						mOrd = null;
	private dlgType			mHow = dlgType.none;
	private TextView		mTxtPrice = null;
	private TextView		mTxtPickupTime = null;
	private TextView		mTxtPayDesc = null;
	private TextView		mTo = null;
	private TextView 		mStoreAddr = null;
	private TextView		mTxtMsg = null;

	private cdReaderType mCurCdType = cdReaderType.none;

	private TextView			txtPay = null;
	private TextView			txtNewAddr = null;
	private ViewGroup			grpNewAddr = null;
	private ViewGroup			mLayerCharge = null;

	private int mRequestCode = 0;
	private String mAppUriIntent = null;
	private String mAppUriClass = null;
	private String mAppParamBase = null;
	private msgHistory mMsgHistory = null;
	private Thread mPwThrd = null;
	private int mPackWait = 0;
	
	private Button						mBtnStoreAddr2 = null;			
	private Button						mBtnStoreHp2 = null;
	private Button						mBtnStoreTel2 = null;
	private Button						mBtnHPay = null;
	private TextView					mTxtOffice = null;
	private ViewGroup					mGrpOffice = null;
	private boolean						mIsLookupData = false;
	private ViewGroup					mHideBtnLayer = null;
	private ViewGroup					mStoreLayer = null;
	private Button						mBtnKeyin2 = null;
	private Button						mBtnBizpay = null;
	private Button						mBtnReceipt = null;
	private ViewGroup					mBtm1Layer = null;

	private boolean						mRequestAssign = false;
	private boolean						mIsMultiPay = false;

	private Dialog mAuthSelectDlg = null;
	
	private Button mBtnMPay = null;
	private Button mBtnBcPay = null;
	private Button mBtnStMsg = null;
	private Button mBtnCardAuthReport;
	private Button mBtnPickup;
	private Button mBtnDone;
	private Button mBtnEdit;
	private String strCollectAmount = "";
	private boolean	mBizpayKeyin = false;
	private RadioButton mRdBizpayIc = null;
	private RadioButton mRdBizpayKeyin = null;
	private int mInstallMonth = 0;
	private Spinner mSpnInstall = null;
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
	private ProgressDialog mWait = null;
	private int 		mCardMoney;
	private String		mPaymentType;
	private Dialog      mMultiCancelDlg = null;

	static	public	OrdInfoActivity	INST;

	/**
	 * Shows one order's details and actions. The intent carries "type" (how the screen was
	 * opened), "order" (used only for its nSEQ) and "lookup" (which list to read the order from).
	 */
	@Override
	public void onCreate(Bundle inst) {
		try {
			// The static instance is set first, before anything below can fail, so it points at
			// this screen even if setup stops early.
			INST  = this;

			// The theme is applied before super.onCreate and setContentView because a theme set
			// after the views are inflated does not restyle them.
			applyTheme();

			super.onCreate(inst);
	        setContentView(R.layout.ordinfodlg);

			// The payment app settings depend on the card reader type. hpay sets only a request
			// code. Other types leave the request code at 0 and the app URIs null.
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
			
			// The parsed order is used only as a key. The displayed order is the copy held in
			// Global.Data, taken from the lookup list or the regular list.
			if (ord != null) {
				if (mIsLookupData == true) {
					mOrd = Global.Data.getLookup(ord.nSEQ);
				} else {
					mOrd = Global.Data.getOrd(ord.nSEQ);
				}

				// The order may have left the list since the screen was requested. In that case
				// the screen shows a toast and closes before any view is built.
				if (mOrd == null) {
					Toast.makeText(this, "존재하지 않는 오더입니다.", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
			}
			
			this.setTitle("오더 정보");

			initButton();
	        initView();
			
			checkCashProcButton();
			checkCallState();
			
		} catch (Exception ex) {
			logUtil.w(ex);
			Log.e("OrdInfoActivity", "", ex);
		}
	}

	/**
	 * A stored "pf_theme" preference overrides the global theme, and the current global value is
	 * the fallback. Only "ThemeLight" selects the light style; any other value gives the dark
	 * style.
	 */
	private void applyTheme() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		Global.pref.theme = pref.getString("pf_theme", Global.pref.theme);

		int resTheme = Global.pref.theme.equals("ThemeLight") ? R.style.AppTheme_Light : R.style.AppTheme_Dark;
		setTheme(resTheme);
	}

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

			// The call button and the underlined number appear only for a phone-like number.
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			if(isTelNum(mOrd.TOTEL)) {
				mGuestCall.setVisibility(View.VISIBLE);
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

		// A null message shows as empty. Phone links are added only when the message itself looks
		// like a phone number.
		mTxtMsg.setText((mOrd.MSG!=null) ? mOrd.MSG : "");
		if (isTelNum(mOrd.MSG) == true) {
			Linkify.addLinks(mTxtMsg, Linkify.PHONE_NUMBERS);
		}

		// A missing timestamp shows as an empty field rather than a formatted date.
		if(odid_as_regtime!=null) odid_as_regtime.setText((mOrd.REG != null) ? Global.util.listDate(mOrd.REG) : "");
        if(odid_as_assign!=null) odid_as_assign.setText((mOrd.ASTIME != null) ? Global.util.listDate(mOrd.ASTIME) : "");
        if(mTxtPickupTime!=null) mTxtPickupTime.setText((mOrd.PICKUPTIME != null) ? Global.util.listDate(mOrd.PICKUPTIME) : "");
        if(oid_as_done!=null) oid_as_done.setText((mOrd.DONETIME != null) ? Global.util.listDate(mOrd.DONETIME) : "");
		if(mTxtPrice!=null && mOrd.PRICE> 0) mTxtPrice.setText(Global.util.moneyFormat(mOrd.PRICE) + (mOrd.PRICE>0?"원":""));
        // The unit suffix is added only for a positive amount, so 0 shows as a bare number.
        if(txtPay!=null) txtPay.setText(Global.util.toMoney(mOrd.PAY)+(mOrd.PAY>0?"원":""));

        if (txtNewAddr != null) {
            if (mOrd.mNewAddr != null && mOrd.mNewAddr.length() > 0) {
                txtNewAddr.setText(mOrd.mNewAddr);

                // A longitude of 0 means there are no guest coordinates. Without them, the new
                // address stays plain text.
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

        // With coordinates, a tap opens the map directly. Without them, each tap geocodes the
        // address text again.
        if(mTo!=null){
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
		    			daum.getAddrLonLat(mOrd.TO, new daumRun() {
							@Override
							public void run(final daumGeoResult result) {
								// The geocode result is posted to the UI thread because area2Map
								// works with this screen's views.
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
	        // The store address link and the second address button are wired only when store
	        // coordinates exist. Otherwise tapping them does nothing.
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

        // The call buttons get a listener only for a non-empty number. An empty number leaves the
        // button inert.
        if (mBtnStoreHp2 != null) {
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
        
        
        // A null office name hides the whole office group.
        if (mOrd.mOfcName != null) {
        	mTxtOffice.setText(mOrd.mOfcName);
        } else {
        	mGrpOffice.setVisibility(View.GONE);
        }
        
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
					// The cancel window is checked when the button is tapped and again on confirm,
					// because it can run out while the dialog is open.
					if (Global.OfcCfg.canCancel(mOrd) == true) {
						AlertDialog.Builder builder = new AlertDialog.Builder(OrdInfoActivity.this);
						String msg = "";

						// The wait notice is added only when a post-cancel wait is configured,
						// that is, when it is greater than 0 seconds.
						if (Global.OfcCfg.CcAsTime > 0) {
							msg += "배정취소를 하면 " + Global.OfcCfg.CcAsTime + "초동안 콜을 잡을 수 없습니다. ";
						}

						msg += "배정취소 하시겠습니까 ?";

						// Here the negative button carries the cancel action and the positive
						// button only closes the dialog.
						builder.setMessage(msg).setNegativeButton("배정취소", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (Global.OfcCfg.canCancel(mOrd) == true) {
									// The cancel request is sent before tryCancel records the
									// attempt, and the screen then closes because the order is no
									// longer assigned to this user.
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
			// Assignment cancel is offered only on delivery screens, and a negative CancelTime
			// hides it there too.
			if(mHow == dlgType.delivery) {
				mAsCancel.setVisibility(Global.OfcCfg.CancelTime < 0 ? View.GONE : View.VISIBLE);
			}else{
				mAsCancel.setVisibility(View.GONE);
			}
		}

		mBtnCashToStore = (Button) findViewById(R.id.oid_btn_cashtostore);
		mBtnCashToGs = (Button) findViewById(R.id.oid_btn_cashtogs);

		mBtnCashToStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A cash transfer needs a positive price. A price of zero or below shows a message
				// instead of a confirmation.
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
				// This toggles between card and none; any other charge state becomes card. The
				// button is shown only in test mode.
				mOrd.CHARGE = (mOrd.CHARGE != payState.card) ? payState.card : payState.none;
			}
		});

		mTogglePaystate.setVisibility((Global.TestMode == true) ? View.VISIBLE : View.GONE);

		mCashProcTitle = (TextView) findViewById(R.id.oid_cashproc_title);
		mCashProcValue = (TextView) findViewById(R.id.oid_cashproc_value);

		mCallInfo.setText((mOrd != null && mOrd.CNT != null && mOrd.CNT.length() > 0) ? mOrd.CNT : "");

		updateCashProc();

		// The charge area is hidden when the reader config asks to hide payment.
		mLayerCharge.setVisibility(Global.CrCfg.HidePay == true ? View.GONE : View.VISIBLE);
	}

	/**
	 * A null array or null entries are skipped, so callers can pass buttons that the layout may
	 * lack.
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

}
