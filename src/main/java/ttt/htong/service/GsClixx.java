/*
 * Keeps one TCP connection to a head-office server and dispatches what it sends to a
 * ServiceHandler, which must be set with setSH before connect. The server address comes from one
 * of the getSrv variants, which read an HTTP response into a GsSrvInfo. connect closes any old
 * link, opens a non-blocking channel on a selector and starts a thread that alternates
 * select-and-read with an alive check. Inbound bytes gather in a cliBuff and each complete message
 * goes through handleRequest. A dropped link or a wrong alive reply starts reConnect, which
 * retries until it succeeds or a forced logout is set.
 */
package ttt.htong.service;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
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

import nn.cli.GsSrvInfo;
import nn.cli.clientConfig;
import nn.srv.nnAlive;
import nn.srv.nrAlive;
import nn.srv.nrData;
import nn.util.cliBuff;
import nn.util.xmlParser;
import nn.web.srvInfGs;

import ttt.htong.gs.Global;

/**
 * 본사 서버 Client
 *
 */
public class GsClixx{
	/**
	 * Each read takes at most this many bytes; longer data arrives over several reads and collects
	 * in mBuff.
	 */
	public static int READBUF_SIZE = 1024;

	private cliBuff          mBuff;
	private SocketChannel    mSc;
	private Selector         mSelector;

	/**
	 * 0 means run and 1 means stop; it is atomic because the I/O thread, reconnect threads, close,
	 * connect and doStop all touch it.
	 */
	private AtomicInteger    mStop        = new AtomicInteger();

	/**
	 * Events sent after a connect attempt; reConnect switches both to the RECONNECTED/RECONNFAILED
	 * pair and nothing switches them back.
	 */
	private GsCliEvent       mCurSucEvent = GsCliEvent.CONNECTED;
	private GsCliEvent       mCurFailEvent= GsCliEvent.CONNFAILED;

	private GsSrvInfo mSrvInfo = null;

	/**
	 * Replaced and notified by the I/O thread as it exits, so a waiter can sync on it.
	 */
	private Object           mShutdown    = new Object();

	/* thread */
	private Thread           mRun         = null;

	/* Service handler */
	private ServiceHandler   mSH        = null;

	/* configuration */
	private clientConfig     mCliCfg    = null;

	/* seq path */
	private String           mSeqPath   = null;

	/**
	 * Source of the values sent in alive requests.
	 */
	private Random           mRandom    = new Random();

	/*------------------------------------------------------------------
	 * Client가 서버나 실행되어 있는 jvm이 살아 있는지 확인을 위한 처리
	 *-----------------------------------------------------------------*/
	/* 마지막 요청값 */
	private long mLastCheck   = 0;

	/* 마지막 수신값 */
	private long mRecvCheck   = 0;

	/* 마지막 check 시간 */
	private long mLastCheckTime = 0;

	/* 경과 시간 */
	private long mCheckElapsed = 0;

	public GsClixx(Context context) {
		mCliCfg       = new clientConfig();
		mCurSucEvent  = GsCliEvent.CONNECTED;
		mCurFailEvent = GsCliEvent.CONNFAILED;

		checkSeqPath(context);
	}

	public GsClixx(clientConfig cfg, Context context) {
		mCliCfg       = cfg;
		mCurSucEvent  = GsCliEvent.CONNECTED;
		mCurFailEvent = GsCliEvent.CONNFAILED;

		checkSeqPath(context);
	}

	/**
	 * Must be called before connect, since sendEvent and handleRequest call the handler without a
	 * null check.
	 */
	public void setSH(ServiceHandler a_pSH) {
		mSH = a_pSH;
	}

	/**
	 * With a null context mSeqPath stays null and is passed as-is to getPort in initNetwork.
	 */
	private void checkSeqPath(Context context) {
		if ( context == null )
			return;

		try {
			mSeqPath = context.getFilesDir().getAbsolutePath()+"/socketseq";
		}
		catch(Exception e) {}
	}

