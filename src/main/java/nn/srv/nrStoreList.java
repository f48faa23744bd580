/*
 * Store list reply; mData is null when the server sends no list element, so check it before
 * iterating.
 */
package nn.srv;

import java.util.List;

import nn.com.storeInf;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 가맹점 목록.
 */
@Root public class nrStoreList extends nrData {
	@ElementList(required = false) public List<storeInf> mData;
	public nrStoreList() {
		super();
		dataType = nnType.STORELIST;
	}
}
