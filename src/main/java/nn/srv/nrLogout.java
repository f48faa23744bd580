/*
 * Server message forcing a logout, with optional text in mMsg.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 강제 로그아웃.
 */
@Root public class nrLogout extends nrData {
	@Element(required = false) public String mMsg;
	public nrLogout() {
		super();
		dataType = nnType.LOGOUT;
	}
}
