package nn.util.custom;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import nn.srv.Ord;
import nn.srv.nrCdStoreInfo;
import nn.srv.nrCdStoreInfo3;
import nn.util.activityHelper;
import nn.util.logUtil;
import ttt.htong.gs.Global;

/**
 * Screen that hands card charges and cancels to an external VAN payment app. A type of "2" means a
 * cancel, which adds the original approval data; "1" means a charge. Each VAN gets its own launch
 * intent and request code.
 */
public class OrdInfoActivity extends AppCompatActivity {
    /**
     * Added to the minute-of-day in getMinuteKey and raised by one on every call. It is never
     * reset here, so keys from the same minute still differ.
     */
    public int SmartroTranno=0;

    Ord mOrd = null;
    private String mPaymentType;
    private boolean mBizpayKeyin = false;
    /**
     * 0 means no installment. The AYNIL branch sends it as "00", other months as two digits.
     */
    private int mInstallMonth = 0;

    /**
     * Any exception while building or launching is logged and swallowed, so the caller gets no
     * signal that no payment app was started.
     */
    private void callIcIsp(String type,int amount,String van,String cat_id,String authno,String authDate, String ceoNo,String storeName,String ceo,String storeAddr,String phoneNmb,String rcptNo,String vanId,String trackId,String trxId,String vanTrxId,String moxyVan) {
        String authNo="";
        String authDateYy="";
        String ceoNo2="";

        try {
            // Approval number and date are filled only for a cancel, so a charge sends them empty.
            authNo = "2".equals(type)?authno:"";
            authDateYy = fixCancelAuthDate("2".equals(type)?authDate:"");
            // A null ceoNo throws here and returns before any VAN is called.
            ceoNo2 = ceoNo.replace("-", "");
        } catch (Exception ex) {
            logUtil.w(ex);
            Log.e("OrdInfoActivity","",ex);
            return;
        }
        double vat = 0;
        // This holds amount/11, the VAT share of a VAT-inclusive total, not the supply price. For
        // 10000 it is 909.09, giving vatInt 909 and splpcInt 9091. For 11000 it gives 1000 and
        // 10000.
        double splpc = (float)amount / 11.0;
        int vatInt=0;
        int splpcInt=0;
        try {
            vatInt = (int)Math.floor(splpc);
            // The supply price is whatever is left after the floored VAT, so supply plus VAT
            // always equals amount.
            splpcInt = amount - vatInt;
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
                // Fire and forget: JTNET reports back through the callbackAppUrl deep link, not
                // through onActivityResult.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(call)));
            } else if ("KICC".equals(van)) {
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
                    kiccIntent.putExtra("SHOP_TID",     cat_id); //터미널ID
                    kiccIntent.putExtra("SHOP_BIZ_NUM", ceoNo2);   //사업자 번호
                    kiccIntent.putExtra("SHOP_NAME", storeName);   //가맹점명
                    kiccIntent.putExtra("SHOP_OWNER", ceo);   //대표자명
                    kiccIntent.putExtra("SHOP_ADDRESS", storeAddr);   //사업장 주소
                    kiccIntent.putExtra("SHOP_TEL", phoneNmb);   //사업장 전화번호
                    kiccIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    kiccIntent.setComponent(comp);

                    if (Global.CrCfg.DebugLog) logUtil.w("KICC call extra: "+ activityHelper.getResultExtra(kiccIntent));
                    // 790 for a charge and 791 for a cancel let the result be matched to the
                    // request. Keep request codes distinct across VANs.
                    startActivityForResult(kiccIntent,"2".equals(type)?791:790);
                }
            } else if ("KICCBF".equals(van)) {
                // 전분기영수증 출력
                {
                    final String    PACKAGE_NAME = "kr.co.kicc.ecm";
                    final String    ACTIVITY_NAME = "kr.co.kicc.ecm.SmartCcmsMain";
                    final ComponentName comp = new ComponentName(PACKAGE_NAME, ACTIVITY_NAME);
                    final Intent kiccIntent = new Intent("android.intent.action.MAIN");
                    // Only TRAN_TYPE is sent; this reprint request needs no amount or store data.
                    kiccIntent.putExtra("TRAN_TYPE",  "lasttran");            //전분기영수증 인경우는 lasttran 입니다.
                    kiccIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    kiccIntent.setComponent(comp);

                    if (Global.CrCfg.DebugLog) logUtil.w("KICC call extra: "+ activityHelper.getResultExtra(kiccIntent));
                    startActivityForResult(kiccIntent, 792);
                }
            } else if ("Smartro".equals(van)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String uri = "";
                // define paramater.
                uri += "dongletype=1";
                uri += "&receiptmode=0"; // 0: 일반영수증  1:외대 2: 간이외대
                uri += "&mode=normal"; // normal : 일반모드(영수증출력) return : 복귀모드(클라모드)

                // request values
                uri += "&totalamount=" + amount; //totalamount=공급가액+부가세+봉사료
                // Together with surtax this sums to totalamount, since the service charge is
                // always zero here.
                uri += "&amount=" + splpcInt; //splpc=totalamount-surtax
                uri += "&surtax=" + vatInt; //vat

                // 결제요청시 필요 value
                String url = null;
                // url is assigned only for type "1" or "2". The appends below rely on one of them
                // being taken.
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
                Intent intent = new Intent();
                intent.setClassName("kr.co.linkapp.swipe.bizpay", "kr.co.linkapp.swipe.bizpay.BizpayIspS1");
                intent.putExtra("connectType","MemberApp");
                intent.putExtra("memberId",cat_id);
                intent.putExtra("paymentType","2".equals(type)?"CANCEL":"CARD");
                intent.putExtra("installment",String.valueOf(mInstallMonth));
                intent.putExtra("splpc",String.valueOf(splpcInt));
                intent.putExtra("vat",String.valueOf(vatInt));
                // BIZPAY identifies the original sale by its receipt number rather than by
                // approval number and date.
                if("2".equals(type))
                    intent.putExtra("receiptNo",rcptNo); // 신용카드 원승인 거래시 등록되는 값입니다.
                intent.putExtra("aditInfo",String.valueOf(mOrd.nSEQ));

                // Y when mBizpayKeyin is set, otherwise N.
                intent.putExtra("sugi", mBizpayKeyin ? "Y" : "N");

                if (Global.CrCfg.DebugLog) logUtil.w("BIZPAY call extra: "+ activityHelper.getResultExtra(intent));
                startActivityForResult(intent, 810);
            } else if("AYNIL".equals(van)) {
                // cat_id carries four '|'-separated fields for this VAN. String.split drops
                // trailing empty fields, so "a|b|c|" yields only three and the call returns
                // without launching anything.
                String[] values = cat_id.split("\\|"); // mchtId|terminalId|serial|dptId
                if (values == null || values.length < 4) {
                    return;
                }
                String mchtId = values[0];
                String terminalId = values[1];
                String serial = values[2];
                String dpt_id = values[3];

                // Any empty field also ends the call silently. No payment app is started and
                // nothing is logged.
                if(mchtId == null || mchtId.length() <= 0 || terminalId == null || terminalId.length() <= 0 || serial == null || serial.length() <= 0
                        || dpt_id == null || dpt_id.length() <= 0

                ) {
                    return;
                }
                try {
                    // The telegram type is chosen from type: "0420" for a cancel, "0200" for a
                    // charge.
                    String method = "2".equals(type)?"0420":"0200";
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
                    // Amount fields are zero-padded to 12 digits, so 10000 becomes "000000010000".
                    bundle.put("TotalAmount", String.format("%012d", amount).getBytes());
                    bundle.put("ServicAmount", "000000000000".getBytes());
                    double origin = amount;
                    // This recomputes VAT as amount/1.1*0.1 instead of reusing vatInt. For 10000
                    // it is 909.09, truncated to 909, with supply 9091. Check that both formulas
                    // still agree if either one changes.
                    vat = origin / 1.1 * 0.1;
                    splpc = amount - (int)vat;
                    bundle.put("Amount", String.format("%012d", Math.round(splpc)).getBytes());
                    bundle.put("TaxAmount", String.format("%012d", (int)vat).getBytes());
                    bundle.put("FreeAmount", String.format("%012d", 0).getBytes());
                    if ("2".equals(type)) {
                        // "%-12s" left-aligns and pads with spaces to 12 characters, so "1234" is
                        // sent as "1234" followed by eight spaces.
                        bundle.put("AuthNum", String.format("%-12s", authNo).getBytes());
                        // This sends the raw authDate, not the six-character authDateYy the other
                        // VANs get. A null authDate throws and is caught below, so nothing is
                        // launched.
                        bundle.put("Authdate", authDate.getBytes());
                    } else {
                        bundle.put("AuthNum", "".getBytes());
                        bundle.put("Authdate", "".getBytes());
                    }
                    bundle.put("Filler", "".getBytes());
                    String rcptMake = "X";
                    bundle.put("ReceiptNo", rcptMake.getBytes());
                    // At 50000 and above the amount is marked "S", below it "N".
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
                    // The trace fields are passed only on a cancel; a charge sends none of them.
                    if ("2".equals(type)) {
                        intent.putExtra("trackId",trackId);
                        intent.putExtra("trxId",trxId);
                        intent.putExtra("van",moxyVan);
                        intent.putExtra("vanTrxId",vanTrxId);
                        intent.putExtra("vanId",vanId);
                    }
                    intent.putExtra("tmnId", terminalId);
                    intent.putExtra("serial", serial);
                    intent.putExtra("mchtId", mchtId);
                    // The whole field map travels as a single HashMap extra of byte arrays.
                    intent.putExtra("AdminInfo_Hash", bundle);
                    // 793 for a charge and 794 for a cancel.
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
     * Same flow as callIcIsp, but reads store and approval data from storeInfo. It has no AYNIL
     * branch.
     */
    private void callIcIsp_org(String type,int amount,nrCdStoreInfo storeInfo) {
        String authNo="";
        String authDateYy="";
        String ceoNo2="";

        try {
            authNo = "2".equals(type)?storeInfo.mAuthNo:"";
            authDateYy = fixCancelAuthDate("2".equals(type)?storeInfo.mAuthDate:"");
            // A null storeInfo or mBizId throws here and returns before any VAN is called.
            ceoNo2 = storeInfo.mBizId.replace("-", "");
        } catch (Exception ex) {
            logUtil.w(ex);
            Log.e("OrdInfoActivity","",ex);
            return;
        }
        // Same split as callIcIsp: 10000 gives VAT 909 and supply 9091.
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
                // Fire and forget; the result comes back through the callbackAppUrl deep link.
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
     * Returns the text "null" when intent is null or has no extras, because the NPE from keySet is
     * caught. Non-String extras print as null, since getStringExtra returns null for them.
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
     * Replaces every non-letter, non-digit with a space so the length is preserved. Null or empty
     * input is returned unchanged. Letters from any script are kept.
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
     * Like printableString, but keeps only Hangul syllables (U+AC00 to U+D7A3) and ASCII letters
     * and digits; everything else becomes a space.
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
     * Builds a Smartro transaction number of at most four digits: minutes since midnight plus the
     * running counter. At 10:30 the first call gives 630 and the third gives 632.
     */
    private int getMinuteKey() {
        // The Korea locale is passed here. The time zone is still the device default, so the hour
        // follows the device clock.
        Calendar calendar = Calendar.getInstance(Locale.KOREA);
        // get a minute dispatched from the day.
        int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        minute += SmartroTranno++;
        // Once minute plus counter passes 9999 the value wraps, so 10005 becomes 5. Numbers can
        // repeat after a wrap.
        if (minute > 9999) {
            minute = minute % 10000;
        }
        return minute;
    }

    /**
     * Reduces an approval date to yyMMdd. Null and strings of six characters or fewer pass through
     * unchanged.
     */
    private String fixCancelAuthDate(String authDate)
    {
        // A value of 14 or more characters is taken to start with a four-digit year. Dropping two
        // characters leaves yyMMdd followed by the rest.
        if (authDate != null && authDate.length() > 13)
        {
            // 긴 승인일자는 앞 두 자리를 잘라 yyMMdd 형식으로 변환
            authDate = authDate.substring(2);
        }
        // Anything still longer than six keeps only its first six characters. An 8-character value
        // loses its last two.
        if (authDate != null && authDate.length() > 6)
            authDate = authDate.substring(0, 6);
        return authDate;
    }

    /**
     * Cuts the value to its first 14 characters; null and shorter values are returned as they are.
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
     * Handles only BIZPAY; any other VAN returns without launching anything.
     */
    private void callIcIsp3(String type,int amount,nrCdStoreInfo3 storeInfo) {
        String authNo="";
        String authDateYy="";
        String ceoNo2="";

        try {
            // Approval data is used only for a cancel, as in callIcIsp.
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
                // When mPaymentType is "2", the VAN that took the original payment is used instead
                // of the store's current VAN.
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
}
