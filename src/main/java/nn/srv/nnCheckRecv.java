package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 아답터 -> 중계 서버 : 전화번호와 OFC 이름 기록 요청/결과 수신
 */
@Root
public class nnCheckRecv extends nnData
{
	public nnCheckRecv()
	{
		dataType = 37;
	}
	
	public nnCheckRecv(checkType type, int ord)
	{
		dataType = 37;
		this.mOrd = ord;
		this.mCheckType = type;
	}
	
	/**
	 * Starts as checkType.none and keeps that value when the element is missing from the read XML.
	 */
	@Element(required = false)
	public checkType		mCheckType = checkType.none;
	
	@Element(required = false)
	public int mOrd;
}
