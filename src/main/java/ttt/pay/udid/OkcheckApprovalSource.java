/*
 * Holds one card approval record for registApprovalSource as mutable fields with plain getters and
 * setters. Fields are filled in any order and nothing is checked here. OkcheckModuleImp reads them
 * when it builds its request: the user and TID fields become form parameters, and the card and
 * amount fields go into a JSON payload.
 */
package ttt.pay.udid;

public class OkcheckApprovalSource {
	/**
	 * Must be non-null when passed to registApprovalSource, which strips hyphens from it and sends
	 * it as phoneNumber.
	 */
	private String approvalMobile;		//승인문자 번호
	private String userID;
	private String userName;
	private String userRegNum;
	private String regNum;
	private String tid;					//TID
	private String approvalNum;			//승인번호
	/**
	 * Parsed by registApprovalSource with the pattern yyMMddHHmmss, so it must hold exactly those
	 * 12 digit fields. If parsing fails, the dateTime key is left out of the payload.
	 */
	private String approvalDate;		//승인일자
	private String issueComName;		//카드사명
	private String buyerName;			//구매자명
	/**
	 * Sent unchanged as reqMonth in the approval JSON payload.
	 */
	private String halbu;
	/**
	 * Sent unchanged as reqCardNo.
	 */
	private String cardNum;				//카드번호
	/**
	 * The three amounts are boxed and can be null; they go out as reqPrice, reqVat and reqSum.
	 * Nothing here or in registApprovalSource checks that reqTotal equals reqPrice plus reqVat.
	 */
	private Integer reqPrice;			//공급가액
	private Integer reqVat;				//세액
	private Integer reqTotal;			//총액
	private String kindInfo;
	/**
	 * Sent as given under the same key. Unlike approvalDate, it is never parsed.
	 */
	private String sourceApprovalDate;
	private String cardType;
	
	public String getUserID() {
		return userID;
	}
	
	public void setUserID(String userID) {
		this.userID = userID;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getApprovalMobile() {
		return approvalMobile;
	}
	
	public void setApprovalMobile(String approvalMobile) {
		this.approvalMobile = approvalMobile;
	}
	
	public String getRegNum() {
		return regNum;
	}
	
	public void setRegNum(String regNum) {
		this.regNum = regNum;
	}
	
	public String getTid() {
		return tid;
	}
	
	public void setTid(String tid) {
		this.tid = tid;
	}
	
	public String getApprovalNum() {
		return approvalNum;
	}
	
	public void setApprovalNum(String approvalNum) {
		this.approvalNum = approvalNum;
	}
	
	public String getApprovalDate() {
		return approvalDate;
	}
	
	public void setApprovalDate(String approvalDate) {
		this.approvalDate = approvalDate;
	}
	
	public String getIssueComName() {
		return issueComName;
	}
	
	public void setIssueComName(String issueComName) {
		this.issueComName = issueComName;
	}
	
	public String getBuyerName() {
		return buyerName;
	}
	
	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}
	
	public String getHalbu() {
		return halbu;
	}
	
	public void setHalbu(String halbu) {
		this.halbu = halbu;
	}
	
	public String getCardNum() {
		return cardNum;
	}
	
	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
	
	public Integer getReqPrice() {
		return reqPrice;
	}
	
	public void setReqPrice(Integer reqPrice) {
		this.reqPrice = reqPrice;
	}
	
	public Integer getReqVat() {
		return reqVat;
	}
	
	public void setReqVat(Integer reqVat) {
		this.reqVat = reqVat;
	}
	
	public Integer getReqTotal() {
		return reqTotal;
	}
	
	public void setReqTotal(Integer reqTotal) {
		this.reqTotal = reqTotal;
	}
	
	public String getKindInfo() {
		return kindInfo;
	}
	
	public void setKindInfo(String kindInfo) {
		this.kindInfo = kindInfo;
	}
	
	public String getUserRegNum() {
		return userRegNum;
	}
	
	public void setUserRegNum(String userRegNum) {
		this.userRegNum = userRegNum;
	}
	
	public String getSourceApprovalDate() {
		return sourceApprovalDate;
	}
	
	public void setSourceApprovalDate(String sourceApprovalDate) {
		this.sourceApprovalDate = sourceApprovalDate;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
}
