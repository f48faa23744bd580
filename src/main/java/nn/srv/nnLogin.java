/*
 * A dataType 1 message. The constructor stores id, pw and keys in mID, mPW and mKey, all optional,
 * so null values are simply left out of the XML.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class nnLogin extends nnData
{
	public nnLogin()
	{
		dataType = 1;
	}

	public nnLogin(String id, String pw,String keys)
	{
		dataType = 1;
		mID = id;
		mPW = pw;
		mKey = keys;
	}

	// id
	@Element(required = false)
	public String						mID;

	// 패스워드
	@Element(required = false)
	public String						mPW;
	
	// Key(s) 
	@Element(required = false)
	public String						mKey;
}