	/**
	 * Server thread close
	 */
	public synchronized void close() {
		// Stop is raised first, then this polls every ThreadWait ms until the I/O thread has
		// terminated, so the channel and selector are not closed under a running select.
		try{
			/* server thread shutdown */
			mStop.set(1);

			if ( mRun != null && mRun.isAlive() ) {
				while( mRun.getState() != Thread.State.TERMINATED )
					Thread.sleep(mCliCfg.ThreadWait);
			}

			mBuff = null;

			/* socket close */
			if ( mSc != null ) {
				try {
					if ( mSc.socket() != null ) mSc.socket().close();
				}
				catch(Exception e) {
					Log.e("GsCli.close", "", e);
				}

				try {
					mSc.close();
				}
				catch(Exception e) {
					Log.e("GsCli.close", "", e);
				}
			}

			if ( mSelector != null ) {
				try {
					mSelector.close();
				}
				catch(Exception e) {
					Log.e("GsCli.close", "", e);
				}
			}

			mSc   = null;
			mSelector = null;
		}
		catch(Exception e) {
			Log.e("GsCli.close", "", e);
		}
	}

	private void sendEvent(GsCliEvent cliEvt) {
		Log.i("GsCli.sendEvent", "Connection event");
		mSH.handleCliEvent(cliEvt);
	}

	/**
	 * Requires mSrvInfo to be set, which connect does. The channel connects in blocking mode and
	 * only then turns non-blocking for the selector. On any failure the partly built channel and
	 * selector are closed and nulled, so isConnected then reports false.
	 */
	public synchronized boolean initNetwork() {
		InetSocketAddress address = null;

		try {
			mBuff     = new cliBuff(); 

			mSelector = Selector.open();
			address = new InetSocketAddress(mSrvInfo.mAddr, mSrvInfo.getPort(mSeqPath));

			mSc = SocketChannel.open(address);
			mSc.configureBlocking(false);
			mSc.socket().setSoTimeout(0);
			mSc.register(mSelector, SelectionKey.OP_READ);

			Log.i("GsCli.initNetwork", "Server connection succeed");
			return true;
		}
		catch(Exception ce) {
			Log.e("GsCli.initNetowrk", "", ce);

			if ( mSc != null ) {
				if ( mSc.socket() != null ) {
					try {
						mSc.socket().close();
					}
					catch(Exception e) {
						Log.e("GsCli", "connect", e);
					}
				}

				try {
					mSc.close();
				}
				catch(Exception e) {
					Log.e("GsCli", "connect", e);
				}

				mSc = null;
			}

			if ( mSelector != null ) {
				try {
					mSelector.close();
				}
				catch(Exception e) {
					Log.e("GsCli", "Close selector", e);
				}

				mSelector = null;
			}

			return false;
		}
	}

	/**
	 * UI 객체에서 본사 서버 접속
	 */
	public  boolean connect(GsSrvInfo srvInfo) {
		// close runs before mStop is reset to 0; otherwise the stop flag would be raised again
		// after initNetwork. A new I/O thread starts unless the old one is still RUNNABLE, which
		// after close it is not.
		boolean connected = false;
		mSrvInfo = srvInfo;

		/* close network */
		close();

		/* server thread starting */
		mStop.set(0);
		if ( initNetwork() ) {
			sendEvent(mCurSucEvent);

			/* thread starting */
			if ( mRun == null || mRun.getState() != Thread.State.RUNNABLE ) {
				mRun = new Thread(mThreadMain);
				mRun.start();
			}

			connected = true;
		}
		else {
			sendEvent(mCurFailEvent);
		}

		return connected;
	}

	public void setAutoMode() {
		mStop.set(0);
		Global.Login.IsLogin = true;
	}

	/**
	 * 재접속 시도
	 */
	public void reConnect() {
		// The retry thread does nothing when stopped or logged out. Each pass closes, sleeps
		// ReconnectInterval seconds and calls connect, and it ends only on success or ForceLogout,
		// so an unreachable server is retried without limit.
		if ( Global.Login.ForceLogout ) return;

		new Thread(new Runnable() {
			@Override
			public void run() {
				if ( mStop.get() == 1 ) {
					Log.d("BrCli.reConnect", "BrCli is in stop state.");
					return;
				}

				if ( Global.Login.IsLogin == false ) {
					Log.d("BrCli.reConnect", "BrCli is in stop state.");
					return;
				}

				mCurSucEvent  = GsCliEvent.RECONNECTED;
				mCurFailEvent = GsCliEvent.RECONNFAILED;

				while( true ) {
					close();
					if ( Global.Login.ForceLogout ) break;

					try {
						Thread.sleep( mCliCfg.ReconnectInterval * 1000L);
					}
					catch(Exception e) {
						Log.e("GsCli.reConnect", "", e);
					}

					if ( connect(mSrvInfo) ) {
						Log.d("BrCli.reConnect", "BrCli reconnected.");
						return;
					}
				}
			}
		}).start();
	}

