/*
 * A dataType 44 message holding a start string and an end string, both optional. The constructor
 * sets them, and the empty constructor leaves both null for the Persister.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 예약 오더 요청
 */
@Root
public class nnLookup extends nnData
{
	public nnLookup()
	{
		dataType = 44;
	}
	
	public nnLookup(String start, String end)
	{
		dataType = 44;
		this.mStart = start;
		this.mEnd = end;
	}
	

	/**
	 * 예약접수 시작 및 종료 시간
	 */
	@Element(required = false)
	public String								mStart;
	@Element(required = false)
	public String								mEnd;

}
