/*
 * Parsing, padding, date and card-number helpers. The number parsers turn bad input into 0 instead
 * of throwing, and the v2 date helpers spread a compact digit string into a dashed,
 * colon-separated timestamp. The card helpers insert dashes and then mask a fixed character range
 * through replaceRegion. Each date format uses Locale.KOREA with a new SimpleDateFormat per call.
 */
package ttt.pay.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class cmUtil
{
	/**
	 * Null, empty, non-numeric and out-of-range input all give 0, so a parsed 0 cannot be told
	 * apart from a failure.
	 */
	public static int toInt(String data)
	{
		try {
			return Integer.parseInt(data);
		} catch ( Exception ex ) {
			return 0;
		}
	}
    public static int toAbsInt(String data)
    {
        try {
            return Math.abs(Integer.parseInt(data));
        } catch ( Exception ex ) {
            return 0;
        }
    }


    /**
     * Null or empty input yields the bare word NULL. Anything else is v2hDate's result wrapped in
     * single quotes, e.g. ABCDEFGHIJKL becomes '20AB-CD-EF GH:IJ:KL'.
     */
    public static String v2lDate(String valldate) {
        String ret = "NULL";
        if( valldate != null && valldate.length() > 0 ) {
            ret = "'" + v2hDate(valldate) + "'";
        }

        return ret;
    }

    public static String v2hDate(String valldate) {
        String ret = "NULL";
        // Input containing '-' or ':' counts as already formatted and is returned unchanged. Other
        // input is cut into two-character groups, and missing groups become empty while the
        // separators remain, so ABCD gives 20AB-CD- ::.
        if (!valldate.contains("-") && !valldate.contains(":")) {
            if (valldate != null && valldate.length() > 0) {
                ret = String.format("%s-%s-%s %s:%s:%s",
                        valldate.length() >= 2 ? "20" + valldate.substring(0, 2) : "",
                        valldate.length() >= 4 ? valldate.substring(2, 4) : "",
                        valldate.length() >= 6 ? valldate.substring(4, 6) : "",
                        valldate.length() >= 8 ? valldate.substring(6, 8) : "",
                        valldate.length() >= 10 ? valldate.substring(8, 10) : "",
                        valldate.length() >= 12 ? valldate.substring(10, 12) : "");
            }
        } else {
            ret = valldate;
        }

        return ret;
    }


    public static String v2NmDate(String valldate)
    {
        String ret = "NULL";
        if( valldate != null && valldate.length() > 0 && !valldate.contains("-") ) {
            ret = String.format("%s-%s-%s %s:%s:%s",
                    valldate.length() >= 2 ? "20"+valldate.substring(0, 2):"",
                    valldate.length() >= 4 ? valldate.substring(2, 4) : "",
                    valldate.length() >= 6 ? valldate.substring(4, 6) : "",
                    valldate.length() >= 8 ? valldate.substring(6, 8) : "",
                    valldate.length() >= 10 ? valldate.substring(8, 10) : "",
                    valldate.length() >= 12 ? valldate.substring(10, 12) : "");
        } else {
            ret = valldate;
        }

        return ret;
    }
	
	public static String lbfmt(int sz, String val)
	{
		String fmt = String.format("%%-%ds", sz);
		return String.format(fmt, val);
	}
	/**
	 * Zero-pads to sz digits, e.g. sz 6 and 42 give 000042; a longer number is kept whole.
	 */
	public static String rzfmt(int sz, int val)
	{
		String fmt = String.format("%%0%dd", sz);
		return String.format(fmt, val);
	}

    public static String yymmdd(Date date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd", Locale.KOREA);
        return sdf.format(date);
    }
	
	public static String yyyymm(Date date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.KOREA) ;		
		return sdf.format(date);
	}
	
	public static String MMddHHmmss(Date date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmss", Locale.KOREA);
		return sdf.format(date); 
	}
	
	/**
	 * Whether Wi-Fi is connected or connecting.
	 */
	public static boolean isWifi(Context context)
	{ 
		try {
			// Any exception, such as a null NetworkInfo from the Wi-Fi lookup, makes the result
			// false.
			ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		}catch( Exception ex ) {
			Log.e("", "", ex);
		}
		return false;
	}
	
	/**
	 * Each index from start to start+count-1 is replaced by the whole release string, not by one
	 * character. A range running past the end just stops there.
	 */
	public static String replaceRegion(String str, String release, int start, int count) {
		String ret = null;
		if (str != null) {
			ret = "";
			for (int ix = 0; ix < str.length(); ix++) {
				if (ix >= start && ix < start + count) {
					ret += release;
				} else {
					ret += str.charAt(ix);
				}
			}
		}
		return ret;
	}

	/**
	 * Undashed input is dashed first, so that indexes 10 to 13 hit the third group:
	 * 1234567890123456 becomes 1234-5678-****-3456. Input that already has dashes is masked at the
	 * same indexes as given.
	 */
	public static String cardDisplayNo(String cardNo) {
		String ret = cardNo;
		if (cardNo != null) {
			if (cardNo.indexOf('-') < 0) {
				ret = cardNoAddMinus(cardNo);
			}

			ret = replaceRegion(ret, "*", 10, 4);
		}
		return ret;
	}

	/**
	 * The length must be 4, 8 or at least 12; any other length makes substring or subSequence
	 * throw. Characters past the 16th are dropped.
	 */
	public static String cardNoAddMinus(String cardNo) {
		String ret = cardNo;
		if (cardNo != null) {
			ret = cardNo.substring(0, 4);
			if (cardNo.length() > 4)
				ret += "-" + cardNo.subSequence(4, 8);

			if (cardNo.length() > 8)
				ret += "-" + cardNo.subSequence(8, 12);

			if (cardNo.length() > 12)
				ret += "-" + cardNo.subSequence(12, Math.min(16, cardNo.length()));
		}

		return ret;
	}

	/**
	 * Adds dashes only when none are present, and masks only when no '*' is present. Eleven or
	 * fewer characters split as 3-4-4: 12345678901 gives 123-4567-8901, then 123-***7-8901. Twelve
	 * or more split into four groups and are masked at indexes 10 to 13. Fewer than 4 characters
	 * make substring throw.
	 */
	public static String fixCardNo(String cardno) {
		String ret = cardno;
		if (ret != null && !ret.contains("-")) {
			if (cardno.length() <= 11) {
				ret = cardno.substring(0, cardno.length() - 4) + "-" + cardno.substring(cardno.length() - 4);
				ret = ret.substring(0, 3) + "-" + ret.substring(3);
			} else {
				ret = cardno.substring(0, 12) + "-" + cardno.substring(12);
				ret = ret.substring(0, 8) + "-" + ret.substring(8);
				ret = ret.substring(0, 4) + "-" + ret.substring(4);
			}
		}
		if (ret != null && !ret.contains("*")) {
			if (cardno.length() <= 11) {
				int sz = 3;
				if (cardno.length() > 12) sz = 4;
				ret = replaceRegion(ret, "*", 4, sz);
			} else
				ret = replaceRegion(ret, "*", 10, 4);
		}
		return ret;
	}

	/**
	 * Keeps the trimmed part before the first '=', e.g. 1234=5678 gives 1234. Input without '='
	 * comes back unchanged and untrimmed.
	 */
	public static String onlyCardNo(String trkCardNo) {
		String ret = trkCardNo;
		if (trkCardNo != null && trkCardNo.contains("=")) {
			ret = trkCardNo.substring(0, trkCardNo.indexOf("=")).trim();
		}
		return ret;
	}

	public static String getVanAuthDate(String pdata) {
		try {
			if( pdata != null && pdata.length() > 0) {
				Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).parse(pdata);

				return new SimpleDateFormat("yyMMdd", Locale.KOREA).format(d);
			}
		}catch( Exception ignored){}
		return null;
	}



	public static String trim(String cardno) {
		if (cardno != null)
			cardno = cardno.trim();
		return cardno;
	}


	/**
	 * Cuts only when sid starts with 0 and is longer than sz, keeping the last sz characters:
	 * 00123 with sz 3 gives 123, while 12345 stays as it is.
	 */
	public static String removeFirstZero(String sid, int sz) {
		String ret = sid;
		if( sid != null ) {
			if( sid.startsWith("0") && sid.length() > sz ) {
				ret = sid.substring(sid.length() - sz);
			}
		}
		return ret;
	}

	/**
	 * Floors val/10, so 1005 gives 100 and -5 gives -1 rather than 0.
	 */
	public static int vat(int val) {
		return (int)Math.floor( (double)val / 10d);
	}
}
