/*
 * Carries a list of editItem entries as dataType 51; items can be given to the constructor or
 * added one at a time.
 */
package nn.srv;

import java.util.ArrayList;
import java.util.List;

import nn.com.editItem;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root public class nrEditCall extends nrData {
	public nrEditCall() {
		super();
		dataType = 51;
	}
	public nrEditCall(List<editItem> items) {
		super();
		dataType = 51;
		mItems =  items;
	}
	@ElementList(required = false) public List<editItem> mItems; 
	public void add(editItem item) {
		// Creates the list on first add, because the default constructor and XML without the
		// element both leave it null.
		if (mItems == null) mItems = new ArrayList<editItem>();
		mItems.add(item);
	}
	
}
