package nn.com;

/**
 * 결제 상태 (Ord.CHARGE).
 */
public enum payState {
    none,
    req,
    reqFail,
    card,
    authCancel
}