	/**
	 * 접속 상태 확인
	 * @return 접속 true
	 */
	public boolean isConnected() {
		// Only tests that the channel is open, not that the server still answers.
		boolean connected = false;
		try {
			if ( mSc != null && mSc.isOpen() ) connected = true;
		}
		catch(Exception e) {
			Log.e("GsCli", "isConnected", e);
		}

		return connected;
	}

	private void closeChannel(SocketChannel sc) {
		if ( sc != null ) {
			try {
				if ( sc.socket() != null )  sc.socket().close();
				sc.close();
			}
			catch(Exception e) {
				Log.e("cliChannel.closeChannel", e.toString());
			}
		}
	}

	/**
	 * Any message except type 24 counts as proof the server is alive and restarts the alive check.
	 * For type 24 the returned value is stored in mRecvCheck for checkServerConnect to compare.
	 * Every parsed message, whatever its type, is passed to the handler.
	 */
	private void handleRequest(String jsonLine) throws Exception {
		nrData data = nrData.desr(jsonLine);
		if ( data != null ) {
			/* 24: alive 응답 */
			if ( data.dataType != 24 ) {
				initServerCheck();
			}

			switch(data.dataType) {
			case 1:
			case 10:
				mSH.handleRequest(data);
				break;

			case 3:
			case 4:
				mSH.handleRequest(data);
				break;

			case 100:
				mSH.handleRequest(data);
				break;

			case 24:
				mRecvCheck = ((nrAlive)data).mValue;
				mSH.handleRequest(data);
				break;

			default:
				mSH.handleRequest(data);
				break;
			}
		}
		else {
			Log.e("GsCli.handleRequest", "Fail to parse respose. "+jsonLine);
		}
	}

	/**
	 * A read of 0 or -1 bytes is treated as a remote close and triggers reConnect. When recv
	 * returns true, getStr is handled once and again after each true from parse, so several
	 * messages from one read are all dispatched.
	 */
	private void read(final SocketChannel ch) {
		try {
			ByteBuffer buf = ByteBuffer.allocateDirect(READBUF_SIZE);

			int readCount = ch.read(buf);
			if ( readCount <= 0 ) {
				/* recv 0 */
				closeChannel(ch);
				Log.i("GsCli.read", "Remote closed.");

				/* try reconnect */
				reConnect();
			}
			else if( mBuff.recv(buf, readCount) ) {
				do {
					handleRequest(mBuff.getStr());
				} while( mBuff.parse() );
			}
		}
		catch(SocketException e) {
			Log.e("GsCli.read", "SocketException", e);
			closeChannel(ch);
			reConnect();
		}
		catch(Exception e) {
			Log.e("GsCli.read", "Exception", e);
			closeChannel(ch);
		}
	}

	/**
	 * 서버로 문자열 전송 (4바이트 길이 + 본문)
	 * json 을 UTF encode 해서 전송
	 * @param text 서버에 전송할 응답
	 */
	public void writeUTF(final String text) {
		// Frames as a 4-byte big-endian length then UTF-8 bytes; "hi" becomes 6 bytes, 00 00 00 02
		// then the two characters. Each call sends on its own new thread, so the order of
		// overlapping calls is not fixed.
		new Thread(new Runnable() {
			public void run() {
				try {
					if ( text != null ) {
						byte tbyte[] = text.getBytes("UTF-8");

						ByteBuffer buff = ByteBuffer.allocateDirect(4+tbyte.length);
						buff.putInt( tbyte.length );
						buff.put(tbyte);

						buff.flip();
						while ( buff.hasRemaining() ) {
							mSc.write(buff);
						}
					}
				}
				catch(ClosedChannelException ce) {
					if ( Global.Login.User != null ) {
						Log.e("GsCli.writeUTF", "ClosedChannelException", ce);
					}
				}
				catch(Exception e) {
					Log.e("GsCli.writeUTF", "Exception", e);
				}
			}
		}).start();
	}

