package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 기사 변경 결과. 성공하면 넘겨받은 주문이 온다.
 */
@Root public class nrGsChange extends nrData {
	@Element(required = false) public boolean mResult;
	@Element(required = false) public Ord mOrd;
	public nrGsChange() {
		super();
		dataType = nnType.GSCHANGE;
	}
	public Ord get() {
		return mOrd;
	}
}
