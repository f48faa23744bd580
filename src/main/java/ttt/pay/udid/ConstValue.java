/*
 * Holds a shared HTTPS base address string as a public constant.
 */
package ttt.pay.udid;

public class ConstValue {

    public static final String OKCHECK_PREFIX = "https://api.service-host.example";
}
