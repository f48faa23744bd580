/*
 * A store message for one order: mOrder names the order, and the other fields mirror crMsg's
 * sequence, time, text and direction.
 */
package nn.srv;

import nn.com.crMsgType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 가맹점 메세지.
 */
@Root public class nrMsg extends nrData {
	@Element(required = false) public int mOrder;
	@Element(required = false) public int mSeq;
	@Element(required = false) public String mTime;
	@Element(data = true, required = false) public String mMsg;
	@Element(required = false) public crMsgType mType;
	public nrMsg() {
		super();
		dataType = nnType.CRMSG;
	}
}
