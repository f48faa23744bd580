/*
 * Issues or cancels a cash receipt, driven by Intent extras from the calling screen. onCreate
 * reads the extras, builds the views in getView, then loads the store record from the local auth
 * database to show its name. The request and cancel buttons check the number, the issue type or
 * cancel reason, and the amount, then show a blocking progress dialog and pass the work to mReq
 * with an authDone callback. On success that callback sends the response to the server. Then, on
 * the UI thread, it stores the response locally, sets RESULT_OK with its XML and opens
 * ReceiptActivity, and this screen finishes when that one returns.
 */
package ttt.pay.isp1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import nn.util.logUtil;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;
import ttt.pay.isp2.GlobalPay;
import ttt.pay.util.cmUtil;
import ttt.pay.van.authBase;
import ttt.pay.van.authDone;
import ttt.pay.van.authStep;
import ttt.pay.van.cashCancelReason;
import ttt.pay.van.cashType;
import ttt.pay.van.cashTypeHelper;
import ttt.pay.van.inputType;
import ttt.pay.van.requestType;
import ttt.pay.van.requestTypeHelper;
import ttt.pay.van.udDbAuth;
import ttt.pay.van.vanFrInfo;
import ttt.pay.van.vanResponse;
import ttt.pay.van.vanType;
import ttt.pay.van.vanTypeHelper;

//--------------------------------------------------------------------------------
// 현금영수증 화면 (가맹점입력값)
//--------------------------------------------------------------------------------

public class CashActivity extends Activity {
    /**
     * Request code for ReceiptActivity; onActivityResult finishes this screen when a result with
     * this code arrives, whatever its result code.
     */
    private final static int CASHATV_RECEIPT = 200;
	/**
	 * Result code the mBtnToBc button returns to the caller; public so the caller can test for it
	 * in its own onActivityResult.
	 */
	public static final int RC_TOBC = 778;
    
    // ----------------------------------------------
    // 멤버변수
    // ----------------------------------------------
    
    private TextView mTxtStoreName = null;

    private EditText mReqMoney = null;
    private EditText mCancelMoney = null;
    private EditText mCashNo = null;
    private RadioButton mRdPersonal = null;
    private RadioButton mRdCompany = null;
    /**
     * Issue-type radios of the request layer; the listeners in getView keep at most one of them
     * checked.
     */
    private RadioButton[] mRdPub = null;
    private RadioButton mRdTrade = null;
    private RadioButton mRdMistake = null;
    private RadioButton mRdEtc = null;
    /**
     * Cancel-reason radios, kept to a single selection the same way; getReason scans them in the
     * order mistake, trade, etc.
     */
    private RadioButton[] mRdReason = null;
    private RadioButton mRdPersonalCancel = null;
    private RadioButton mRdCompanyCancel = null;
    /**
     * Issue-type radios of the cancel layer; getView pre-checks one of them from the PUB extra.
     */
    private RadioButton[] mRdPubCancel = null;
    
    private Button mBtnReq = null;
    private Button mBtnCancel = null;
    private Button mBtnClose = null;
    private Button mBtnToBc = null;
    
    /**
     * Parsed from the REQ extra; cashCancel selects the cancel layer and the cancel amount field,
     * and every other value selects the request layer.
     */
    private requestType mReqType =  requestType.none;
    
    private vanType mVanType = vanType.none;
    /**
     * Object whose requestCash and cancelCash carry out the receipt requests.
     */
    private authBase mReq = null;
    /**
     * How the receipt number was entered; the text watcher sets keyin on any edit, and
     * getDisplayNo picks its formatting from this value.
     */
    private inputType mInput = inputType.none;

