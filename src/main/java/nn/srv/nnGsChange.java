/*
 * A dataType 16 message of three ints. mAssign and mTo are required on read, while mFrom is
 * optional and stays 0 when absent.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * GS BOT (SMS->예약접수)
 */
@Root
public class nnGsChange extends nnData
{
	public nnGsChange()
	{
		dataType = 16;
	}
	
	public nnGsChange(int assign, int from, int to)
	{
		dataType = 16;
		this.mAssign = assign;
		this.mFrom = from;
		this.mTo = to;
	}
	

	/**
	 * 키 : orderSeq + carrierID + StoreSeq
	 */
	@Element
	public int								mAssign;
	@Element(required = false)
	public int								mFrom;
	@Element
	public int								mTo;
}
