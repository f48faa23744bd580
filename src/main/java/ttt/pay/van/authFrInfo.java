/*
 * Callback for requestAuth that delivers a vanFrInfo along with a noti string.
 */
package ttt.pay.van;

public interface authFrInfo {
    void onDone(vanFrInfo info, String noti);
}