    private String mTrack2;
    private String mCardNo;    
    private String mTransKey = null;
    private String mCatId = null;
    private String mBizId = null;
    private String mCmt1 = null;
    private String mCmt2 = null;
    /**
     * Approval number and date of the original receipt, sent with a cancel request; the date goes
     * through cmUtil.getVanAuthDate first.
     */
    private String mOrgAuthNo = null;
    private String mOrgAuthDate = null;
    /**
     * Amount from the TOTAL extra, defaulting to 0; getView uses it only to prefill an amount
     * field.
     */
    private int mTotal = 0;
    /**
     * Issue type from the PUB extra; it preselects the cancel radios and is the fallback of
     * getCancelCashType.
     */
    private cashType mCashPub = cashType.none;
    
    /**
     * Store record loaded by downloadStore; passed with every response to the server send and to
     * the local insert.
     */
    private vanFrInfo mFrInfo = null;

    private int mRecvKey = 0;
    /**
     * Whether the server accepted the last successful response; written on the callback thread and
     * read by the UI runnable to decide on regDone.
     */
    private boolean mRegSrv = false;

    /**
     * Progress dialog shown while a request is pending; stopWait dismisses it and clears the
     * field.
     */
    private ProgressDialog mWaitDlg = null;

    // ----------------------------------------------
    // override
    // ----------------------------------------------
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        
        // ----------------------------------------------
        // request 
        // ----------------------------------------------
        
