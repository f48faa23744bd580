/*
 * A client for a remote account and approval-data HTTP API, with a company ID and token fixed at
 * construction. Each public method checks its required strings with StrLib.isEmptyStr and throws
 * NotSetRequiredDataException naming the first one that is empty. It then builds a URL and
 * parameters, sends the request through webClient, and reads the reply's JSON into a result
 * object. Failures become unsuccessful results instead of exceptions: a JSONException gives "JSON
 * PARSE ERROR". A send failure gives a connection-failure message in idCheck and the accountInfo
 * methods. In registUser and registApprovalSource it falls through to the parse with an empty
 * string instead.
 */
package ttt.pay.udid;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import nn.util.webClient;
import nn.util.webParam;
import nn.util.webParams;

import org.json.JSONException;
import org.json.JSONObject;

class OkcheckModuleImp implements OkcheckModule {

	/**
	 * Set once in the constructor. companyID goes out as a form parameter and token as the
	 * companyToken header, except in idCheck, which sends neither.
	 */
	private String companyID;
	private String token;

	public OkcheckModuleImp(String companyID, String token) {
		this.companyID = companyID;
		this.token = token;
	}

	/**
	 * Uses a GET with userID placed in the path and no headers or body. The reply's success and
	 * message fields become the result.
	 */
	@Override
	public OkcheckCommonResult idCheck(String userID) throws NotSetRequiredDataException, IOException {
		if (StrLib.isEmptyStr(userID))
			throw new NotSetRequiredDataException("userid");

		String url = "https://api.okcheck.co.kr/oapi/user/check/" + userID;

		String retString;
		try {
			retString = webClient
					.httpReq(url, "GET", 10);
		} catch (Exception e) {
			// Any exception from the request returns an unsuccessful result with a
			// connection-failure message, so callers never see the cause.
			return new OkcheckCommonResult(false, "서버 접속 실패");
		}

		try {
			JSONObject retJson = new JSONObject(retString);
			// get throws JSONException when a key is absent, so a reply lacking success or message
			// ends in the JSON PARSE ERROR result.
			Boolean sucess = (Boolean) retJson.get("success");
			String message = (String) retJson.get("message");
			return new OkcheckCommonResult(sucess, message);
		} catch (JSONException e) {
			return new OkcheckCommonResult(false, "JSON PARSE ERROR");
		}
	}

