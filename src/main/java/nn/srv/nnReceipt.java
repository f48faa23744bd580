/*
 * Receipt request message typed RECEIPT that names one order sequence number in mOrdSeq, which
 * reads as 0 when the element is absent.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 영수증 출력 요구
 */
@Root 
public class nnReceipt extends nnData {
    
    @Element(required=false) 
    public int mOrdSeq;
    
    @SuppressWarnings("unused")
    public nnReceipt() {
        dataType = nnType.RECEIPT; 
    }
    
    public nnReceipt( int ORDSEQ ) {
        dataType = nnType.RECEIPT; 
        mOrdSeq = ORDSEQ;
    }

}
