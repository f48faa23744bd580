package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 주문 열람 상태.
 */
@Root public class nrSee extends nrData {
	@Element(required = false) public int mOrd;
	@Element(required = false) public int mState;	// bit 8: 다른 기사가 열람중
	@Element(required = false) public int mGs;		// 열람중인 기사
	@Element(required = false) public String mSeeTime;
	@Element(required = false) public boolean mSee;	// 열람 요청에 대한 응답이면 true
	@Element(required = false) public String mMsg;
	public nrSee() {
		super();
		dataType = nnType.SEE;
	}
}