	/**
	 * Required fields are checked in the order parentID, userID, userPasswd, and only the first
	 * empty one is reported. registData and its regNum must be non-null, because regNum is used
	 * without a check.
	 */
	@Override
	public OkcheckRegistResult registUser(String parentID, OkcheckRegistData registData)
			throws NotSetRequiredDataException, IOException {
		if (StrLib.isEmptyStr(parentID))
			throw new NotSetRequiredDataException("parentID");

		if (StrLib.isEmptyStr(registData.getUserID()))
			throw new NotSetRequiredDataException("userID");

		if (StrLib.isEmptyStr(registData.getUserPasswd()))
			throw new NotSetRequiredDataException("userPasswd");

		String url = "https://api.okcheck.co.kr/oapi/user/joinUser/" + parentID;

		String homepage = registData.getHomepage();
		if (!StrLib.isEmptyStr(homepage) && !(homepage.startsWith("http://") || homepage.startsWith("https://")))
			homepage = "http://" + homepage;


		String email = registData.getEmail();
		if (!StrLib.isEmptyStr(email))
			email = email.trim().replaceAll(" ", "");

		// Hyphens are removed, so "12-34-5" becomes "12345".
		String regNum = registData.getRegNum().replaceAll("-", "");
		
		String retString = "";

		webParams headers = new webParams();
		// Only the token header is sent here. The other POST methods also set a User-Agent.
		headers.add(new webParam("companyToken", token));

		webParams params = new webParams();
		params.add(new webParam("companyID", companyID));
		params.add(new webParam("userID", registData.getUserID()));
		params.add(new webParam("userPasswd", registData.getUserPasswd()));

		params.add(new webParam("userType", String.valueOf(registData.getUserType())));
		params.add(new webParam("userName", registData.getUserName()));
		params.add(new webParam("regNum", regNum));

		params.add(new webParam("chiefPhone", registData.getChiefPhone()));
		params.add(new webParam("chiefName", registData.getChiefName()));
		params.add(new webParam("companyNo", registData.getCompanyNo()));

		params.add(new webParam("companyType", registData.getCompanyType()));
		params.add(new webParam("businessCategory", registData.getBusinessCategory()));

		params.add(new webParam("businessStatus", registData.getBusinessStatus()));
		params.add(new webParam("companyAddress", registData.getCompanyAddress()));
		
		params.add(new webParam("email", email));
		params.add(new webParam("homepage", homepage));

		params.add(new webParam("bankName", registData.getBankName()));
		params.add(new webParam("bankNo", registData.getBankNo()));
		params.add(new webParam("bankOwner", registData.getBankOwner()));

		// These two values are fixed and do not come from registData.
		params.add(new webParam("vanRegistYn", "Y"));

		// joinSite reuses this instance's companyID.
		params.add(new webParam("joinSite", companyID));
		params.add(new webParam("tidFeedback", registData.getTidFeedback()));
		params.add(new webParam("adjustType", "OKCHECK"));
		params.add(new webParam("adjustDay", String.valueOf(registData.getAdjustDay())));

		// Both payappID and a fixed autoJoinPayapp of N are added only when payappID is non-empty.
		if (!StrLib.isEmptyStr(registData.getPayappID())) {
			params.add(new webParam("payappID", registData.getPayappID()));
			params.add(new webParam("autoJoinPayapp", "N"));
		}

		try {
			// A failed POST leaves retString as the empty string. The parse below then throws, so
			// the caller gets the JSON PARSE ERROR result.
			retString = webClient.post(url, params, headers, 10, "UTF-8");
		} catch (Exception ignored) {
		}

		try {
			JSONObject retJson = new JSONObject(retString);
			Boolean sucess = (Boolean) retJson.get("success");
			String message = (String) retJson.get("message");
			// optString returns "" for a missing key, so these optional fields are never null in a
			// parsed result.
			String adjustType = retJson.optString("adjustType");
			String appRegNum = retJson.optString("appRegNum");
			String tid = retJson.optString("tid");
			String cardTerminalType = retJson.optString("cardTerminalType");
			String payppID = retJson.optString("payappID");
			String payappKey = retJson.optString("payappKey");
			String payappVal = retJson.optString("payappVal");

			return new OkcheckRegistResult(sucess, message, adjustType, appRegNum, tid, cardTerminalType, payppID,
					payappKey, payappVal);
		} catch (JSONException e) {
			return new OkcheckRegistResult(false, "JSON PARSE ERROR");
		}
	}

