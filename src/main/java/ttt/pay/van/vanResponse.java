/*
 * Holds the result of a van transaction in public fields and moves it to and from XML with the
 * Simple framework. toXml writes the annotated fields, and fromXml builds an instance back; each
 * logs and returns null on failure. Every element is optional, so fields absent from the XML keep
 * their initial values. getMsg and getVanAuthDate derive display text and a short date from these
 * fields.
 */
package ttt.pay.van;

import android.util.Log;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import ttt.pay.util.cmUtil;

@Root
public class vanResponse {

	public vanResponse()
	{
	}

	/**
	 * Builds a failed response that carries only an error text; every other field keeps its
	 * initializer value.
	 */
	public vanResponse(String errmsg)
	{
		mSuc = false;
		mMsg1 = errmsg;
	}

	public vanResponse(boolean suc, String msg1, String msg2, String authNo, String authDate, String isCode, String isName, String acCode, String acName, String cardType)
	{
		mSuc = suc;
		mMsg1 = msg1;
		mMsg2 = msg2;
		mAuthNo = authNo;
		mIsCode = isCode;
		mIsName = isName;
		mAcCode = acCode;
		mAcName = acName;
		mCardType = cardType;
		// The auth date is stored as returned by cmUtil.v2lDate rather than as given, and
		// getVanAuthDate later needs the stored text in yyyy-MM-dd form.
		mAuthDate = cmUtil.v2lDate(authDate);
	}

	@Override
	public String toString(){
		// Null fields print as empty strings, and the to label shows mCmt1.
		return String.format("Status:%1$s , Auth No:%2$s, Msg1:%3$s , Msg2:%4$s , is-code:%5$s, is-name:%6$s, ac-code:%7$s, ac-name:%8$s, authdate:%9$s, err-code:%10$s, to:%11$s",
			(mSuc ? "OK" : "Fail"),
			(mAuthNo == null?"":mAuthNo),
			(mMsg1 == null ? "":mMsg1),
			(mMsg2 == null ? "":mMsg2),
			(mIsCode == null ? "":mIsCode),
			(mIsName == null ? "":mIsName),
			(mAcCode == null ? "":mAcCode),
			(mAcName == null ? "":mAcName),
			(mAuthDate == null ? "":mAuthDate),
			(mErrCode == null ? "":mErrCode),
			(mCmt1 == null?"":mCmt1)
		);
	}

	/**
	 * Reformats the stored auth date from yyyy-MM-dd to yyMMdd with a two-digit year. Any
	 * exception is swallowed, so a null, empty or unparsable date returns null.
	 */
	public String getVanAuthDate()
	{
		try 
		{
			if (mAuthDate != null && mAuthDate.length() > 0) 
			{
				SimpleDateFormat log = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
				Date date = log.parse(mAuthDate);
				
				SimpleDateFormat lv = new SimpleDateFormat("yyMMdd", Locale.KOREA);
				return lv.format(date);
			}
		}
		catch(Exception ex)
		{
		}
		
		return null;
	}

	public String getMsg()
	{
		String msg = null;
		if (mMsg1 != null && mMsg1.trim().length() > 0) msg = mMsg1.trim();
		// Joins the trimmed texts with a space, and the error code is added in brackets only when
		// mMsg2 is nonblank. For example, mMsg1 " A ", mMsg2 "B" and mErrCode "E1" give "A B
		// [E1]", while a blank mMsg2 gives just "A". When both are blank the result is null.
		if (mMsg2 != null && mMsg2.trim().length() > 0) msg = (msg != null ? msg + " " : "") + mMsg2.trim() + (mErrCode != null ? " [" + mErrCode + "]" : "");
		
		return msg;
	}

	//xml ->


	@Element(required = false)
	public requestType mReqType = requestType.none;

	@Element(required = false)
	public cashType mCashType = cashType.none;

	@Element(required = false)
	public cashCancelReason mCashCancel = cashCancelReason.none;

	@Element(required = false)
	public inputType mInput = inputType.none;

	@Element(required = false)
	public vanType mVan = vanType.none; 

	@Element(required = false)
	public String mTrKey = null;

	@Element(required = false)
	public String mErrCode = null;

	@Element(required = false)
	public String mBizId = null;

	@Element(required = false)
	public String mCatId = null;

	@Element(required = false)
	public int mSeq = 0;

	/**
	 * Defaults to false, the same state the error constructor sets.
	 */
	@Element(required = false)
	public boolean mSuc;

	@Element(required = false)
	public String mMsg1;

	@Element(required = false)
	public String mMsg2;

	@Element(required = false)
	public String mAuthNo;

	@Element(required = false)
	public String mIsCode;

	@Element(required = false)
	public String mIsName;

	@Element(required = false)
	public String mAcCode;

	@Element(required = false)
	public String mAcName;

	@Element(required = false)
	public String mCardType;

	/**
	 * getVanAuthDate yields a value only when this text parses as yyyy-MM-dd.
	 */
	@Element(required = false)
	public String mAuthDate;

	@Element(required = false)
	public boolean mRegSrv;

	@Element(required = false)
	public boolean mRegPts;

	@Element(required = false)
	public int mTotal;

	@Element(required = false)
	public String mStName;

	@Element(required = false)
	public String mClerk;

	@Element(required = false)
	public String mCmt1;

	@Element(required = false)
	public String mCmt2;

	@Element(required = false)
	public String mHal;

	@Element(required = false)
	public String mCardNo;

	@Element(required = false)
	public String mHpInfo;

	public String toXml() 
	{
		// A new Persister is made on each call, so no serializer state is shared between calls.
		Serializer ser = new Persister();
		StringWriter writer = new StringWriter();

		try 
		{
			ser.write(this, writer);
			return writer.toString();
		} 
		catch (Exception e) 
		{
			// The failure is logged with an empty tag and message, and the caller receives null.
			Log.e("", "", e);
		}

		return null;
	}

	public static vanResponse fromXml(String xml) 
	{
		try 
		{
			Serializer ser = new Persister();
			// Because every element is optional, fields missing from the XML stay at their initial
			// values. A parse failure returns null instead of throwing.
			return ser.read(vanResponse.class, xml);    
		} 
		catch (Exception e) 
		{
			Log.e("", "", e);
		}

		return null;
	}
}
