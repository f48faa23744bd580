// Stand-in for the receipt-printer SDK, which no registry serves.
package com.sewoo.request.android;

import com.sewoo.port.android.BluetoothPort;

/** The port's service thread: lives while the port is connected, until interrupted. */
public class RequestHandler implements Runnable {
    @Override
    public void run() {
        try {
            while (BluetoothPort.getInstance().isConnected()) {
                Thread.sleep(200);
            }
        } catch (InterruptedException e) {
        }
    }
}
