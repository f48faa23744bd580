/*
 * Talks over HTTP, through webClient, to the payment server set in GlobalPay.TpayCfg. sendToSrv
 * turns a vanResponse into a GET query on /udpay/reg and reports whether the reply matched the
 * expected text. The getAuth methods query approval records and parse the XML reply into wAuthData
 * through from, and authExist checks whether a single record exists. sendErr uploads an error log
 * file on a background thread and reports the result through srvSendDone. The private helpers
 * prepare values for the query string, so null fields become blank parameters instead of failing.
 */
package ttt.pay.isp1;

import android.util.Log;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import nn.util.logUtil;
import nn.util.webClient;

import org.simpleframework.xml.core.Persister;

import ttt.pay.isp2.GlobalPay;
import ttt.pay.util.cmUtil;
import ttt.pay.van.cashCancelReasonHelper;
import ttt.pay.van.cashTypeHelper;
import ttt.pay.van.inputTypeHelper;
import ttt.pay.van.requestTypeHelper;
import ttt.pay.van.vanFrInfo;
import ttt.pay.van.vanResponse;
import ttt.pay.van.vanTypeHelper;

public class srvData {
	/**
	 * Timeout passed to every webClient.httpReq call in this class.
	 */
	private static int mTimeOut = 10;
	/**
	 * Upload exceptions are logged and turned into false, so sendErr always gets a result to hand
	 * to its callback.
	 */
	private static boolean postFile(String srvUrl, String filePath) throws Exception {
		boolean ok = false;

		new File(filePath);
		try {
			String ret = webClient.postFile(srvUrl, filePath, null);
			ok = ("".equals(ret));
		} catch (Exception e) {
			logUtil.w(e);
			Log.e("", "", e);
		}
		
		return ok;
	}
	
	private static String hreqx(String url, int tm) throws Exception {
		return null;
	}
	
	/**
	 * Null becomes blank and other values are trimmed. The result is not URL-encoded, so it suits
	 * only values without reserved query characters.
	 */
	private static String trimToEmpty(String data) {
		String ret = "";
		
		try {
			ret = data == null ? "" : data.trim();
		}catch(Exception e) {
			logUtil.w(e);
			Log.e("","", e);
		}
		return ret;
	}
	
	/**
	 * Zero maps to blank, so an amount of 0 is sent as an empty parameter, while 15000 becomes
	 * 15000.
	 */
	private static String intToText(int data) {
		String ret = "";
		try {
			ret = data == 0 ? "" : String.valueOf(data);
		}catch(Exception e) {
			logUtil.w(e);
			Log.e("","", e);
		}
		return ret;
	}
	
	/**
	 * Trims before UTF-8 encoding, so " a b " is sent as a+b; null gives blank.
	 */
	private static String urlEncode(String data) {
		String ret = "";
		try {
			ret = data == null ? "" : URLEncoder.encode(data.trim(), "UTF-8");
		}catch(Exception e) {
			logUtil.w(e);
			Log.e("","", e);
		}
		return ret;
	}

	public static boolean sendToSrv(vanResponse resp, vanFrInfo frInfo)
	{
		// A missing merchant record sends a blank store name.
		return sendToSrv(resp, frInfo != null ? frInfo.mName : "");
	}

	public static boolean sendToSrv(vanResponse res, String stName)
	{
		boolean ret = false;
		if ( res == null ) return false;
		
		try {
			String cardno = cmUtil.fixCardNo( res.mCardNo );
			String authdtfix = cmUtil.v2hDate( res.mAuthDate );
			
			StringBuilder reqUrl = new StringBuilder();
			reqUrl.append(GlobalPay.TpayCfg.getSrv()).append("/udpay/reg")
				  .append("?authno=").append(trimToEmpty(res.mAuthNo))
				  .append("&authdate=").append(urlEncode(authdtfix))
				  .append("&total=").append(intToText(res.mTotal))
				  .append("&cardno=").append(urlEncode(cardno))
				  .append("&iscode=").append(trimToEmpty(res.mIsCode))
				  .append("&isname=").append(urlEncode(res.mIsName))
				  .append("&accode=").append(trimToEmpty(res.mAcCode))
				  .append("&acname=").append(urlEncode(res.mAcName))
				  .append("&msg1=").append(urlEncode(res.mMsg1))
				  .append("&msg2=").append(urlEncode(res.mMsg2))
				  .append("").append(urlEncode(res.mCmt1))
				  .append("").append(urlEncode(res.mCmt2))
				  .append("&reqtype=").append(trimToEmpty(requestTypeHelper.toStr(res.mReqType)))
				  .append("&input=").append(trimToEmpty(inputTypeHelper.toStr(res.mInput)))
				  .append("&cashtype=").append(trimToEmpty(cashTypeHelper.toStr(res.mCashType)))
				  .append("&cancel=").append(trimToEmpty(cashCancelReasonHelper.toStr(res.mCashCancel)))
				  .append("").append(trimToEmpty(vanTypeHelper.toDb(res.mVan)))
				  .append("&trkey=").append(trimToEmpty(res.mTrKey))
				  .append("").append(res.mSuc ? "" : "")
				  .append("&errcode=").append(trimToEmpty(res.mErrCode))
				  .append("").append(trimToEmpty(res.mHal))
				  .append("&bizid=").append(trimToEmpty(res.mBizId))
				  .append("&catid=").append(trimToEmpty(res.mCatId))
				  .append("&stname=").append( urlEncode(stName) )
				  .append("&cominfo=").append( urlEncode("") )
				  .append("&clerk=").append( urlEncode( res.mClerk ) )
				  .append("").append( urlEncode("") );

			// 호출!
			String reqUrlStr = reqUrl.toString();
			// Success needs the reply to equal a fixed text exactly; any other reply, a null reply
			// or an exception gives false. Each outcome is logged with the approval number.
			if ( "".equals( webClient.httpReq(reqUrlStr, "GET", mTimeOut) )) {
				ret = true;
				logUtil.w("srvData.sendToSrv Reg done. authno:" + res.mAuthNo);
				Log.i("", "Reg done. authno:" + res.mAuthNo);
			}
			else {
				logUtil.w("srvData.sendToSrv Reg fail. authno:" + res.mAuthNo);
				Log.e("", "Reg fail. authno:" + res.mAuthNo);
			}
		} catch (Exception e) {
			logUtil.w(e);
			Log.e("", "", e);
		}
		return ret;
	}

