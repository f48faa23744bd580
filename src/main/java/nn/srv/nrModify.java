/*
 * Reply tagged with the modify type code; it carries no fields of its own.
 */
package nn.srv;

import org.simpleframework.xml.Root;

@Root public class nrModify extends nrData {
	public nrModify() {
		super();
		dataType = nnType.MODIFY;
	}
}
