package nn.com;

import nn.srv.Ord;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 배정 정보. 배정 번호와 배정된 주문.
 */
@Root
public class assignInf {
    @Element(required = false)
    public int mSeq;

    @Element(required = false)
    public Ord mOrder;

    public assignInf() {
    }
}
