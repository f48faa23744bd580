package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * GS샵에서 사용자에게 PAY계산을 요청할 때 사용하기 위한 데이터.
 */
@Root 
public class nnOrdPrice extends nnData {
    
    @Element(required=false) 
    public int mOrd; //어느 주문에 대한 금액인지
    
    /**
     * The total is a long here, while nnPpayReq carries its price as an int, so convert with care.
     */
    @Element(required=false) 
    public long mPrice; //총 요구금액 
    
    public nnOrdPrice() {
        dataType = nnType.ORDPRICE; 
    }
    
    public nnOrdPrice( int nOrd, long nPrice ) {
        dataType = nnType.ORDPRICE; 
        mOrd = nOrd;
        mPrice = nPrice;
    }

}
