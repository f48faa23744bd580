package nn.util.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.List;
import nn.com.payState;
import nn.srv.Ord;
import nn.srv.cdAuthItem;
import nn.srv.nnCashProc;
import nn.srv.nnCdAuthInfo3;
import nn.srv.nnCdStoreInfo3;
import nn.srv.nrCdStoreInfo3;
import nn.util.activityHelper;
import nn.util.logUtil;
import nn.util.msgUtil;
import ttt.htong.gs.Global;
import ttt.pay.isp2.GlobalPay;
import ttt.pay.util.errUtil;
import ttt.pay.van.udDbAuth;

public class OrdInfoActivity extends AppCompatActivity
{
	private Button mBtnCashToGs;
	private Button mBtnCashToStore;
	private TextView mCashProcTitle;
	private TextView mCashProcValue;
	private String mPaymentType;
	Ord mOrd = null;
	private dlgType mHow = dlgType.none;
	private TextView mTxtPayDesc = null;

	// call bizpay
	private String strCollectAmount = "";
	private boolean mBizpayKeyin = false;	// 수기입력여부
	private RadioButton mRdBizpayIc   = null;
	private RadioButton mRdBizpayKeyin = null;
	private int mInstallMonth = 0;			// 할부개월
	private Spinner mSpnInstall = null;		// 할부개월 콤보박스

	// auth cancel dialog
	private Dialog mMultiCancelDlg = null;

