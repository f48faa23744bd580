package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 서버 -> 아답터 : 아답터 연결 해제.
 */
@Root
public class nnCon extends nnData
{
	public nnCon()
	{
		dataType = 10;
	}

	// 전화번호
	@Element(required = false)
	public String						mCarrier;

	/**
	 * Required: a message without mSeq fails to read, and desr then returns null.
	 */
	@Element
	public int							mSeq;
}
