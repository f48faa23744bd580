/*
 * Step markers that authDone.onDone receives, running from none to aferRequest.
 */
package ttt.pay.van;

public enum authStep {
    none,
    beforeRequest,
    afterSign,
    aferRequest
}
