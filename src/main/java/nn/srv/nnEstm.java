/*
 * A dataType 6 message with start and end texts plus an optional user. mStart and mEnd are
 * required, so reading XML without them makes desr return null.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class nnEstm extends nnData
{
	public nnEstm()
	{
		dataType = 6;
	}

	public nnEstm(String start, String end, String user)
	{
		dataType = 6;
		this.mStart = start;
		this.mEnd = end;
		this.mUser = user;

	}

	// 예상시각.
	@Element
	public String						mStart;

	// 소요시간 텍스트
	@Element
	public String						mEnd;

	@Element(required = false)
	public String						mUser;
}
