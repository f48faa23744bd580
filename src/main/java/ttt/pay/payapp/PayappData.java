/*
 * Holds the values of one card payment request: two ids fixed at construction, then goods name,
 * price, receiving phone, feedback address and two free fields set one by one before the request
 * is built from the getters.
 */
package ttt.pay.payapp;

/**
 * 카드 결제 요청값 (appCardPay 의 userid, goodname, price, hpno, feedbackurl, var1, var2).
 */
public class PayappData {
    private String payappID;    // 판매자 아이디 (userid)
    private String userID;
    private String goodname;
    /**
     * Price is kept as text, so its format is whatever the caller puts in.
     */
    private String price;
    private String recvphone;
    private String feedbackUrl;
    private String var1;
    private String var2;

    /**
     * Only the two ids are filled here; every other field stays null until its setter runs.
     */
    public PayappData(String payappID, String userID) {
        this.payappID = payappID;
        this.userID = userID;
    }

    /**
     * The seller id passed first to the constructor.
     */
    public String getPayappID() {
        return payappID;
    }

    public String getGoodname() {
        return goodname;
    }

    public void setGoodname(String goodname) {
        this.goodname = goodname;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRecvphone() {
        return recvphone;
    }

    public void setRecvphone(String recvphone) {
        this.recvphone = recvphone;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public void setFeedbackUrl(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
    }

    public String getVar1() {
        return var1;
    }

    public void setVar1(String var1) {
        this.var1 = var1;
    }

    public String getVar2() {
        return var2;
    }

    public void setVar2(String var2) {
        this.var2 = var2;
    }
}