	/**
	 * 본사 실행서버 정보 받기
	 */
	public GsSrvInfo getSrv(String urlString) {
		// Reads the whole response, joining lines with no separators, then parses addr, port, ver,
		// newpkg, msg and suc tags; any failure returns null.
		try {
			String line = null;
			String xml = "";

			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();
			InputStream in = conn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			try {
				while ((line = br.readLine()) != null) {
					xml += line;
				}
			}
			finally {
				br.close();
			}

			xmlParser parser = new xmlParser(xml);
			String addr = parser.getText("addr");
			int    port = parser.getInt ("port");
			String ver  = parser.getText("ver");
			String newPkg = parser.getText("newpkg");
			String msg    = parser.getText("msg");
			String suc    = parser.getText("suc");

			return new GsSrvInfo(addr, port, ver, newPkg, suc, msg);
		}
		catch(Exception e) {
			Log.e("GsCli.getSrv", e.toString());
		}

		return null;
	}

	/**
	 * Like getSrv but fills fields directly; mSuc is true only when the suc tag reads exactly
	 * "suc", and vercode and market are read as well.
	 */
	public GsSrvInfo getSrvMs(String ulrstr) {
		try {
			URL url = new URL(ulrstr);
			URLConnection conn  = url.openConnection();
			InputStream in      = conn.getInputStream();
			BufferedReader br   = new BufferedReader(new InputStreamReader(in));

			String line = null;
			String xml  = "";
			try {
				while ((line = br.readLine()) != null) {
					xml += line;
				}
			}
			finally {
				br.close();
			}

			GsSrvInfo sinfo = new GsSrvInfo();
			xmlParser p = new xmlParser(xml);
			sinfo.mAddr   = p.getText("addr");
			sinfo.mPort   = p.getInt ("port");
			sinfo.mVer    = p.getText("ver");
			sinfo.mNewPkgUrl = p.getText("newpkg");
			sinfo.mMsg    = p.getText("msg");
			sinfo.mSuc    = "suc".equals(p.getText("suc"));
			sinfo.mVerCode = p.getInt("vercode");
			sinfo.mMarketUrl = p.getText("market");

			return sinfo;
		}
		catch(Exception e) {
			Log.e("GsCli.getSrv", e.toString());
		}

		return null;
	}
	
	/**
	 * Parses the response through srvInfGs instead of XML tags; a listen count below 1 is raised
	 * to 1, so 0 becomes 1. A null parse result returns null.
	 */
	public GsSrvInfo getSrvMs2(String urlStr) {
		try {
			URL url = new URL(urlStr);
			URLConnection conn  = url.openConnection();

			InputStream in = conn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			String line = null;
			String str  = "";

			try {
				while ((line = br.readLine()) != null) {
					str += line;
				}
			}
			finally {
				br.close();
			}

			srvInfGs srvInfo = srvInfGs.from(str);

			if ( srvInfo != null ) {
				GsSrvInfo sinfo = new GsSrvInfo();

				sinfo.mAddr   = srvInfo.mSrvInf.mAddr;
				sinfo.mPort   = srvInfo.mSrvInf.mPort;
				sinfo.mVer    = srvInfo.mSrvInf.mVer;
				sinfo.mNewPkgUrl = srvInfo.mSrvInf.mNewPkg;
				sinfo.mMsg    = srvInfo.mMsg;
				sinfo.mSuc    = srvInfo.mSuc;
				sinfo.mVerCode = srvInfo.mSrvInf.mVerCode;
				sinfo.mMarketUrl = srvInfo.mSrvInf.mMarket;
				sinfo.mListenCount = srvInfo.mSrvInf.mListenCount;

                if ( sinfo.mListenCount < 1 ) sinfo.mListenCount = 1;

				return sinfo;
			}
		}
		catch(Exception e) {
			Log.e("GsCli.getSrv", e.toString());
		}

		return null;
	}

