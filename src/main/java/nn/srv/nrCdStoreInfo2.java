/*
 * Card approval request typed CDSTOREINFO2, holding store, business, terminal and order details.
 * It repeats the leading block of nrCdStoreInfo's fields and adds mReqType, but drops mPayedTotal,
 * mVan2, mCatId2 and the approval, payment and receipt fields. Every element is optional, so
 * absent strings stay null and ints read as 0. Filling it goes through the fourteen-argument
 * constructor.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * nrCdStoreInfo 분할처리 
 * 승인요청용 패킷 부분
 */
@Root 
public class nrCdStoreInfo2 extends nrData {
   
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
    
    @Element(required=false)
    public int mPrevTry;

    /**
     * 마그네틱 or 평문 구분값 
     */
    @Element(required=false)
    public String mReqType;
    
    public nrCdStoreInfo2() {
        dataType = nnType.CDSTOREINFO2;
    }
 
    /**
     * Parameters run nPrevTry before szSwipeMember, the reverse of the field order; with this many
     * positional Strings the compiler cannot catch swapped arguments.
     */
    public nrCdStoreInfo2( String szStore, int nOrdSeq, String szBizId, String szName, String szCeo, String szTel, 
            String szHp, String szAddr, String szVan, String szCatId, String szOrderName, int nPrevTry, String szSwipeMember, String szReqType ) {
        dataType = nnType.CDSTOREINFO2;
        
        mStore = szStore;
        mOrdSeq = nOrdSeq;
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
        mReqType = szReqType;
    }
}
