/*
 * A dataType 5 message carrying a sequence number and a carrier string. Both elements are
 * required, so XML lacking either fails to read and desr returns null.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class nnDone extends nnData
{
	public nnDone()
	{
		dataType = 5;
	}

	public nnDone(int seq, String phone)
	{
		dataType = 5;
		this.mSeq = seq;
		this.mCarrier = phone;
	}

	// 오더 시퀀스
	@Element
	public int							mSeq;
	@Element
	public String						mCarrier;
}
