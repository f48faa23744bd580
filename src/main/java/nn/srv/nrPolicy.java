/*
 * Policy reply giving the opening time, an end value and the night surcharge start; each defaults
 * to 0 when omitted.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 정책.
 */
@Root public class nrPolicy extends nrData {
	@Element(required = false) public int mStart;	// 영업 시작 (자정부터 분)
	@Element(required = false) public int mEnd;
	@Element(required = false) public int mNight;	// 심야할증 시작
	public nrPolicy() {
		super();
		dataType = nnType.POLICYINFO;
	}
}
