/*
 * Reply tagged with the macro type code; it carries no fields of its own.
 */
package nn.srv;

import org.simpleframework.xml.Root;

@Root public class nrMacro extends nrData {
	public nrMacro() {
		super();
		dataType = nnType.MACRO;
	}
}
