/*
 * Pairs an mOfc string with an integer delay for Simple XML; the no-arg constructor leaves mOfc
 * null and mDelay zero.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class delayPair {
    @Element(required = false)
    public String mOfc;

    @Element(required = false)
    public int mDelay;

    public delayPair() {
    }

    public delayPair(String ofc, int delay) {
        mOfc = ofc;
        mDelay = delay;
    }
}
