/*
 * Sends either a card payment or a card registration request to the payment API on a worker
 * thread, and reports the outcome to a Handler the caller supplies. Each public request method
 * builds a fresh PapappCardRequestThread, fills its parameter list through one setting method,
 * which also fixes the mode, and starts it. For a payment, the thread posts the form and parses
 * the ampersand-separated reply into a CardAccountResult carried in the message. A registration
 * only signals that a reply came back. Empty replies and exceptions while posting both produce
 * PAYAPP_CARD_RESULT_ERROR.
 */
package ttt.pay.payapp;

import android.os.Handler;
import android.os.Message;

import java.net.URLDecoder;

import nn.util.webClient;
import nn.util.webParam;
import nn.util.webParams;

public class PayappCardAccountController {
    public static String CARD_ACCOUNT_URL = "https://api.payapp.kr/api/appCardPay.html";	// 설정: 다른 주소(시험용 대역)로 바꿀 수 있다
    public static final String CARD_ST_URL = "https://api.payapp.kr/api/appCardst.html";
    /**
     * Message what codes delivered to the Handler: PAYAPP_CARD_RESULT carries a CardAccountResult
     * in obj, while the error and MESSAGE_CARD_ST messages carry no obj.
     */
    public static final int PAYAPP_CARD_RESULT = 10012;
    public static final int PAYAPP_CARD_RESULT_ERROR = 10013;
    public static final int MESSAGE_CARD_ST = 10014;





    /**
     * Single-use request worker: a setting method must run before start(), because run() picks the
     * URL from mode and posts whatever urlParameters holds; reusing an instance would append a
     * second set of parameters to the first.
     */
    class PapappCardRequestThread extends Thread {
        Handler notifyPapappResultHandler = null;
        webParams urlParameters = null;

        private String mode = "";     //결제인지 카드등록인지...
        private Aes aes = new Aes();
        String encKey = "";

        public PapappCardRequestThread(){
            try {
                // The AES key is the first 16 characters of the string Aes.md5 returns; if hashing
                // throws, encKey stays empty.
                encKey = Aes.md5("YOUR_ENCRYPTION_KEY").substring(0,16);
            } catch (Exception e) {

            }
            urlParameters = new webParams();
        }


        //카드등록
        public void settingCardst(String userid,String mul_no,String email,String hpno,Handler notifyPapappResultHandler) {
            this.notifyPapappResultHandler = notifyPapappResultHandler;

            // run() compares mode against these exact strings, so they must match its branches.
            mode = "Cardst";

            urlParameters.add((new webParam("userid", userid)));//판매자 아이디
            urlParameters.add((new webParam("mul_no", mul_no)));//판매자 요청번호

            urlParameters.add((new webParam("email", email)));//로그인 계정 이메일
            urlParameters.add((new webParam("hpno", hpno)));//로그인 기본 휴대전화번호;

        }

        //카드 결제
        public void settingCardAccount(PayappData payappData,String cardno,String expdate,int installmentPeriod
                                        ,Handler notifyPapappResultHandler) {

            this.notifyPapappResultHandler = notifyPapappResultHandler;

            mode = "CardAccount";
            // Card number and expiry date are sent encrypted with encKey; the remaining fields are
            // sent as given.
            urlParameters.add((new webParam("cardno", aes.encrypt(cardno,encKey)))); //카드번호
            urlParameters.add((new webParam("expdate", aes.encrypt(expdate,encKey))));  //카드 유효기간

            // cardinst is added only for periods of 2 or more, so 0 or 1 sends the request without
            // it.
            if(installmentPeriod > 1) {
                urlParameters.add((new webParam("cardinst", String.valueOf(installmentPeriod))));
            }
            urlParameters.add((new webParam("userid", payappData.getPayappID())));
            urlParameters.add((new webParam("goodname", payappData.getGoodname())));
            urlParameters.add((new webParam("price", payappData.getPrice())));

            urlParameters.add((new webParam("hpno", payappData.getRecvphone())));
            urlParameters.add((new webParam("feedbackurl", payappData.getFeedbackUrl())));

            urlParameters.add((new webParam("var1", payappData.getVar1())));
            urlParameters.add((new webParam("var2", payappData.getVar2())));


        }

