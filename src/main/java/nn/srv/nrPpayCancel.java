/*
 * Reply to an approval cancel request; mMsg carries any text the server sends.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 승인취소 결과.
 */
@Root public class nrPpayCancel extends nrData {
	@Element(required = false) public String mMsg;
	public nrPpayCancel() {
		super();
		dataType = nnType.PPAYCANCEL;
	}
}
