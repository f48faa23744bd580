package nn.srv.banking;

import nn.srv.nnData;
import nn.srv.nnType;

import org.simpleframework.xml.Root;

/**
 * 출금 계좌 예금주 확인 요청.
 */
@Root
public class nnConfirmAccnt extends nnData {
	public nnConfirmAccnt() {
		dataType = nnType.BK_CONFIRMACCNT;
	}
}
