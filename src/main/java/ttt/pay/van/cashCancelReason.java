/*
 * Reasons that cancelCash accepts, which cashCancelReasonHelper converts to and from strings.
 */
package ttt.pay.van;

public enum cashCancelReason {
    none,
    etc,
    tradeCancel,
    mistake
}
