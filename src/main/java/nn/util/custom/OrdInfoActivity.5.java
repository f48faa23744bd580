package nn.util.custom;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import gps.daum.daumGeoItem;
import java.text.DecimalFormat;
import java.util.List;
import nn.com.cdReaderType;
import nn.srv.Ord;
import nn.srv.nnPickup;
import nn.srv.nnPpayCancel;
import nn.srv.nnSee;
import nn.srv.nrCashProc;
import nn.srv.nrCdStoreInfo;
import nn.srv.nrCdStoreInfo3;
import nn.srv.nrData;
import nn.srv.nrPickup;
import nn.srv.nrReceipt;
import nn.util.logUtil;
import ttt.htong.gs.Global;
import ttt.pay.isp1.PapActivity;
import ttt.pay.van.htIsp1;
import ttt.pay.van.ispCallType;

public class OrdInfoActivity extends AppCompatActivity
{
    Ord mOrd=null;
    private dlgType mHow = dlgType.none;
    private TextView mTxtPickupTime=null;

    private ProgressDialog mWait=null;

    private String mPaymentType;
    private int mCardMoney;
    private boolean mIsMultiPay=false;

    private void callHtIsp(String payType, int amount, nrCdStoreInfo cs)
    {
        if(cs == null){
            return;
        }
        // Only "2" means cancel. Any other value, including null, is sent as an auth.
        ispCallType ispType = "2".equals( payType ) ? ispCallType.cancel : ispCallType.auth;

        String pos = null, cat=null;
        if (cs.mVan2 != null && cs.mVan2.length()>0) pos = cs.mVan2;
        if (cs.mCatId2 != null && cs.mCatId2.length()>0) cat = cs.mCatId2;

        // Both the second VAN and the second CAT id must be non-empty. Otherwise the user gets a
        // toast and no call is made. A null cs returns without any message.
        if (pos != null && cat != null)
        {
            htIsp1.Param p = new htIsp1.Param("hpay", cs.mName, cs.mBizId, cs.mCeo, cs.mTel, cs.mAddr
                    ,null,pos,cat,amount,0,0,ispType, String.valueOf( cs.mOrderName ), null,null, Global.Login.User, mOrd==null?null:mOrd.TO,String.valueOf(cs.mOrdSeq), cs.mAuthNo, cs.mAuthDate);
            // 778 is the request code for the result. A non-null rc is only logged and the screen
            // stays as it is.
            String rc = htIsp1.ispCall(this, 778, p);
            if (rc != null) Log.e("Call htisp1", rc);
        }
        else
            Toast.makeText(this, "추가밴 정보가 지정되어 있지 않거나 지원되지 않는 카드리더기입니다.", Toast.LENGTH_LONG).show();
    }

