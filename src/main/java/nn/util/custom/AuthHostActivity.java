/*
 * Receives a card or cash payment result as a VIEW intent whose URI query carries the outcome,
 * reports it to the service as an nnCdAuthInfo2 record, and then closes. All the work runs in
 * onResume. The activity finishes at once unless it was started by ACTION_VIEW with data.
 * Otherwise it reads the query parameters and maps cardCashSe, delngSe and instlmtMonth to a
 * requestType and a cashType. Only for a successful result whose aditInfo yields a positive order
 * number does it send the record and update that order's CHARGE. Exceptions are logged, and finish
 * runs on every path.
 */
package nn.util.custom;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.net.URLDecoder;

import nn.com.payState;
import nn.srv.Ord;
import nn.srv.nnCdAuthInfo2;
import nn.util.logUtil;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;
import ttt.pay.van.cashType;
import ttt.pay.van.cashTypeHelper;
import ttt.pay.van.requestType;
import ttt.pay.van.requestTypeHelper;

public class AuthHostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_host);
    }

    @Override
    public void onResume(){
        super.onResume();

        // URL Schemeでの起動でなければ閉じる
        Intent i = getIntent();
        if (i == null || !Intent.ACTION_VIEW.equals(i.getAction())) {
            finish();
            return;
        }

        Uri data = i.getData();
        if (data == null) {
            finish();
            return;
        }

        try {
            // When DebugLog is on, the whole raw query is written to the log before any parsing.
            boolean DebugLog = Global.CrCfg.DebugLog;

            if (DebugLog) {
                String query = data.getQuery();
                if (query != null) {
                    logUtil.w("JTNET result query: " + query);
                }
            }
            String cardCashSe = data.getQueryParameter("cardCashSe");    // CARD or CASH
            String delngSe = data.getQueryParameter("delngSe");          // 0.取消 又は 1.要求
            String setleSuccesAt = data.getQueryParameter("setleSuccesAt"); // "O":成功
            // getQueryParameter returns null for a missing key. That null is kept as is rather
            // than passed to URLDecoder, which would throw on null.
            String setleMessage = data.getQueryParameter("setleMessage") == null ? null : java.net.URLDecoder.decode(data.getQueryParameter("setleMessage"), "UTF-8");

            String confmNo = data.getQueryParameter("confmNo"); //承認番号

            String cardNo = data.getQueryParameter("cardNo"); //カード番号

            String instlmtMonth = data.getQueryParameter("instlmtMonth");

            String issuCmpnyNm = data.getQueryParameter("issuCmpnyNm") == null ? null : java.net.URLDecoder.decode(data.getQueryParameter("issuCmpnyNm"), "UTF-8"); // カード会社
            String puchasCmpnyNm = data.getQueryParameter("puchasCmpnyNm") == null ? null : java.net.URLDecoder.decode(data.getQueryParameter("puchasCmpnyNm"), "UTF-8");
            //////////////////////////////////////////////////////////////////////////////////////////////////
            //各値の解析
            //認証状態
            boolean isSuccess = ("O".equals(setleSuccesAt));

            //要求種別
            requestType mRequest = requestType.none;
            cashType mCashKind = cashType.none;
            // A failed result, meaning setleSuccesAt is not "O", leaves both types as none, and
            // nothing is sent or changed.
            if (isSuccess) {
                // 認証方法で種別を取得
                if ("CASH".equals(cardCashSe)) {
                    // delngSe "0" selects the cancel type. Any other value, including a missing
                    // one, is treated as a request.
                    mRequest = "0".equals(delngSe) ? requestType.cashCancel : requestType.cashRequest;
                    // For cash, instlmtMonth "1" selects the company kind, and any other value
                    // selects personal.
                    if ("1".equals(instlmtMonth)) {
                        mCashKind = cashType.company;
                    } else {
                        mCashKind = cashType.personal;
                    }
                } else if ("CARD".equals(cardCashSe)) {
                    // A cardCashSe other than CASH or CARD leaves mRequest as none. The record is
                    // still sent if the order number is positive.
                    mRequest = "0".equals(delngSe) ? requestType.bcCancel : requestType.bcRequest;
                }
                // The order number comes from aditInfo. Nothing further happens unless
                // Global.util.toInt gives a value above zero.
                int mSilNo = Global.util.toInt(data.getQueryParameter("aditInfo"));
                String dt = data.getQueryParameter("confmDe");
                String tm = data.getQueryParameter("confmTime");
                // The approval date and time are joined into a single string that is sent as the
                // order info.
                String orderInfo = dt + tm;

                if (mSilNo > 0) {
                    if (isSuccess) {
                        String mMachNo = "none";
                        Ord ord = Global.Data.getOrd(mSilNo);
                        // If the order is not found in Global.Data, the price stays 0, but the
                        // record is still sent.
                        int mPrice =0;
                        if (ord != null) {
                            mPrice = ord.PRICE;
                        }

                        nnCdAuthInfo2 ca2 = new nnCdAuthInfo2(
                                null,
                                mSilNo,
                                requestTypeHelper.toStr(mRequest),
                                orderInfo,
                                confmNo,
                                issuCmpnyNm,
                                cardNo,
                                puchasCmpnyNm,
                                null,
                                setleMessage,
                                null,
                                cashTypeHelper.toStr(mCashKind),
                                mMachNo,
                                mPrice,
                                null);
                        // The record goes to the service before the local order is updated.
                        Global.Service.sendToService(ca2);

                        // Only a card request or card cancel changes CHARGE. Cash results leave
                        // the local order as it was.
                        if (ord !=null) {
                            if (mRequest == requestType.bcRequest) {
                                ord.CHARGE = payState.card;
                            } else if (mRequest == requestType.bcCancel) {
                                ord.CHARGE = payState.authCancel;
                            }

                        }
                    }
                }

            }
        }catch(Exception e){
            Log.e(AuthHostActivity.class.getSimpleName(), "", e);
            logUtil.w(e);
        }
        // Runs after both the success path and the catch, so the activity never stays on screen
        // after handling a result.
        finish();
    }
}
