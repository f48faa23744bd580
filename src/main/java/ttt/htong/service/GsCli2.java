/*
 * Keeps one TCP connection to a server open over a non-blocking SocketChannel, reads length-framed
 * messages on a background thread and hands each parsed message to a ServiceHandler, and sends
 * strings as 4-byte-length-prefixed frames. connect() closes any earlier channel, clears the stop
 * flag, opens and registers a new one through initNetwork(), and reports a success or failure
 * event to the handler. It then starts the worker thread, which alternates checkIo() and
 * checkServerConnect() until mStop becomes 1. A keep-alive exchange, or a read error, can trigger
 * reConnect(), which retries close-and-connect on its own thread. setSH() has to be called before
 * connect(), because sendEvent() and handleRequest() use the handler without a null check;
 * getSrv*() fetch server details over HTTP.
 */
package ttt.htong.service;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import nn.cli.GsSrvInfo;
import nn.cli.clientConfig;
import nn.srv.nnAlive;
import nn.srv.nrAlive;
import nn.srv.nrData;
import nn.util.cliBuff;
import nn.util.logUtil;
import nn.util.xmlParser;
import nn.web.srvInfGs;

import ttt.htong.gs.Global;

public class GsCli2 {
	
	/**
	 * Turned into the AES key bytes in getEnc() with String.getBytes(), so its byte length has to
	 * be a valid AES key size (16, 24 or 32).
	 */
	public static String EncKey2 = "YOUR_AES_KEY_16B";

	/**
	 * Capacity of the direct buffer allocated on each read() call, so at most this many bytes are
	 * taken from the socket per readable event.
	 */
	public static int READBUF_SIZE = 1024;

	private SocketChannel mSc;
	private Selector mSelector;
	/**
	 * Stop flag shared by the worker loop, close(), connect(), setAutoMode(), reConnect() and
	 * doStop(): 0 lets the worker keep running, 1 ends its loop and makes new reConnect() threads
	 * give up.
	 */
	private AtomicInteger mStop = new AtomicInteger();
	/**
	 * Frame reassembly buffer; recreated by initNetwork() and set to null by close(), which drops
	 * any partly received frame.
	 */
	private cliBuff mBuff;

	/**
	 * Events reported by the next connect attempt; reConnect() switches them to the
	 * RECONNECTED/RECONNFAILED pair and only the constructors set the CONNECTED pair.
	 */
	private GsCliEvent mCurSucEvent = GsCliEvent.CONNECTED;
	private GsCliEvent mCurFailEvent = GsCliEvent.CONNFAILED;
	
	private GsSrvInfo mSrvInfo = null;
	/**
	 * Monitor the worker notifies when its loop ends; the worker assigns a new object each time it
	 * starts.
	 */
	private Object mShutdown = new Object();
	/**
	 * Serialises socket writes, because every writeUTF() call runs on its own thread and two
	 * frames must not interleave on the wire.
	 */
	private final Object mWriteLock = new Object();
	private Thread mRun = null;
	private ServiceHandler mSH = null;
	private clientConfig mCliCfg = null;
	/**
	 * Path passed to GsSrvInfo.getPort(); stays null when no Context was given.
	 */
	private String mSeqPath = null;
	
	public GsCli2(clientConfig cfg, Context context){
		mCliCfg = cfg;
		mCurSucEvent = GsCliEvent.CONNECTED;
		mCurFailEvent = GsCliEvent.CONNFAILED;
		checkSeqPath(context);
	}
	
	public GsCli2(Context context){
		mCliCfg = new clientConfig();
		mCurSucEvent = GsCliEvent.CONNECTED;
		mCurFailEvent = GsCliEvent.CONNFAILED;
		checkSeqPath(context);
	}
	
	public void setSH(ServiceHandler sh){
		mSH = sh;
	}
	
