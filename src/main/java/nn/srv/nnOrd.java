package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 주문 수신.
 */
@Root
public class nnOrd extends nnData {
 
    /**
     * Required element, so XML without it cannot be read into this class.
     */
    @Element 
    public int mSEQ;
    
    public nnOrd() {
        dataType = nnType.ORD;
    }
    
    /**
     * 엘리먼트를 위한 생성자. 
     * @param ELE 일련번호
     */
    public nnOrd( int ELE ) {
        dataType = nnType.ORD; 
        mSEQ = ELE;
    }
}
