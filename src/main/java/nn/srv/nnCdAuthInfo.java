/*
 * Holds one payment approval record as order, store, VAN and cash-receipt fields, sent as an XML
 * message tagged dataType 30, which nnData.desr maps back to this class. The Persister uses the
 * empty constructor and then fills the fields from the XML. The long constructor builds an
 * outgoing message, whose text comes from the inherited toString.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 신용카드 결제 정보 전송
 */
@Root
public class nnCdAuthInfo extends nnData
{
	public nnCdAuthInfo()
	{
		// Tag 30 must match its case in nnData.desr. On reading, the dataType attribute from the
		// XML overwrites this value anyway.
		dataType = 30;
	}
	
	/**
	 * Parameters follow the field list except the card number, which comes right after the issuer
	 * name. Callers must pass arguments in this parameter order, not the field order.
	 */
	public nnCdAuthInfo(String mStoreSeq, int mOrdSeq, String mClientKeys, String mPaymentType,
			String mOptionInfo, String mVanReqDate, String mVanReqTime, String mVanReqAuth, String mVanReqIssueCode,
			String mVanReqIssueName, String mVanReqCardNumber, String mVanReqAcquireCode,
			String mVanReqAcquireName, String mVanReqTranNumber, String mVanReqNotice, String mCashReceiptType,
			String mCashReceiptCancelReason, String mClientUserID, int mOrderSupply, int mOrderTax)
	{
		dataType = 30;
		this.mStoreSeq = mStoreSeq;
		this.mOrdSeq = mOrdSeq;
		this.mClientKeys = mClientKeys;
		this.mPaymentType = mPaymentType;
		this.mOptionInfo = mOptionInfo;
		this.mVanReqDate = mVanReqDate;
		this.mVanReqTime = mVanReqTime;
		this.mVanReqAuth = mVanReqAuth;
		this.mVanReqIssueCode = mVanReqIssueCode;
		this.mVanReqIssueName = mVanReqIssueName;
		this.mVanReqAcquireCode = mVanReqAcquireCode;
		this.mVanReqAcquireName = mVanReqAcquireName;
		this.mVanReqTranNumber = mVanReqTranNumber;
		this.mVanReqNotice = mVanReqNotice;
		this.mCashReceiptType = mCashReceiptType;
		this.mCashReceiptCancelReason = mCashReceiptCancelReason;
		this.mClientUserID = mClientUserID;
		this.mOrderSupply = mOrderSupply;
		this.mOrderTax = mOrderTax;
		this.mVanReqCardNumber = mVanReqCardNumber;
	}

	/**
	 * 업체 정보. (혹시 폰별로 다른 업체정보를 이용한다면...)
	 */
	@Element(required = false)
	public String						mStoreSeq;

	/**
	 * 오더 seq
	 */
	@Element(required = false)
	public int							mOrdSeq;

	/**
	 * Every element here is optional. A missing String element stays null and is left out when
	 * written, and a missing int keeps 0.
	 */
	@Element(required = false)
	public String						mClientKeys;

	@Element(required = false)
	public String						mPaymentType;

	@Element(required = false)
	public String						mOptionInfo;

	@Element(required = false)
	public String						mVanReqDate;
	
	@Element(required = false)
	public String						mVanReqTime;
	
	@Element(required = false)
	public String						mVanReqAuth;
	
	@Element(required = false)
	public String						mVanReqIssueCode;

	@Element(required = false)
	public String						mVanReqIssueName;
	
	@Element(required = false)
	public String						mVanReqAcquireCode;
	
	@Element(required = false)
	public String						mVanReqAcquireName;
	
	@Element(required = false)
	public String						mVanReqTranNumber;
	
	@Element(required = false) 
	public String						mVanReqNotice;
	
	@Element(required = false)
	public String						mCashReceiptType; 
	
	@Element(required = false)
	public String						mCashReceiptCancelReason;
	
	@Element(required = false)
	public String						mClientUserID;
	
	/**
	 * Supply amount and tax are separate ints, and nothing here checks them or adds them together.
	 */
	@Element(required = false)
	public int							mOrderSupply;
	
	@Element(required = false)
	public int							mOrderTax;

	@Element(required = false)
	public String						mVanReqCardNumber;
	
}
