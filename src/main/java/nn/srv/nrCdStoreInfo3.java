/*
 * Defines the XML message with dataType 53, which carries store, terminal and payment details for
 * one order, along with a list of card authorization items. Simple XML writes and reads the
 * annotated fields, and nrData.desr maps dataType 53 back to this class. Three queries net the
 * auth list: each item whose mPaymentType is "2" removes one earlier non-"2" entry with the same
 * mNo. hasAuth, hasMultiAuth and onlyAuthItems then judge or return what is left. toVer1 copies
 * the fields that nrCdStoreInfo also has into that type.
 */
package nn.srv;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root public class nrCdStoreInfo3 extends nrData {	
	@Element(required = false) public String mStore;
	@Element(required = false) public int   mOrdSeq;
	@Element(required = false) public String mBizId;
	@Element(required = false) public String mName;
	@Element(required = false) public String mCeo ;
	@Element(required = false) public String mTel ;
	@Element(required = false) public String mHp  ;
	@Element(required = false) public String mAddr ;
	@Element(required = false) public String mVan;
	@Element(required = false) public String mCatId;
	@Element(required = false) public String mOrderName;	
	public nrCdStoreInfo3() {
		super();
		// This must equal case 53 in nrData.desr, or a round trip through XML will not give back
		// this class.
		dataType = 53;
	}	
	/**
	 * These fields sit after the constructor but are still annotated, so they are serialized like
	 * the fields above.
	 */
	@Element(required = false) public String mSwipeMember;	
	@Element(required = false) public int mPrevTry;
	@Element(required = false) public String mVan2 ;
	@Element(required = false) public String mCatId2 ;
	
	
	@ElementList(required = false) public List<cdAuthItem> mAuths;
	/**
	 * Creates the list on first use, so mAuths stays null until either an add call or an XML read
	 * that has the list element.
	 */
	public void add(cdAuthItem item)
	{
		if (mAuths == null)
			mAuths = new ArrayList<cdAuthItem>();
		mAuths.add(item);
	}
	
	@Element(required = false) public String mAuthNo;
	@Element(required = false) public String mAuthDate;
	@Element(required = false) public boolean mPayed;
	@Element(required = false) public String mMsg;
	@Element(required = false) public String mRcptNo;
	@Element(required = false) public String mPayedVan;
	@Element(required = false) public int   mTotal;	
	@Element(required = false) public String mUdf1;
	@Element(required = false) public String mUdf2;
	@Element(required = false) public String mUdf3;
	@Element(required = false) public String mUdf4;
	@Element(required = false) public String mUdf5;
	
	/**
	 * Builds the list of mNo values from non-"2" items, then lets each "2" item remove the first
	 * equal entry once. It returns true only when two or more remain. Example: A(1), B(1), A(2)
	 * gives [A, B], and removing A leaves [B], so the result is false.
	 */
	public boolean hasMultiAuth() {
		boolean ret = false;
		if (mAuths != null && mAuths.size() > 0) {
			List<String> auth_nos = new ArrayList<String>();
			for (cdAuthItem p : mAuths) {
				if ("2".equals(p.mPaymentType) == false) {
					auth_nos.add(p.mNo);
				}
			}			
			for (cdAuthItem p : mAuths) {
				if ("2".equals(p.mPaymentType)) {					
					for (int i = 0; i < auth_nos.size(); i += 1) {
						if (auth_nos.get(i).equals(p.mNo)) {
							auth_nos.remove(i);
							break;
						}
					}
				}
			}
			// A count of one or zero remaining numbers is not "multi".
			if (auth_nos.size() > 1) {
				ret = true;
			}							
		}
		return ret;
	}
	/**
	 * Uses the same netting as hasMultiAuth, but returns true when at least one number remains.
	 * For A(1), A(2) the list empties and the result is false. For A(1), A(1), A(2) one A stays
	 * and the result is true.
	 */
	public boolean hasAuth() {
		boolean ret = false;
		if (mAuths != null && mAuths.size() > 0) {
			List<String> auth_nos = new ArrayList<String>();
			for (cdAuthItem p : mAuths) {
				if ("2".equals(p.mPaymentType) == false) {
					auth_nos.add(p.mNo);
				}
			}			
			for (cdAuthItem p : mAuths) {
				if ("2".equals(p.mPaymentType)) {					
					for (int i = 0; i < auth_nos.size(); i += 1) {
						if (auth_nos.get(i).equals(p.mNo)) {
							auth_nos.remove(i);
							break;
						}
					}
				}
			}
			if (auth_nos.size() > 0) {
				ret = true;
			}				
			
		}
		return ret;
	}	
	public List<cdAuthItem> authItems() { return mAuths; }
	//취소거래를 제외한, 승인 거래 리스트를 반환
	public List<cdAuthItem> onlyAuthItems() {
		// Returns null, not an empty list, when mAuths is null or empty or when every item has
		// been netted away, so callers must check for null.
		List<cdAuthItem> ret = null;
		if (mAuths != null && mAuths.size() > 0) {
			List<cdAuthItem> tmps = new ArrayList<cdAuthItem>();
			for (cdAuthItem p : mAuths) {
				if ("2".equals(p.mPaymentType) == false) {
					tmps.add(p);					
				}
			}
			for (cdAuthItem p : mAuths) {
				if ("2".equals(p.mPaymentType)) {					
					for (int i = 0; i < tmps.size(); i += 1) {
						// Each "2" item removes at most one matching item, so duplicate
						// authorizations with the same mNo need a matching "2" for each one.
						if (tmps.get(i).mNo.equals(p.mNo)) {
							tmps.remove(i);
							break;
						}
					}
				}
			}
			if (tmps.size() > 0) {
				ret = tmps;
			}				
			
		}
		return ret;
	}
	/**
	 * Sets every scalar field but leaves mAuths null; fill the list through add.
	 */
	public nrCdStoreInfo3(String store, int ordSeq, String bizId, String name, String ceo, String tel, String hp, String addr, String van, String catId,
			String orderName, String van2, String catId2, int prev_try, String swipe_member, String authNo, String authDate, boolean payed, String msg, String rcptNo, 
			String payedVan, int total, String udf1, String udf2, String udf3, String udf4, String udf5) {
		super();
		dataType = 53;
		mStore= store;
		mOrdSeq = ordSeq;
		mBizId = bizId;
		mName= name;
		mCeo= ceo;
		mTel= tel;
		mHp= hp;
		mAddr= addr;
		mVan= van;
		mCatId= catId;
		mOrderName= orderName;
		mSwipeMember = swipe_member;
		mPrevTry = prev_try;
		mVan2 = van2;
		mCatId2 = catId2;
		mAuthNo= authNo;
		mAuthDate= authDate;
		mPayed= payed;
		mMsg= msg;
		mRcptNo = rcptNo;
		mPayedVan = payedVan;
		mTotal = total;
		mUdf1 = udf1;
		mUdf2 = udf2;
		mUdf3 = udf3;
		mUdf4 = udf4;
		mUdf5 = udf5;
	}
	/**
	 * Passes the first twenty fields in the order that nrCdStoreInfo's constructor expects.
	 * mPayedVan, mTotal, mUdf1 to mUdf5 and mAuths are not carried over.
	 */
	public nrCdStoreInfo toVer1() { 
		return new nrCdStoreInfo(mStore, mOrdSeq, mBizId, mName, mCeo, mTel, mHp, mAddr, mVan, mCatId, mOrderName, mVan2, mCatId2, mPrevTry, mSwipeMember, mAuthNo, mAuthDate, mPayed, mMsg, mRcptNo);
	}	
}
