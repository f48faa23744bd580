/*
 * Reports the result of completing an order: a success flag, the order number, the user, the
 * completion time and the remaining count, as dataType 5.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root public class nrDone extends nrData {
	public nrDone() {
		super();
		this.dataType = 5;
	}
	public nrDone(boolean result, int order, String user, String doneTime, int remain, String errmsg) {
		super();
		this.dataType = 5;
		RESULT = result;
		ORDER = order;
		USER = user;
		DONETIME = doneTime;
		REMAIN = remain;
		// Stores the message in the inherited mErrMsg element, so it is serialized with the other
		// fields.
		setErrorMessage(errmsg);
	}
	@Element(required = false) public boolean RESULT = false;
	@Element(required = false) public int ORDER = 0;
	@Element(required = false) public String USER ;
	@Element(required = false) public String DONETIME ;
	@Element(required = false) public int REMAIN ;
}