	/**
	 * Builds the path under the app's private files directory; any failure, or a null context,
	 * leaves mSeqPath null.
	 */
	private void checkSeqPath(Context context){
		try{
			if(context != null){
				mSeqPath = context.getFilesDir().getAbsolutePath() + "/socketseq";
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Sets the stop flag, waits for the worker to end, then closes socket, channel and selector
	 * and nulls them. Being synchronized like initNetwork(), a teardown cannot overlap a setup.
	 */
	public synchronized void close(){
		try{
			mStop.set(1);
			Log.d("GsCli2", "Network stop obj set 1.(1)");
			if(mRun != null && mRun.isAlive()){
				long ts = System.nanoTime();
				while(true){
					if(mRun.getState() == Thread.State.TERMINATED)
						break;
					Thread.sleep(mCliCfg.ThreadWait);
					// Elapsed nanoseconds divided by 10^9 give whole seconds, so with
					// ThreadMaxWait 3 the interrupt comes once 4 whole seconds have passed; each
					// poll sleeps ThreadWait milliseconds.
					if(((System.nanoTime() - ts)/1000000000) > mCliCfg.ThreadMaxWait){
						mRun.interrupt();
						Log.d("GsCli2", "Network wait max exceed. interrupted.");
						break;
					}
				}
			}
			
			mBuff = null;
			if(mSc != null){
				try{
					if(mSc.socket() != null)
						mSc.socket().close();
				}catch(Exception e){
					Log.e("GsCli.close", "", e);
					logUtil.w(e);
				}
				try{
					mSc.close();
				}catch(Exception e){
					Log.e("GsCli.close", "", e);
					logUtil.w(e);
				}
			}
			if(mSelector != null){
				try{mSelector.close();}catch(Exception e){
					Log.e("GsCli.close", "", e);
					logUtil.w(e);
				}
			}
			mSc = null;
			mSelector = null;
		}catch(Exception e){
			Log.e("GsCli.close", "", e);
			logUtil.w(e);
		}
	}
	
	/**
	 * Runs the handler callback synchronously on the calling thread, which may be the caller of
	 * connect() or a reconnect thread.
	 */
	private void sendEvent(GsCliEvent event){
		Log.i("GsCli.sendEvent", "Connection event");
		mSH.handleCliEvent(event);
	}
	
	/**
	 * Connects in blocking mode first and only then switches to non-blocking and registers for
	 * reads, because a channel must be non-blocking before register() accepts it. Returns true
	 * only when connect and registration both succeeded; on an exception the channel and selector
	 * are closed and nulled.
	 */
	public synchronized boolean initNetwork(){
		boolean init = false;
		try{
			mBuff = new cliBuff();
			mSelector = Selector.open();
			mSc = SocketChannel.open();
			
			int myPort = mSrvInfo.getPort(mSeqPath);
			if(this.socketConnect(mSc, new InetSocketAddress(mSrvInfo.mAddr, myPort))){
				mSc.configureBlocking(false);
				mSc.socket().setSoTimeout(0);
				mSc.register(mSelector, SelectionKey.OP_READ);
				Log.i("GsCli2", "Server connection succeed");
				init = true;
			}
		}catch(Exception e){
			Log.e("GsCli2", "", e);
			logUtil.w(e);
			if(mSc != null){
				if(mSc.socket() != null)
					try{mSc.socket().close();}catch(Exception e2){Log.e("GsCli", "connect", e2); logUtil.w(e2);}
				try{mSc.close();}catch(Exception e2){Log.e("GsCli2", "connect", e2); logUtil.w(e2);}
				mSc = null;
			}
			if(mSelector != null){
				try{mSelector.close();}catch(Exception e2){Log.e("GsCli2", "Close selector", e2); logUtil.w(e2);}
				mSelector = null;
			}
		}
		return init;
	}
	
	/**
	 * Stores the server info, tears down any previous connection with close(), clears the stop
	 * flag and builds a new connection. It reports mCurSucEvent or mCurFailEvent and returns false
	 * on any failure.
	 */
	public boolean connect(GsSrvInfo srvInfo){
		boolean connected = false;
		try{
			Log.d("GsCli2", "connect called.");
			mSrvInfo = srvInfo;
			
			close();
			mStop.set(0);
			Log.d("GsCli2", "Network stop obj set 0.(2)");
			if(initNetwork()){
				sendEvent(mCurSucEvent);
				connected = true;
				// A worker still RUNNABLE is kept, since its loop reads mStop and mSelector afresh
				// on every pass and so picks up the new selector.
				if(mRun == null || mRun.getState() != Thread.State.RUNNABLE){
					mRun = new Thread(mThreadMain);
					mRun.start();
				}
			}else{
				sendEvent(mCurFailEvent);
			}
		}catch(Exception e){
			Log.e("GsCli2", "", e);
			logUtil.w(e);
		}
		
		return connected;
	}
	
	/**
	 * Clears the stop flag and marks the user logged in, both of which reConnect() requires before
	 * it will retry.
	 */
	public void setAutoMode(){
		mStop.set(0);
		Log.d("GsCli2", "Network stop obj set 0.(3)");
		Global.Login.IsLogin = true;
	}
	
	/**
	 * Does nothing on a forced logout. Otherwise a new thread, when not stopped and logged in,
	 * switches to the reconnect events and repeats close, a ReconnectInterval-second sleep and
	 * connect until a connect succeeds or a forced logout is seen.
	 */
	public void reConnect(){
		Log.d("GsCli2", "reConnect called.");
		if(Global.Login.ForceLogout)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(mStop.get() == 1 || Global.Login.IsLogin == false){
					Log.d("BrCli.reConnect", "BrCli is in stop state.");
				}else{
					mCurSucEvent = GsCliEvent.RECONNECTED;
					mCurFailEvent = GsCliEvent.RECONNFAILED;
					
					while(true){
						Log.d("GsCli2", "Try close.");
						close();
						if(Global.Login.ForceLogout)
							break;
						try{Thread.sleep(mCliCfg.ReconnectInterval*1000L);}catch(Exception e){Log.e("GsCli.reConnect", "", e); logUtil.w(e);}
						if(connect(mSrvInfo)){
							Log.d("GsCli2.reConnect", "BrCli reconnected.");
							break;
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * True while a channel exists and is open; it does not probe whether the peer is still
	 * reachable.
	 */
	public boolean isConnected(){
		try{return mSc != null && mSc.isOpen();}catch(Exception e){Log.e("GsCli", "isConnected", e); return false;}
	}
	
	/**
	 * Worker loop: resets the keep-alive state, then repeatedly waits for and dispatches reads and
	 * runs the keep-alive check until mStop is 1. An exception in one pass is logged and the next
	 * pass still runs.
	 */
	private Runnable mThreadMain = new Runnable() {
		@Override
		public void run() {
			try{
				mShutdown = new Object();
				initServerCheck();
				
				while(mStop.get() == 0){
					try{
						Log.d("GsCli2", "Check network io in network thread.");
						checkIo();
						checkServerConnect();
					}catch(Exception e){
						Log.e("GsCli.ThreaMain.run", "", e);
						logUtil.w(e);
					}
				}
				Log.d("BrCli.run", "BrCli shutdown.");
				// Wakes any thread waiting on mShutdown for the worker to finish.
				synchronized (mShutdown) {
					mShutdown.notifyAll();
				}
			}catch(Exception e){
				logUtil.w(e);
				Log.e("GsCli2", "", e);
			}
		}
	};
	
	/**
	 * Closes the socket and then the channel; errors are only logged.
	 */
	private void closeChannel(SocketChannel sc){
		try{
			if(sc != null){
				if(sc.socket() != null)
					sc.socket().close();
				sc.close();
			}
		}catch(Exception e){
			Log.e("cliChannel.closeChannel", e.toString());
		}
	}
	
	/**
	 * Parses one received frame into nrData and passes it to the handler. Any message type other
	 * than 24 resets the keep-alive state, so ordinary traffic counts as the server being alive;
	 * type 24 stores its value in mRecvCheck for checkServerConnect() to compare.
	 */
	private void handleRequest(String req) throws Exception {
		nrData nr = nrData.desr(req);
		
		if(nr != null){
			// 24 is the keep-alive answer
			if(nr.dataType != 24){
				this.initServerCheck();
			}
			switch(nr.dataType){
			case 1 :
			case 10 :
				boolean login = Global.Login.IsLogin;
				mSH.handleRequest(nr);
				break;
			case 100 :
				mSH.handleRequest(nr);
				break;
			case 3 :
			case 4 :
				mSH.handleRequest(nr);
				break;
			case 24 :
				// The cast relies on nrData.desr() returning an nrAlive for type 24.
				mRecvCheck = ((nrAlive)nr).mValue;
				mSH.handleRequest(nr);
				break;
			default :
				mSH.handleRequest(nr);
				break;
			}
		}else{
			Log.e("GsCli.handleRequest", "Fail to parse response. " + req);
		}
	}

	/**
	 * Reads up to READBUF_SIZE bytes, and a count of 0 or -1 is taken as the peer closing.
	 * Otherwise mBuff collects the bytes; when recv() reports a complete frame, frames are handled
	 * one after another while parse() returns true. Any exception closes the channel and starts
	 * reConnect().
	 */
	private void read(SocketChannel mSc) {
		try {

			ByteBuffer bufRead = ByteBuffer.allocateDirect(READBUF_SIZE);
			
			int cnt = mSc.read(bufRead);
			if (cnt <= 0) {
				closeChannel(mSc);
				Log.i("GsCli.read", "Remote closed.");
				reConnect();
			} else {
				if(mBuff.recv(bufRead, cnt)){
					do{
						String req = mBuff.getStr();
						handleRequest(req);
					}while(mBuff.parse());
				}
			}
		}catch(SocketException e){
			Log.e("GsCli.read", "SocketException", e);
			closeChannel(mSc);
			reConnect();
			logUtil.w(e);
		}catch(Exception e){
			Log.e("GsCli.read", "Exception",e);
			closeChannel(mSc);
			reConnect();
			logUtil.w(e);
		}
	}
	
	/**
	 * Sends on a new thread per call: encodes as UTF-8, encrypts when EncMode is both or
	 * requestEnc, and writes a 4-byte big-endian length followed by the payload. For example, 5
	 * payload bytes make a 9-byte frame starting 00 00 00 05. The loop yields whenever the
	 * non-blocking channel accepts 0 bytes and repeats until the buffer is drained.
	 */
	public void writeUTF(final String data){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if(data != null && mSc != null){
						byte[] sd = data.getBytes("UTF-8");
						switch(Global.Config.EncMode){
						case both:
						case requestEnc:
							sd = getEnc(sd);
							break;
						default:
							break;
						}
						
						ByteBuffer b = ByteBuffer.allocateDirect(4 + sd.length);
						b.putInt(sd.length);
						b.put(sd);
						b.flip();
						
						if(mSc.socket() != null && mSc.socket().isConnected()){
							synchronized (mWriteLock) {
								while(b.hasRemaining()){
									if(mSc.write(b) == 0)
										Thread.yield();
								}
							}
						}else{
							Log.d("GsCli2", "Network is not connected for writing.");
						}
					}else if(mSc == null){
						Log.e("GsCli2.writeUTF", "SocketChannel is null.");
					}
				}catch(ClosedChannelException e){
					if(Global.Login.User != null)
						Log.e("GsCli.writeUTF", "ClosedChannelException", e);
					logUtil.w(e);
				}catch(Exception e){
					Log.e("GsCli.writeUTF", "Exception", e);
					logUtil.w(e);
				}
			}
		}).start();
	}
	
	/**
	 * AES/CBC/PKCS5 keyed by EncKey2, using the bytes from Global.Config.getEncKey() as the IV, so
	 * those bytes need to be 16 long. Returns null when getEncKey() returns null.
	 */
	private byte[] getEnc(byte[] source) throws Exception {

		byte[] result = null;
		byte[] deskey;
		
		deskey = Global.Config.getEncKey();
		
		if(deskey != null){
			IvParameterSpec iv = new IvParameterSpec(deskey);
			SecretKeySpec sks = new SecretKeySpec(EncKey2.getBytes(), "AES");
	
	        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
	        cipher.init(Cipher.ENCRYPT_MODE, sks, iv);
	        result = cipher.doFinal(source);
		}

		return result;
	}
	
	/**
	 * DES decryption with the provider's default mode and padding, keyed from the first 8 bytes of
	 * getEncKey(); returns null when no key is set.
	 */
	private byte[] getDec(byte[] source) throws Exception {

		byte[] result = null;
		byte[] deskey;
		
		deskey = Global.Config.getEncKey();

		if(deskey != null){
	        DESKeySpec dks = new DESKeySpec(deskey);
	        SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
	        SecretKey desKey = skf.generateSecret(dks);
	        Cipher cipher = Cipher.getInstance("DES");
	        cipher.init(Cipher.DECRYPT_MODE, desKey);
	        
	        result = cipher.doFinal(source);
		}

		return result;
	}
	
	/**
	 * Downloads the URL body, joining lines with their line breaks dropped, and reads the addr,
	 * port, ver, newpkg, msg and suc elements into a GsSrvInfo. Any failure returns null.
	 */
	public GsSrvInfo getSrv(String url){
		
		try {
			URL sUrl = new URL(url);
			InputStream s = sUrl.openConnection().getInputStream();
			
		    BufferedReader in = new BufferedReader(new InputStreamReader(s));

		    String line = null;
		    String strHtml = "";
		    
		    try {
		        while ((line = in.readLine()) != null) {
		            strHtml = strHtml + line;
		        }
		    } finally {
		        in.close();
		    }

		    xmlParser parser = new xmlParser(strHtml);
			String r_addr = parser.getText("addr");
			int r_port = parser.getInt("port");
			String r_ver = parser.getText("ver");
			String r_newPkg = parser.getText("newpkg");
			String r_msg = parser.getText("msg");
			String r_suc = parser.getText("suc");
			
			GsSrvInfo info = new GsSrvInfo(r_addr, r_port, r_ver, r_newPkg, r_suc, r_msg);
			
			return info;
		} catch (Exception e) {
            Log.e("GsCli.getSrv", e.toString());
		}
		
		return null;
		
	}
	
	/**
	 * Like getSrv() but fills the fields directly, sets mSuc only when the suc text equals "suc",
	 * and also reads vercode and market.
	 */
	public GsSrvInfo getSrvMs(String url){
		
		try {
			URL sUrl = new URL(url);
			InputStream s = sUrl.openConnection().getInputStream();
			
		    BufferedReader in = new BufferedReader(new InputStreamReader(s));

		    String line = null;
		    String strHtml = "";
		    
		    try {
		        while ((line = in.readLine()) != null) {
		            strHtml = strHtml + line;
		        }
		    } finally {
		        in.close();
		    }

			GsSrvInfo info = new GsSrvInfo();
		    xmlParser parser = new xmlParser(strHtml);
			info.mAddr = parser.getText("addr");
			info.mPort = parser.getInt("port");
			info.mVer = parser.getText("ver");
			info.mNewPkgUrl = parser.getText("newpkg");
			info.mMsg = parser.getText("msg");
			info.mSuc = "suc".equals(parser.getText("suc"));
			info.mVerCode = parser.getInt("vercode");
			info.mMarketUrl = parser.getText("market");
			
			return info;
		} catch (Exception e) {
            Log.e("GsCli.getSrv", e.toString());
		}
		
		return null;
		
	}
	
	/**
	 * Parses the body with srvInfGs.from(), resolves a host name to an IP string and raises a
	 * listen count below 1 to 1. Returns null on failure or when parsing yields null.
	 */
	public GsSrvInfo getSrvMs2(String url){
		
		try {
			URL sUrl = new URL(url);
			InputStream s = sUrl.openConnection().getInputStream();
			
		    BufferedReader in = new BufferedReader(new InputStreamReader(s));

		    String line = null;
		    String strHtml = "";
		    
		    try {
		        while ((line = in.readLine()) != null) {
		            strHtml = strHtml + line;
		        }
		    } finally {
		        in.close();
		    }

		    srvInfGs srv = srvInfGs.from(strHtml);
		    if(srv != null){
		    	GsSrvInfo info = new GsSrvInfo();
		    	info.mAddr = getIpAddr(srv.mSrvInf.mAddr);
		    	info.mPort = srv.mSrvInf.mPort;
		    	info.mVer = srv.mSrvInf.mVer;
		    	info.mNewPkgUrl = srv.mSrvInf.mNewPkg;
		    	info.mMsg = srv.mMsg;
		    	info.mSuc = srv.mSuc;
		    	info.mVerCode = srv.mSrvInf.mVerCode;
		    	info.mMarketUrl = srv.mSrvInf.mMarket;
		    	info.mListenCount = srv.mSrvInf.mListenCount;
		    	if(info.mListenCount < 1)
		    		info.mListenCount = 1;
		    	
		    	return info;
		    }
		} catch (Exception e) {
            Log.e("GsCli.getSrv", "", e);
		}
		
		return null;
	}
	
	/**
	 * Looks the name up through DNS only when it has characters other than digits, dots and
	 * colons. On a lookup failure or null input the argument is returned unchanged.
	 */
	private String getIpAddr(String addr){
		try{
			if(addr != null){
				if(!isNumbericIp(addr)){
					InetAddress a = InetAddress.getByName(addr);
					addr = a.getHostAddress();
				}
			}
		}catch(Exception e){
			logUtil.w("GsCli2.getIpAddr", e);
		}
		return addr;
	}
	
	private boolean isNumbericIp(String addr){
		
		if(addr != null){
			char c;
			for(int i=0; i < addr.length(); i++){
				c = addr.charAt(i);
				if(Character.isDigit(c) || c == '.' || c == ':')
					continue;
				else
					return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Select loop run on the caller's thread: waits up to SelectInterval seconds per pass and
	 * dispatches through checkIO() until mStop is 1.
	 */
	public void runxx(){
		while(mStop.get() == 0){
			
			// check stop signal
			try{
				if(mStop.get() == 1){
					Log.d("GsCli.handleIO", "stop signal.");
					break;
				}
			}catch(Exception e){
				Log.e("GsCli.handleIO", "Fail to check stop signal.", e);
				logUtil.w(e);
			}
	
			// main
			try{
				if(mSelector != null){
					mSelector.select(mCliCfg.SelectInterval*1000L);
					checkIO(mSelector);
				}
			}catch(Exception e){
				Log.e("GsCli.handleIO", "", e);
				logUtil.w(e);
			}
		}
		
		Log.d("GsCli.handleIO", "shutdown.");
	}
	
	/**
	 * Keep-alive state: mLastCheck is the value last sent, and mRecvCheck is the value last
	 * received or mLastCheck+1 after a reset. mLastCheckTime is the last clock reading in ms, and
	 * mCheckElapsed counts whole seconds since the last send.
	 */
	private long mLastCheck=0, mRecvCheck=0;
	private Random mRandom = new Random();
	private long mLastCheckTime = 0, mCheckElapsed = 0;
	
	/**
	 * Marks the check as satisfied by setting mRecvCheck to mLastCheck+1, and restarts the
	 * elapsed-seconds count from now.
	 */
	private void initServerCheck(){
	
		mLastCheckTime = Calendar.getInstance(Locale.KOREA).getTime().getTime();
		mCheckElapsed = 0;
		mRecvCheck = mLastCheck+1;
	}
	
	/**
	 * Each pass adds the whole seconds since the previous pass, truncated per pass. Once the total
	 * exceeds ServerAliveInterval it sends an nnAlive carrying a random value from 0 to 999 and
	 * stores that value in mLastCheck. Every later pass needs mRecvCheck == mLastCheck+1: with 357
	 * sent, a type-24 reply of 358 or any other message passes, while anything else resets the
	 * state and calls reConnect(). A value of 0 always passes through the mLastCheck == 0 test.
	 */
	private void checkServerConnect() throws Exception{
		
		if(mLastCheck == 0 || mRecvCheck == mLastCheck+1){
			long ts = Calendar.getInstance(Locale.KOREA).getTime().getTime();
			mCheckElapsed += (ts - mLastCheckTime)/1000;
			mLastCheckTime = ts;
			if(mCheckElapsed > this.mCliCfg.ServerAliveInterval){
				long rand = mRandom.nextLong()%1000;
				rand = Math.abs(rand);
				mLastCheck = rand;
				writeUTF(new nnAlive(rand, 1L).toString());
				mCheckElapsed = 0;
			}
		}else{
			Log.e("GsCli2", "Server check value is wrong. try reconnct. req:" + mLastCheck + ", recv:" + mRecvCheck);
			this.initServerCheck();
			reConnect();
		}
		
	}
	
	/**
	 * Dispatches reads for a selector whose select() has already returned, removing each key from
	 * the selected set so it is not handled twice.
	 */
	private synchronized void checkIO(Selector selector) throws Exception {
		
		if(mSelector == null || selector == null || selector.isOpen() == false){
			Log.i("GsCli.checkIO", "Selector is closed.");
			return; 
		}

		Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
		SelectionKey key;
		SocketChannel sc;
		
		while(keys.hasNext()){
			key = keys.next();
			keys.remove();
			
			if(key.isReadable()){
				sc = (SocketChannel)key.channel();
				read(sc);
			}
		}
	}
	
	/**
	 * Only sets the flag: the worker exits once its current select returns, and later reConnect()
	 * threads do nothing.
	 */
	public void doStop(){
		mStop.set(1);
		Log.d("GsCli2", "Network stop obj set 1.(4)");
	}
	
	/**
	 * Waits up to SelectInterval seconds for readable data, then reads each ready channel.
	 * Removing each key keeps it from being handled again after the next select.
	 */
	private void checkIo() throws Exception{
		
		if(this.mSelector != null){
			mSelector.select(mCliCfg.SelectInterval*1000L);
			Iterator<SelectionKey> keys = mSelector.selectedKeys().iterator();
			SelectionKey key;
			SocketChannel sc;
			
			while(keys.hasNext()){
				key = keys.next();
				keys.remove();
				
				if(key.isReadable()){
					sc = (SocketChannel)key.channel();
					read(sc);
				}
			}
		}
	}
	
	/**
	 * Blocking connect bounded by ConnectTimeoutSec seconds; returns false on timeout or any error
	 * instead of throwing.
	 */
	private boolean socketConnect(SocketChannel sc, SocketAddress remote){
		
		try{
			Socket s = sc.socket();
			if(s != null){
				s.connect(remote, mCliCfg.ConnectTimeoutSec*1000);
				Log.d("GsCli2", "Socket connected");
				return true;
			}
		}catch(Exception e){
			logUtil.w(e);
			Log.e("GsCli2", "", e);
		}
		
		Log.e("GsCli2", "Socket connection fail");
		
		return false;
	}
}
