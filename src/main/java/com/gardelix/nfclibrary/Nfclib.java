/*
 * Connects over Bluetooth RFCOMM to a bonded reader, reads its byte stream and turns framed
 * packets into listener events. setup() must run first, because it allocates the receive buffers
 * and the Handler that ConnectedThread posts each received chunk to. connectBt() picks a bonded
 * device by name or address and starts ConnectThread, which opens the socket and hands it to
 * ConnectedThread for reading. The Handler appends chunks to bt_buf and cuts out frames running
 * from 0x01 to 0x04. Each frame goes either to ananlyze_data_type5 or to dle_process, which
 * unescapes it, AES-decrypts it when flagged and leaves the text in g_msg. Connection state lives
 * in the static bt_connected field, shared by all instances.
 */
package com.gardelix.nfclibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Set;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class Nfclib {
	private final static String TAG = "[G7 LIB]";

	// Handler message codes
	static final int MESSAGE_READ = 0;
	static final int MESSAGE_NC = 1;
	static final int MESSAGE_CLOSE_WIND = 2;
	static final int MESSAGE_READ_ERROR = 3;
	
	/**
	 * Event codes passed as the second argument of NfcListener.processEvent.
	 */
	public static final int	EVT_CONNECT_OK		= 1000;

	public static final int	EVT_BT_DISCONNECTED	= 1001;

	public static final int	EVT_CARD_READ		= 1002;
	public static final int	EVT_CARD_ENC_READ	= 1003;
	public static final int	EVT_BT_DISABLE		= 1004;
	public static final int	EVT_DEV_NOT_FOUND   = 1005;
	public static final int EVT_BT_CONNECT_ERR  = 1006;
	public static final int EVT_RFCOMM_ERR      = 1007;
	public static final int EVT_BAD_DATA        = 1008;
	public static final int	EVT_NOT_CONNECTED   = 1009;
	public static final int EVT_RETURN_RAW_DATA = 1010;
	public static final int EVT_HEXA_STRING = 1100;
	/**
	 * Static, so a name set through setConnectDeviceName applies to every instance; connectBt
	 * matches it against each bonded device's name and address.
	 */
	public static String client_name = "";
	/**
	 * Text of the last decoded packet, set by dle_process and sent with EVT_CARD_READ and
	 * EVT_CARD_ENC_READ.
	 */
	String g_msg;

	private static String verNumber = "1.35";

	public String GetLibraryVersion() {
		return verNumber;
	}
	public int dle_process(int start, int len)
	{
		int l, temp = 0;
		// Sized len - 2 because the leading 0x01 and trailing 0x04 are dropped.
		byte[] b_temp = new byte[len - 2];
		
		for (l = (start+1); l < (start + len -1); l++) {
			if (bt_buf[l] == 0x10) {
				// 0x10 escapes the following byte, which is stored as its value minus 0x20, so
				// 0x10 0x30 becomes 0x10.
				b_temp[temp] = (byte)((int)bt_buf[++l] - 0x20);
			} else b_temp[temp] = (byte)bt_buf[l];
			temp++;
		}
		packet = new byte[temp];
		for (int i=0; i<temp; i++) packet[i]=b_temp[i];
	
		// At least 10 unescaped bytes are needed: 7 header bytes before the payload and 3 after
		// it.
		if (temp < 10) {
			if (listener != null)
				listener.processEvent(0, EVT_BAD_DATA);
			return 1;
		}
	
		// For temp = 42, dlen = 32 and the payload is packet[7..38].
		int dlen = temp - 10;
		
		byte tmp[];
		// packet[2] == 1 marks an encrypted payload, and tmp gets 16 extra bytes for the block
		// appended below.
		if (packet[2] == 1) {
			tmp = new byte[dlen + 16];
		} else {
			tmp = new byte[dlen];
		}
		
		for (int i=0; i<dlen; i++) {
			tmp[i] = packet[i+7];
		}
		
		// Fixed 16-byte block appended after the ciphertext before decryption.
		byte test[] = {-0x4c,-0x60,0x5a,0x7d,0x1e,-0x72,0x08,0x3d,
				0x08,0x4d,0x02,-0x43,0x1e,-0x33,-0x5a,-0x2b};
			
			
		if (packet[2] == 1) {
			for (int j = dlen; j < (dlen + 16); j++) {
				tmp[j] = test[j - dlen];
			}
		}
		
		if (packet[2] == 1) {
			byte[] xout = null;
			// placeholder: the reader's 256-bit AES key goes here
			byte[] key = new byte[32];

			Cipher cipher = null;
			try {
				cipher = Cipher.getInstance("AES");
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
			} catch (NoSuchPaddingException e1) {
				e1.printStackTrace();
			}
			
			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
			try {
				cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			} catch (InvalidKeyException e2) {
				e2.printStackTrace();
			}
			
			try {
				xout = cipher.doFinal(tmp);
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}
			

			// A decryption failure leaves xout null and is reported as EVT_BAD_DATA.
			if (xout == null) {
				if (listener != null)
					listener.processEvent(0, EVT_BAD_DATA);
				return 1;
			}
			
			// packet[6] is the count of trailing plaintext bytes to drop; as a signed byte, values
			// above 127 read negative and are rejected. A 48-byte xout with plen 5 yields 43
			// bytes.
			int plen = (int)packet[6];
			
			if (plen < 0 || plen > xout.length) {
				if (listener != null)
					listener.processEvent(0, EVT_BAD_DATA);
				return 1;
			}
			
		    if (xout != null)
		    {
				byte[] buf = new byte[xout.length - plen];
				for (int k=0; k < (xout.length - plen); k++) {
					buf[k] = xout[k];
				}
		
				Log.i(TAG, "[DATA LENGTH] : " + (xout.length - plen) + "\n" + "[BUFFER length] : " + buf.length);
				// Raw decrypted bytes go out first; g_msg gets the same bytes as text, which the
				// Handler then reports with EVT_CARD_READ.
				if (listener != null)
					listener.processEvent(buf, EVT_RETURN_RAW_DATA);
				g_msg = new String(buf);
            }

		} else {
			g_msg = new String(tmp);
		}
		// 0 tells the Handler that g_msg is current; 1 means the packet was rejected.
		return 0;
	}

	/**
	 * Standard Serial Port Profile UUID used for the RFCOMM socket.
	 */
	private static final UUID MY_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	BluetoothAdapter mBluetoothAdapter;

	/**
	 * Thread to establish an outgoing Android Bluetooth connection
	 */
	private ConnectThread mConnectThread = null;
	public ConnectedThread mConnectedThread = null;

	/**
	 * Accumulates received bytes; bt_cnt counts how many at the front are valid.
	 */
	public byte bt_buf[];
	int bt_cnt = 0;

	/**
	 * Receive slots: ConnectedThread copies each read into one and posts it to the Handler,
	 * cycling through the first 50 rows.
	 */
	byte bytetmp[][];
	int tmpcnt;
	/**
	 * 0 disconnected, 2 connecting (set by connectBt), 1 connected (set once ConnectedThread
	 * starts reading).
	 */
	static int bt_connected = 0;
	private NfcListener listener = null;

	public void setup() {
		bt_buf = new byte[80000];
		bytetmp = new byte[100][5000];

		// Assembles the received chunks into packets and dispatches them
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MESSAGE_READ:
					int flag = 0;

					int i, j, count, i1;
					int i2;
					byte data[] = null;
					data = (byte[]) msg.obj;
					int len = msg.arg1;
					
					// A chunk that doesn't fit discards everything buffered; for example, bt_cnt
					// 79500 plus 1024 new bytes resets bt_cnt to 0.
					if (len > bt_buf.length - bt_cnt)
						bt_cnt = 0;
					
					for (i = 0; i < len; i++)
						bt_buf[bt_cnt + i] = data[i];
					bt_cnt += len;

					i = 0;
					j = 0;
					// Up to three passes over the buffer, each stopping once 4 or fewer bytes
					// remain.
					for (i1 = 0; i1 < 3; i1++) {

						if (bt_cnt <= 4) {
							break;
						}

						for (i = 0; i < bt_cnt; i++) {
							if (bt_buf[i] == 0x01) {
								count = 0;
								for (j = i + 1; j < bt_cnt; j++) {
									if ((bt_buf[j] == 0x04)) {
										// count includes both markers: a 0x01 at index 2 and a
										// 0x04 at index 11 give count 10.
										count = j - i + 1;
										flag = 1;
										break;
									}
								}

								// Without a closing 0x04 the partial frame stays buffered until a
								// later chunk completes it.
								if (flag == 1) {
									// Unescapes the raw chunk in place; this is the array later
									// sent with EVT_HEXA_STRING.
									dle_processing(data, len);
									byte rec[] = new byte[count];
									System.arraycopy(bt_buf, i, rec, 0, count);
									dle_processing(rec, count);

									// A command byte of 0x05 at index 3 marks a card-data frame,
									// which is parsed separately before the bytes up to its end
									// are removed.
									if ((count > 3) && (rec[0] == 0x01) && (rec[3] == 0x05)) {
										ananlyze_data_type5(rec, count);
										for (i2 = i + count; i2 < bt_cnt; i2++) {
											bt_buf[i2 - i - count] = bt_buf[i2];
										}
										bt_cnt = bt_cnt - i - count;
										flag = 0;
									} else {
										flag = dle_process(i, count);

										// Shifts the frame to the buffer start, so that the
										// removal below, which counts from index 0, drops exactly
										// this frame.
										if (0 == i) {
										} else {
											for (i2 = i; i2 < bt_cnt; i2++) {
												bt_buf[i2 - i] = bt_buf[i2];
											}
											bt_cnt = bt_cnt - i;

										}

										if (flag == 0) {
											if (listener != null){
												listener.processEvent(g_msg,
														EVT_CARD_READ);
												listener.processEvent(data, 
														EVT_HEXA_STRING);
												}
										}

										for (i2 = count; i2 < bt_cnt; i2++) {
											bt_buf[i2 - count] = bt_buf[i2];
										}
										bt_cnt = bt_cnt - count;
										flag = 0;
									}

								}
							}
						}
					}

					break;

				// Falls through to default, which only breaks.
				case 5:
					Log.i("[G7 DEMO]", "TEST SQUALL");

				default:
					break;
				}
			}
		};
	}

	/**
	 * Cancelling ConnectThread also stops ConnectedThread and closes the socket.
	 */
	public void close() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread.interrupt();
			mConnectThread = null;
		}
	}

	public void setListener(NfcListener listener) {
		this.listener = listener;
	}

	public void setConnectDeviceName(String dvname) {
		client_name = dvname;
	}

	public int get_connected_status() {
		return bt_connected;
	}

	/**
	 * Returns 0 only when the adapter is absent or disabled; otherwise 1, even when no device
	 * matched and EVT_DEV_NOT_FOUND was sent.
	 */
	public int connectBt() {
		int void_status = 0;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (mBluetoothAdapter == null)
		{
			if (listener != null)
				listener.processEvent(0, EVT_BT_DISABLE);
			return 0;
		}

		if (!mBluetoothAdapter.isEnabled())
		{
			if (listener != null)
				listener.processEvent(0, EVT_BT_DISABLE);
			return 0;
		}

		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
				.getBondedDevices();

		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				String deviceBTName = device.getName();
				String deviceBTAddr = device.getAddress();
				String deviceBTInfo = deviceBTName + "\n" + deviceBTAddr;
				// With no name set, the first bonded device whose name or address contains "UIDS"
				// is chosen; otherwise the first one containing client_name.
				if ("".equals(client_name))
					client_name = "nodevice";
				if (deviceBTInfo.contains("nodevice".equals(client_name) ? "UIDS" : client_name)) {
					// Tears down any earlier connection before the new attempt.
					close();
					mConnectThread = new ConnectThread(device);
					mConnectThread.start();
					void_status = 1;
					bt_connected = 2;
					break;
				}
			}
		}

		if (void_status == 0)
		{
			if (listener != null) 
				listener.processEvent(0, EVT_DEV_NOT_FOUND);
		}
		return 1;
	}

	private class ConnectThread extends Thread {
		private BluetoothSocket mmSocket = null;

		public ConnectThread(BluetoothDevice device) {
			BluetoothSocket tmp = null;
			mmSocket = null;

			try {
				// Below API 14 an authenticated socket is created; from API 14 on, an insecure
				// one.
				if (Build.VERSION.SDK_INT < 14) {
					tmp = device.createRfcommSocketToServiceRecord(MY_UUID);
				} else {
					tmp = device
							.createInsecureRfcommSocketToServiceRecord(MY_UUID);
				}
			} catch (IOException e) {
				if (listener != null) 
					listener.processEvent(0, EVT_RFCOMM_ERR);
			}

			// Stays null if creation failed, which makes run() return at once.
			mmSocket = tmp;
		}

		public void run() {
			// Stops discovery first, since an ongoing discovery slows the connection attempt.
			mBluetoothAdapter.cancelDiscovery();
			if (mmSocket == null) {
				return;
			}

			try {
				mmSocket.connect();
			} catch (IOException connectException) {
				bt_connected = 0;
				if (listener != null) 
					listener.processEvent(0, EVT_BT_CONNECT_ERR);
				try {
					mmSocket.close();
				} catch (IOException closeException) {

				}
				return;
			}

			if (listener != null) {
				listener.processEvent(0, EVT_CONNECT_OK);
			}

			mConnectedThread = new ConnectedThread(mmSocket);
			mConnectedThread.start();
		}

		/**
		 * Also stops the reading thread, and resets bt_connected to 0.
		 */
		public void cancel() {
			try {
				if (mConnectedThread != null) {
					mConnectedThread.cancel();
					mConnectedThread = null;
				}

				if (mmSocket != null)
					mmSocket.close();

				mmSocket = null;
				bt_connected = 0;
			} catch (IOException e) {
			}
		}
	}

	private class ConnectedThread extends Thread {
		private BluetoothSocket mmSocket;
		private final InputStream mmInStream;

		public ConnectedThread(BluetoothSocket socket) {
			mmSocket = null;
			mmSocket = socket;
			InputStream tmpIn = null;

			try {
				tmpIn = socket.getInputStream();
			} catch (IOException e) {
			}

			mmInStream = tmpIn;
		}

		public void run() {
			byte[] buffer = new byte[1024];
			int bytes;
			bt_connected = 1;

			while (true) {
				try {
					while (true) {
						// Blocks until the reader sends bytes.
						bytes = mmInStream.read(buffer);
						if (bytes == 0) {
							bt_connected = 0;
							if (listener == null) {
								continue;
							}
							listener.processEvent(0, EVT_BT_DISCONNECTED);
						}

						// Copies into the current slot so that buffer can be reused while the
						// Handler still holds the message; a slot is overwritten 50 reads later.
						for (int i = 0; i < bytes; i++)
							bytetmp[tmpcnt][i] = buffer[i];

						mHandler.obtainMessage(MESSAGE_READ, bytes, -1,
								bytetmp[tmpcnt]).sendToTarget();
						tmpcnt++;
						tmpcnt %= 50;
					}
				} catch (IOException e) {
					cancel();
					if (listener != null)
						listener.processEvent(0, EVT_BT_DISCONNECTED);
					break;
				}
			}
			bt_connected = 0;
		}

		public void cancel() {
			try {
				if (mmSocket == null) {
					return;
				}

				mmSocket.close();
				mmSocket = null;
			} catch (IOException e1) {
			}

		}
	}

	Handler mHandler;
	private String sMSRNumber = "";
	private byte bMSRTrackII[] = new byte[1];
	byte[] packet;

	public String GetType5_CardNum() {
		return sMSRNumber;
	}

	public byte[] GetType5_TrackII() {
		return bMSRTrackII;
	}

	/**
	 * Parses a card-data frame laid out as 0x01, a two-byte size, command bytes 0x05 0x02, the
	 * track II and card-number fields, 0x03 at dataSize + 2 and 0x04 at dataSize + 5. Any check
	 * that fails logs the error and returns.
	 */
	private void ananlyze_data_type5(byte data[], int datalen) {
		byte STX, CMD_1, CMD_2, _ETX, BCC;
		int dataSize;
		int posTrackII_LEN;
		int posCardNum_LEN;
		int lenTrackII_LEN;
		int lenCardNum_LEN;
		byte lenTrackII[];
		byte lenCardNum[];

		if (datalen < 7 || datalen > data.length) {
			Log.i(TAG, "GIVE UP@@@@");
			return;
		}

		STX = data[0];

		// Big-endian 16-bit length.
		dataSize = (data[1] & 0xFF) * 256 + (data[2] & 0xFF);
		// Requires dataSize + 5 to be a valid index for the trailing 0x04.
		if (dataSize < 0 || dataSize + 5 >= datalen) {
			Log.i(TAG, "GIVE UP@@@@");
			return;
		}
		CMD_1 = data[3];
		CMD_2 = data[4];
		_ETX = data[dataSize + 2];
		BCC = data[dataSize + 5];

		if (!((STX == 0x01) && (CMD_1 == 0x05) && (CMD_2 == 0x02)
				&& (_ETX == 0x03) && (BCC == 0x04))) {
			Log.i(TAG, "GIVE UP@@@@");
			return;
		}

		posTrackII_LEN = 5;
		// The track II length counts 2 bytes beyond its data, which starts at index 9.
		lenTrackII_LEN = (data[posTrackII_LEN] & 0xFF) * 256 + (data[posTrackII_LEN + 1] & 0xFF);

		if (lenTrackII_LEN < 2 || 9 + lenTrackII_LEN - 2 > datalen) {
			Log.i(TAG, "GIVE UP@@@@");
			return;
		}

		// With lenTrackII_LEN 20 there are 18 track bytes at indexes 9..26, the card-number length
		// sits at 27..28, and its digits start at 31.
		posCardNum_LEN = posTrackII_LEN + lenTrackII_LEN + 2;
		if (posCardNum_LEN + 1 >= datalen) {
			Log.i(TAG, "GIVE UP@@@@");
			return;
		}
		lenCardNum_LEN = (data[posCardNum_LEN] & 0xFF) * 256 + (data[posCardNum_LEN + 1] & 0xFF);
		if (lenCardNum_LEN < 2
				|| posCardNum_LEN + 4 + lenCardNum_LEN - 2 > datalen) {
			Log.i(TAG, "GIVE UP@@@@");
			return;
		}

		lenTrackII = new byte[lenTrackII_LEN - 2];
		bMSRTrackII = lenTrackII;
		lenCardNum = new byte[lenCardNum_LEN - 2];

		System.arraycopy(data, 9, lenTrackII, 0, lenTrackII_LEN - 2);
		System.arraycopy(data, posCardNum_LEN + 4, lenCardNum, 0,
				lenCardNum_LEN - 2);

		sMSRNumber = new String(lenCardNum);

		// The parsed values are read back through GetType5_CardNum and GetType5_TrackII.
		if (listener != null)
			listener.processEvent(g_msg, EVT_CARD_ENC_READ);  
	}

	/**
	 * Unescapes in place up to the first 0x04: each 0x10 pair becomes one byte, and the rest of
	 * the array shifts left.
	 */
	private void dle_processing(byte data[], int datalen) {
		int i = 0;

		while ((i < datalen - 1) && (data[i] != 0x04)) {
			if (data[i] == 0x10) {
				data[i] = (byte) (data[i + 1] - 0x20);
				// Turns 01 10 21 04 into 01 01 04 04, so the last byte is left duplicated at the
				// tail.
				System.arraycopy(data, i + 2, data, i + 1, data.length - i - 2);
			}

			i++;
		}
	}
}
