/*
 * Reply giving the bank, account number and holder name for the withdrawal account.
 */
package nn.srv.banking;

import nn.srv.nnType;
import nn.srv.nrData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 예금주 확인 결과.
 */
@Root public class nrConfirmAccnt extends nrData {
	/**
	 * Defaults to false when the element is missing, so a reply without it reads as a failed
	 * check.
	 */
	@Element(required = false) public boolean mResult;
	@Element(required = false) public String mBank;
	@Element(required = false) public String mAccnt;
	@Element(required = false) public String mName;
	public nrConfirmAccnt() {
		super();
		dataType = nnType.BK_CONFIRMACCNT;
	}
}
