package nn.com;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 주문 정정 항목. mWhich 1: PAY, 2: PRICE를 mIntVal1로 바꾼다.
 */
@Root
public class editItem {
    @Element(required = false)
    public int mWhich;

    @Element(required = false)
    public int mOrdSeq;

    @Element(required = false)
    public int mIntVal1;

    public editItem() {
    }
}
