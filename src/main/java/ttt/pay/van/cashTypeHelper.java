/*
 * Converts cashType through two encodings: database codes CTP and CTC, where none and null become
 * an empty string, and constant names, where null becomes "none".
 */
package ttt.pay.van;

public class cashTypeHelper {

    public static String toDb(cashType type) {
        if (type == null) return "";
        switch (type) {
            case none : return "";
            case personal: return "CTP";
            case company: return "CTC";
        }
        return "";
    }

    /**
     * No null check is needed because "CTP".equals(null) is false, so null, empty or unknown codes
     * all give none.
     */
    public static cashType fromDb(String str) {
        if ("CTP".equals(str)) return cashType.personal;
        if ("CTC".equals(str)) return cashType.company;
        return cashType.none;
    }

    public static String toStr(cashType type) {
        if (type == null) return "none";
        // The switch has no none case; none falls through to the final return "none".
        switch (type) {
            case personal: return "personal";
            case company: return "company";
        }
        return "none";
    }

    public static cashType fromStr(String str) {
        if (str == null) return cashType.none;
        if ("none".equals(str)) return cashType.none;
        if ("personal".equals(str)) return cashType.personal;
        if ("company".equals(str)) return cashType.company;
        return cashType.none;
    }
}
