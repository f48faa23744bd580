package nn.util.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

import nn.com.cardInfo;
import nn.com.comHelper;
import nn.com.payState;
import nn.srv.Ord;
import nn.srv.nnCdStoreInfo;
import nn.srv.nnCdStoreInfo3;
import nn.srv.nnOrdPrice;
import nn.srv.nrCdStoreInfo;
import ttt.bedalo.gs.R;
import ttt.htong.gs.Alarm;
import ttt.htong.gs.Global;

/**
 * Screen for a single order that runs card payment, cancellation and last-payment checks through
 * an external payment app chosen by Global.CrCfg.CdType.
 */
public class OrdInfoActivity extends AppCompatActivity
{
    Ord mOrd = null;
    private TextView mTxtPrice = null;

    /**
     * Request code for payment-app launches. It is 0 until callSwipe sets it to 500 or 501, and
     * the payjet/anycard launches reuse whatever value it holds.
     */
    private int mRequestCode = 0;

    private String mAppUriIntent = null;
    private String mAppUriClass = null;
    private String mAppParamBase = null;

    private boolean mIsMultiPay = false;
    private String mPaymentType;
    private int mCardMoney;

    private Dialog mAuthSelectDlg = null;
    private String strCollectAmount = "";
    private boolean mBizpayKeyin = false;
    private RadioButton mRdBizpayIc = null;
    private RadioButton mRdBizpayKeyin = null;
    /**
     * 0 means lump sum; otherwise it holds a number of months from 2 to 12, taken from the
     * installment spinner.
     */
    private int mInstallMonth = 0;
    private Spinner mSpnInstall = null;

