/*
 * A dataType 20 message holding one optional text, written under the element name Msg, after its
 * field.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 운영 메세지
 */
@Root
public class nnOfMsg extends nnData
{
	public nnOfMsg()
	{
		dataType = 20;
	}
	
	public nnOfMsg(String msg)
	{
		dataType = 20;
		this.Msg = msg;
	}
	

	@Element(required = false)
	public String								Msg;
}
