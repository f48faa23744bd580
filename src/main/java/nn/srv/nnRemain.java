package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 핸드폰 잔액이 얼마 안 남았을 때 BP에 경고하기 위한 데이터 클래스
 */
@Root 
public class nnRemain extends nnData {
    
    /**
     * Required element, so a null carrier fails when this object is written.
     */
    @Element
    public String mCarrier;
    
    public nnRemain() {
        dataType = nnType.REMAIN;
    }
    
    public nnRemain( String szCarrier ) {
        dataType = nnType.REMAIN;
        mCarrier = szCarrier;
    }
}
