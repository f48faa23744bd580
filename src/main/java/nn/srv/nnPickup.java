package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 배달 중 픽업상태로 들어갔을 때 사용자에게 여러가지 서비스제공관련 멀티정보를 
 * 제공하기 위한 데이터 객체
 */
@Root
public class nnPickup extends nnData {
    
    /**
     * Optional element, so an absent order number reads as zero.
     */
    @Element(required=false) 
    public int mOrd; //어느 주문 관련인지알아야함 

    public nnPickup() { dataType = nnType.PICKUP; }
    public nnPickup( int nOrd ) {
        dataType = nnType.PICKUP; 
        mOrd = nOrd;
    }
}