        @Override
        public void run() {
            String url = "";

            if (mode.equals("CardAccount")) {
                url = CARD_ACCOUNT_URL;
            } else if(mode.equals("Cardst")){
                url = CARD_ST_URL;
            }


            String webContent = "";
        try {
            // Posts urlParameters as a UTF-8 form; a null or empty reply falls through to the
            // error message below.
            webContent = webClient.post(url, urlParameters,null, 10, "UTF-8");
            if(webContent!=null && webContent.length()>0) {
                if (mode.equals("CardAccount")) {
                    String rstCode = "";
                    String rstMessage = "";
                    String rstUrl = "";
                    String state = "";
                    String mul_no = "";

                    CardAccountResult cardResult=new CardAccountResult();

                    try {
                        String[] resultVal = null;
                        resultVal = webContent.toString().split("&");

                        for (String rltVal : resultVal) {
                            // Only pairs that split into exactly two parts are kept: in
                            // "state=1&errorMessage=&mul_no=7", "errorMessage=" splits to one
                            // element because split drops trailing empty strings, so rstMessage
                            // stays empty, and any value containing "=" is skipped.
                            String[] keyVals = rltVal.split("=");
                            if(keyVals.length==2) {
                                if (keyVals[0].equals("state")) {
                                    state = keyVals[1];
                                } else if (keyVals[0].equals("errorMessage")) {
                                    rstMessage = (keyVals[1]);
                                    // errorMessage and CSTURL arrive percent-encoded and are
                                    // decoded as UTF-8; the other fields are kept raw.
                                    rstMessage = URLDecoder.decode(rstMessage,"UTF-8");
                                } else if (keyVals[0].equals("errorCode")) {
                                    rstCode = keyVals[1];
                                } else if (keyVals[0].equals("CSTURL")) {
                                    rstUrl = URLDecoder.decode(keyVals[1],"UTF-8");
                                } else if (keyVals[0].equals("mul_no")) {
                                    mul_no = keyVals[1];
                                }
                            }
                        }



                        // The setters run only after the whole loop, so if decoding throws, the
                        // result is still sent but every field is null.
                        cardResult.setState(state);
                        cardResult.setErrorCode(rstCode);
                        cardResult.setErrorMessage(rstMessage);
                        cardResult.setCSTURL(rstUrl);
                        cardResult.setMul_no(mul_no);

                    } catch (Exception ex) {

                    }

                    // The message is posted from this worker thread; the Handler's looper decides
                    // which thread handles it.
                    Message msg = notifyPapappResultHandler.obtainMessage();
                    msg.obj = cardResult;
                    msg.what = PayappCardAccountController.PAYAPP_CARD_RESULT;
                    notifyPapappResultHandler.sendMessage(msg);
                } else if (mode.equals("Cardst")) {
                    // Registration carries no result object, only the MESSAGE_CARD_ST code, and
                    // the reply text is not inspected.
                    Message msg = notifyPapappResultHandler.obtainMessage();
                    msg.what = PayappCardAccountController.MESSAGE_CARD_ST;
                    notifyPapappResultHandler.sendMessage(msg);
                }
            } else {
                Message msg = notifyPapappResultHandler.obtainMessage();
                msg.what = PayappCardAccountController.PAYAPP_CARD_RESULT_ERROR;
                notifyPapappResultHandler.sendMessage(msg);
            }
        } catch (Exception e) {
                // Exceptions thrown while posting are reported the same way as an empty reply.
                Message msg = notifyPapappResultHandler.obtainMessage();
                msg.what = PayappCardAccountController.PAYAPP_CARD_RESULT_ERROR;
                notifyPapappResultHandler.sendMessage(msg);
            }
        }


    }




    /**
     * Returns at once; the outcome arrives later on notifyPapappResultHandler as
     * PAYAPP_CARD_RESULT or PAYAPP_CARD_RESULT_ERROR.
     */
    public void requestCardAccount(PayappData payappData,String cardno,String expdate,int installmentPeriod,Handler notifyPapappResultHandler) {
        PapappCardRequestThread papappRequest = new PapappCardRequestThread();
        papappRequest.settingCardAccount(payappData,cardno,expdate,installmentPeriod,notifyPapappResultHandler);
        papappRequest.start();
    }

    /**
     * Returns at once; the handler later receives MESSAGE_CARD_ST on any non-empty reply, or
     * PAYAPP_CARD_RESULT_ERROR.
     */
    public void requestCardst(String userid,String mul_no,String email,String hpno,Handler notifyPapappResultHandler) {
        PapappCardRequestThread papappRequest = new PapappCardRequestThread();
        papappRequest.settingCardst(userid,mul_no,email,hpno,notifyPapappResultHandler);
        papappRequest.start();
    }


    /**
     * Holds the parsed payment reply fields as strings; as an inner class, each instance needs an
     * enclosing controller, which run() supplies.
     */
    public class CardAccountResult {
        String errorCode;
        String errorMessage;
        String state;
        String CSTURL;
        String mul_no;

        public String getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getCSTURL() {
            return CSTURL;
        }

        public void setCSTURL(String cSTURL) {
            this.CSTURL = cSTURL;
        }

        public String getMul_no() {
            return mul_no;
        }

        public void setMul_no(String mul_no) {
            this.mul_no = mul_no;
        }
    }
}