	// 목록의 모든 응답을 서버에 등록한다. 결과는 항상 false 를 반환한다.
	public static boolean sendToSrv(ArrayList<vanResponse> respList) 
	{
		// Each response supplies its own store name from mStName, and one failed entry does not
		// stop the rest, since the two-argument overload catches its own exceptions.
		for ( vanResponse resp : respList ) {
			sendToSrv(resp, resp.mStName);
		}

		return false;
	}

	// 승인 정보 조회.
	public static wAuthData getAuth(String authNo, String authDate) throws Exception {
		// Keeps only the first 10 characters before v2NmDate reformats the date; shorter or null
		// dates pass through unchanged.
		if(authDate != null && authDate.length() >= 10) {
			authDate = authDate.substring(0, 10);
		}
		
		authDate = cmUtil.v2NmDate(authDate);
		// authNo is appended without encoding, while the date is URL-encoded.
		String reqUrl = GlobalPay.TpayCfg.getSrv() + "/udpay/getbyauth?authno=" + authNo + "&authdate=" + urlEncode(authDate);
		return from( webClient.httpReq( reqUrl, "GET", mTimeOut ) );
	}
	
	public static wAuthData getAuthByGs(String clerk, String startDate, String endDate, String catId, String cardNo, String store) throws Exception
	{
		// clerk goes straight to URLEncoder.encode, so a null clerk throws. startDate and endDate
		// are appended as given, and the path is joined to the server base with a slash.
		String reqUrl = "udpay/getbyday?clerk=" + URLEncoder.encode( clerk,"UTF-8" ) + "&cominfo=&start=" +
				        startDate + "&end=" + endDate + "&catid=" + trimToEmpty(catId) +
				        "&store=" + urlEncode( store ) + "&cardno=" + urlEncode( cardNo );
		return from( webClient.httpReq( GlobalPay.TpayCfg.getSrv() + "/" + reqUrl, "GET", mTimeOut ) );
	}

	public static wAuthData getAuthByGsOrd(String clerk, String orderNo) throws Exception {
		String reqUrl = "udpay/getbyord?clerk=" + URLEncoder.encode(clerk,"UTF-8") + "" + trimToEmpty(orderNo);
		return from( webClient.httpReq( GlobalPay.TpayCfg.getSrv() + "/" + reqUrl, "GET", mTimeOut ) );
	}

	// 서버에 승인 데이터가 있는 지 여부. 존재 여부만 확인한다.
	public static boolean authExist(String bizId, String catId, String authNo) throws Exception
	{
		String reqUrl = "udpay/authexist?bizid=" + trimToEmpty(bizId) + "&catid=" + trimToEmpty(catId) +
						"" + trimToEmpty(authNo);
		// Only the exact reply 1 counts as existing.
		boolean ret = "1".equals( webClient.httpReq( GlobalPay.TpayCfg.getSrv() + "/" + reqUrl, "GET", mTimeOut ) );
		return ret;
	}

	// 서버에서 받은 데이터를 POCO로 변환하여 제공
	private static wAuthData from(String srvRet) throws Exception 
	{
		wAuthData auData = null;

		try {
			// A null or empty reply gives null without parsing. A reply the Simple XML Persister
			// cannot map onto wAuthData is logged with its text and also gives null, so callers
			// must check for null.
			if ( srvRet != null && srvRet.length() > 0 ) {
				Persister p = new Persister();
				auData = p.read(wAuthData.class, srvRet);
			}
		} catch (Exception e) {
			logUtil.w(e);
			Log.e("", "", e);
			Log.e("", "Response data. " + srvRet);
		}

		return auData;
	}

	// 에러 로그 파일 전송.
	public static void sendErr(String filePath, srvSendDone event) 
	{
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 0번 서버로만 에러 파일을 전달한다.
					String srv = GlobalPay.TpayCfg.getSrv(0);
					
					// A null server skips both the upload and the callback; otherwise onDone runs
					// on this worker thread, not on the UI thread.
					if ( srv != null ) {
						boolean done = postFile( srv + "/tpay/error", filePath);
						if (event != null) event.onDone(done);
					}
				} catch (Exception e) {
					logUtil.w(e);
					Log.e("", "", e);
				}				
			}
		}) ).start();
	}
}
