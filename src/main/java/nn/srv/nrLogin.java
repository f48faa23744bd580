/*
 * Login reply: RESULT says whether login succeeded, and the remaining fields describe the office
 * and user for the session.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 로그인 결과. 성공하면 나머지 값은 Global.Login.procInfo가 가져간다.
 */
@Root public class nrLogin extends nrData {
	/**
	 * Every element is optional, so a reply lacking RESULT reads as a failed login.
	 */
	@Element(required = false) public boolean RESULT;
	@Element(required = false) public String Msg;		// 실패 사유
	@Element(required = false) public String Time;		// 서버 시간
	@Element(required = false) public String OfcSeq;
	@Element(required = false) public String Cmdr;
	@Element(required = false) public String Hp;
	@Element(required = false) public String Name;
	public nrLogin() {
		super();
		dataType = nnType.LOGIN;
	}
}
