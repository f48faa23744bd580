/*
 * Balance reply; mRemain is 0 when the element is absent.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 잔액.
 */
@Root public class nrRemain extends nrData {
	@Element(required = false) public int mRemain;
	public nrRemain() {
		super();
		dataType = nnType.REMAIN;
	}
}
