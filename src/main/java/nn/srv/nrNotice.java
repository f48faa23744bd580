/*
 * Notice from the server; mMsg holds its text, null when omitted.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 공지.
 */
@Root public class nrNotice extends nrData {
	@Element(required = false) public String mMsg;
	public nrNotice() {
		super();
		dataType = nnType.NOTICE;
	}
}
