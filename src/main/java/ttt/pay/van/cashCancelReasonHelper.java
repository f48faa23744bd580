/*
 * Converts cashCancelReason values to their constant names and back. Null or unrecognised input
 * becomes none, so fromStr(toStr(x)) returns x for every value.
 */
package ttt.pay.van;

public class cashCancelReasonHelper {

    public static String toStr(cashCancelReason value) {
        if (value == null ) return "none";
        switch (value) {
            case none : return "none";
            case etc : return "etc";
            case tradeCancel : return "tradeCancel";
            case mistake: return "mistake";
        }
        // Java requires a return after a switch over an enum that has no default.
        return "none";
    }

    public static cashCancelReason fromStr(String value) {
        // Matching is case-sensitive, so "Mistake" yields none.
        if (value == null ) return cashCancelReason.none;
        if ("etc".equals(value)) return cashCancelReason.etc;
        if ("tradeCancel".equals(value)) return cashCancelReason.tradeCancel;
        if ("mistake".equals(value)) return cashCancelReason.mistake;
        return cashCancelReason.none;
    }
}
