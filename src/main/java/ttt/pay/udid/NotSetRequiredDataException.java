package ttt.pay.udid;

/**
 * 필수 입력값이 없을 때 발생. 메시지는 빠진 항목 이름.
 */
public class NotSetRequiredDataException extends Exception {
	public NotSetRequiredDataException(String fieldName) {
		super(fieldName);
	}
}
