// Stand-in for the receipt-printer SDK, which no registry serves.
package com.sewoo.jpos.printer;

import com.sewoo.port.android.BluetoothPort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Prints through BluetoothPort; every text printNormal got is kept, in order, in {@link #printed}. */
public class ESCPOSPrinter {
    public static final List<String> printed = Collections.synchronizedList(new ArrayList<String>());

    public ESCPOSPrinter(String charset) {
    }

    /** 0 when the port is connected, -1 otherwise. */
    public int printerCheck() {
        return BluetoothPort.getInstance().isConnected() ? 0 : -1;
    }

    /** 0 = ready (no paper or cover sensor here). */
    public int status() {
        return 0;
    }

    public void printNormal(String data) {
        printed.add(data);
    }
}
