/*
 * Lists three server kinds: none, test and real.
 */
package ttt.pay.config;

public enum serverType {
    none,
    test,
    real
}