	/**
	 * Select loop like mThreadMain but without the alive check, using checkIO.
	 */
	public void runxx() {
		while( mStop.get() == 0 ) {
			/* 종료 상태 */
			try {
				if ( mStop.get() == 1 )  {
					Log.d("GsCli.handleIO", "stop signal.");
					break;
				}
			}
			catch(Exception e) {
				Log.e("GsCli.handleIO", "Fail to check stop signal.", e);
			}

			try {
				if ( mSelector != null ) {
					mSelector.select( mCliCfg.SelectInterval * 1000L );
					checkIO( mSelector );
				}
			}
			catch(Exception e) {
				Log.e("GsCli.handleIO", "", e);
			}
		}

		Log.d("GsCli.handleIO", "shutdown.");
	}

	/**
	 * Sets mRecvCheck to mLastCheck + 1, the value a matching reply would give, so a pending check
	 * passes.
	 */
	private void initServerCheck() {
		mLastCheckTime = Calendar.getInstance(Locale.KOREA).getTime().getTime();

		mCheckElapsed = 0;
		mRecvCheck    = mLastCheck + 1;
	}

	/**
	 * A nonzero mLastCheck with a reply other than mLastCheck + 1 forces reConnect; 0 (never sent,
	 * or drawn as 0) skips this test. Elapsed time adds in whole seconds, so a 2500 ms gap adds 2
	 * and the 500 ms is dropped. Past ServerAliveInterval a value from 0 to 999 is sent and the
	 * count restarts.
	 */
	private void checkServerConnect() {
		/* 응답 확인 */
		if ( mLastCheck != 0 ) {
			if ( mRecvCheck != mLastCheck+1 ) {
				Log.e("GsCli.checkServerConnect", "Server check value is wrong. try reconnct. req:"+mLastCheck+", recv:"+mRecvCheck);

				initServerCheck();
				reConnect();

				return;
			}
		}

		long cur = Calendar.getInstance(Locale.KOREA).getTime().getTime();
		long diff = (long)((cur - mLastCheckTime)/1000);
		mCheckElapsed += diff;
		mLastCheckTime = cur;

		if ( mCheckElapsed > mCliCfg.ServerAliveInterval ) {
			mLastCheck = Math.abs(mRandom.nextLong() % 1000);
			writeUTF(new nnAlive(mLastCheck,1L).toString());

			mCheckElapsed  = 0; 
		}
	}

	/**
	 * Keys are removed from the selected set as they are handled; otherwise select would return
	 * them again.
	 */
	private synchronized void checkIO(Selector selector) throws Exception {
		if ( mSelector != null && selector != null && selector.isOpen() ) {
			Iterator<SelectionKey> iter = selector.selectedKeys().iterator();

			while( iter.hasNext() ) {
				SelectionKey key = iter.next();
				iter.remove();

				if ( key.isReadable() ) {
					read( (SocketChannel)key.channel() );
				}
			}
		}
		else {
			Log.i("GsCli.checkIO", "Selector is closed.");
		}
	}

	/**
	 * Each pass blocks in select for up to SelectInterval seconds, so the alive check runs at
	 * least that often. Exceptions are logged and the loop continues until mStop becomes 1.
	 */
	private Runnable mThreadMain = new Runnable() {
		public void run() {
			mShutdown = new Object();
			initServerCheck();

			while( mStop.get() == 0 ) {
				try {
					checkIo();
					checkServerConnect();
				}
				catch(Exception e) {
					Log.e("GsCli.ThreaMain.run", "", e);
				}
			}

			Log.d("BrCli.run", "BrCli shutdown.");

			synchronized(mShutdown) {
				mShutdown.notifyAll();
			}
		}
	};

	/**
	 * Only raises the flag; the I/O thread sees it after its current select returns.
	 */
	public void doStop() {
		mStop.set(1);
	}

	/**
	 * Same key handling as checkIO but without synchronization or the selector-open test.
	 */
	private void checkIo() throws Exception{
		if ( mSelector != null ) {
			mSelector.select( mCliCfg.SelectInterval * 1000L );

			Iterator<SelectionKey> iter = mSelector.selectedKeys().iterator();

			while( iter.hasNext() ) {
				SelectionKey key = iter.next();
				iter.remove();

				if ( key.isReadable() ) {
					read( (SocketChannel)key.channel() );
				}
			}
		}
	}
}
