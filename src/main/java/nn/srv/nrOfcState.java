/*
 * Office status reply with one ofcStateItem per row, or a null list when the server sends none.
 */
package nn.srv;

import java.util.List;

import nn.com.ofcStateItem;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 사무실 현황.
 */
@Root public class nrOfcState extends nrData {
	@ElementList(required = false) public List<ofcStateItem> mState;
	public nrOfcState() {
		super();
		dataType = nnType.OFCSTATE;
	}
}
