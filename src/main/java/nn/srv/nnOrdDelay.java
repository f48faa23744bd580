/*
 * Carries an order number and a requested delay as an XML message typed ORDDELAY; both elements
 * are optional, so an absent one parses to 0.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 사용자로부터 요청받은 지연시간 정보를 GS샵에 전달하기 위한 데이터 클래스.
 */
@Root
public class nnOrdDelay extends nnData {
  
    @Element(required=false) 
    public int mOrd; 
    
    @Element(required=false) 
    public int mDelay; 
    
    /**
     * 엘리먼트용. 
     */
    public nnOrdDelay() {
        dataType = nnType.ORDDELAY;
    }
    
    public nnOrdDelay( int nOrd, int nDelay ) {
        dataType = nnType.ORDDELAY;
        mOrd = nOrd;
        mDelay = nDelay;
    }
}
