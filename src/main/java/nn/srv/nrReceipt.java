/*
 * List of card sales slips for an order; each receipt can be turned back into XML through its
 * toString.
 */
package nn.srv;

import java.util.List;

import nn.com.receipt;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 주문의 카드 매출 전표 목록.
 */
@Root public class nrReceipt extends nrData {
	@ElementList(required = false) public List<receipt> mItems;
	public nrReceipt() {
		super();
		dataType = nnType.RECEIPT;
	}
}
