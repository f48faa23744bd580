package nn.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import nn.srv.nnCdAuthInfo3;

import ttt.pay.isp2.GlobalPay;
import ttt.pay.van.udDbHelper;

public class cardHelper {
    // 승인번호: 비어 있거나 0으로만 채워진 번호는 승인되지 않은 것이다.
    public static boolean isValidAuthNo(String authNo) {
        if (authNo == null) return false;
        String s = authNo.trim();
        return s.length() > 0 && !s.matches("0+");
    }

    /**
     * Writes one auth record into CDAUTHINFO with SENDED 'N' (PayCheck resends it until the server
     * acknowledges it) and returns its local row id.
     */
    public static int save2LocDb(nnCdAuthInfo3 cdauth, Context ctx) {
        GlobalPay.Db.getDb(ctx).close();  // creates or upgrades the local store
        SQLiteDatabase sdb = new udDbHelper(ctx, GlobalPay.Db.Name, null, 3).getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("STORESEQ", cdauth.mStoreSeq);
        v.put("ORDSEQ", cdauth.mOrdSeq);
        v.put("REQTYPE", cdauth.mReqType);
        v.put("AUTHDATE", cdauth.mAuthDate);
        v.put("AUTHNO", cdauth.mAuthNo);
        v.put("ISNAME", cdauth.mIsName);
        v.put("CARDNO", cdauth.mCardNo);
        v.put("ACNAME", cdauth.mAcName);
        v.put("TRKEY", cdauth.mTrKey);
        v.put("VANMSG1", cdauth.mVanMsg1);
        v.put("VANMSG2", cdauth.mVanMsg2);
        v.put("CASHTYPE", cdauth.mCashType);
        v.put("TOTAL", cdauth.mTotal);
        v.put("RCPTNO", cdauth.mRcptNo);
        v.put("PAYEDVAN", cdauth.mPayedVan);
        v.put("SENDED", "N");
        int localid = (int) sdb.insert("CDAUTHINFO", null, v);
        sdb.close();
        logUtil.w("auth save locally. ord:" + cdauth.mOrdSeq + ", authno:" + cdauth.mAuthNo + ", localid:" + localid);
        return localid;
    }
}
