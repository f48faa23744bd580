package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 신용카드 결제를 위한 업체 및 오더 정보 전송
 */
@Root
public class nnCdStoreInfo3 extends nnData
{
	/**
	 * dataType 53 routes a message here in nnData.desr. The shape matches the other store info
	 * classes.
	 */
	public nnCdStoreInfo3()
	{
		this.dataType = 53;
	}
	
	public nnCdStoreInfo3(String mStore, int mOrdSeq)
	{
		this.dataType = 53;
		this.mStore = mStore;
		this.mOrdSeq = mOrdSeq;
	}

	/**
	 * 업체 정보. (혹시 폰별로 다른 업체정보를 이용한다면...)
	 */
	@Element(required = false)
	public String						mStore;

	/**
	 * 오더 seq
	 */
	@Element(required = false)
	public int							mOrdSeq;
}
