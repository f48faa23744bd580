/*
 * Carries three optional string fields in a dataType 10 message; each one stays null unless it is
 * set through the three-argument constructor.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root public class nrCon extends nrData {
	public nrCon() {
		super();
		this.dataType = 10;
	}
	@Element(required = false) public String mEnc = null;
	@Element(required = false) public String mEncTry = null;
	@Element(required = false) public String mEncTryPlain = null;
	public nrCon(String enc, String enc_try, String enc_try_plain) {
		super();
		this.dataType = 10;
		mEnc = enc;
		mEncTry = enc_try;
		mEncTryPlain = enc_try_plain;
	}
}
