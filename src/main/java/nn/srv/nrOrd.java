/*
 * Order summary returned for an nnOrd request; mCnt stays text as sent and is not parsed as a
 * number.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * nnOrd로 요청한 주문 요약.
 */
@Root public class nrOrd extends nrData {
	@Element(required = false) public int mSeq;
	@Element(required = false) public String mFrom;
	@Element(required = false) public String mTo;
	@Element(required = false) public String mCnt;
	public nrOrd() {
		super();
		dataType = nnType.ORD;
	}
}
