package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 신용카드 결제 정보 전송
 */
@Root
public class nnCdAuthInfo2 extends nnData
{
	/**
	 * dataType 42 selects this class in nnData.desr. The fields are those of nnCdAuthInfo3 without
	 * mPayedVan, mLocalSeq and the mUdf fields.
	 */
	public nnCdAuthInfo2()
	{
		dataType = 42;
	}
	
	/**
	 * Sets every field. Null strings are omitted when written and read back as null.
	 */
	public nnCdAuthInfo2(String mStoreSeq, int mOrdSeq, String mReqType, String mAuthDate, String mAuthNo, String mIsName,
			String mCardNo, String mAcName, String mTrKey, String mVanMsg1, String mVanMsg2, String mCashType, String mCashCancel, int mTotal,
			String mRcptNo)
	{
		dataType = 42;
		this.mStoreSeq = mStoreSeq;
		this.mOrdSeq = mOrdSeq;
		this.mReqType = mReqType;
		this.mAuthDate = mAuthDate;
		this.mAuthNo = mAuthNo;
		this.mIsName = mIsName;
		this.mCardNo = mCardNo;
		this.mAcName = mAcName;
		this.mTrKey = mTrKey;
		this.mVanMsg1 = mVanMsg1;
		this.mVanMsg2 = mVanMsg2;
		this.mCashType = mCashType;
		this.mCashCancel = mCashCancel;
		this.mTotal = mTotal;
		this.mRcptNo = mRcptNo;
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
	 * 요청 타입 1:승인 2:취소
	 */
	@Element(required = false)
	public String						mReqType;
	
	/**
	 * 거래 일자
	 */
	@Element(required = false)
	public String						mAuthDate;
	
	/**
	 * 인증번호
	 */
	@Element(required = false)
	public String						mAuthNo;
	
	/**
	 * 카드종류
	 */
	@Element(required = false)
	public String						mIsName;
	
	/**
	 * 카드번호
	 */
	@Element(required = false)
	public String						mCardNo;
	
	/**
	 * 매입사
	 */
	@Element(required = false)
	public String						mAcName;
	
	/**
	 * 캣개고유 번호( 취소 승인 연계용 KEY ) 캣 단말기 제작사가 달라질 경우 매뉴얼을 수정해야 함.
	 */
	@Element(required = false)
	public String						mTrKey;
	
	/**
	 * 응답메세지
	 */
	@Element(required = false)
	public String						mVanMsg1;
	/**
	 * Optional like mVanMsg1, so it is null when the element is absent.
	 */
	@Element(required = false)
	public String						mVanMsg2;
	
	/**
	 * 현금영수증 거래타입 (C:소득공제, P:지출증빙) 현금영수증 발행시 설정
	 */
	@Element(required = false)
	public String						mCashType;
	
	/**
	 * 현금영수증 취소사유 (true:정상승인, false:매출누락, 오발행)
	 */
	@Element(required = false)
	public String						mCashCancel;

	/**
	 * 총결제금 + 팁
	 */
	@Element(required = false)
	public int							mTotal;
	
	/**
	 * 접수 번호 9 digits
	 */
	@Element(required = false)
	public String						mRcptNo;
	
}
