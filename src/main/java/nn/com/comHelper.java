package nn.com;

/**
 * 주문/전표의 밴 정보(mVanInfo)로 결제 방식을 구분한다.
 */
public class comHelper {
    public static boolean isUdPay(String van) {
        return "UDID".equals(van);
    }

    /**
     * 밴사 결제: 밴 정보가 있고 UDID가 아닌 경우.
     */
    public static boolean isVanPay(String van) {
        return van != null && van.length() > 0 && !isUdPay(van);
    }

    public static boolean isBizpay(String van) {
        return "BIZPAY".equals(van);
    }

    public static boolean isKicc(String van) {
        return "KICC".equals(van);
    }

    /**
     * IC 단말 밴 (OrdInfoActivity의 callIcIsp 대상과 같은 목록).
     */
    public static boolean isIcVan(String van) {
        return "JTNET".equals(van) || "KICC".equals(van) || "Smartro".equals(van) || "BIZPAY".equals(van) || "AYNIL".equals(van);
    }
}
