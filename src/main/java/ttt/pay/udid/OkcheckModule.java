package ttt.pay.udid;

import java.io.IOException;

/**
 * OkcheckModuleImp reports connection and reply-parsing failures through the success flag of the
 * result. NotSetRequiredDataException is thrown only for missing input.
 */
public interface OkcheckModule {
	OkcheckCommonResult idCheck(String userID) throws NotSetRequiredDataException, IOException;

	/**
	 * 오케이체크 회원계정을 신규로 생성한다.
	 * 
	 * <pre>
	 * parentID 필수 파라매터
	 * userID 필수 파라매터
	 * userPasswd 필수 파라매터
	 * </pre>
	 * 
	 * @param parentID
	 *            단말기에 설치된 오케이체크 아이디 입력
	 */
	OkcheckRegistResult registUser(String parentID, OkcheckRegistData registData)
			throws NotSetRequiredDataException, IOException;

	/**
	 * Okcheck API Server 생성된 회원ID으로 탭결제 유저키 등 확인
	 */
	OkcheckRegistResult accountInfoForUserID(String userID) throws NotSetRequiredDataException, IOException;
	
	/**
	 * Okcheck API Server 생성된 회원 사업자번호확인으로 탭결제 유저키 등 확인
	 * @param regNum	회원의 사업자번호
	 */
	OkcheckRegistResult accountInfoForRegNum(String regNum) throws NotSetRequiredDataException, IOException;
	
	/**
	 * Okcheck API Server 생성된 회원 사업자번호확인으로 탭결제 유저키 등 확인
	 * @param regNum	회원의 사업자번호
	 */
	OkcheckRegistResult accountInfoForRegNumVer2(String regNum) throws NotSetRequiredDataException, IOException;

	/**
	 * 오케이체크 서버에 매입데이터 전송
	 */
	OkcheckCommonResult registApprovalSource(OkcheckApprovalSource approvalSource)
			throws NotSetRequiredDataException, IOException;
}
