/*
 * Reply tagged with the password type code; it carries no fields of its own.
 */
package nn.srv;

import org.simpleframework.xml.Root;

@Root public class nrPw extends nrData {
	public nrPw() {
		super();
		dataType = nnType.PW;
	}
}
