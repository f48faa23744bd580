/*
 * Shows one payment receipt, for a card approval, card cancel or cash receipt, and lets the user
 * close it, print it, or send it as an image or as plain text. onCreate clears the printer's
 * shared data, reads the intent, then calls loadData and then getView. loadData fills mData and
 * mFrInfo, either from XML passed in the intent or from the local auth database. getView binds
 * those values to the screen and wires the buttons. The send paths save a snapshot of the receipt
 * view with saveScreen and fall back to getTextReceipt when no image file can be made.
 */
package ttt.pay.isp1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import nn.com.comHelper;
import nn.com.receipt;
import nn.util.logUtil;

import org.simpleframework.xml.core.Persister;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;
import ttt.pay.isp2.GlobalPay;
import ttt.pay.util.cmUtil;
import ttt.pay.van.cashType;
import ttt.pay.van.requestType;
import ttt.pay.van.udDbAuth;
import ttt.pay.van.vanFrInfo;
import ttt.pay.van.vanResponse;
import ttt.pay.van.vanType;

public class ReceiptActivity extends Activity {
    /**
     * Line separator used by getTextReceipt when building the plain-text receipt.
     */
    private static final String LF = "\n";

    private TextView  mTxtCardName = null;
    private TextView  mTxtCardNo = null;
    private TextView  mTxtFireDate = null;
    private TextView  mTxtCustName = null;
    private TextView  mTxtDate = null;
    private TextView  mTxtCancelDate = null;
    private TextView  mTxtNormal = null;
    private TextView  mTxtInstall = null;
    private TextView  mTxtAmount = null;
    private TextView  mTxtState = null;
    private TextView  mTxtAuthNo = null;
    private TextView  mTxtAcName = null;
    private TextView  mTxtVat = null;
    private TextView  mTxtService = null;
    private TextView  mTxtTotal = null;
    private TextView  mTxtStoreName = null;
    private TextView  mTxtBizId = null;
    private TextView  mTxtCeo = null;
    private TextView  mTxtFrNo = null;
    private TextView  mTxtTel = null;
    private TextView  mTxtAddr = null;
    private TextView  mTxtSign = null;
    private Button    mBtnOk = null;
    private Button    mBtnSms = null;
    private Button    mBtnSend = null;
    private Button    mBtnPrint = null;
    private TextView  mTxtSellerName = null;
    private TextView  mTxtSellerBizId = null;
    private TextView  mTxtSellerTel = null;
    private TextView  mTxtSellerAddr = null;
    private ViewGroup mSellerLayer = null;
    
