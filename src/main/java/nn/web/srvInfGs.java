package nn.web;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

/**
 * 서버 목록 응답 (HTTP). 예:
 * <srvInfGs><mSuc>true</mSuc><mSrvInf><mAddr>host</mAddr><mPort>7000</mPort><mListenCount>2</mListenCount>
 * <mVer>1.0</mVer><mVerCode>1</mVerCode><mNewPkg>url</mNewPkg><mMarket>url</mMarket></mSrvInf></srvInfGs>
 */
@Root
public class srvInfGs {
	@Element(required = false)
	public boolean mSuc;

	@Element(required = false)
	public String mMsg;

	@Element(required = false)
	public srvInf mSrvInf;

	/**
	 * 접속할 TCP 서버와 앱 버전 정보.
	 */
	@Root
	public static class srvInf {
		@Element(required = false)
		public String mAddr;

		@Element(required = false)
		public int mPort;

		/**
		 * 포트 수. 접속 포트는 mPort부터 mListenCount개 중에서 고른다.
		 */
		@Element(required = false)
		public int mListenCount;

		@Element(required = false)
		public String mVer;

		@Element(required = false)
		public int mVerCode;

		@Element(required = false)
		public String mNewPkg;	// 웹 다운로드 주소

		@Element(required = false)
		public String mMarket;	// 마켓 주소
	}

	/**
	 * Returns null when the body is not such XML.
	 */
	public static srvInfGs from(String xml) {
		try {
			return new Persister().read(srvInfGs.class, xml, false);
		} catch (Exception e) {
			return null;
		}
	}
}
