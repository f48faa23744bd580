/*
 * Order list reply whose dataType tells which list it is.
 */
package nn.srv;

import java.util.List;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * 주문 목록. dataType이 목록 종류: 100 신규, 101 완료, 102 배정 (nnType.Req).
 */
@Root public class nrOrdList extends nrData {
	@ElementArray(required = false) public Ord[] mItems;
	public nrOrdList() {
		super();
		dataType = nnType.Req.ORDLIST;
	}
	/**
	 * Builds a list message locally; items must not be null, and their order is kept in the array.
	 */
	public nrOrdList(List<Ord> items, int type) {
		super();
		dataType = type;
		// The list's contents are copied into a new array, so later changes to the list do not
		// affect mItems.
		mItems = items.toArray(new Ord[items.size()]);
	}
	public Ord[] get() {
		return mItems;
	}
}