	/**
	 * Reads the whole stream as UTF-8 text line by line.
	 */
	private String convertStreamToString(InputStream is) throws UnsupportedEncodingException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Each line is followed by '\n', so line endings are normalised and a trailing
				// newline is always added. For example, "a\r\nb" becomes "a\nb\n".
				sb.append(line).append("\n");
			}
		} catch (IOException e) {
			// An IOException mid-read is only printed, and the text read up to that point is
			// returned.
			e.printStackTrace();
		} finally {
			try {
				// Closes the stream and the reader in the finally block, whether reading succeeded
				// or not.
				is.close();
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * No field is checked for emptiness here. Only approvalMobile must be non-null, because its
	 * hyphens are stripped before anything is sent.
	 */
	@Override
	public OkcheckCommonResult registApprovalSource(OkcheckApprovalSource approvalSource)
			throws NotSetRequiredDataException, IOException {
		String url = "https://api.okcheck.co.kr/oapi/addApprovalSource";

		String retString = "";
		webParams headers = new webParams();
		headers.add(new webParam("User-Agent", "Okcheck Java Module"));
		headers.add(new webParam("companyToken", token));

		webParams params = new webParams();
		params.add(new webParam("companyID", companyID));

		String approvalMobile = approvalSource.getApprovalMobile().replaceAll("-", "");
		params.add(new webParam("userID", approvalSource.getUserID()));
		params.add(new webParam("userName", approvalSource.getUserName()));
		params.add(new webParam("userRegNum", approvalSource.getUserRegNum()));
		// vanCode is a fixed value, and approvedBy reuses companyID.
		params.add(new webParam("vanCode", "JTNET"));
		params.add(new webParam("regNum", approvalSource.getRegNum()));
		params.add(new webParam("tid", approvalSource.getTid()));
		params.add(new webParam("phoneNumber", approvalMobile));
		params.add(new webParam("approvedBy", companyID));
		
		// The transaction details are packed into a single JSON object under the remote key names.
		// Buyer becomes purName, approval number becomes approvalNo, card company becomes
		// issuerName, card number becomes reqCardNo, and instalment becomes reqMonth. The object
		// is sent as one jsonData form parameter.
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("purName", approvalSource.getBuyerName());
			jobj.put("approvalNo", approvalSource.getApprovalNum());
			jobj.put("issuerName", approvalSource.getIssueComName());
			jobj.put("message1", "");
			jobj.put("reqCardNo", approvalSource.getCardNum());
			jobj.put("reqMonth", approvalSource.getHalbu());
			jobj.put("reqPrice", approvalSource.getReqPrice());
			jobj.put("reqVat", approvalSource.getReqVat());
			jobj.put("reqSum", approvalSource.getReqTotal());
			// message1 is always empty and reqService is always 0.
			jobj.put("reqService", 0);
			jobj.put("kindInfo", approvalSource.getKindInfo());
			jobj.put("sourceApprovalDate", approvalSource.getSourceApprovalDate());
			jobj.put("cardType", approvalSource.getCardType());

			// A new formatter is made on each call because SimpleDateFormat keeps mutable state.
			// The date is read in the JVM's default time zone, and dateTime carries the result as
			// epoch milliseconds. A ParseException only prints and leaves dateTime out, but the
			// request is still sent.
			SimpleDateFormat dateFormatClient = new SimpleDateFormat("yyMMddHHmmss");
			Date approvalDate = dateFormatClient.parse(approvalSource.getApprovalDate());
			jobj.put("dateTime", approvalDate.getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		params.add(new webParam("jsonData", jobj.toString()));
		
		try {
			// As in registUser, a send failure leaves retString empty and ends in the JSON PARSE
			// ERROR result.
			retString = webClient.post(url, params, headers, 10, "UTF-8");
		} catch (Exception ignored) {
		}

		try {
			JSONObject retJson = new JSONObject(retString);
			Boolean sucess = (Boolean) retJson.get("success");
			String message = (String) retJson.get("message");

			return new OkcheckCommonResult(sucess, message);
		} catch (JSONException e) {
			return new OkcheckCommonResult(false, "JSON PARSE ERROR");
		}
	}

	/**
	 * Sends userID in the path and companyID in the POST body. It reads the same reply fields as
	 * registUser.
	 */
	@Override
	public OkcheckRegistResult accountInfoForUserID(String userID) throws NotSetRequiredDataException, IOException {
		if (StrLib.isEmptyStr(userID))
			throw new NotSetRequiredDataException("userid");

		String url = "https://api.okcheck.co.kr/oapi/user/accountInfoForUserID/" + userID;
		String retString;

		webParams headers = new webParams();
		headers.add(new webParam("User-Agent", "Okcheck Java Module"));
		headers.add(new webParam("companyToken", token));

		webParams params = new webParams();
		params.add(new webParam("companyID", companyID));

		try {
			retString = webClient.post(url, params, headers, 10, "UTF-8");
		} catch (Exception ignored) {
			// A send failure returns the connection-failure result before any parse is attempted.
			return new OkcheckRegistResult(false, "서버 접속 실패");
		}

		try {
			JSONObject retJson = new JSONObject(retString);
			Boolean sucess = (Boolean) retJson.get("success");
			String message = (String) retJson.get("message");
			String adjustType = retJson.optString("adjustType");
			String appRegNum = retJson.optString("appRegNum");
			String tid = retJson.optString("tid");
			String cardTerminalType = retJson.optString("cardTerminalType");
			String payppID = retJson.optString("payappID");
			String payappKey = retJson.optString("payappKey");
			String payappVal = retJson.optString("payappVal");

			return new OkcheckRegistResult(sucess, message, adjustType, appRegNum, tid, cardTerminalType, payppID,
					payappKey, payappVal);
		} catch (JSONException e) {
			return new OkcheckRegistResult(false, "JSON PARSE ERROR");
		}
	}

	@Override
	public OkcheckRegistResult accountInfoForRegNum(String regNum) throws NotSetRequiredDataException, IOException {
		if (StrLib.isEmptyStr(regNum))
			throw new NotSetRequiredDataException("regNum");

		// regNum is appended to the path as given, without the hyphen stripping that registUser
		// applies.
		String url = "https://api.okcheck.co.kr/oapi/user/accountInfoForRegNum/" + regNum;
		String retString;
		
		webParams headers = new webParams();
		headers.add(new webParam("User-Agent", "Okcheck Java Module"));
		headers.add(new webParam("companyToken", token));		
		
		webParams params = new webParams();
		params.add(new webParam("companyID", companyID));
		
		try {
			retString = webClient.post(url, params, headers, 10, "UTF-8");
		} catch (Exception ignored) {
			return new OkcheckRegistResult(false, "서버 접속 실패");
		}

		try {
			JSONObject retJson = new JSONObject(retString);
			Boolean sucess = (Boolean) retJson.get("success");
			String message = (String) retJson.get("message");
			String adjustType = retJson.optString("adjustType");
			String appRegNum = retJson.optString("appRegNum");
			String tid = retJson.optString("tid");
			String cardTerminalType = retJson.optString("cardTerminalType");
			String payppID = retJson.optString("payappID");
			String payappKey = retJson.optString("payappKey");
			String payappVal = retJson.optString("payappVal");

			return new OkcheckRegistResult(sucess, message, adjustType, appRegNum, tid, cardTerminalType, payppID,
					payappKey, payappVal);
		} catch (JSONException e) {
			return new OkcheckRegistResult(false, "JSON PARSE ERROR");
		}
	}

	/**
	 * Same reply handling as accountInfoForRegNum, but regNum travels as a form parameter to a
	 * fixed URL instead of in the path.
	 */
	@Override
	public OkcheckRegistResult accountInfoForRegNumVer2(String regNum) throws NotSetRequiredDataException, IOException {
		if (StrLib.isEmptyStr(regNum))
			throw new NotSetRequiredDataException("regNum");

		String url = "https://api.okcheck.co.kr/oapi/user/accountInfoForRegNum2";
		String retString;
		
		webParams headers = new webParams();
		headers.add(new webParam("User-Agent", "Okcheck Java Module"));
		headers.add(new webParam("companyToken", token));

		webParams params = new webParams();
		params.add(new webParam("companyID", companyID));
		params.add(new webParam("regNum", regNum));
		
		try {
			retString = webClient.post(url, params, headers, 10, "UTF-8");
		} catch (Exception ignored) {
			return new OkcheckRegistResult(false, "서버 접속 실패");
		}

		try {
			JSONObject retJson = new JSONObject(retString);
			Boolean sucess = (Boolean) retJson.get("success");
			String message = (String) retJson.get("message");
			String adjustType = retJson.optString("adjustType");
			String appRegNum = retJson.optString("appRegNum");
			String tid = retJson.optString("tid");
			String cardTerminalType = retJson.optString("cardTerminalType");
			String payppID = retJson.optString("payappID");
			String payappKey = retJson.optString("payappKey");
			String payappVal = retJson.optString("payappVal");

			return new OkcheckRegistResult(sucess, message, adjustType, appRegNum, tid, cardTerminalType, payppID,
					payappKey, payappVal);
		} catch (JSONException e) {
			return new OkcheckRegistResult(false, "JSON PARSE ERROR");
		}
	}

}