    // Builds and shows the payment dialog: amount entry, payment, cancel, last-payment check,
    // multi-pay and close buttons, plus bizpay and installment options where the VAN supports them.
    private void doBcReader() throws Exception
    {
        // Reset per-dialog state so a previous dialog's bizpay mode, installment choice or
        // formatted amount does not carry over. mSpnInstall stays null unless the VAN is an IC
        // VAN.
        mBizpayKeyin = false;

        mInstallMonth = 0;
        mSpnInstall = null;

        strCollectAmount = "";
        final EditText edtPrice = new EditText(this);
        LinearLayout.LayoutParams lpw = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        edtPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtPrice.setLayoutParams(lpw);
        // Prefill with the amount still due, PRICE minus CHARGEMONEY, clamped at 0. For example,
        // PRICE 15000 and CHARGEMONEY 5000 gives 10,000.
        if (mOrd.PRICE > 0)
            edtPrice.setText(Global.util.moneyFormat( ((mOrd.PRICE > mOrd.CHARGEMONEY) ? (mOrd.PRICE - mOrd.CHARGEMONEY) : 0) ));

        LinearLayout layoutForm = new LinearLayout(this);
        layoutForm.setOrientation(LinearLayout.VERTICAL);

        LinearLayout lwMoney = new LinearLayout(this);
        lwMoney.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams pbl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Button btnAdd1000 = new Button(this);
        btnAdd1000.setLayoutParams(pbl);
        setTextAppearance(btnAdd1000, android.R.attr.textAppearanceLargeInverse);
        btnAdd1000.setText("   +   ");

        Button btnMin1000 = new Button(this);
        btnMin1000.setLayoutParams(pbl);
        setTextAppearance(btnMin1000, android.R.attr.textAppearanceLargeInverse);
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
                // Only subtract when at least 1000 remains, so the minus button never makes the
                // amount negative.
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
        setTextAppearance(btnPayment, android.R.attr.textAppearanceLargeInverse);
        btnPayment.setText("결제(전액)");

        Button btnCancel = new Button(this);
        btnCancel.setLayoutParams(pb);
        setTextAppearance(btnCancel, android.R.attr.textAppearanceLargeInverse);
        btnCancel.setText("승인취소");

        Button btnVerification = new Button(this);
        btnVerification.setLayoutParams(pb);
        setTextAppearance(btnVerification, android.R.attr.textAppearanceLargeInverse);
        btnVerification.setText("직전결제확인");

        Button btnMultiPay = new Button(this);
        btnMultiPay.setLayoutParams(pb);
        setTextAppearance(btnMultiPay, android.R.attr.textAppearanceLargeInverse);
        btnMultiPay.setText("분할결제");

        Button btnclose = new Button(this);
        btnclose.setLayoutParams(pb);
        setTextAppearance(btnclose, android.R.attr.textAppearanceLargeInverse);
        btnclose.setText("닫기");

        lwHor.addView(btnPayment);
        // The multi-pay button is only placed on screen when multi-auth is enabled, although its
        // listener is always attached.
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
                // Spinner position 0 is lump sum (0). Later positions map to position + 1 months
                // because the list starts at "2개월". For example, position 4 gives 5 months.
                mInstallMonth = (installMonth > 0) ? installMonth + 1 : 0;

                // With an empty amount, no payment is started, but the dialog is still dismissed
                // below.
                if (szPrice == null || szPrice.trim().length() <= 0)
                {
                    Toast.makeText(OrdInfoActivity.this, "금액을 입력해야 결재를 진행 할 수 있습니다.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    long nPrice = Global.util.fromMoneyFormat(szPrice);

                    switch (Global.CrCfg.CdType)
                    {
                        case swipe:
                        case mix:
                        case hpay:
                            {
                                mPaymentType = "1";
                                mCardMoney = (int) nPrice;
                                mIsMultiPay = false;
                                // Store VAN info is cached per FROMSEQ. On a miss, a download is
                                // requested and only a wait message is shown. The payment itself
                                // is not started here.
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
                                // Only a positive amount is written back to the order and sent to
                                // the service. A zero amount still launches the app with param2=0.
                                if (nPrice > 0)
                                {
                                    mOrd.PRICE = (int)nPrice;
                                    nnOrdPrice cmd = new nnOrdPrice(mOrd.nSEQ, nPrice);
                                    Global.Service.sendToService(cmd);
                                }

                                if (mTxtPrice != null && mOrd.PRICE > 0)
                                    mTxtPrice.setText(Global.util.moneyFormat(mOrd.PRICE) + "원");

                                // param3=0 launches a payment for nPrice. The cancel path uses
                                // param3=2 with param2=0.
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

                // Every path closes the dialog, including the empty-amount toast.
                mAuthSelectDlg.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener()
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
                            // Cancellation only records type "2" and requests store info via
                            // nnCdStoreInfo3. The cancel itself is not launched here.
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

        // The verification listener is only attached for KICC. For other VANs the button is still
        // shown but does nothing.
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
                                nrCdStoreInfo info = new nrCdStoreInfo();
                                info.mVan = "KICCBF";
                                info.mBizId = "";
                                // Last-payment check: empty payment type and zero amount, with van
                                // "KICCBF" and an empty business id.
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
                // Same flow as full payment, but flagged as multi-pay. There is no empty-amount
                // check here.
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

        if (comHelper.isBizpay(mOrd.mVanInfo))
        {
            LinearLayout lwHor4 = new LinearLayout(this);
            lwHor4.setOrientation(LinearLayout.HORIZONTAL);

            mRdBizpayIc = new RadioButton(this);
            mRdBizpayIc.setText("리더기결제");
            mRdBizpayIc.setChecked(true);
            // The two radio buttons are not in a RadioGroup, so each listener unchecks the other
            // to keep them exclusive and to keep mBizpayKeyin in step.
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

        // Installment choice exists only for IC VANs. Without the spinner, mInstallMonth stays 0
        // (lump sum).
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

        edtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText below triggers this callback again. Comparing with the last formatted
                // string stops that from looping.
                if(!s.toString().equals(strCollectAmount)) {
                    // Strip existing commas before reformatting so separators are not doubled,
                    // e.g. "12,0000" becomes "120,000".
                    strCollectAmount = makeStringWithComma(s.toString().replace(",", ""), false);
                    edtPrice.setText(strCollectAmount);

                    // setText moves the cursor, so put it back at the end to keep typing natural.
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

        // Play a warning sound when the order already has a charge state other than none.
        if(mOrd!=null && mOrd.CHARGE!=payState.none)
            Alarm.playSound(this, R.raw.cardalready);

        // No builder buttons were set, so any default buttons are hidden. The custom buttons in
        // layoutForm are the only actions. Each lookup may return null.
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
     * Test dialog whose two buttons only dismiss it. szPrice is not read.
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

    private void callSwipe(String szPaymentType, int nPrice, nrCdStoreInfo info)
    {
        // VAT is taken as 1/11 of the total, rounded down
        double dbVat = nPrice / 11.0;
        // For example, 11000 gives VAT 1000 and supply 10000, while 10000 gives VAT 909 and supply
        // 9091. Supply plus VAT always equals nPrice.
        int nVat = (int) Math.floor(dbVat);
        int nWithOutVat = nPrice - nVat;
        String szSeq = String.valueOf(info.mOrdSeq);
        // The prefix and a dash are added only when CmdrPrefix is non-empty.
        String szClientKey = ((Global.CrCfg.CmdrPrefix!=null)&&(Global.CrCfg.CmdrPrefix.length()>0)) ? (Global.CrCfg.CmdrPrefix+"-") : "";
        // The attempt number is mPrevTry + 1, so each retry of the same order gets its own key.
        // For example, prefix "A", seq 123 and mPrevTry 0 give "A-123-1".
        szClientKey = szClientKey + szSeq +"-"+String.valueOf(info.mPrevTry+1);

        Intent swipeintent = new Intent();
        swipeintent.setClassName("kr.co.linkapp.swipemobileisp", "kr.co.linkapp.swipemobileisp.StartUp");
        swipeintent.putExtra("connectType", "App");
        swipeintent.putExtra("memberNumber", info.mSwipeMember);
        swipeintent.putExtra("clientKeys", szClientKey);   //거래고유 식별번호
        Log.d("callSwipe", "cli-key: "+szClientKey);

        swipeintent.putExtra("paymentType", szPaymentType);        //결제수단선택 (1 : 신용카드, 2: 취소/환불)
        // Store, supply and tax details are sent only for a payment. A cancel carries just member,
        // key, type and return URL.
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

        // 500 marks a payment and 501 anything else, so the result handler can tell them apart. It
        // is kept in mRequestCode for later launches.
        int code = 500;
        if(szPaymentType.equals("1"))   code = 500;
        else                            code = 501;
        mRequestCode = code;
        startActivityForResult(swipeintent, code);
    }

}
