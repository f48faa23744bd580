/*
 * Turns an office status value into the short label shown on its row; none yields an empty string.
 */
package nn.com;

public class officeStateHelper {
    /**
     * 현황 행에 보여줄 문구.
     */
    public static String desc(ofcStateItem.state st) {
        switch (st) {
        case normal:
            return "원활";
        case delay:
            return "지연";
        case overflow:
            return "폭주";
        default:
            return "";
        }
    }
}
