/*
 * Links an order sequence number with a local sequence number as a Simple XML record; each is zero
 * when absent.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class localAuthInfo {
    @Element(required = false)
    public int OrdSeq;

    @Element(required = false)
    public int LocalSeq;

    public localAuthInfo() {
    }

    public localAuthInfo(int ord, int local) {
        LocalSeq = local;
        OrdSeq = ord;
    }
}
