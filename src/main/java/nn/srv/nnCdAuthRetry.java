/*
 * Batches nnCdAuthInfo3 records into one dataType 55 message. add creates the list on first use,
 * so mData stays null until then and is omitted from the XML.
 */
package nn.srv;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 신용카드 결제 정보 승인 재전송
 */
@Root
public class nnCdAuthRetry extends nnData
{
	public nnCdAuthRetry()
	{
		dataType = 55;
	}

	public void add(nnCdAuthInfo3 data)
	{
		if(mData == null){
			mData = new ArrayList<nnCdAuthInfo3>();
		}
		mData.add(data);
	}
	
	/**
	 * 카드 정보 
	 */
	@ElementList(required = false)
	public List<nnCdAuthInfo3>						mData;
}
