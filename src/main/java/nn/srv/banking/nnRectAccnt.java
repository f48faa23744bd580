/*
 * Request to withdraw an amount from the balance, optionally asking the server to confirm the
 * outcome.
 */
package nn.srv.banking;

import nn.srv.nnData;
import nn.srv.nnType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 잔액 인출 요청.
 */
@Root
public class nnRectAccnt extends nnData {
	/**
	 * Both elements here are required, unlike the optional ones on the reply classes.
	 */
	@Element
	public int mAmount;

	/**
	 * true면 처리 결과까지 확인해서 응답한다.
	 */
	@Element
	public boolean mConfirm;

	public nnRectAccnt() {
		dataType = nnType.BK_RECTACCNT;
	}

	/**
	 * Sets the same type code as the no-argument constructor, so both forms are tagged alike.
	 */
	public nnRectAccnt(int amount, boolean confirm) {
		dataType = nnType.BK_RECTACCNT;
		mAmount = amount;
		mConfirm = confirm;
	}
}
