package ttt.pay.udid;

/**
 * 오케이체크 API 응답의 공통 부분 (success, message).
 */
public class OkcheckCommonResult {
	private boolean success;
	private String message;

	public OkcheckCommonResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
