/*
 * Holds one message exchanged between a store and a driver on an order: its sequence, time, text
 * and direction.
 */
package nn.com;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 주문에 붙는 가맹점/기사 메세지 한 건 (Ord.mCrMsg).
 */
@Root
public class crMsg {
    @Element(required = false)
    public int mSeq;

    @Element(required = false)
    public String mTime;

    /**
     * With data = true the text is written as a CDATA section, so markup characters in a message
     * survive the XML round trip.
     */
    @Element(data = true, required = false)
    public String mMsg;

    @Element(required = false)
    public crMsgType mType;

    public crMsg() {
    }

    public crMsg(int seq, String time, String msg, crMsgType type) {
        mSeq = seq;
        mTime = time;
        mMsg = msg;
        mType = type;
    }
}
