/*
 * Prepaid payment request message typed PPAYREQ, holding an order number, an optional phone string
 * and a total price.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 결제 요청 
 */
@Root 
public class nnPpayReq extends nnData {
    
    @Element 
    public int Ord; //어느 주문에 대한 금액인지
    
    /**
     * Only optional element here; Ord and Price must be present or parsing fails.
     */
    @Element(required=false) 
    public String Tel; //전화번호 (필요한가?)
    
    @Element 
    public int Price; //총 요구금액 
    
    @SuppressWarnings("unused")
    public nnPpayReq() {
        dataType = nnType.PPAYREQ; 
    }
    
    public nnPpayReq( int nOrd, String szTel, int nPrice ) {
        dataType = nnType.PPAYREQ; 
        Ord = nOrd;
        Tel = szTel;
        Price = nPrice;
    }

}
