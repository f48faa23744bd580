/*
 * Pickup reply for order Ord: Suc says whether the pickup worked, and PickupTime gives the time as
 * text.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 픽업 결과.
 */
@Root public class nrPickup extends nrData {
	@Element(required = false) public int Ord;
	@Element(required = false) public boolean Suc;
	@Element(required = false) public String PickupTime;
	public nrPickup() {
		super();
		dataType = nnType.PICKUP;
	}
}
