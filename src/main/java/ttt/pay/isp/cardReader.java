/*
 * Lists the card reader kinds; none marks an absent or unrecognized reader.
 */
package ttt.pay.isp;

public enum cardReader {
    none,
    swipe, 
    G7, 
    apppos, 
    checkbill, 
    etc
}
