package nn.util;

import android.content.Context;

import nn.srv.nnCdAuthInfo3;

import ttt.pay.isp2.GlobalPay;
import ttt.pay.van.udDbAuth;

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
        int localid = 0;
        udDbAuth db = GlobalPay.Db.getDb(ctx);
        if (db != null) {
            db.execute(String.format("insert into CDAUTHINFO(STORESEQ, ORDSEQ, REQTYPE, AUTHDATE, AUTHNO, ISNAME, CARDNO, ACNAME, TRKEY, VANMSG1, VANMSG2, CASHTYPE, TOTAL, RCPTNO, PAYEDVAN, SENDED) "
                    + "values( %1$s, %2$d, %3$s, %4$s, %5$s, %6$s, %7$s, %8$s, %9$s, %10$s, %11$s, %12$s, %13$s, %14$s, %15$s, 'N' )", qV(cdauth.mStoreSeq), cdauth.mOrdSeq
                    , qV(cdauth.mReqType), qV(cdauth.mAuthDate), qV(cdauth.mAuthNo), qV(cdauth.mIsName), qV(cdauth.mCardNo), qV(cdauth.mAcName)
                    , qV(cdauth.mTrKey), qV(cdauth.mVanMsg1), qV(cdauth.mVanMsg2), qV(cdauth.mCashType), cdauth.mTotal, qV(cdauth.mRcptNo), qV(cdauth.mPayedVan)));
            // same connection as the insert, before close
            localid = db.qryInt("select last_insert_rowid()");
            db.close();
            logUtil.w("auth save locally. ord:" + cdauth.mOrdSeq + ", authno:" + cdauth.mAuthNo + ", localid:" + localid);
        }
        return localid;
    }

    // SQL 문자열 값 (따옴표 이스케이프)
    private static String qV(String val) {
        return val != null ? ("'" + val.replace("'", "''") + "'") : "NULL";
    }
}
