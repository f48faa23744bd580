/*
 * Server notice that a withdrawal was cancelled; mMsg holds any text, null when omitted.
 */
package nn.srv.banking;

import nn.srv.nnType;
import nn.srv.nrData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 출금 취소 안내.
 */
@Root public class nrCancelSend extends nrData {
	@Element(required = false) public String mMsg;
	public nrCancelSend() {
		super();
		dataType = nnType.BK_CANCELSEND;
	}
}
