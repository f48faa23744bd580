/*
 * Request asking the server to confirm the account balance; it adds no fields of its own.
 */
package nn.srv.banking;

import nn.srv.nnData;
import nn.srv.nnType;

import org.simpleframework.xml.Root;

/**
 * 계좌 잔액 확인 요청.
 */
@Root
public class nnCfrmAccntBalance extends nnData {
	public nnCfrmAccntBalance() {
		dataType = nnType.BK_CONFIRMACCNTBALANCE;
	}
}
