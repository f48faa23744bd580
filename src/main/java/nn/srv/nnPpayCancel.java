package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 사용자의 결제가 오류가 나거나 모종의 이유로 남의기상태를 회수하기 위한 데이터
 */
@Root
public class nnPpayCancel extends nnData {
    
    /**
     * Optional element, so a missing order number reads as zero.
     */
    @Element(required=false) 
    public int mOrd; 
    
    @SuppressWarnings("unused")
    public nnPpayCancel() { dataType = nnType.PPAYCANCEL; }
    public nnPpayCancel( int nOrd ) {
        dataType = nnType.PPAYCANCEL; 
        mOrd = nOrd;
    }
}