    /**
     * Database key of a stored approval; 0 means none was passed, and loadData then reads the
     * database only when this is above 0.
     */
    private int          mAuthSeq = 0;
    /**
     * Transaction shown on screen; it stays null when neither intent source yields data, and
     * getView then leaves the receipt fields empty.
     */
    private vanResponse  mData = null;
    /**
     * Merchant details paired with mData; both come from the same source in loadData.
     */
    private vanFrInfo    mFrInfo = null;
    /**
     * Receipt XML from the RCPTDATA extra; when non-empty it takes precedence over mAuthSeq.
     */
    private String       mRcptData = null;
    /**
     * Recipient phone number from the TOTEL extra, used to prefill or skip the SMS prompt.
     */
    private String       mGstTel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);

        try {
            // Clears the static data held by PrinterActivity so it cannot print an earlier
            // receipt; the print button sets it again from this screen's data.
            PrinterActivity.setVan(null, null);

            Intent intent = getIntent();
            mAuthSeq = intent.getIntExtra("AUTHSEQ", 0);
            mRcptData = intent.getStringExtra("RCPTDATA");

            // Must run before getView, which reads mData and mFrInfo to fill the labels.
            loadData();

            getView();
        } catch (Exception e) {
            Log.e("ReceiptActivity", "", e);
            logUtil.w(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed here and does nothing else.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /******************************** protected, private method(s) ********************************/
    private void getView() throws Exception {
        mTxtCardName = (TextView)findViewById(R.id.rcpt_cardname);
        mTxtCardNo = (TextView)findViewById(R.id.rcpt_cardno);
        mTxtFireDate = (TextView)findViewById(R.id.rcpt_expire);
        mTxtCustName = (TextView)findViewById(R.id.rcpt_custname);
        mTxtDate = (TextView)findViewById(R.id.rcpt_tradedate);
        mTxtCancelDate = (TextView)findViewById(R.id.rcpt_canceldate);
        mTxtNormal = (TextView)findViewById(R.id.rcpt_normal);
        mTxtInstall = (TextView)findViewById(R.id.rcpt_installment);
        mTxtAmount = (TextView)findViewById(R.id.rcpt_amount);
        mTxtState = (TextView)findViewById(R.id.rcpt_status);
        mTxtAuthNo = (TextView)findViewById(R.id.rcpt_authno);
        mTxtAcName = (TextView)findViewById(R.id.rcpt_acname);
        mTxtVat = (TextView)findViewById(R.id.rcpt_vat);
        mTxtService = (TextView)findViewById(R.id.rcpt_service);
        mTxtTotal = (TextView)findViewById(R.id.rcpt_total);
        mTxtStoreName = (TextView)findViewById(R.id.rcpt_store);
        mTxtBizId = (TextView)findViewById(R.id.rcpt_bizid);
        mTxtCeo = (TextView)findViewById(R.id.rcpt_ceo);
        mTxtFrNo = (TextView)findViewById(R.id.rcpt_frno);
        mTxtTel = (TextView)findViewById(R.id.rcpt_tel);
        mTxtAddr = (TextView)findViewById(R.id.rcpt_addr);
        mTxtSign = (TextView)findViewById(R.id.rcpt_sign);
        mBtnOk = (Button)findViewById(R.id.rcpt_ok);
        mBtnSms = (Button)findViewById(R.id.rcpt_sms);
        mBtnSend = (Button)findViewById(R.id.rcpt_send);
        mBtnPrint = (Button)findViewById(R.id.rcpt_print);
        mTxtSellerName = (TextView)findViewById(R.id.rcpt_seller);
        mTxtSellerBizId = (TextView)findViewById(R.id.rcpt_seller_bizid);
        mTxtSellerTel = (TextView)findViewById(R.id.rcpt_seller_tel);
        mTxtSellerAddr = (TextView)findViewById(R.id.rcpt_seller_addr);
        mSellerLayer = (ViewGroup)findViewById(R.id.rcpt_seller_layer);

        // VAT is taken as one eleventh of the total, rounded down, and the rest is the supply
        // amount. For example, a total of 11000 gives tax 1000 and amount 10000, and a total of 10
        // gives tax 0 and amount 10.
        if (mData != null && mData.mSuc) {
            int tax = (int)Math.floor((float)(mData.mTotal) / (float)11);
            int amount = mData.mTotal - tax;
            
            setText(mTxtCardName,amount > 0 ? mData.mIsName : mData.mIsName);
            setText(mTxtCardNo, mData.mCardNo);
            setText(mTxtFireDate, "");
            setText(mTxtCustName, "");
            setText(mTxtDate, mData.mAuthDate);
            setText(mTxtCancelDate, "");
            setText(mTxtNormal, "");
            // getHal returns null for cash transactions, and setText turns that into an empty
            // label.
            setText(mTxtInstall, getHal());
            setText(mTxtAmount, "" + amount);
            setText(mTxtState, getStatus());
            setText(mTxtAuthNo, mData.mAuthNo);
            setText(mTxtAcName, mData.mAcName);
            setText(mTxtVat, "" + tax);
            setText(mTxtService, "");
            setText(mTxtTotal, "" + mData.mTotal);
            // The signature note appears only for card approvals and card cancels.
            setText(mTxtSign, (mData.mReqType == requestType.bcRequest || mData.mReqType == requestType.bcCancel) ?
                                          "[전자서명전표임]" : "");

            // A receipt takes the two-party layout when the card number equals the fixed key-in
            // text or the van type is UDID. getTextReceipt uses the same test.
            boolean isUD = ("키인결제".equals(mData.mCardNo) || mData.mVan == vanType.UDID);
            
            // In the two-party layout the seller block shows mFrInfo, and the store block shows
            // the record GlobalPay.getUdInfo returns for the terminal id. Nothing is filled when
            // mFrInfo is null.
            if (isUD) {
                if (mFrInfo != null) {
                    setText(mTxtSellerName, mFrInfo.mName);
                    setText(mTxtSellerBizId, mFrInfo.mBizId);
                    setText(mTxtSellerTel, mFrInfo.mTel);
                    setText(mTxtSellerAddr, mFrInfo.mAddr);
                    
                    vanFrInfo info = GlobalPay.getUdInfo(mData.mCatId);
                    
                    setText(mTxtStoreName, info.mName);
                    setText(mTxtBizId, info.mBizId);
                    setText(mTxtCeo, info.mCeo);
                    setText(mTxtFrNo, info.mFrNo);
                    setText(mTxtTel, info.mTel);
                    setText(mTxtAddr, info.mAddr);
                }
            }
            else {
                if (mSellerLayer != null)
                    mSellerLayer.setVisibility(View.GONE);
                
                setText(mTxtStoreName,mFrInfo.mName);
                setText(mTxtBizId, mFrInfo.mBizId);
                setText(mTxtCeo, mFrInfo.mCeo);
                setText(mTxtFrNo, mFrInfo.mFrNo);
                setText(mTxtTel, mFrInfo.mTel);
                setText(mTxtAddr, mFrInfo.mAddr);
            }
        }

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a stored number made only of digits and dashes, the image is sent at once;
                // otherwise the user is asked for a number, with any stored value prefilled.
                if (mGstTel != null && mGstTel.trim().length() > 0 && isPhoneNumber(mGstTel)) {
                    sendSms(mGstTel);
                } else {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(ReceiptActivity.this);

                    dlg.setMessage("영수증을 받을 전화번호를 입력해 주세요.");
                    
                    final EditText txt = new EditText(ReceiptActivity.this);

                    txt.setHint("전화번호");
                    
                    if (mGstTel != null) {
                        txt.setText(mGstTel);
                    }
                    
                    dlg.setView(txt);

                    dlg.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String tel = txt.getText().toString();
                            
                            // A blank entry sends nothing.
                            if (tel != null && tel.trim().length() > 0) {
                                sendSms(tel);

                                dialog.dismiss();
                            }
                        }
                    });

                    dlg.setCancelable(true);

                    dlg.show();
                }
            }
        });

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries to share the receipt as a PNG first; a null path means the snapshot
                // failed, and the text receipt goes to a share chooser instead.
                String fileName = saveScreen();

                if (fileName != null) {
                    Uri uri;

                    // Below API 24 a plain file URI is shared. From API 24 on, the file goes
                    // through a FileProvider whose authority is the package name plus the
                    // fileprovider suffix, so receiving apps can open it with the read grant that
                    // smsActivity adds.
                    if (Build.VERSION.SDK_INT < 24) {
                        uri = Uri.parse("file:///" + fileName);
                    }
                    else {
                        File file = new File(fileName);
                        String authority = getApplicationContext().getPackageName() + ".fileprovider";
                        
                        uri = FileProvider.getUriForFile(getApplicationContext(), authority, file);
                    }

                    smsActivity(uri);
                }
                else {
                    String body = getTextReceipt();
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);

                    intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
                    intent.setType("text/plain");

                    startActivity(Intent.createChooser(intent, "보내기"));
                }
            }
        });

        mBtnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands this receipt to PrinterActivity through its static setter before starting
                // it, because the printer screen reads that static state rather than intent
                // extras.
                PrinterActivity.setVan(mData, mFrInfo);

                Intent intent = new Intent(ReceiptActivity.this, PrinterActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Renders the rcpt_top view through its drawing cache and writes it as a full-quality PNG in
     * the app's internal files directory. Returns the file's absolute path, or null on any
     * failure. The name is the current time down to the second, so two saves in the same second
     * use the same file and the later one replaces the earlier.
     */
    private String saveScreen() {
        try {
            View v = findViewById(R.id.rcpt_top);
            
            v.setDrawingCacheEnabled(true);
            
            Bitmap bm = v.getDrawingCache();
            // Uses the device's default time zone and locale, for example a name like
            // 20240101120000.png.
            String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String fileName = date + ".png";
            String rootPath;

            if (Build.VERSION.SDK_INT < 24) {
                rootPath = getFilesDir().getAbsolutePath();
            }
            else {
                rootPath = getFilesDir().getAbsolutePath();
            }
            
            File rootFile = new File(rootPath); 

            // The files directory is created when missing, and the write goes ahead only if it
            // then exists.
            if (!rootFile.exists())
                rootFile.mkdir();

            if (rootFile.exists()) {
                File fileCacheItem = new File(rootPath + "/" + fileName);
                FileOutputStream out = new FileOutputStream(fileCacheItem);
                
                // The stream is closed even if compression fails; the exception then reaches the
                // outer catch and null is returned.
                try {
                    bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                    
                    out.flush();
                } finally {
                    out.close();
                }
                
                if (fileCacheItem.exists()) {
                    return fileCacheItem.getAbsolutePath();
                }
            }
        } catch (Exception err) {
            Log.e("ReceiptActivity", "", err);
            logUtil.w(err);
        }

        return null;
    }

    /**
     * Fills mGstTel, and fills mData and mFrInfo from one of two sources. Non-empty RCPTDATA XML
     * is parsed with Simple XML into a receipt; otherwise a positive mAuthSeq loads both records
     * from the auth database. The database is opened in every case and closed in the finally
     * block, even when only the XML is used or parsing throws.
     */
    private void loadData() throws Exception {
        udDbAuth db = GlobalPay.Db.getDb(this);
        try {
        Intent intent = getIntent();

        mGstTel = intent.getStringExtra("TOTEL");
        
        if (mRcptData != null && mRcptData.length() > 0) {
            // 전달받은 카드결제, 전표취소 결과
            StringReader reader = new StringReader(mRcptData);
            // Persister.read throws on malformed XML, and the error reaches onCreate's catch,
            // leaving mData null.
            receipt rcpt = new Persister().read(receipt.class, reader);

            if (rcpt != null) {
                mFrInfo = new vanFrInfo();
                mFrInfo.mAddr = rcpt.mStAddr;
                mFrInfo.mBizId = rcpt.mStBizId;
                mFrInfo.mCatId = rcpt.mMmCat;
                mFrInfo.mCeo = rcpt.mStCeo;
                mFrInfo.mFrNo = rcpt.mMmNo;
                mFrInfo.mMsg = null;
                mFrInfo.mName = rcpt.mStName;
                mFrInfo.mPw = null;
                mFrInfo.mTel = rcpt.mStTel;
                mFrInfo.mUdId = rcpt.mUdId;

                mData = new vanResponse();
                mData.mAcName = rcpt.mAcName;
                mData.mAuthNo = rcpt.mAuthNo;
                mData.mAuthDate = cmUtil.v2NmDate(rcpt.mAuthTime);
                mData.mBizId = rcpt.mStBizId;
                mData.mCardNo = rcpt.mCardNo;
                mData.mIsName = rcpt.mIsName;
                mData.mCatId = rcpt.mMmCat;
                mData.mHal = rcpt.mHal;
                mData.mTotal = rcpt.mTotal;
                // Payment code "2" marks a card cancel; every other value is treated as a card
                // approval, so XML receipts are never cash types.
                mData.mReqType = "2".equals(rcpt.mPayment) ? requestType.bcCancel : requestType.bcRequest;

                if (comHelper.isUdPay(rcpt.mVanInfo))
                    mData.mVan = vanType.UDID;

                // Marked successful so that getView renders it, since the XML carries no success
                // flag.
                mData.mSuc = true;
                
                setResult(0);
            }
        } else if (mAuthSeq > 0) {
            mData = db.getAuth(mAuthSeq);
            mFrInfo = db.getBiz(mAuthSeq);
        }
        } finally {
            db.close();
        }
    }
    
    /**
     * Skips views that are missing from the layout and shows null text as empty.
     */
    private void setText(TextView txt, String text) {
        if (txt != null) {
            String data = text == null ? "" : text;
            
            txt.setText(data);
        }
    }

    /**
     * Builds the status label from the request type. Cash types add a purpose suffix for company
     * or personal receipts and a cancel word for cancels. Returns null when mData is null or the
     * type matches no case.
     */
    private String getStatus() {
        String msg = null;

        if (mData != null) {
            switch (mData.mReqType) {
            case bcRequest :
                msg = "신용승인";
                break;
            case bcCancel :
                msg = "신용취소";
                break;
            case cashCancel :
            case cashRequest :
                String type = "";

                switch (mData.mCashType) {
                case company:
                    type = "(지출증빙)";
                    break;
                case personal:
                    type = "(소득공제)";
                    break;
                }

                String tran = mData.mReqType == requestType.cashCancel ? "취소" : "";

                msg = "현금영수증" + type + tran;
                break;
            }
        }

        return msg;
    }

    /**
     * Card transactions show the installment count as stored, or the lump-sum text when it is
     * null, "0" or "00". Cash transactions return null. Unlike getTextReceipt, an empty string is
     * shown as is.
     */
    private String getHal() {
        String msg = null;

        if (mData != null) {
            switch (mData.mReqType) {
            case bcCancel:
            case bcRequest:
                if (mData.mHal != null && !"0".equals(mData.mHal) && !"00".equals(mData.mHal))
                    msg = mData.mHal;
                else
                    msg = "일시불";
                break;
            case cashCancel:
            case cashRequest:
                msg = null;
                break;
            }
        }

        return msg;
    }

    /**
     * Builds the plain-text receipt used when image sharing is not possible. It uses the same
     * one-eleventh VAT split and the same two-party test as getView, and it reads mData and
     * mFrInfo without null checks. Card types list card, installment and acquirer lines; every
     * other type lists a shorter block.
     */
    private String getTextReceipt() {
        String hal = "";
        String tran = "";
        // Every type other than company is labelled as the personal-deduction kind.
        String cashName = mData.mCashType == cashType.company ? "지출증빙" : "소득공제";
        String title = "현금매출전표";

        switch (mData.mReqType) {
        case bcCancel:
            tran = "신용취소";
            title = "신용카드매출전표";
            break;
        case bcRequest:
            tran = "신용승인";
            title = "신용카드매출전표";
            break;
        case cashCancel:
            tran = "현금(" + cashName + ")취소";
            break;
        case cashRequest:
            tran = "현금(" + cashName + ")승인";
            break;
        // Unknown request types get an empty title and an empty transaction type.
        default:
            title = "";
            break;
        }

        // Here an empty installment value also counts as lump sum, and a count gets a months
        // suffix, so "3" becomes "3개월".
        hal = (mData.mHal != null && mData.mHal.length() > 0 && !"0".equals(mData.mHal) && !"00".equals(mData.mHal)) ? mData.mHal + "개월" : "일시불";

        int tax = (int)Math.floor((float)mData.mTotal / (float)11);
        boolean isUD = ("키인결제".equals(mData.mCardNo) || mData.mVan == vanType.UDID);

        String body =  title + "\n\n";

        if (mData.mReqType == requestType.bcRequest || mData.mReqType == requestType.bcCancel) {

            body += "단 말 번 호: " + mData.mCatId + LF;
            body += "거 래 일 시: " + mData.mAuthDate + LF;
            body += "카 드 번 호: " + mData.mCardNo + LF;
            body += "카 드 종 류: " + mData.mIsName + LF;
            body += "유 효 기 간: **/**\n";
            body += "거 래 유 형: " + tran + LF;
            body += "할 부 기 간: " + hal + LF;
            body += "전표 매입사: " + mData.mAcName + LF;
            body += "금       액: " + Global.util.toMoney(mData.mTotal - tax) + "원" + LF;
            body += "세       금: " + Global.util.toMoney(tax) + "원" + LF;
            body += "봉  사   료: 0원" + LF;
            body += "합       계: " + mData.mTotal + "원" + LF;
            body += "승 인 번 호: " + mData.mAuthNo + LF;

            if (isUD) {
                body += LF;
                body += "판 매 점 명: " + mFrInfo.mName + LF;
                body += "판매점사업자번호: " + mFrInfo.mBizId + " " + mFrInfo.mCeo + LF;
                body += "판매점 전화: " + mFrInfo.mTel + LF;
                body += "판매점 주소: " + mFrInfo.mAddr + LF;
                body += LF;
                
                vanFrInfo info = GlobalPay.getUdInfo(mData.mCatId);
                
                body += "가 맹 점 명: " + info.mName + LF;
                body += "사업자 번호: " + info.mBizId + " " + info.mCeo + LF;
                body += "가맹점 번호: " + info.mFrNo + LF;
                body += "가맹점 전화: " + info.mTel + LF;
                body += "주       소: " + info.mAddr + LF;
            }
            else {
                body += "가 맹 점 명: " + mFrInfo.mName + LF;
                body += "사업자 번호: " + mFrInfo.mBizId + " " + mFrInfo.mCeo + LF;
                // The text merchant number comes from mFrInfo.mCatId, while the screen shows
                // mFrInfo.mFrNo.
                body += "가맹점 번호: " + mFrInfo.mCatId + LF;
                body += "가맹점 전화: " + mFrInfo.mTel + LF;
                body += "주       소: " + mFrInfo.mAddr + LF;
            }
        } else {
            body += "단 말 번 호: " + mData.mCatId + LF;
            body += "거 래 일 시: " + mData.mAuthDate + LF;
            body += "카 드 번 호: " + mData.mCardNo + LF;
            body += "거 래 유 형: " + tran + LF;
            body += "금       액: " + Global.util.toMoney(mData.mTotal - tax) + "원" + LF;
            body += "세       금: " + Global.util.toMoney(tax) + "원" + LF;
            body += "봉  사   료: 0원" + LF;
            body += "합       계: " + mData.mTotal + "원" + LF;
            body += "승 인 번 호: " + mData.mAuthNo + LF;

            body += "가 맹 점 명: " + mFrInfo.mName + LF;
            body += "사업자 번호: " + mFrInfo.mBizId + " " + mFrInfo.mCeo + LF;
            body += "가맹점 번호: " + mFrInfo.mCatId + LF;
            body += "가맹점 전화: " + mFrInfo.mTel + LF;
            body += "주       소: " + mFrInfo.mAddr + LF;
        }

        body += "(고 객 용)\n";
        body += "* 감사합니다 *";

        return body;
    }

    /**
     * Opens a share chooser for the image URI with a read grant, adding the stored phone number as
     * the "address" extra that SMS apps read.
     */
    private void smsActivity(Uri uri) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);

        intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (mGstTel != null) {
            intent.putExtra("address", mGstTel);
        }

        startActivity(Intent.createChooser(intent,"보내기"));
    }

    /**
     * Sends the snapshot straight to the default SMS app (the lookup needs API 19 or above), with
     * a fixed body text and the given number. When there is no snapshot or no default SMS app, it
     * falls back to a text-receipt chooser, and the phone number is not passed there.
     */
    private void sendSms(String phone) {
        String fileName = saveScreen();
        String defaultApplicationName = null;

        if (Build.VERSION.SDK_INT >= 19) {
            defaultApplicationName = Telephony.Sms.getDefaultSmsPackage(this);
        }

        if (fileName != null && defaultApplicationName != null) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);

            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setPackage(defaultApplicationName);
            intent.putExtra("sms_body", "감사합니다");

            if (phone != null) {
                intent.putExtra("address", phone);
            }

            // Always uses this fixed authority, even on versions below API 24.
            Uri uri = FileProvider.getUriForFile(this, "ttt.bedalo.gs.fileprovider",  new File(fileName));
            intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            intent.setType("image/png");

            startActivity(intent);
        }
        else {
            String body = getTextReceipt();
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);

            intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
            intent.setType("text/plain");

            startActivity(Intent.createChooser(intent, "보내기"));
        }
    }

    /**
     * True only for a non-blank string whose trimmed characters are all digits or '-'. For example
     * "010-1234-5678" passes, while "+82 10" fails on the '+' and the space.
     */
    private boolean isPhoneNumber(String phone) {
        boolean isNumber = false;

        if (phone != null && phone.trim().length() > 0) {
            isNumber = true;

            String data = phone.trim();

            for (int i=0; i<data.length(); i++) {
                if (Character.isDigit(data.charAt(i)) == false && data.charAt(i) != '-') {
                    isNumber = false;
                    break;
                }
            }
        }

        return isNumber;
    }
}
