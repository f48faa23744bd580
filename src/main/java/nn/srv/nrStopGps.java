/*
 * Message tagged with the stop-GPS type code; it carries no fields of its own.
 */
package nn.srv;

import org.simpleframework.xml.Root;

@Root public class nrStopGps extends nrData {
	public nrStopGps() {
		super();
		dataType = nnType.STOPGPS;
	}
}
