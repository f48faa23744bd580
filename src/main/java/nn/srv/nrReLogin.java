/*
 * Re-login reply: RESULT defaults to false when missing, and MSG carries the server's text.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root public class nrReLogin extends nrData {
	@Element(required = false) public boolean RESULT;
	@Element(required = false) public String MSG;
	public nrReLogin() {
		super();
		dataType = nnType.RELOGIN;
	}
}
