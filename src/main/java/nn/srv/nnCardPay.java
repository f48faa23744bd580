/*
 * Message reporting a payState for an order together with a phone string and price, tagged
 * dataType 26 by both constructors.
 */
package nn.srv;

import nn.com.payState;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class nnCardPay extends nnData{

    @Element(required = false)
    public payState Stat;

    /**
     * The only required element; Stat, Tel and Price may be absent, leaving null or zero.
     */
    @Element
    public int Ord;

    @Element(required = false)
    public String Tel;

    @Element(required = false)
    public int Price;

    public nnCardPay() {
        dataType = 26;
    }

    public nnCardPay(payState stat, int ord, String tel, int price) {
        dataType = 26;
        Stat = stat;
        Ord = ord;
        Tel = tel;
        Price = price;
    }
}