	private void callBizpay() {
		final EditText edtPrice = new EditText(this);
		edtPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The amount field is prefilled only for a positive price.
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
		// The two radio buttons share no RadioGroup, so each listener unchecks the other. The
		// unchecked side's listener sees isChecked false and does nothing.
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
			// setText below fires this callback again. The equals check against strCollectAmount
			// stops that second pass, because the text then already matches the formatted value.
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String val = s.toString();
				if(!val.equals(strCollectAmount)){
					// Commas are stripped before reformatting, so typing into "1,000" regroups the
					// digits instead of stacking separators.
					strCollectAmount = makeStringWithComma(val.replace(",", ""), false);
					edtPrice.setText(strCollectAmount);
					// Reformatting resets the cursor, so it is moved back to the end of the text.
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
				// Spinner position 0 is lump sum and sends 0; any other position p means p+1
				// months, so position 1 ("2개월 할부") sends 2 and position 11 sends 12.
				mInstallMonth = amtMonth > 0 ? amtMonth + 1 : 0;
				if(amt != null && amt.trim().length() > 0) {
					Intent intent = new Intent();
					intent.setClassName("kr.co.linkapp.swipe.bizpay", "kr.co.linkapp.swipe.bizpay.BizpayIspS1");
					intent.putExtra("connectType", "MemberApp");
					intent.putExtra("memberId", mOrd.mBizpayId);
					intent.putExtra("paymentType", "CARD");
					intent.putExtra("installment", String.valueOf(mInstallMonth));

					// The comma-formatted text is parsed back and narrowed to int before the VAT
					// split.
					int nAmt = (int)(Global.util.fromMoneyFormat(amt));
					// VAT is the floor of one eleventh of the total and the supply price is the
					// rest, so the two always add back to the total. 11000 gives vat 1000 and
					// supply 10000; 10000 gives vat 909 and supply 9091.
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
		// mPaymentType is set before the store-info request is sent.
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
	 * Writes one auth record with SENDED 'N' and returns its local row id, or 0 when no database
	 * is available.
	 */
	private int save2LocDbxx(nnCdAuthInfo3 cdauth) {
		int localid = 0;
		udDbAuth db = GlobalPay.Db.getDb(this);
		if(db != null){
			// String fields go through qV; mOrdSeq and mTotal are written unquoted.
			db.execute(String.format("insert into CDAUTHINFO(STORESEQ, ORDSEQ, REQTYPE, AUTHDATE, AUTHNO, ISNAME, CARDNO, ACNAME, TRKEY, VANMSG1, VANMSG2, CASHTYPE, TOTAL, RCPTNO, PAYEDVAN, SENDED) "
					+ "values( %1$s, %2$d, %3$s, %4$s, %5$s, %6$s, %7$s, %8$s, %9$s, %10$s, %11$s, %12$s, %13$s, %14$s, %15$s, 'N' )", qV(cdauth.mStoreSeq), cdauth.mOrdSeq
					, qV(cdauth.mReqType), qV(cdauth.mAuthDate), qV(cdauth.mAuthNo), qV(cdauth.mIsName), qV(cdauth.mCardNo), qV(cdauth.mAcName)
					, qV(cdauth.mTrKey), qV(cdauth.mVanMsg1), qV(cdauth.mVanMsg2), qV(cdauth.mCashType), cdauth.mTotal, qV(cdauth.mRcptNo), qV(cdauth.mPayedVan)));
			// last_insert_rowid() is read on the same connection as the insert and before close,
			// which it needs to return this row's id.
			localid = db.qryInt("select last_insert_rowid()");
			db.close();
			logUtil.w("auth save locally. ord:" + cdauth.mOrdSeq + ", authno:" + cdauth.mAuthNo + ", localid:" + localid);
		}
		return localid;
	}

	// quotes a value as an SQL string literal, escaping embedded quotes
	private String qV(String val) {
		return val != null ? ("'" + val.replace("'", "''") + "'") : "NULL";
	}

	private void checkCashProcButton() {
		// With GSREMAIN_TOT off, both cash-transfer buttons are hidden, whatever the order state.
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
			// A cash order later charged by card counts as a change to card. A card order charged
			// any other way counts as a change to cash.
			paychage4card = mOrd.CARD == false && mOrd.CHARGE == payState.card;
			paychage4cash = mOrd.CARD == true && mOrd.CHARGE != payState.card;
			chargetoStore = mOrd.CHARGE != payState.card;
			// To-GS applies only to a cash order charged by card. To-store applies to any order
			// not charged by card.
			chargetoGs = mOrd.CARD == true ? false : mOrd.CHARGE == payState.card;

			Log.d("cashproc", "cashproc. tocard:" + (paychage4card ? "true":"false") + ", tocash:" + (paychage4cash ? "true":"false"));
			Log.d("cashproc", "cashproc. done-time:" + mOrd.DONETIME);

			// The transfer buttons appear only once the order has a done time. If neither flag
			// holds, visibility stays as it was.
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

	private void confirmCashProc(final String action) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		// Only "TS" and "TG" set a title and message; any other action shows a dialog without
		// them.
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
		// The confirm action sits in the negative slot and cancel in the positive slot, so the
		// labels, not the slots, decide what each button does.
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

	private void updateCashProc() {
		if(mOrd.mGsCash == 0 && mOrd.mStoreCash == 0){
			mCashProcTitle.setVisibility(View.GONE);
			mCashProcValue.setVisibility(View.GONE);
		} else {
			mCashProcTitle.setVisibility(View.VISIBLE);
			mCashProcValue.setVisibility(View.VISIBLE);
			// The sign of mGsCash chooses the label: above 0 reads as a deposit, otherwise as a
			// withdrawal.
			String proc = mOrd.mGsCash > 0 ? " (입금)" : " (출금)";
			mCashProcValue.setText(Global.util.toMoney(mOrd.mGsCash) + proc);
		}
	}

	private void checkCallState() {
		if(mHow == dlgType.order){
			if(Global.CrCfg.SeeMode && Global.CrCfg.SeeRelease > 0){
				// SeeRelease is in seconds: 90 shows "1분30초", 120 shows "2분", and 45 shows "45초".
				String tm = Global.CrCfg.SeeRelease >= 60
						? ((Global.CrCfg.SeeRelease / 60) + "분") + (Global.CrCfg.SeeRelease % 60 > 0 ? ((Global.CrCfg.SeeRelease % 60) + "초") : "")
						: Global.CrCfg.SeeRelease + "초";
				msgUtil.showToast(this, tm + "이내에 배정여부를 결정해 주세요.", Color.RED, Color.YELLOW);
			}
		}
	}

	private void processMultiCancel(final String payType, final nrCdStoreInfo3 list) {
		View.OnClickListener listener = new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Every item button shares this listener. The clicked cdAuthItem comes from the
				// view tag set below, and the store-level fields come from list.
				cdAuthItem item = (cdAuthItem)v.getTag();
				callIcIsp(payType, item.mTotal, list.mVan, list.mCatId, item.mNo, item.mDate, list.mBizId, list.mName, list.mCeo, list.mAddr, list.mTel, item.mRcptNo, list.mUdf1, list.mUdf2, list.mUdf3, list.mUdf4, list.mUdf5);
				mMultiCancelDlg.dismiss();
			}
		};
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setMessage("취소할 결제정보를 선택해 주세요");
		LinearLayout container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);

		// Width 0 with weight 1 makes each button fill its row.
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

				setTextAppearance(btnitem, android.R.attr.textAppearanceLargeInverse);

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

		setTextAppearance(btnitem, android.R.attr.textAppearanceLargeInverse);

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

	private void setTextAppearance(Button btn, int textAppearanceResId) {
		try {
			// Below API 23 only the Context overload exists. A failure is logged and the button
			// keeps its default style.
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

	private Intent getNaverMapIntent() {
		String str = "nmap://actionPath?parameter=value&appname=" + getApplicationContext().getPackageName();
		Intent webIntent_naverMap = new Intent("android.intent.action.VIEW", Uri.parse(str));
		webIntent_naverMap.addCategory("android.intent.category.BROWSABLE");
		PackageManager pkgMng = getPackageManager();
		List<ResolveInfo> webApps = pkgMng.queryIntentActivities(webIntent_naverMap, PackageManager.MATCH_DEFAULT_ONLY);

		// When no app handles the scheme, this opens the store listing and returns null, so
		// callers must check for null.
		if (webApps == null || webApps.isEmpty()) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nhn.android.nmap")));
			return null;
		} else {
			return webIntent_naverMap;
		}
	}

	public boolean checkExternMapInstalled(final String pkg) {
		PackageManager pm = getPackageManager();
		PackageInfo packageInfo = null;
		try {
			// A missing package leaves packageInfo null. That opens the store page for pkg and
			// returns false.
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

	private String trim(String s) {
		// Null passes through unchanged.
		return s != null ? s.trim() : s;
	}

	private void updatePayType() {
		if(mTxtPayDesc != null){
			// A payment change takes precedence over the original method. Without one, prepayment
			// is shown ahead of card or cash.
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
