/*
 * Notice typed ASKASSIGNCANCEL that carries only the order number mOrder; the no-argument
 * constructor leaves it 0.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 배정 응답시간 미응답으로 인한 취소 안내메시지
 */
@Root
public class nrAskAssignCancel extends nrData {
    
    @Element(required=false) 
    public int mOrder; //주문 번호
    
    /**
     * Sets the type as well, so both constructors tag the message alike.
     */
    public nrAskAssignCancel(int nOrder) {
        dataType = nnType.ASKASSIGNCANCEL;
        mOrder = nOrder;
    }
    
    @SuppressWarnings("unused")
    public nrAskAssignCancel() {
        dataType = nnType.ASKASSIGNCANCEL;
    }
}
