/*
 * Converts between cardReader values and their exact, case-sensitive string names; an unknown or
 * null string becomes none, and none maps back to "none".
 */
package ttt.pay.isp;

public class cardReaderHelper {
    /**
     * Each comparison starts from the literal, so a null value falls through to none.
     */
    public static cardReader from(String value) {
        if ("swipe".equals(value))  return cardReader.swipe;
        if ("G7".equals(value)) return cardReader.G7;
        if ("apppos".equals(value)) return cardReader.apppos;
        if ("checkbill".equals(value)) return cardReader.checkbill;
        if ("etc".equals(value)) return cardReader.etc;
        return cardReader.none;
    }
    public static String to(cardReader value) {
        switch (value) {
            case swipe:  return "swipe";
            case G7:  return "G7";
            case apppos:  return "apppos";
            case checkbill:  return "checkbill";
            case etc: return "etc";
		default:
			break;
        }
        return "none";
    }
}
