/*
 * Lists the reasons an order changed state: cancellations, completions, card setup and cancel,
 * driver change, and store, pickup and delivery delays.
 */
package nn.com;

/**
 * 주문 상태변화 사유. Ord.PICKUP/READY/DELIVERY와 nnStateChange/nrStateChange에서 사용.
 */
public enum changeState {
    none,
    cancel, cancelLocal, cancelStore, cancelAssign,
    cardDone, normalDone,
    storeDelay1, storeDelay2,
    setCard, cancelCard,
    gsChange,
    gsPickupDelay0, gsPickupDelay5, gsPickupDelay10, gsPickupDelay15, gsPickupDelay20,
    gsDelay1, gsDelay2,
    dlDelay1, dlDelay2
}
