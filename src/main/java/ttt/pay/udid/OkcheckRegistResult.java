/*
 * Extends OkcheckCommonResult's success flag and message with the account fields returned by the
 * registration and account lookup calls. OkcheckModuleImp builds it with the two-argument
 * constructor on failure and the full one after a successful parse. It is read-only once built.
 */
package ttt.pay.udid;

public class OkcheckRegistResult extends OkcheckCommonResult {
	private String adjustType;// "재정산 방식", //OKCHECK : 오케이체크 재정산,
								// SELF:자체재정산
	private String appRegNum;// "사업자 번호",
	private String tid;// "TID",
	private String cardTerminalType; // "EASYPOP,JTNET,SECTA,KOCES"
	private String payappID;// "PAYAPP ID", //페이앱 결제시 사용되는 ID
	private String payappKey;// "PAYAPP KEY", //페이앱 결제시 사용되는 KEY
	private String payappVal;// "PAYAPP VALUE" //페이앱 결제시 사용되는 VALUE
	
	/**
	 * Used for failures. All seven extra fields stay null.
	 */
	public OkcheckRegistResult(boolean success, String message) {
		super(success, message);
	}

	/**
	 * The parameters payppID and payppVal fill payappID and payappVal, in the order
	 * OkcheckModuleImp passes them.
	 */
	public OkcheckRegistResult(boolean success, String message, String adjustType, String appRegNum, String tid,
			String cardTerminalType, String payppID, String payappKey, String payppVal) {
		super(success, message);
		this.adjustType = adjustType;
		this.appRegNum = appRegNum;
		this.tid = tid;
		this.cardTerminalType = cardTerminalType;
		this.payappID = payppID;
		this.payappKey = payappKey;
		this.payappVal = payppVal;
	}

	public String getAdjustType() {
		return adjustType;
	}

	public String getAppRegNum() {
		return appRegNum;
	}

	public String getTid() {
		return tid;
	}

	public String getCardTerminalType() {
		return cardTerminalType;
	}

	public String getPayappID() {
		return payappID;
	}

	public String getPayappKey() {
		return payappKey;
	}

	public String getPayappVal() {
		return payappVal;
	}
	
	

	/**
	 * Prints only the seven fields declared here. The success flag and message from
	 * OkcheckCommonResult are not included.
	 */
	@Override
	public String toString() {
		return "OkcheckRegistResult{" +
				"adjustType='" + adjustType + '\'' +
				", appRegNum='" + appRegNum + '\'' +
				", tid='" + tid + '\'' +
				", cardTerminalType='" + cardTerminalType + '\'' +
				", payappID='" + payappID + '\'' +
				", payappKey='" + payappKey + '\'' +
				", payappVal='" + payappVal + '\'' +
				'}';
	}
}
