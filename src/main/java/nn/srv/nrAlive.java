/*
 * Keep-alive message typed ALIVE carrying two long values and a new order number, which stays 0
 * unless one is given.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * ALive 테스트용 패킷
 */
@Root 
public class nrAlive extends nrData {
    
    @Element(required=false) 
    public int mNewOrd = 0; //!< 새 주문이 접수되어 있으면 그 정보가 올라온다.
    
    @Element(required=false) 
    public long mValue;
    
    @Element(required=false) 
    public long mExtra;
    
    public nrAlive() { dataType = nnType.ALIVE; }
    /**
     * Argument order is value, extra, order, unlike the field order.
     */
    public nrAlive( long nValue, long nExtra, int nOrd ) {
        dataType = nnType.ALIVE; 
        mValue = nValue;
        mExtra = nExtra;
        mNewOrd = nOrd;
    }
}
