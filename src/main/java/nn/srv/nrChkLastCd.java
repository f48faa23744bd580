/*
 * Carries the result of checking an order's last card transaction: the order number, a success
 * flag, the payState and a message, as dataType 52.
 */
package nn.srv;

import nn.com.payState;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root public class nrChkLastCd extends nrData {
	@Element(required = false) public int mOrdSeq;
	@Element(required = false) public boolean mSuc;
	@Element(required = false) public payState mAuthType;
	@Element(required = false) public String mMsg;
	public nrChkLastCd() {
		super();
		// This matches case 52 in nrData.desr.
		dataType = 52;
	}
	public nrChkLastCd(int ordSeq, boolean suc, payState authType, String msg) {
		super();
		dataType = 52;
		mOrdSeq = ordSeq;
		mSuc = suc;
		mAuthType = authType;
		mMsg = msg;
	}
}
