/*
 * Per-office call delays for partner offices; check hasItems before reading mItems.
 */
package nn.srv;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 제휴 사무실별 호출 지연 (ShareCallDelay로 들어간다).
 */
@Root public class nrPtDelay extends nrData {
	@ElementList(required = false) public List<delayPair> mItems;
	public nrPtDelay() {
		super();
		dataType = nnType.PTDELAY;
	}
	/**
	 * False both when the list element was absent (null) and when it was empty.
	 */
	public boolean hasItems() {
		return mItems != null && mItems.size() > 0;
	}
}
