package nn.srv;

import nn.com.cardInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * GS화면상에서 사용자가 요청한 카드 결제(신용카드 결제 or 수기 결제시)
 * BP의 카드 결제 부분의 처리를 위해 전달되어야 하는 각종 정보들을 기록함.
 */
@Root 
public class nrCdStoreInfo extends nrData {
    /**
     * Neither constructor sets mPayedTotal. It gets a value only from reading or direct
     * assignment.
     */
    @Element(required=false)
    public int mPayedTotal;
    
    /**
     * 이 String정보값의 쪼개기. short(Pos번호), Amount, SvcType
     * SvcType은 거래종류 0:승인, 1:취소, 2:망취소
     */
    @Element(required=false)
    public String mStore;
    
    @Element(required=false)
    public int mOrdSeq;
    
    @Element(required=false)
    public String mBizId; //!< 사업자 번호 
    
    @Element(required=false)
    public String mName; //!< 매장명
    
    @Element(required=false)
    public String mCeo; //!< 매장대표자명
    
    @Element(required=false)
    public String mTel; //!< 매장전화번호
    
    @Element(required=false)
    public String mHp; //!< 매장휴대전화번호
    
    @Element(required=false)
    public String mAddr; //!< 매장주소
    
    @Element(required=false)
    public String mVan; //!< 밴사
    
    @Element(required=false)
    public String mCatId; //!< 단말기 번호
    
    @Element(required=false)
    public String mOrderName;
    
    @Element(required=false)
    public String mSwipeMember;
    
    /**
     * 현재 BP앱을 사용중인 시점 시리얼
     */
    @Element(required=false)
    public int mPrevTry;
    
    /**
     * 현재시점 VAN번호와 다른 값이 발생하는 경우 식별을 위해 이 값이 도착하면 이쪽에서
     * 처리하도록 시리얼 번호 사용. 빈 값이면 처리안하도록 하면 옛날 버전도 적용이 될 것으로 보임.
     */
    @Element(required=false)
    public String mVan2; 
    
    @Element(required=false)
    public String mCatId2;
    
    //SIGN PAD인 경우 필요한 값
    @Element(required=false)
    public String mAuthNo;
    
    @Element(required=false)
    public String mAuthDate;
    
    @Element(required=false)
    public boolean mPayed;
    
    //에러메세지 받아서 팝업으로 쏴줌.
    @Element(required=false)
    public String mMsg;
    
    @Element(required=false)
    public String mRcptNo;

    
    public nrCdStoreInfo() {
        dataType = nnType.CDSTOREINFO;
    }
    
    /**
     * 이 그릇에 사용되는 cardInfo를 편하게 만들어 가는 함수
     * @return 매장/밴 정보로 만든 cardInfo
     */
    public cardInfo getCardInfo()
    {
        // Arguments are positional. The null slots get no value from this packet, and mStore,
        // mOrdSeq and the payment result fields are not passed.
        return new cardInfo( 
                mName, //!< 매장명
                mBizId,
                mCeo,  //!< 매장대표자명
                null, 
                mTel,     //!< 매장전화번호
                mHp  ,    //!< 매장휴대전화번호
                mAddr,     //!< 매장주소
                null, 
                mVan ,     //!< 밴사
                mCatId,
                mVan2,
                mCatId2,
                null, 
                null,
                null
                );
    }
    
    /**
     * Parameter order differs from field order: szVan2 and szCatId2 come before nPrevTry and
     * szSwipeMember.
     */
    public nrCdStoreInfo( String szStore, int OrdSeq, String szBizId, String szName, String szCeo, String szTel, 
            String szHp, String szAddr, String szVan, String szCatId, String szOrderName, String szVan2, String szCatId2, 
            int nPrevTry, String szSwipeMember, String szAuthNo, String szAuthDate, boolean bPayed, String szMsg, String szRcptNo ) {
        dataType = nnType.CDSTOREINFO;
        mStore = szStore;
        mOrdSeq = OrdSeq;
        mBizId = szBizId;
        mName = szName;
        mCeo = szCeo;
        mTel = szTel;
        mHp = szHp;
        mAddr = szAddr;
        mVan = szVan;
        mCatId = szCatId;
        mOrderName = szOrderName;
        mSwipeMember = szSwipeMember;
        mPrevTry = nPrevTry;
        mVan2 = szVan2;
        mCatId2 = szCatId2;
        mAuthNo = szAuthNo;
        mAuthDate = szAuthDate;
        mPayed = bPayed;
        mMsg = szMsg;
        mRcptNo = szRcptNo;
    }
}
