/*
 * Carries the sign-up values of one user: login pair, owner and company details, business category
 * and status, bank account, and payout settings. Every member shown is a getter returning its
 * field as stored, so strings read null and numbers 0 until a value is put there.
 */
package ttt.pay.udid;

/**
 * 오케이체크 회원가입(registUser) 입력값.
 */
public class OkcheckRegistData {
	private String userID;
	private String userPasswd;
	/**
	 * An int, so an unset type reads 0 rather than null.
	 */
	private int userType;
	private String userName;
	/**
	 * Kept as text, so any dashes or digits are passed on exactly as given.
	 */
	private String regNum;			// 사업자번호
	private String chiefPhone;
	private String chiefName;
	private String companyNo;
	private String companyType;
	private String businessCategory;
	private String businessStatus;
	private String companyAddress;
	private String email;
	private String homepage;
	private String bankName;
	private String bankNo;
	private String bankOwner;
	private String tidFeedback;
	/**
	 * An int like userType, reading 0 when never set.
	 */
	private int adjustDay;
	private String payappID;

	/**
	 * Each getter hands back its field unchanged, with no check or default.
	 */
	public String getUserID() {
		return userID;
	}

	public String getUserPasswd() {
		return userPasswd;
	}

	public int getUserType() {
		return userType;
	}

	public String getUserName() {
		return userName;
	}

	public String getRegNum() {
		return regNum;
	}

	public String getChiefPhone() {
		return chiefPhone;
	}

	public String getChiefName() {
		return chiefName;
	}

	public String getCompanyNo() {
		return companyNo;
	}

	public String getCompanyType() {
		return companyType;
	}

	public String getBusinessCategory() {
		return businessCategory;
	}

	public String getBusinessStatus() {
		return businessStatus;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public String getEmail() {
		return email;
	}

	public String getHomepage() {
		return homepage;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankNo() {
		return bankNo;
	}

	public String getBankOwner() {
		return bankOwner;
	}

	public String getTidFeedback() {
		return tidFeedback;
	}

	public int getAdjustDay() {
		return adjustDay;
	}

	public String getPayappID() {
		return payappID;
	}
}
