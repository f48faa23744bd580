/*
 * A dataType 39 message carrying a message kind, sender and receiver fields, and text. The
 * four-argument constructor fixes the kind to cr2st, puts the int sender in mCrFrom and the String
 * receiver in mStTo, and leaves mStFrom, mOfc and mCrTo unset.
 */
package nn.srv;

import nn.com.crMsgType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 메세지 처리 새로운 메세지 형식 CS&CR 공통
 */
@Root
public class nnMsg extends nnData
{
	public nnMsg()
	{
		dataType = 39;
	}
	
	public nnMsg(int order, int from, String to, String msg)
	{
		dataType = 39;
		this.mType = crMsgType.cr2st;
		this.mOrder = order;
		this.mCrFrom = from;
		this.mStTo = to;
		this.mMsg = msg;
	}
	
	
	/**
	 * 메세지 종류 
	 */
	@Element(required = false)
	public crMsgType						mType;
	
	// cs 식별자
	@Element(required = false)
	public String							mStFrom;
	
	@Element(required = false)
	public String							mStTo;
	
	@Element(required = false)
	public String								mOfc;
	
	@Element(required = false)
	public int								mOrder;
	
	/**
	 * data = true writes the text as a CDATA section, so markup characters in it need no escaping.
	 */
	@Element(data = true, required = false)
	public String							mMsg;
	
	@Element(required = false)
	public int								mCrFrom;
	
	@Element(required = false)
	public int									mCrTo;
	
}
