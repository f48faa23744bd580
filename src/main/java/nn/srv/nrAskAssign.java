package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 배달원 처리과정에서 '배달지에 배정하시겠습니까 ?' 에 대한 응답 패킷
 */
@Root
public class nrAskAssign extends nrData {
    
    @Element(required=false) 
    public int mOrder; //주문 번호
    
    /**
     * The order number is the only payload, and it reads as zero if absent.
     */
    public nrAskAssign(int nOrder) {
        dataType = nnType.ASKASSIGN;
        mOrder = nOrder;
    }
    
    @SuppressWarnings("unused")
    public nrAskAssign() {
        dataType = nnType.ASKASSIGN;
    }
}
