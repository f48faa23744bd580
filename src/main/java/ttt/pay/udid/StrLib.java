/*
 * Static string helpers: money formatting with comma grouping, an emptiness test that also treats
 * "null" as empty, and address trimming.
 */
package ttt.pay.udid;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class StrLib {
	/**
	 * Groups by threes with ',' forced as the separator whatever the default locale, so 1234567
	 * gives "1,234,567" and -1234 gives "-1,234".
	 */
	public static String makeMoneyType(int value) {
		DecimalFormat df = new DecimalFormat("#,##0");
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setGroupingSeparator(',');

		df.setGroupingSize(3);
		df.setDecimalFormatSymbols(symbols);
		String str_money = df.format(value);

		return str_money;
	}

	public static String makeMoneyType(long value) {
		DecimalFormat df = new DecimalFormat("#,##0");
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setGroupingSeparator(',');

		df.setGroupingSize(3);
		df.setDecimalFormatSymbols(symbols);
		String str_money = df.format(value);

		return str_money;
	}

	/**
	 * Treats null, "" and the literal text "null" as empty. A string of spaces is not empty.
	 */
	public static boolean isEmptyStr(String pstrCheck) {
		if (pstrCheck == null) {

			return true;
		} else {

			if (pstrCheck.length() == 0) {

				return true;
			}
			if (pstrCheck.equals("null")) {

				return true;
			}

			return false;
		}
	}

	/**
	 * Drops the first two space-separated tokens, so "A B C D" gives "C D". Input with two or
	 * fewer tokens is returned unchanged. Because it splits on single spaces, doubled spaces yield
	 * empty tokens that are counted. addr must be non-null.
	 */
	public static String printDongAddr(String addr) {
		String[] addrStrArray = addr.split(" ");
		if (addrStrArray.length <= 2)
			return addr;

		StringBuffer dongAddrBuf = new StringBuffer();
		for (int ii = 2; ii < addrStrArray.length; ii++) {
			if (ii > 2)
				dongAddrBuf.append(" ");
			dongAddrBuf.append(addrStrArray[ii]);
		}

		return dongAddrBuf.toString();
	}
}
