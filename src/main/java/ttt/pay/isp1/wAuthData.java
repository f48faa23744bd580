package ttt.pay.isp1;

import org.simpleframework.xml.Root;

/**
 * 서버(udpay/getby*) 승인 조회 응답.
 */
@Root(strict=false)
public class wAuthData {
	public wAuthData() {
	}
}
