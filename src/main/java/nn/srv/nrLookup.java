/*
 * Reply to a period lookup; mList stays null, not empty, when the server sends no list.
 */
package nn.srv;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 기간 조회 결과 주문 목록.
 */
@Root public class nrLookup extends nrData {
	@ElementList(required = false) public List<Ord> mList;
	public nrLookup() {
		super();
		dataType = nnType.LOOKUP;
	}
}