        try {
            // Every extra except TOTAL is read as a string; a missing extra yields null, which
            // goes straight into the fromDb helpers.
            Intent i = getIntent();
            mVanType = vanTypeHelper.fromDb(i.getStringExtra("VAN"));
            mTransKey = i.getStringExtra("TRKEY");
            mCatId = i.getStringExtra("CATID");
            mBizId = i.getStringExtra("BIZID");
            mCmt1 = i.getStringExtra("CMT1");
            mCmt2 = i.getStringExtra("CMT2");
            mOrgAuthNo = i.getStringExtra("AUTHNO");
            mOrgAuthDate = i.getStringExtra("AUTHDATE");
            mReqType = requestTypeHelper.fromDb(i.getStringExtra("REQ"));
            mTotal = i.getIntExtra("TOTAL", 0);
            mCashPub = cashTypeHelper.fromDb(i.getStringExtra("PUB"));
            
            // getView must run before downloadStore. updateUi writes mTxtStoreName, which getView
            // assigns, so in the reverse order the write would throw inside downloadStore and
            // close the screen through its error alert.
            createVanReq();
            getView();

            downloadStore();
        }
        catch (Exception ex) {
            // Any failure while reading extras or building views is logged and swallowed, leaving
            // the screen open in whatever state it reached.
            Log.e("", "", ex);
            logUtil.w(ex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the receipt screen returns, whatever its result, this screen ends, so the RESULT_OK
        // data set earlier by saveReturnData goes back to the caller.
        if (requestCode == CASHATV_RECEIPT) {
            finish();
        }
    }

    // ----------------------------------------------
    // member
    // ----------------------------------------------
    
    private void getView() throws Exception {
    	
        int total;
        ViewGroup vReqLayer = (ViewGroup)findViewById(R.id.cashReqLayer);
        ViewGroup vCancelLayer = (ViewGroup)findViewById(R.id.cashCancelLayer);
        
        mCashNo = (EditText)findViewById(R.id.cash_no);
        
        mBtnReq = (Button)findViewById(R.id.cash_btn_req);
        mReqMoney = (EditText)findViewById(R.id.cash_reqmoney);
        mRdPersonal = (RadioButton)findViewById(R.id.cash_personal);
        mRdCompany = (RadioButton)findViewById(R.id.cash_company);
        // Grouped in arrays so one listener loop per group can enforce single selection.
        mRdPub = new RadioButton[] { mRdPersonal, mRdCompany };
        
        mBtnCancel = (Button)findViewById(R.id.cash_btn_cancel);
        mCancelMoney = (EditText)findViewById(R.id.cash_cancelmoney);
        mRdTrade = (RadioButton)findViewById(R.id.cash_reason_trade);
        mRdMistake = (RadioButton)findViewById(R.id.cash_reason_mistake);
        mRdEtc = (RadioButton)findViewById(R.id.cash_reason_etc);
        mRdReason = new RadioButton[] { mRdMistake, mRdTrade, mRdEtc };
        mRdPersonalCancel = (RadioButton)findViewById(R.id.cash_personalcancel);
        mRdCompanyCancel = (RadioButton)findViewById(R.id.cash_companycancel);
        mRdPubCancel = new RadioButton[] { mRdPersonalCancel, mRdCompanyCancel };
        
        mTxtStoreName = (TextView)findViewById(R.id.cash_txt_store);
        mBtnClose = (Button)findViewById(R.id.cash_btn_close);
        mBtnToBc = (Button)findViewById(R.id.cash_btn_tobc);
        
        // 라디오 버튼
        
        for (RadioButton r : mRdPub) {
            // When one radio becomes checked, the others in its group are unchecked. Unchecking
            // fires this listener again with isChecked false, which does nothing, so the calls do
            // not recurse. Example: tapping company while personal is checked leaves only company
            // checked.
            r.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        for (RadioButton r : mRdPub) {
                            if (!buttonView.equals(r)) {
                                r.setChecked(false);
                            }
                        }
                    }
                }
                
            });
        }
        // Same single-selection rule for the cancel reasons.
        for (RadioButton r : mRdReason) {
            r.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        for (RadioButton r : mRdReason) {
                            if (!buttonView.equals(r)) {
                                r.setChecked(false);
                            }
                        }
                    }
                }
                
            });
        }
        for (RadioButton r : mRdPubCancel) {
            r.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        for (RadioButton r : mRdPubCancel) {
                            if (!buttonView.equals(r)) {
                                r.setChecked(false);
                            }
                        }
                    }
                }
                
            });
        }
        
        // 금액 관련
        
        switch (mReqType) {
        case cashCancel:
            vReqLayer.setVisibility(View.GONE);
            total = mTotal;
            // Cancel mode prefills the cancel amount with a leading minus, and only for a positive
            // total. For example, TOTAL 15000 shows "-15000", while a TOTAL of 0 or below leaves
            // the field as laid out.
            if (total > 0) {
                mCancelMoney.setText((mTotal != 0) ? ("-" + String.valueOf(mTotal)) : "");
            }
            break;

        default:
            // Any other request type shows the request layer; a zero total leaves the amount empty
            // so the user must type one.
            vCancelLayer.setVisibility(View.GONE);
            mReqMoney.setText((mTotal != 0) ? String.valueOf(mTotal) : "");
            break;
        }
        
        // 전표구분
        
        switch (mCashPub) {
        // Only the cancel-layer radios are preselected, with none and unknown types falling back
        // to personal. The request-layer radios start unchecked, so getCashType returns none until
        // the user picks one.
        case personal:
            mRdPersonalCancel.setChecked(true);
            break;
            
        case company:
            mRdCompanyCancel.setChecked(true);
            break;
            
        case none:
        default:
            mRdPersonalCancel.setChecked(true);
            break;
        }
        
        // 입력 정보
        
        mCashNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the number field, whether by typing or by setText, marks the input
                // as keyed in.
                mInput = inputType.keyin;
            }
        });
        
        // ----------------------------------------------
        // event
        // ----------------------------------------------
        
        mBtnReq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cashType publish;
                // A null from cmUtil.onlyCardNo means no usable number, and the request stops with
                // a toast before any dialog or network work.
                String key = cmUtil.onlyCardNo(mCashNo.getText().toString());
                if (key == null) {
                    Toast.makeText(CashActivity.this, "현금영수증 번호를 입력하거나 현금영수증 카드를 그어 주세요", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                // Checks run in the order number, issue type, amount; the first one that fails
                // shows its toast and returns, leaving the buttons enabled.
                publish = getCashType();
                if(publish == cashType.none) {
                    Toast.makeText(CashActivity.this, "발급용도를 선택해 주세요", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                final int money = getMoney();
                if (money == 0) {
                    Toast.makeText(CashActivity.this, "금액을 입력해 주세요", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                // The dialog cannot be cancelled and both action buttons stay disabled until
                // stopWait(true) runs in the callback, so a second tap cannot start another
                // request.
                waitMsg("현금영수증 요청중입니다.", false);
                // getDisplayNo supplies the number as shown on the receipt, or null when mInput is
                // neither keyin nor card.
                mReq.requestCash(getCashType(), mInput, mTransKey, mBizId, mCatId, money, key,
                        getDisplayNo(), mCmt1, mCmt2, new authDone() {

                            @Override
                            public void onDone(final authStep step, final vanResponse vr) {
                                
                                // mRegSrv is reset first so that a failed or empty response never
                                // keeps the previous request's flag.
                                mRegSrv = false;
                                if(vr != null) {
                                	// Labels the response before it is sent to the server or
                                	// stored locally.
                                	vr.mIsName="현금결제";
                                	// The server send runs here, on whatever thread calls onDone,
                                	// before anything is posted to the UI thread; its boolean
                                	// result decides later whether the local row is marked
                                	// registered.
                                	if (vr.mSuc) mRegSrv = srvData.sendToSrv(vr, mFrInfo);
                                }
                                
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The wait dialog is dismissed and the buttons re-enabled
                                        // for every outcome, so the user can retry after a
                                        // failure.
                                        stopWait(true);
                                        if (vr != null) {
                                            Log.d("", vr.toString());
                                            try {
                                                if (!vr.mSuc) {
                                                    alertAuthMsg("현금영수증 발급실패", vr.getMsg(), false);
                                                }
                                                else {
                                                    // Order matters here. The result Intent is set
                                                    // before the receipt opens, and the local row is
                                                    // inserted before regDone marks it. The row key that
                                                    // insert returns is what ReceiptActivity receives as
                                                    // AUTHSEQ.
                                                    saveReturnData(vr);
                                                    udDbAuth db = GlobalPay.Db.getDb(CashActivity.this);
                                                    int recvKey = db.insert(vr, mFrInfo);
                                                    if (mRegSrv) db.regDone(recvKey);
                                                    db.close();
                                                    showReceipt(recvKey);
                                                }
                                            } catch (Exception ex) {
                                                // A database or receipt-launch failure is only
                                                // logged; the dialog is already gone, so the screen
                                                // stays open with no message.
                                                logUtil.w(ex);
                                            }
                                        }
                                        else {
                                            Log.d("", "no result");
                                            alertAuthMsg("현금영수증 발급실패", "현금영수증 발급을 실패했습니다.", false);
                                        }
                                    }
                                });
                            }
                });
            }
        });
        
        mBtnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String key = cmUtil.onlyCardNo(mCashNo.getText().toString());
                if (key == null) {
                    Toast.makeText(CashActivity.this, "현금영수증 번호를 입력하거나 현금영수증 카드를 그어 주세요", Toast
                            .LENGTH_SHORT).show();
                    return;
                }
                
                if (getReason() == cashCancelReason.none) {
                    Toast.makeText(CashActivity.this, "취소사유를 선택해 주세요", Toast
                            .LENGTH_SHORT).show();
                    return;
                }
                
                final int money = getMoney();
                if (money == 0) {
                    Toast.makeText(CashActivity.this, "금액을 입력해 주세요", Toast
                            .LENGTH_SHORT).show();
                    return;
                }
                
                waitMsg("현금영수증 취소를 요청중입니다.", false);
                // The original approval date is converted by cmUtil.getVanAuthDate before it is
                // sent along with the original approval number.
                String vanAuthDate = cmUtil.getVanAuthDate(mOrgAuthDate);
                // Unlike the request path, the issue type comes from getCancelCashType, and the
                // reason comes from getReason, which was checked above to be set.
                mReq.cancelCash(getCancelCashType(), mInput, getReason(), mTransKey, mBizId, mCatId, money, key,
                        mOrgAuthNo, vanAuthDate, getDisplayNo(), mCmt1, mCmt2,
                        new authDone() {

                    @Override
                    public void onDone(final authStep step, final vanResponse vr) {
                        
                        // Same handling as the request callback: reset the server flag, label the
                        // response, send a successful one to the server, then finish on the UI
                        // thread.
                        mRegSrv = false;
                        if(vr != null) {
                        	vr.mIsName="현금결제";
                        	if (vr.mSuc) mRegSrv = srvData.sendToSrv(vr, mFrInfo);
                        }
                        
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                stopWait(true);
                                if (vr != null) {
                                    Log.d("", vr.toString());
                                    try {
                                        if (!vr.mSuc) {
                                            alertAuthMsg("현금영수증 발급취소 실패", vr.getMsg(), false);
                                        }
                                        else {
                                            // As on the request path, a successful cancel is
                                            // stored locally and shown on a receipt, and its
                                            // response XML becomes RESULT_OK data for the caller.
                                            saveReturnData(vr);
                                            udDbAuth db = GlobalPay.Db.getDb(CashActivity.this);
                                            int recvKey = db.insert(vr, mFrInfo);
                                            if (mRegSrv) db.regDone(recvKey);
                                            db.close();
                                            showReceipt(recvKey);
                                        }
                                    } catch (Exception ex) {
                                        logUtil.w(ex);
                                    }
                                }
                                else {
                                    alertAuthMsg("현금영수증 발급취소 실패", "현금영수증 발급취소를 실패했습니다.", false);
                                }
                            }
                        });
                    }
                });
            }
        });

        mBtnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without setting a result of its own.
                CashActivity.this.finish();
            }
        });
        
        mBtnToBc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Returns RC_TOBC as the result code with no data Intent.
            	setResult(RC_TOBC);
                CashActivity.this.finish();
            }
        });
        
    }
    
    private void createVanReq() throws Exception {
        
        switch (mVanType) {
        case none:
            break;
        default:
            break;
        }
    }
    
    /**
     * Reads the request-layer radios; none means no issue type was picked, which the request
     * button rejects.
     */
    private cashType getCashType() {
        if (mRdPersonal.isChecked()) {
            return cashType.personal;
        }
        if (mRdCompany.isChecked()) {
            return cashType.company;
        }
        return cashType.none;
    }

    /**
     * Reads the cancel-layer radios. With neither checked, the caller's type is used.
     */
    private cashType getCancelCashType() {
        if (mRdPersonalCancel.isChecked()) {
            return cashType.personal;
        }
        if (mRdCompanyCancel.isChecked()) {
            return cashType.company;
        }
        return mCashPub;
    }

    
    /**
     * Cancel mode reads the cancel field and every other mode reads the request field; both are
     * parsed with cmUtil.toAbsInt, and both buttons reject a result of 0.
     */
    private int getMoney() {
        switch (mReqType) {
        case cashCancel:
            return cmUtil.toAbsInt(mCancelMoney.getText().toString());

        default:
            break;
        }
        return cmUtil.toAbsInt(mReqMoney.getText().toString());
    }
    
    /**
     * keyin returns the field text unchanged. card returns cmUtil.cardDisplayNo of the trimmed
     * text, or null when the field is empty. Any other input type returns null.
     */
    private String getDisplayNo() {
        switch (mInput) {
        case keyin:
            return mCashNo.getText().toString();

        case card:
            String no = mCashNo.getText().toString();
            if (no != null && no.length() > 0) {
                return cmUtil.cardDisplayNo(no.trim());
            }
            break;

        default:
            break;
        }
        return null;
    }

    /**
     * Checks mistake, trade, then etc, and the first checked one wins; with none checked the
     * result is none, which the cancel button rejects.
     */
    private cashCancelReason getReason() {
        if (mRdMistake.isChecked()) {
            return cashCancelReason.mistake;
        }
        if (mRdTrade.isChecked()) {
            return cashCancelReason.tradeCancel;
        }
        if (mRdEtc.isChecked()) {
            return cashCancelReason.etc;
        }
        return cashCancelReason.none;
    }
    
    /**
     * Reads the store by biz and cat id from the local auth database and closes the database
     * before touching the UI. On any exception, including one from updateUi, stopWait(false) runs,
     * though no dialog exists yet and the buttons stay as they are. An alert then follows whose OK
     * closes the screen.
     */
    private void downloadStore() {
        try {
            vanFrInfo fr;
            udDbAuth db = GlobalPay.Db.getDb(this);
            fr = db.getBizById(mBizId, mCatId);
            db.close();
            mFrInfo = fr;
            updateUi();
            
        } catch (Exception ex) {
            stopWait(false);
            alertAuthMsg("가맹점 정보확인", "가맹점 정보확인을 실패했습니다.", true);
            return;
            
        }
    }

    /**
     * Only a non-null response sets a result; the caller receives its XML under DATA with
     * RESULT_OK.
     */
    private void saveReturnData(vanResponse vr) {
        Intent i = new Intent();
        if (vr != null) {
            i.putExtra("DATA", vr.toXml());
            setResult(RESULT_OK, i);
        }
    }

    /**
     * With finish true, the OK button also closes the activity; only the store-load failure passes
     * true.
     */
    private void alertAuthMsg(String title, String msg, final boolean finish) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(msg);
        alert.setIcon(Global.AppIcon);
        alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (finish) CashActivity.this.finish();
            }
        });
        alert.show();
    }

    /**
     * can controls whether back dismisses the dialog, and both callers pass false. The buttons are
     * disabled only after show, so if building the dialog throws they stay enabled and the error
     * is only logged.
     */
    private void waitMsg(String msg, boolean can) {
        try {
            mWaitDlg = new ProgressDialog(this);
            mWaitDlg.setMessage(msg);
            mWaitDlg.setIndeterminate(true);
            mWaitDlg.setCancelable(can);
            mWaitDlg.show();
            
            mBtnReq.setEnabled(false);
            mBtnCancel.setEnabled(false);
        } catch (Exception ex) {
            Log.e("", "", ex);
        }
    }

    /**
     * With control false the dialog is dismissed but the buttons stay as they are; with true both
     * are re-enabled.
     */
    private void stopWait(boolean control) {
        if (mWaitDlg != null) {
            mWaitDlg.dismiss();
            mWaitDlg = null;
        }
        if (control) {
            mBtnReq.setEnabled(true);
            mBtnCancel.setEnabled(true);
        }
    }

    private void updateUi() {
        if (mFrInfo != null) {
            mTxtStoreName.setText(mFrInfo.mName);
        }
    }

    /**
     * Opens ReceiptActivity for the stored row key; its return is handled in onActivityResult,
     * which finishes this screen.
     */
    private void showReceipt(int key) throws Exception {
        Intent receipt = new Intent(this, ReceiptActivity.class);
        receipt.putExtra("AUTHSEQ", key);
        startActivityForResult(receipt, CASHATV_RECEIPT);
    }
    /**
     * Shows the not-connected toast and returns 0 on every call; only the WiMAX info is kept, and
     * it is null-checked before isConnected is read.
     */
    public int isCheckConnect() {
        Log.d("isCheckConnect", "통신연결체크");
        ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo wimax = manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

        if( wimax != null ) {
            wimax.isConnected();
        }

        Toast.makeText(this, "네트워크가 연결되지 않았습니다. ", Toast.LENGTH_SHORT).show();
        return 0;

    }


}
