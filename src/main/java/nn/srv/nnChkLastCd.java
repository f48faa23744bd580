package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 신용카드 승인 결과 전송 이용 업체 정보 전달 (결제 방식별 업체 구분)
 */
@Root
public class nnChkLastCd extends nnData
{
	public nnChkLastCd()
	{
		this.dataType = 52;
	}
	
	/**
	 * The card info is written as a nested element that carries its own dataType of 42.
	 */
	public nnChkLastCd(nnCdAuthInfo2 info)
	{
		this.dataType = 52;
		mCdInfo = info;
	}
	
	/**
	 * 카드 승인 정보
	 */
	@Element(required = false)
	public nnCdAuthInfo2						mCdInfo;

}
