/*
 * Client thread on one TCP socket, connected in the constructor, with two wire formats: send/read
 * use a 4-byte big-endian length that counts the header itself, while sendUTF/readUTF and the run
 * loop use DataOutputStream's 2-byte-prefixed modified UTF-8. Other threads queue messages with
 * pushUTF; run() flushes the queue under mLock, then waits briefly for a reply, repeating until an
 * error closes the socket.
 */
package nn.cli;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

//클라이언트 온젓 쓰래드 영역.
public class cliSocket extends Thread 
{
	private Socket mSocket = null;
	private DataInputStream mReader = null;
	private DataOutputStream mWriter = null;
	
	private OutputStream mOutput = null;
	private InputStream mIn = null;
	
	private ByteBuffer mBuf = null;
	private Object		mLock;
	public static int BUFSIZE = 500;
	public static int MINSIZE = 4;		//4 byte header
	public static int TIMEOUT = 5000;
	/**
	 * A short read timeout lets handleIO regain control and flush queued sends about every half
	 * second.
	 */
	private static int mReadTimeout = 500;
	/**
	 * Bytes held in mBuf but not yet returned as a frame; kept across read() calls so a partial
	 * frame survives a timeout.
	 */
	private int mSize = 0;
	private ArrayList<String> mSendBuff;
	
	public cliSocket() 
	{
		try {
			mLock = new Object();
			mSendBuff = new ArrayList<String>();
			
			mBuf = ByteBuffer.allocateDirect(BUFSIZE);
			
			this.mSocket = new Socket();
			// Blocks up to TIMEOUT ms; on failure the streams stay null and later calls fail
			// inside their own catch blocks.
			this.mSocket.connect(new InetSocketAddress("192.168.0.18", 7000), TIMEOUT);
			mSocket.setSoTimeout(mReadTimeout);
			mIn		= this.mSocket.getInputStream();
			mReader	= new DataInputStream(mIn);
			mOutput = this.mSocket.getOutputStream();
			mWriter	= new DataOutputStream(mOutput);
		} catch (Exception ex) {
			Log.e("cliSocket", ex.toString());
			closeSocket();
		}
	}
	
	private void closeSocket()
	{
		try {
			if (mSocket != null) {
				mSocket.close();
			}
		} catch (Exception ex) {
			Log.e("cliSocket.close", ex.toString());
		}
	}
	
	public boolean send(String d)
	{
		try {
			byte[] buf = d.getBytes();
			// The length includes the 4 header bytes: "abc" goes out as the int 7 followed by 3
			// bytes in the platform default charset.
			int sz = buf.length + 4;
			mWriter.writeInt(sz);
			mWriter.write(buf, 0, buf.length);

			return true;
		} catch (Exception ex) {
			Log.e("cliSocket.send", ex.toString());
		}
		
		return false;
	}
	
	public String read() 
	{
		byte[] buf = new byte[MINSIZE];
		int rc;
		
		try {
			while (true)
			{
				rc = mIn.read(buf);
				if (rc < 0) {
					return null;
				}
				if (rc > 0) {
					// Capacity doubles when the next chunk would not fit; chunks are at most 4
					// bytes, so one doubling always suffices.
					if (mBuf.remaining() < rc) {
						ByteBuffer nb = ByteBuffer.allocateDirect(mBuf.capacity() * 2);
						((Buffer) mBuf).flip();
						nb.put(mBuf);
						mBuf = nb;
					}
					mBuf.put(buf, 0, rc);
					mSize += rc;
				}
				
				if (mSize >= MINSIZE)
				{
					// The length is read at absolute index 0, which leaves the write position
					// untouched.
					int lenLen = mBuf.getInt(0);
					if (mSize >=lenLen)
					{
						int dataSz = lenLen- MINSIZE;
						byte[] bData = new byte[dataSz];
						
						((Buffer) mBuf).position(MINSIZE);
						mBuf.get(bData,  0, lenLen - MINSIZE);
						((Buffer) mBuf).position(0);
						
						//버퍼 데이터 이동.
						for(int i = lenLen; i < mSize; ++i) {
							// After this loop the position is mSize - lenLen, just past the
							// leftover bytes, ready for the next put.
							mBuf.put(mBuf.get(i));
						}
						
						mSize -= lenLen;
						
						String sdata = new String(bData);						
						
						return sdata;
					}
				}
			}
		} catch (Exception ex) {
			// Timeouts and stream errors both return null; buffered bytes stay for the next call.
			return null;			
		}
	}

	public void sendUTF(String message)
	{
		try {
			mWriter.writeUTF(message);
		} catch (Exception ex) {
			Log.e("cliSocket.sendUTF", ex.toString());
		}
	}
	
	public String readUTF()
	{
		try {
			return mReader.readUTF();
		} catch (Exception ex) {
			Log.e("cliSocket.readUTF", ex.toString());
			return null;
		}
	}
	
	public void pushUTF(String msg)
	{
		synchronized (mLock) {
			mSendBuff.add(msg);
		}
	}
	
	public void run()
	{
		handleIO();
	}
		
	//read(), write()
	public void handleIO() 
	{
		byte[] buf = new byte[MINSIZE];
		try {
			while (true) {
				synchronized (mLock) {
					if(mSendBuff.size() > 0 )
					{
						for (int i = 0; i < mSendBuff.size(); ++i)
						{
							mWriter.writeUTF(mSendBuff.get(i));
						}
						mSendBuff.clear();
					}
				}
				
				String answer;
				try {
					answer = mReader.readUTF();//DataInputStream.readUTF() as DataOutputStream.writeUTF() for check boundary
				} catch (SocketTimeoutException ex) {
					continue;
				}
				this.handleRequest(answer);
			}
		} catch (SocketTimeoutException ex) {
			Log.i("cliSocket.handleIO", "read timeout.");
		} catch (Exception ex) {
			Log.e("cliSocket.handleIO", "read error.");
		} finally {
			closeSocket();
		}
	}
	
	private void handleRequest(String answer)
	{
		Log.i("cliSocket.handleRequest", "server answer. " + answer);
	}
		
	private void handleXml()
	{
	}
}
