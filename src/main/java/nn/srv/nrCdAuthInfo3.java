/*
 * Reply typed CDAUTHINFO3 holding an order sequence, a success flag and a message; all optional,
 * so missing elements read as 0, false and null.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 카드데이터 쓰레드에서 정보를 받다가 ACK패킷이 도착한 경우 처리용
 */
@Root
public class nrCdAuthInfo3  extends nrData {
    
    @Element(required=false)
    public int mOrdSeq;
    
    @Element(required=false) 
    public boolean mSuc;
    
    @Element(required=false)
    public String mMsg;
    
    public nrCdAuthInfo3() {
        dataType = nnType.CDAUTHINFO3;
    }
    
    
    /**
     * Fills all three fields in declaration order.
     */
    public nrCdAuthInfo3( int nOrdSeq, boolean bSuc, String szMsg ) { 
        dataType = nnType.CDAUTHINFO3;
        mOrdSeq = nOrdSeq;
        mSuc = bSuc;
        mMsg = szMsg;
    }


}
