package nn.srv;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 결제완료 후 주문정보 변경을 요청했을 때 
 */
@Root
public class nrCallEdit extends nrData {
    

    /**
     * Both lists stay null until an add, or until the XML supplies them. The find methods treat
     * null and empty alike.
     */
    @ElementList(required=false)
    public List<Ord> mLast;     //!< 최근 구매내용 정보.
    
    @ElementList(required=false)
    public List<Ord> mPrev;     //!< GCM 미발송시 다시 날려줄 정보.
    
    /**
     * 리스트가 오는 경우 마지막 구매내용이 추가되어 있도록 처리함.(기존 호환을 위함)
     */
    @Element(required=false)
    public boolean mIsList = false; 
    
    public nrCallEdit() { dataType = nnType.CALLEDIT; }
    public nrCallEdit( boolean bIsList ) { 
        dataType = nnType.CALLEDIT;
        mIsList = bIsList;
    }
    
    /**
     * 최근 구매내역 오더 추가.
     * @param o  추가 할 내용
     */
    public void addLast( Ord o ) {
        // Null orders are dropped, so entries added through these methods are never null.
        if( o == null ) return;
        if( mLast == null ) mLast = new ArrayList<Ord>();
        mLast.add( o );
    }
    
    /**
     * 추가해야 할 GCM정보 추가
     * @param o 추가해야 할 GCM 
     */
    public void addPrev( Ord o ) {
        if( o == null ) return;
        if( mPrev == null ) mPrev = new ArrayList<Ord>();
        mPrev.add( o );
    }
    
    /**
     * 구매내역 뒤져서 시리얼만 맞으면 돌려주기.
     * @param nSeq 받으려고 추가된 시리얼 번호값.
     * @return 일치하는 주문, 없으면 null
     */
    public Ord findLast( int nSeq ) {
        
        // Returns the first entry whose nSEQ matches, so a later duplicate is never reached.
        if( mLast == null ) return null;
        if( mLast.size() <= 0 ) return null;
        
        for( Ord o : mLast ) {
            if( o.nSEQ == nSeq ) return o;
        }
        
        return null;
    }

    /**
     * 구매내역 뒤져서 시리얼만 맞으면 돌려주기.
     * @param nSeq 받으려고 추가된 시리얼 번호값.
     * @return 일치하는 주문, 없으면 null
     */
    public Ord findPrev( int nSeq ) {
        
        if( mPrev == null ) return null;
        if( mPrev.size() <= 0 ) return null;
        
        for( Ord o : mPrev ) {
            if( o.nSEQ == nSeq ) return o;
        }
        
        return null;
    }



}
