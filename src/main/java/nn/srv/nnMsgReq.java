package nn.srv;

/**
 * 아답터 시작시 백업된 메세지 요청 요청은 empty이며 아답터 단말 기준 
 */
public class nnMsgReq extends nnData
{
	/**
	 * Carries no fields, so only the dataType attribute of 19 is sent.
	 */
	public nnMsgReq()
	{
		dataType = 19;
	}
}
