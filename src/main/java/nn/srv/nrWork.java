/*
 * Reply tagged with the work type code; Count stays 0 when the element is missing.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root public class nrWork extends nrData {
	@Element(required = false) public int Count;	// 근무중 기사 수
	public nrWork() {
		super();
		dataType = nnType.WORK;
	}
}
