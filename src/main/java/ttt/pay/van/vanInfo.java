/*
 * Holds the fields of a VAN request as public strings, plus a response table and a server
 * endpoint. The constructor fills every string field with a default, mostly empty strings.
 */
package ttt.pay.van;

import java.util.Hashtable;

/*
 * VAN MTYPE INFO
 * */
public class vanInfo
{
    public String mClass;
    public String mCatId;
    public String mBizInfo;    
    public String mTrnsNo;
    public String mTrack2;
    public String mGubun;
    public String mTotal;
    public String mSvcFee;
    public String mTax;
    public String mAmount;
    public String mWki;
    public String mPassword;    
    public String mAuthNum;
    public String mAuthDate;    
    public String mUserInfo;
    public String mFranchiseId;
    public String mFranchiseField;
    public String mReserved;
    public String mKsnetReserved;
    public String mDongleGubun;
    public String mMedium;
    public String mComGubun;
    public String mBcGubun;
    //IC CORE
    public String mIcFlag;
    public String mEmvData;
    public String mSignData;

    /**
     * The constructor does not set mResponse, mServer or mPort, so they start as null, null and 0.
     */
    protected Hashtable<String, String> mResponse;
    public String mServer;
    public int mPort;
    
    /**
     * Every string field gets a non-null default, so formatting code can read any field without a
     * null check.
     */
    public vanInfo()
    {
        mClass = "JA"; //거래구분
        mCatId = "DPT0TEST05";
        mBizInfo = "";
        mTrnsNo = "0000001";
        mTrack2 = "";
        mGubun = "00";
        mTotal = "0";
        mSvcFee = "";
        mTax = "";
        mAmount = "";
        mWki = "AA";
        mPassword = "0000000000000000";  
        mAuthNum = "";
        mAuthDate = "";    
        mUserInfo = "";
        mFranchiseId = "";
        mFranchiseField = "";
        mReserved = "";
        mKsnetReserved = "";
        mDongleGubun = "";
        mMedium = "";
        mComGubun = "";
        mBcGubun = "";
        mIcFlag = "N";
        mEmvData = "";
        mSignData = "";
    }

}
