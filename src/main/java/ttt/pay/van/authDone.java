/*
 * Callback that receives an authStep marker and a vanResponse from authBase operations.
 */
package ttt.pay.van;

public interface authDone {
    void onDone(authStep step, vanResponse rst);
}
