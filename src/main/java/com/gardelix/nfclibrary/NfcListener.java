/*
 * Defines the callback through which Nfclib reports reader events and data.
 */
package com.gardelix.nfclibrary;

public interface NfcListener {
	public void processEvent(Object bt_msg, int event);
}
