/*
 * Message tagged with the start-GPS type code; it carries no fields of its own.
 */
package nn.srv;

import org.simpleframework.xml.Root;

@Root public class nrStartGps extends nrData {
	public nrStartGps() {
		super();
		dataType = nnType.STARTGPS;
	}
}
