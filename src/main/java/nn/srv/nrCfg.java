/*
 * Holds a list of cfgItem that is sent as dataType 32, with a private cursor for walking the list
 * in order.
 */
package nn.srv;

import java.util.ArrayList;
import java.util.List;

import nn.com.cfgItem;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root public class nrCfg extends nrData {
	@ElementList(required = false) public List<cfgItem> Items;
	/**
	 * This field has no annotation, so Simple XML does not serialize it, and a deserialized
	 * instance starts at 0.
	 */
	private int Idx = 0;
	public nrCfg() {
		super();
		dataType = 32;
		Items = new ArrayList<cfgItem>();
	}
	public void add(cfgItem item) {
		Items.add(item);
	}
	/**
	 * Returns items one by one and gives null after the last; call rewind to start over.
	 */
	public cfgItem next() {
		cfgItem ret = null;
		if (Items != null) {
			if (Idx < Items.size()) {
				ret = Items.get(Idx++);
			}
		}
		return ret;
	}
	public void rewind() {
		Idx = 0;
	}
}
