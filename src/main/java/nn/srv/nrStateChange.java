/*
 * Reports that order mOrdSeq changed state, with mReason taken from changeState and the time as
 * text.
 */
package nn.srv;

import nn.com.changeState;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 주문 상태 변화 알림.
 */
@Root public class nrStateChange extends nrData {
	@Element(required = false) public int mOrdSeq;
	/**
	 * Null when the element is absent, so check it before switching on it, or the switch throws.
	 */
	@Element(required = false) public changeState mReason;
	@Element(required = false) public String mTime;
	@Element(required = false) public String mFromCrId;	// gsChange: 주문을 뺏긴 기사 아이디
	public nrStateChange() {
		super();
		dataType = nnType.CHGSTATE;
	}
}
