/*
 * New-order notice that carries the full order in mOrd plus summary fields for the alert.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 신규 주문 알림. 주문 하나와 알림용 요약 값.
 */
@Root public class nrNew extends nrData {
	@Element(required = false) public int mOrder;
	@Element(required = false) public String mOfcSeq;
	@Element(required = false) public String mStore;
	@Element(required = false) public String mTo;
	@Element(required = false) public Ord mOrd;
	public nrNew() {
		super();
		dataType = nnType.NEW;
	}
	/**
	 * Returns null when the notice carries no order element, so check before using it.
	 */
	public Ord get() {
		return mOrd;
	}
}
