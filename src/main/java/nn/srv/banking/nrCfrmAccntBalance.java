/*
 * Reply to the balance confirmation request, matched to it by the same type code.
 */
package nn.srv.banking;

import nn.srv.nnType;
import nn.srv.nrData;

import org.simpleframework.xml.Root;

@Root public class nrCfrmAccntBalance extends nrData {
	public nrCfrmAccntBalance() {
		super();
		dataType = nnType.BK_CONFIRMACCNTBALANCE;
	}
}
