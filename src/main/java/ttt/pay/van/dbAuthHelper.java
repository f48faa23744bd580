/*
 * Turns the current row of an AuthCursor, already positioned by the caller, into vanResponse or
 * vanFrInfo objects by looking columns up by name. c2Response expects an AUTH row joined with
 * STORE, while c2FrInfo reads only ST_ columns. Coded columns go through the type helpers' fromDb
 * or fromStr, and 'Y'/'N' flags become booleans.
 */
package ttt.pay.van;

import android.util.Log;

public class dbAuthHelper {
	
	/**
	 * Returns null for a null cursor; it reads the current row and never moves the cursor.
	 */
	public static vanResponse c2Response( AuthCursor ac ) throws Exception {
		vanResponse r = null;
		if ( ac != null ) {
			r = new vanResponse();
			r.mAuthDate = ac.getString("AT_AUTHDATE");
			r.mAuthNo = ac.getString("AT_AUTHNO");
			r.mIsName = ac.getString("AT_ISNAME");
			r.mAcName = ac.getString("AT_ACNAME");
			r.mTotal = ac.getInt("AT_TOTAL");
			r.mCardNo = ac.getString("AT_CARDNO");			
			r.mMsg1 = ac.getString("AT_MSG1");
			r.mMsg2 = ac.getString("AT_MSG2");
			r.mCmt1 = ac.getString("AT_CMT1");
			r.mCmt2 = ac.getString("AT_CMT2");
			
			r.mReqType = requestTypeHelper.fromDb( ac.getString("AT_TYPE" ) );
			r.mInput = inputTypeHelper.fromDb( ac.getString("AT_INPUT" ) );
			r.mCashType = cashTypeHelper.fromDb( ac.getString("AT_CASHTYPE") );
			r.mVan = vanTypeHelper.fromDb( ac.getString("AT_VAN") );
			r.mTrKey = ac.getString( "AT_TRKEY" );
			// Any value other than exactly "Y", including NULL, gives false.
			r.mSuc = "Y".equals( ac.getString( "AT_SUC" ) );
			r.mHal = ac.getString( "AT_HAL" );
			r.mBizId = ac.getString("AT_BIZID");
			r.mCatId = ac.getString("AT_CATID");
			r.mSeq = ac.getInt("AT_SEQ");
			r.mErrCode = ac.getString("AT_ERRCODE");
			// Comes from the joined STORE row and is null when the merchant has no STORE entry.
			r.mStName = ac.getString("ST_NAME");
			r.mCashCancel = cashCancelReasonHelper.fromStr( ac.getString("AT_CASHCANCEL") );
			r.mRegSrv = "Y".equals( ac.getString("AT_REGSRV") );
			r.mRegPts = "Y".equals( ac.getString("AT_REGPTS") );
			r.mHpInfo = ac.getString("AT_HPINFO");
			r.mClerk = ac.getString("AT_CLERK");
			Log.d("dbAuth","Auth reg:"+ac.getString("AT_REG"));
		}
		return r;
	}
	/**
	 * Returns null for a null cursor; mMsg is always null because no column stores it.
	 */
	public static vanFrInfo c2FrInfo( AuthCursor ac ) throws Exception {
		if ( ac != null ) {
			vanFrInfo r = new vanFrInfo();
			String stname = ac.getString("ST_NAME");
			String stbizid = ac.getString("ST_BIZID");
			String stceo = ac.getString("ST_CEO");
			String staddr = ac.getString("ST_ADDR");
			String stfrno = ac.getString("ST_FRNO");
			String stel = ac.getString("ST_TEL");
			String stpw = ac.getString("ST_PW");
			String stcatid = ac.getString("ST_CATID");
			r.mAddr = staddr;
			r.mBizId = stbizid;
			r.mCeo = stceo;
			r.mFrNo = stfrno;
			r.mMsg = null;
			r.mPw = stpw;
			r.mName = stname;
			r.mTel = stel;
			r.mCatId = stcatid;
			r.mUdId = ac.getString("ST_UDID");
			return r;
		}
		return null;
	}
}
