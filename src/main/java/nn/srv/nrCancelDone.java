/*
 * Result message typed CANCELDONE for a cancel request: success flag, order sequence, text message
 * and a remaining count, all optional on parse.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 주문 취소요구 후 결과 응답. 
 */
@Root 
public class nrCancelDone extends nrData {
    
    @Element(required=false) 
    public boolean mSuc;

    @Element(required=false) 
    public int mSeq;

    @Element(required=false) 
    public String mMsg;    
    
    @Element(required=false) 
    public int mRemain;
    
    public nrCancelDone() {
        dataType = nnType.CANCELDONE; 
    }
    
    /**
     * Arguments map one to one, in field order, onto the four elements.
     */
    public nrCancelDone( boolean bSuc, int nSeq, String szMsg, int nRemain ) {
        dataType = nnType.CANCELDONE; 
        mSuc = bSuc;
        mSeq = nSeq;
        mMsg = szMsg;
        mRemain = nRemain;
    }
}
