/*
 * Mutable holder for one card approval result: a success flag and error message, approval
 * identifiers, the store number, issuer and buyer codes and names, card details and three
 * requested amounts. It only stores values. Each getter returns what its setter last received, and
 * no setter validates its input or derives one field from another, so reqTotal is never checked
 * against reqPrice plus reqVat.
 */
package ttt.pay.udid;

public class VanResultData {

    /**
     * A new instance reads as not successful until setSuccess(true) is called, because a boolean
     * field defaults to false.
     */
    private boolean success;
    /**
     * Stays null unless it is set, even when success is false.
     */
    private String errorMessage;
    private String approvalNum;       // 승인번호
    private String approvalDate;      // 승인일자
    private String vanAccountUniqueNo;// 벤승인 귀속 번호 key
    private String storeNum;          // 가맹점  사업자번호
    private String issueComCode;      // 매입사 코드
    private String issueComName;      // 매입사 코드명
    private String buyerCode; 	      //매입사 코드
    private String buyerName;	      //매입사명
    private String cardType;	      //카드 종류
    private String halbu;	          // 할부코드
    /**
     * Stored exactly as passed in; no masking or dash formatting happens here.
     */
    private String cardNum;	          //	카드번호
    private String buyerType; 	      // 구매자 구분
    /**
     * The amounts are boxed Integer values that start as null, so assigning an unset getter result
     * to an int throws NullPointerException.
     */
    private Integer reqPrice;   	  // 거래금액
    private Integer reqVat;    	      // 부가세
    private Integer reqTotal;         // 승인요청금액

    public String getApprovalNum() {
        return approvalNum;
    }

    public void setApprovalNum(String approvalNum) {
        this.approvalNum = approvalNum;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getApprovalDate() {
        return approvalDate;
    }

    public void setApprovalDate(String approvalDate) {
        this.approvalDate = approvalDate;
    }

    public String getVanAccountUniqueNo() {
        return vanAccountUniqueNo;
    }

    public void setVanAccountUniqueNo(String vanAccountUniqueNo) {
        this.vanAccountUniqueNo = vanAccountUniqueNo;
    }

    public String getStoreNum() {
        return storeNum;
    }

    public void setStoreNum(String storeNum) {
        this.storeNum = storeNum;
    }

    public String getIssueComCode() {
        return issueComCode;
    }

    public void setIssueComCode(String issueComCode) {
        this.issueComCode = issueComCode;
    }

    public String getIssueComName() {
        return issueComName;
    }

    public void setIssueComName(String issueComName) {
        this.issueComName = issueComName;
    }

    public String getBuyerCode() {
        return buyerCode;
    }

    public void setBuyerCode(String buyerCode) {
        this.buyerCode = buyerCode;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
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

    public String getBuyerType() {
        return buyerType;
    }

    public void setBuyerType(String buyerType) {
        this.buyerType = buyerType;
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
}