    private String makeStringWithComma(String strNum, boolean zeroToNull)
    {
        // strNum must not be null. Only the empty string is checked before parsing.
        if( strNum.length() == 0)
            return "";

        try
        {
            // A '.' selects the double path, which always prints two decimals: "1234.5" gives
            // "1,234.50" and "1234567" gives "1,234,567".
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
        // Unparseable input such as "12a" is returned unchanged rather than formatted.
        return strNum;
    }

    private void askPickup()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // "예" is registered as the negative button and "아니요" as the positive one, so the
        // confirming action sits in the negative slot.
        builder.setCancelable(true).setIcon(Global.AppIcon).setTitle("픽업완료").setMessage("픽업완료 하시겠습니까 ?").setNegativeButton("예", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which)
            {
                // The pickup time is set locally before the server confirms. The activity then
                // closes without waiting for the type 29 reply.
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
     * This may be called from any thread. All handling is posted to the UI thread, and the wait
     * spinner is closed first for every message type.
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

                        updateCashProc();
                        break;

                    case 57:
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
                        boolean keyincoupon = "키인결제".equals(cs.mSwipeMember);

                        int LeftAmount = 0;
                        if ("2".equals(mPaymentType)) LeftAmount = cs.mTotal;

                        // Order of checks matters. A BIZPAY cancel goes to callIcIsp3 first, then
                        // a key-in cancel, then the listed VANs, and anything else falls back to
                        // htIsp with the ver1 form of the store info.
                        if ("BIZPAY".equals(cs.mPayedVan) && "2".equals(mPaymentType))
                        {
                            // This branch charges mOrd.PRICE rather than cs.mTotal, so the order
                            // must already be set.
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
                            // Orders authorised in several parts are cancelled together through
                            // processMultiCancel. Others cancel the single total.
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
                        Global.StoreVanInfo.add( csi.mStore, csi.getCardInfo() );

                        // The reply is cached in Global.StoreVanInfo before this order check, so
                        // store info for other orders still fills the cache. The return leaves
                        // only this runnable.
                        if ( OrdInfoActivity.this.mOrd.nSEQ != csi.mOrdSeq ) return;

                        switch (OrdInfoActivity.this.mCurCdType)
                        {
                            case hpay:
                                // Inside this case mCurCdType is always hpay, so this flag reduces
                                // to whether mVan2 is "FDK". It later picks callSwipe over
                                // callHtIsp.
                                boolean hpay = mCurCdType == cdReaderType.hpay && "FDK".equals(csi.mVan2);
                                boolean udid = "UDID".equals(csi.mVan) || "UDID".equals(csi.mVan2);
                                boolean keyincoupon = "키인결제".equals(csi.mSwipeMember);
                                {
                                    // Duplicate-payment guard. An auth request ("1") on an order
                                    // the server reports as paid is refused unless split payment
                                    // is in progress. For split payment it only shows a toast and
                                    // carries on.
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

                                // Precedence is UDID first, then PAYORD orders, then the listed
                                // VANs, and finally htIsp or swipe. A store matching several keeps
                                // only the first.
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
                                        // Comment text is cutStr4Pp(TO) + "(" + Cmdr + order seq +
                                        // ")". For example, seq 1234 with Cmdr "A" ends in
                                        // "(A1234)".
                                        String cmt=cutStr4Pp(mOrd.TO)+"("+Global.Login.Cmdr+String.valueOf(mOrd.nSEQ)+")";
                                        intent.putExtra("CMT", cmt);
                                        intent.putExtra("TO", mOrd.TO);
                                        intent.putExtra("PAPID", mOrd.mPapId);
                                        intent.putExtra("TOTAL", mOrd.PRICE);

                                        startActivityForResult(intent, 0);
                                    }

                                }
                                else if ("JTNET".equals(csi.mVan) || "KICC".equals(csi.mVan)|| "Smartro".equals(csi.mVan)||"BIZPAY".equals(csi.mVan)||"AYNIL".equals(csi.mVan))
                                {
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
                                // The swipe reader always charges the order price, while the hpay
                                // path uses mCardMoney.
                                OrdInfoActivity.this.callSwipe(OrdInfoActivity.this.mPaymentType, OrdInfoActivity.this.mOrd.PRICE, csi);
                                break;
                        }
                        break;
                }
            }});
    }

    public static OrdInfoActivity INST = null;

    @Override
    public void onDestroy()
    {
        // The worker thread is interrupted before super.onDestroy.
        if( mPwThrd != null) try { mPwThrd.interrupt(); } catch (Exception e){ Log.e("OrdInfoActivity","", e);}
        super.onDestroy();
        // INST is cleared so the static handle no longer points at a destroyed activity.
        INST = null;

        // The viewing flag is cleared only for order dialogs in see mode, and only when no
        // assignment was requested. mOrd must be non-null here.
        if( !mRequestAssign && Global.CrCfg.SeeMode && mHow == dlgType.order){
            Global.Service.sendToService(new nnSee(mOrd.nSEQ, false));
        }
    }

    public void waitMsg(final String text)
    {
        // The dialog is created once, on the calling thread, and reused by later calls.
        if( mWait==null)
            mWait = new ProgressDialog(this);
        final String msg = text;

        this.runOnUiThread(new Runnable(){
            @Override
            public synchronized void run()
            {
                OrdInfoActivity.this.mWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // A null text shows the default "처리중입니다." message.
                OrdInfoActivity.this.mWait.setMessage( msg==null? "처리중입니다.":msg );
                OrdInfoActivity.this.mWait.show();
            }});
    }

    private void stopWait()
    {
        // Does nothing when no wait dialog was ever made. The instance is kept for the next
        // waitMsg.
        if( OrdInfoActivity.this.mWait!=null)
        {
            OrdInfoActivity.this.mWait.cancel();

        }
    }

    private boolean checkSwipeApp()
    {
        boolean exists=false;
        try {

            Intent i = new Intent();
            // An explicit component query tests for the card reader app. An exception during the
            // lookup counts as not installed.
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
        // The result reflects the state at call time. Installing from the dialog does not change
        // it.
        return exists;
    }

    private void openSwipeAppStore()
    {
        try{
            // The market: scheme needs a store app. Without one, the web URL is tried, and if that
            // also fails it is silently ignored.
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

    @SuppressWarnings("deprecation")
    private void setClipData(String label, String text)
    {
        try {

            // Below API 11 only the legacy text clipboard exists, so the label is used only on the
            // newer path.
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

    private cdReaderType mCurCdType=cdReaderType.none;
    private Thread mPwThrd=null;


    private void sendMsg2Store()
    {
        Intent chatActivity = new Intent(this, CrChatActivity.class);
        chatActivity.putExtra("STORE", mOrd.FROM);
        chatActivity.putExtra("TO", mOrd.TO);
        chatActivity.putExtra("ORD", mOrd.nSEQ);
        // 900 is the request code used for the chat screen's result.
        startActivityForResult(chatActivity, 900);
    }

    private boolean mRequestAssign=false;

    private void parseAnyCardResult(Intent data)
    {
        String renuStr=null, applStr=null, gubunStr=null;

        // A result intent without extras leaves all three values null.
        Bundle bundle = data.getExtras();
        if (bundle != null)
        {
            renuStr = bundle.getString("매입사명");
            applStr = bundle.getString("승인번호");
            gubunStr = bundle.getString("발급사명");
        }
    }

    public void showMap(daumGeoItem gGeo, String sCmt)
    {
        // gGeo must be non-null. The overload is called with no extra argument and false.
        showMap(gGeo.lat, gGeo.lng, null, sCmt, false);
    }
}
