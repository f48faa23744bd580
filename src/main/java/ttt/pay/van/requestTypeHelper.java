package ttt.pay.van;

/**
 * Static 클래스
 * DB 및 String
 * 으로 변환
 * */
public class requestTypeHelper
{
	/**
	 * DB 값의 경우 BBR(bcRequest), BBC(bcCancel), BCR(cashRequest), BCC(cashCancel) 의 문자열 로 구성된다.
	 * Invalid한 값의 경우 requestType.none 을 돌려준다.
	 * @param pReqTypeDb DB 값
	 * @return DB 값에서 requestType을 구분한다.
	 * */
	public static requestType fromDb(String pReqTypeDb)
	{
		// Null and "" both give none, so an empty DB value written by toDb(none) reads back as
		// none.
		if(null == pReqTypeDb || "".equals(pReqTypeDb))
		{
			return requestType.none;
		}
		
		// Codes match case-sensitively, so "bbr" or " BBR" also falls through to none.
		if("BBR".equals(pReqTypeDb))
		{
			return requestType.bcRequest;
		}
		else if("BBC".equals(pReqTypeDb))
		{
			return requestType.bcCancel;
		}
		else if("BCR".equals(pReqTypeDb))
		{
			return requestType.cashRequest;
		}
		else if("BCC".equals(pReqTypeDb))
		{
			return requestType.cashCancel;
		}
		else
		{
			return requestType.none;
		}
	}

	/**
	 * DB 값의 경우 BBR(bcRequest), BBC(bcCancel), BCR(cashRequest), BCC(cashCancel) 의 문자열 로 구성된다.
	 * null 또는 none 의 경우 "" 을 돌려준다.
	 * @param pReqType requestType
	 * @return requestType에 해당하는 DB 값
	 * */
	public static String toDb(requestType pReqType)
	{
		if(null != pReqType)
		{
			switch(pReqType)
			{
				case bcRequest:
					return "BBR";
				case bcCancel:
					return "BBC";
				case cashRequest:
					return "BCR";
				case cashCancel:
					return "BCC";
				// This covers none, which is stored as "", the same as a null argument.
				default:
					return "";
			}
		}
		return "";
	}
	
	/**
	 * None - "", bcRequest - bcRequest, bcCancel - bcCancel, cashRequest - cashRequest, cashCancel - cashCancel
	 * @param pReqType requestType
	 * @return String
	 * */
	public static String toStr(requestType pReqType)
	{
		if(null != pReqType)
		{
			switch(pReqType)
			{
				// none gives "" but a null argument gives "none"; fromStr reads both "" and "none"
				// back as none.
				case none:
					return "";
				case bcRequest:
					return "bcRequest";
				case bcCancel:
					return "bcCancel";
				case cashRequest:
					return "cashRequest";
				case cashCancel:
					return "cashCancel";
				default:
					return "none";
			}
		}
		return "none";
	}
	
	/**
	 * String 값을 requestType으로 parsing 한다.
	 * "bcRequest" - bcRequest
	 * "bcCancel" - bcCancel
	 * "cashRequest" - cashRequest
	 * "cashCancel" - cashCancel
	 * 그 외 - None
	 * @param str
	 * @return requestType
	 * */
	public static requestType fromStr(String str)
	{
		// "none", "" and any unknown or differently cased text all end as none.
		if(null != str && !"none".equals(str))
		{
			if("bcRequest".equals(str))
			{
				return requestType.bcRequest;
			}
			else if("bcCancel".equals(str))
			{
				return requestType.bcCancel;
			}
			else if("cashRequest".equals(str))
			{
				return requestType.cashRequest;
			}
			else if("cashCancel".equals(str))
			{
				return requestType.cashCancel;
			}
			else
			{
				return requestType.none;
			}
		}
		return requestType.none;
	}
	
	/**
	 * requestType의 명칭을 return 한다.
	 * @param pRequestType
	 * @return String
	 * */
	public static String desc(requestType pRequestType)
	{
		// Null and none both give "", so an empty label cannot tell them apart.
		if(null == pRequestType)
		{
			return "";
		}
		switch(pRequestType)
		{
		case bcRequest:
			return "신용승인";
		case bcCancel:
			return "신용취소";
		case cashRequest:
			return "현금영수증";
		case cashCancel:
			return "현금영수증취소";
		default:
			return "";
		}
	}
}
