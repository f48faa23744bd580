/*
 * Tells the client that an order's payment state changed: Ord is the order number and Stat the new
 * payState.
 */
package nn.srv;

import nn.com.payState;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 주문 결제 상태 변경.
 */
@Root public class nrGstPay extends nrData {
	@Element(required = false) public int Ord;
	@Element(required = false) public payState Stat;
	@Element(required = false) public boolean Ppay;
	public nrGstPay() {
		super();
		dataType = nnType.GSTPAY;
	}
}
