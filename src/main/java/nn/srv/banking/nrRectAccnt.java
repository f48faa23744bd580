/*
 * Reply to a withdrawal request, sharing its type code, with a success flag and message.
 */
package nn.srv.banking;

import nn.srv.nnType;
import nn.srv.nrData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 잔액 인출 결과.
 */
@Root public class nrRectAccnt extends nrData {
	/**
	 * A missing flag reads as false, that is, as failure.
	 */
	@Element(required = false) public boolean mResult;
	@Element(required = false) public String mMsg;
	public nrRectAccnt() {
		super();
		dataType = nnType.BK_RECTACCNT;
	}
}
