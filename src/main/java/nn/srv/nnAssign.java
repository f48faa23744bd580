/*
 * Message pairing an order mSeq with a carrier string, tagged dataType 3; both elements are
 * required when deserializing.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class nnAssign extends nnData {
    @Element
    public int mSeq;

    @Element
    public String mCarrier;

    public nnAssign() {
        dataType = 3;
    }

    public nnAssign(int seq, String carrier) {
        dataType = 3;
        mSeq = seq;
        mCarrier = carrier;
    }
}
