/*
 * Message carrying an order mSeq with an optional address and text; both constructors set dataType
 * 7. mSeq is a required element, so XML without it fails to deserialize.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class nnAddrReq extends nnData {
    @Element
    public int mSeq;

    @Element(required = false)
    public String mAddr;

    @Element(required = false)
    public String mMsg;

    public nnAddrReq() {
        dataType = 7;
    }

    public nnAddrReq(int seq, String addr, String msg) {
        dataType = 7;
        mSeq = seq;
        mAddr = addr;
        mMsg = msg;
    }
}
