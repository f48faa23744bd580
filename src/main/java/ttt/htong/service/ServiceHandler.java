/*
 * Relays messages between bound activities and the server connection, and dispatches server data
 * to alarms, notifications and global state. Activities register their Messenger, and they receive
 * every reply through the send methods, which drop any client whose send throws. tryLogin or
 * tryAutoLogin stores mLoginInfo and connects mCli. handleCliEvent then writes the login on each
 * connect, and the login result in handleRequest sets mIsLogin. In handleRequest, a false result
 * from send (no activity received the data) makes the handler act by itself. The client list is
 * shared under synchronized(this) by handleMessage and the send methods.
 */
package ttt.htong.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nn.cli.GsSrvInfo;
import nn.srv.Ord;
import nn.srv.nnData;
import nn.srv.nnLogin;
import nn.srv.nnReq;
import nn.srv.nnType;
import nn.srv.nrAlive;
import nn.srv.nrAskAssignCancel;
import nn.srv.nrAssign;
import nn.srv.nrCfg;
import nn.srv.nrData;
import nn.srv.nrLogin;
import nn.srv.nrLogout;
import nn.srv.nrNew;
import nn.srv.nrOfcState;
import nn.srv.nrOrdList;
import nn.util.logUtil;
import nn.util.osUtil;

import ttt.htong.gs.Alarm;
import ttt.htong.gs.Global;
import ttt.htong.gs.alarmType;

public class ServiceHandler extends Handler{
	/**
	 * The 1xx codes manage the client list; MSG_SET_VALUE sends its arg1 back to every registered
	 * client.
	 */
	public static final int MSG_REGISTER_CLIENT = 100;
	public static final int MSG_UNREGISTER_CLIENT = 101;
	public static final int MSG_SET_VALUE = 102;
	
	/**
	 * Sent by an activity with a dsLogin in obj, which handleMessage passes to tryLogin.
	 */
	public static final int MSG_CONNECT = 200;
	public static final int MSG_CONNECT_FAIL = 200;
	/**
	 * One of these two is sent to an activity as soon as it registers, chosen by mIsLogin.
	 */
	public static final int MSG_LOGIN_STAT = 201;
	public static final int MSG_NOTLOGIN_STAT = 202;
	
	/**
	 * MSG_SRV_REPLY carries server nrData in obj to activities; MSG_SRV_REQ carries an nnData from
	 * an activity, which is written to the connection as its string form.
	 */
	public static final int MSG_SRV_REPLY = 300;
	public static final int MSG_SRV_REQ = 301;
	public static final int MSG_NEW_VER = 302;
	public static final int MSG_SRV_MSG = 303;
	public static final int MSG_BAD_SRV = 304;
	
	public static final int MSG_PREF_CHANGE = 400;
	public static final int MSG_NEW_UP = 500;
	
	/**
	 * File names under the app files directory: gssrvinfo keeps the server info that tryLogin
	 * accepted, and crlogin keeps the XML of the last dsLogin; tryAutoLogin reads both back.
	 */
	public static final String PATH_GSSRV = "gssrvinfo";
	public static final String PATH_LOGIN = "crlogin";
	
	//클라이언트
	ArrayList<Messenger> mMsgClients = new ArrayList<Messenger>();
	//서버 정보
	GsSrvInfo mSrvInfo = null;
	//서버 연결 쓰레드
	GsCli2 mCli = null;
	//로그인 정보
	public dsLogin mLoginInfo = null;
	
	//생성자에서 전달 받는 값들.
	Context mCtx = null;
	
	/**
	 * Set from the login reply in handleRequest; it picks the status sent on registration and
	 * decides whether a connection failure is reported.
	 */
	private boolean mIsLogin = false;
	/**
	 * Set by tryAutoLogin and cleared by MSG_CONNECT; CONNFAILED is reported to activities only
	 * when both this flag and mIsLogin are false.
	 */
	private boolean mAutoLogin = false;

	private NotiManager mNM = null;
	/**
	 * Started in the constructor with this handler. It is given new orders and order lists when
	 * delay or call-show penalties are configured, and assigned or cancelled orders are removed
	 * from it.
	 */
	private CallAlarm mCallAlarm = null;
	private List<Ord> mOrdDelay = new ArrayList<Ord>();
	
	
	public ServiceHandler(GsCli2 cls, Context ctx, NotiManager nm){
		mCli = cls;
		mCtx = ctx;
		mNM = nm;
		mCallAlarm = new CallAlarm(mCtx, this);
		mCallAlarm.start();
	}
	
	@Override
	public void handleMessage(Message msg){
		logUtil.w("ServiceHandler.handleMessage. what:" + msg.what);
		switch(msg.what){
		case MSG_REGISTER_CLIENT: //액티비티가 연결되면 데이터에 대해 필요하기 때문에 리스트에 집어 넣는다.
			synchronized(this){
				// replyTo is the activity's Messenger; it stays in the list until it unregisters
				// or a send to it throws RemoteException.
				mMsgClients.add(msg.replyTo);
			}
			Message msg1 = Message.obtain(null, mIsLogin ? MSG_LOGIN_STAT : MSG_NOTLOGIN_STAT, 0, 0, null);
			try{ //액티비티에 로그인 상태를 보낸다.
				msg.replyTo.send(msg1);
			}catch(Exception e){
				Log.e("ServiceHandler", "handleMessage", e);
			}
			break;
		case MSG_SET_VALUE:
			int intvalue = msg.arg1;
			synchronized(this){
				// Walking from the end lets a dead client be removed by index without skipping
				// another; with clients 0 to 2, removing 2 still leaves 1 and 0 to visit.
				int i = mMsgClients.size() - 1;
				while(i >= 0){
					try{
						// A separate Message is obtained for each client, because one Message
						// object can only be queued once.
						Message msg2 = Message.obtain(null, MSG_SET_VALUE, intvalue, 0);
						mMsgClients.get(i).send(msg2);
					}catch(RemoteException e){
						mMsgClients.remove(i);
					}
					i--;
				}
			}
			break;
		case MSG_UNREGISTER_CLIENT: //액티비티가 종료되면 리스트에서 뺀다.
			synchronized(this){
				mMsgClients.remove(msg.replyTo);
			}
			break;
		case MSG_CONNECT: //액티비티에서 접속을 요청하면 로그인 과정을 시작한다.
			mAutoLogin = false;
			// obj must be a dsLogin; a null obj makes tryLogin return without connecting.
			mLoginInfo = (dsLogin)msg.obj;
			tryLogin(mLoginInfo);
			break;
		case MSG_SRV_REQ: //액티비티에서 서버에 대해 데이터 요청이 오면 서버로 전달한다.
			nnData dat = (nnData)msg.obj;
			mCli.writeUTF(dat.toString());
			break;
		case MSG_PREF_CHANGE : //설정 변경 메시지는 여기서 처리하지 않는다.
			break;
		default:
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Overwrites crlogin with the XML of mLoginInfo, so mLoginInfo must not be null here.
	 */
	public void saveLoginInfo(){
		Global.util.saveFileText(mCtx.getFilesDir() + "/" + PATH_LOGIN, mLoginInfo.toString(), false);
	}
	
	public void tryAutoLogin(){
		logUtil.w("ServiceHandler.tryAutoLogin. " + osUtil.stackTrace());
		// Works without an activity. It loads the saved login and server info, copies the id and
		// password into Global.Login, then connects in auto mode on a new thread and calls
		// reConnect if the first connect returns false.
		mAutoLogin = true;
		
		String pid = mCtx.getFilesDir() + "/htid";
		String ppw = mCtx.getFilesDir() + "/htpw";
		String pdv = mCtx.getFilesDir() + "/htdevice";
		
		mLoginInfo = new dsLogin();
		// If the file can't be parsed, fromString only logs it, and the fields stay null.
		mLoginInfo.fromString(Global.util.readFileText(mCtx.getFilesDir() + "/" + PATH_LOGIN, false));
		Global.Login.User = mLoginInfo.mId;
		Global.Login.Pw= mLoginInfo.mPw;

		mSrvInfo = new GsSrvInfo();
		mSrvInfo.fromString(Global.util.readFileText(mCtx.getFilesDir() + "/" + PATH_GSSRV, false));
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(mSrvInfo == null){
					Log.i("ServiceHandler", "Server info is null");
				}else{
					Log.i("ServiceHandler", "Server info. " + mSrvInfo.toString());
				}
				mCli.setAutoMode();
				boolean reucc = mCli.connect(mSrvInfo);
				if(reucc == false){
					mCli.reConnect();
				}
			}
		}).start();
	}
	
	/**
	 * Saves the login, then fetches server info on a new thread. Only a successful reply with no
	 * newer version is saved and connected. Otherwise activities get MSG_SRV_MSG if the server
	 * sent a message, MSG_NEW_VER if a newer version exists, or MSG_BAD_SRV.
	 */
	public void tryLogin(dsLogin info){
		logUtil.w("ServiceHandler.tryLogin. " + osUtil.stackTrace());
		mLoginInfo = info;
		
		if(mLoginInfo == null){
			return;
		}else{
			saveLoginInfo();
			// The id is URL-encoded so that a character such as an ampersand in it can't start
			// another query parameter.
			String url = Global.SrvList + "?id=" + Global.util.urlEncode(mLoginInfo.mId) + "&type=G";
			new Thread(new Runnable(){
				@Override
				public void run() {
					mSrvInfo = mCli.getSrvMs2(url);
					if(mSrvInfo != null && mSrvInfo.mSuc == true && mSrvInfo.newVer(mCtx) == false){
						//버전이 최근이면 파일을 저장을 하고.
						Global.util.saveFileText(mCtx.getFilesDir() + "/" + PATH_GSSRV, mSrvInfo.toString(), false);
						mCli.connect(mSrvInfo);
					}else if(mSrvInfo != null && mSrvInfo.mAddr != null){
						if(mSrvInfo.mMsg != null){
							//서버에서 메시지를 받았으면. 액티비티에 알려준다.
							Message msgv = Message.obtain(null, ServiceHandler.MSG_SRV_MSG, 0, 0, mSrvInfo);
							send(msgv);
						}else if(mSrvInfo.newVer(mCtx)){
							//최신버전이 아니면 액티비티에 정보 Msg 날려야함.
							Message msgv =Message.obtain(null, ServiceHandler.MSG_NEW_VER, 0, 0, mSrvInfo);
							send(msgv);
						}else{
							//접속 실패 메시지 날려라.
							Message msgc = Message.obtain(null, MSG_BAD_SRV, 0, 0, null);
							send(msgc);
						}
					}else{
						//접속 실패 메시지 날려라.
						Message msgc = Message.obtain(null, MSG_BAD_SRV, 0, 0, null);
						send(msgc);
					}
				}
			}).start();
		}
	}
	
	//액티비티에 nnData를 받았으면 전달하는 일을 한다.
	public synchronized boolean send(nrData msg){
		// Returns true if at least one activity took the reply. handleRequest uses false to act by
		// itself, for example to apply config or to end the process.
		int sentClient = 0;
		for(int i = mMsgClients.size() - 1; i >= 0; i--){
			try{
				Message msg1 = Message.obtain(null, MSG_SRV_REPLY, msg);
				mMsgClients.get(i).send(msg1);
				sentClient++;
			}catch(RemoteException e){
				mMsgClients.remove(i);
			}
		}
		return sentClient <=0 ? false : true; 
	}
	
	/**
	 * Every client gets MSG_NEW_UP with no payload; dead clients are dropped as in the other send
	 * methods.
	 */
	public synchronized void sendNewUp(){
		for(int i = mMsgClients.size() - 1; i >= 0; i--){
			try{
				Message msg1 = Message.obtain(null, MSG_NEW_UP);
				mMsgClients.get(i).send(msg1);
			}catch(RemoteException e){
				mMsgClients.remove(i);
			}
		}
	}
	
	//액티비티에 메시지를 전달하는 일을 한다.
	public synchronized boolean send(Message msg){
		int sentClient = 0;
		for(int i =mMsgClients.size() - 1; i >= 0; i--){
			try{
				// Each client gets its own copy from Message.obtain(msg), so the caller's Message
				// is never queued itself and can reach several clients.
				mMsgClients.get(i).send(Message.obtain(msg));
				sentClient++;
			}catch(RemoteException e){
				mMsgClients.remove(i);
			}
		}
		return sentClient <=0 ? false : true; 
	}
	
	/* 클라이언트가 서버에 연결하였을 때 결과를 받는다.
	 * 성공시 로그인 정보를 서버에게 전달한다.
	 * */
	public void handleCliEvent(GsCliEvent event){
		//로그인을 하고
		//접속 정복를 담고
		//상태값을 별도로 관리해야 한다.
		
		switch(event){
		// The login is sent again on every connect or reconnect, so mLoginInfo must already be set
		// by tryLogin or tryAutoLogin.
		case CONNECTED:
		case RECONNECTED:
			logUtil.w("ServiceHandler.handleCliEvent. " + (event == GsCliEvent.CONNECTED ? "CONNECTED" : "RECONNECTED"));
			nnLogin lg = new nnLogin(mLoginInfo.mId, mLoginInfo.mPw, mLoginInfo.mDevice);
			mCli.writeUTF(lg.toString());
			break;
		case CONNFAILED:
			// Failure is reported only before login and only for a manual login; during auto
			// login, activities hear nothing.
			if(mIsLogin == false){
				logUtil.w("ServiceHandler.handleCliEvent. CONNFAILED");
				//아직 로그인 전이면. 접속 실패라고 메시지 함 날려 줘야 한다.
				if(mIsLogin == false && mAutoLogin == false){
					send(Message.obtain(null, ServiceHandler.MSG_CONNECT_FAIL, 0, 0, null));
				}
			}
			new Thread(new Runnable(){
				@Override
				public synchronized void run() {
				}
			}).start();
			break;
		default:
			break;
		}
	}
	
	private synchronized boolean sendOrdToCli(nrData data){
		if(mOrdDelay.size() <= 0) return false;
		Iterator<Ord> delay = mOrdDelay.iterator();
		while(delay.hasNext()){
			Ord one = delay.next();

			boolean sendCr = false;
			if(Global.Login.OfcSeq != null) sendCr = Global.Login.OfcSeq.equals(one.mOfcSeq);

			int sec = Global.util.timeDiff(one.REG);
			if(sec >= Global.CrCfg.Penalty.CallDelay){
				
			}
		}
		return false;
	}

	/**
	 * Dispatches server data by dataType, and nearly every case forwards it to activities with
	 * send. A false result from send leads to local handling instead, such as requesting the order
	 * list after login, storing config or office state, or stopping the service after a logout.
	 */
	public void handleRequest(nrData data) throws Exception{
		if(data != null){
			Log.d("TEST", data.toString());
		}
		switch(data.dataType){
		case 1 :
			//로그인 응답. 액티비티에 뿌려준다. 
			//만약 연결된 액티비티가 없으면 정보를 요청한다.
			nrLogin lg = (nrLogin)data;
			// RESULT becomes the login state that later-registering activities receive.
			mIsLogin = lg.RESULT;
			Global.Login.procInfo(lg);
			String tm = "Login ";
			tm += mIsLogin ? "succeed" : "fail";
			Log.i("ServiceHandler", tm);
			// With no activity listening, the order list is requested so that the service still
			// receives orders.
			if(send(data) == false){
				Log.i("ServiceHandler", "No activities. request ord list.");
				nnReq req = new nnReq(nnType.Req.sORDLIST, "");
				mCli.writeUTF(req.toString());
			}
			break;
		case 41 :
			//document 종료시에는 서비스를 종료하기 위해서 이걸 받는다.
			//액티비티로 보내야 한다.
			nrLogout ot = (nrLogout)data;
			// Shown under notification id 502, separate from id 501, which newAlarmMsg uses for
			// new orders.
			if(ot.mMsg != null && ot.mMsg.length() > 0) mNM.show(502, ot.mMsg);
			//강제 종료 정보.
			Global.Login.ForceLogout = true;
			
			// With no activity listening, the service is stopped and the process is killed.
			if(send(data) == false){
				//받을 액티비티가 없으면 서비스와 프로세스를 종료한다.
				try{
					Intent svc = new Intent(mCtx, GsDataService.class); 
					//서비스를 죽이고
					mCtx.stopService(svc);
					//프로세서 종료하고.
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(1);
				}catch(Exception e){
					Log.e("ServiceHandler", "", e);
				}
			}
			break;
		case 11 :
			//기존에 없는 오더가 온것이다. 액티비티에 보내 줘야 한다.
			nrNew on1 = (nrNew)data;
			// With delay or call-show penalties the order goes to CallAlarm instead of alarming
			// here; activities still get the data below either way.
			if(Global.CrCfg.Penalty.hasDelay() || Global.CrCfg.Penalty.hasCallShow()){
				Log.i("ServiceHandler", "push new");
				mCallAlarm.push(data);
			}else{
				boolean sentNoty = true;

				boolean myOfc = true;
				// Without an OfcSeq, every order counts as belonging to the own office.
				if(Global.Login.OfcSeq != null){
					myOfc = Global.Login.OfcSeq.equals(on1.mOfcSeq) ? true : false;
				}
				//다른 사무실 오더는 공유 건수 제한을 넘으면 알람하지 않는다.
				if(myOfc == false){
					// A ShareDay of 0 means no limit; with ShareDay 3 and myShareCount 3, orders
					// from other offices raise no alarm.
					if(Global.CrCfg.ShareDay != 0){
						if(Global.Data.myShareCount() >= Global.CrCfg.ShareDay){
							sentNoty = false;
						}
					}
				}

				if(sentNoty){
					Alarm.play(mCtx, alarmType.newOrder);
					String text = on1.mStore + "->";
					// A null mTo falls back to the fixed new-order text after the store name and
					// arrow.
					text += on1.mTo != null ? on1.mTo : "신규 오더가 있습니다.";
					newAlarmMsg(text);
				}
			}
						
			send(data);
			break;
		case 24 :
			//미배차 오더나 새오더등 건수들에 대한 정보.
			nrAlive nra = (nrAlive)data;
			// The sound and notification play only when there are new orders and no activity
			// received the data.
			if(nra.mNewOrd > 0){
				//새로운 오더에 대한 알람
				if(send(data) == false){
					Alarm.play(mCtx, alarmType.newOrder);
					newAlarmMsg("신규 오더가 있습니다.");					
				}
			}
			break;
		case 15 :
			send(data);
			break;
		case 17 :
			//호출 지연 패널티가 있으면 알람 대기열에 넣는다.
			if(Global.CrCfg.Penalty.CallDelay > 0){
				mCallAlarm.push(data);
			}
			send(data);
			break;
		case 18 :
			send(data);
			break;
		case 32 :
			//서버가 보내는 설정 값에 대한 정보. 액티비티로 보내줘야 한다.
			if(send(data) == false){
				//액티비티가 보여지지 않으면 여기서 적용한다.
				Global.CrCfg.applyConfig((nrCfg) data);
			}
			break;
		// The office state is stored globally only when no activity received it.
		case 40 :
			if(send(data) == false){
				Global.OfcCfg.mOfcState = ((nrOfcState)data).mState;
			}
			break;
		case 3 :
			nrAssign at = (nrAssign)data;
			// Clears the new-order notification shown under id 501 by newAlarmMsg, and drops the
			// order from CallAlarm.
			mNM.cancel(501); //새오더 알람이 떠 있는 상태에서 배차가 되면 알람을 날려준다.
			mCallAlarm.removeAssign(at.ORDER);
			send(data);
			break;
		case 36 :
			//로컬 알람에 해당 오더에 대한 알람을 제거해 줘야 한다.
			nrAskAssignCancel cancel = (nrAskAssignCancel)data;
			mCallAlarm.removeAssign(cancel.mOrder);
			send(data);
			break;
		case 100 :
			nrOrdList li = (nrOrdList)data;
			
			if(Global.CrCfg.Penalty.hasDelay() || Global.CrCfg.Penalty.hasCallShow()){
				Log.i("ServiceHandler", "push ordlist");
				mCallAlarm.push(data);
			}else{
				// Without penalties, the alarm plays only for a non-empty list; a null or empty
				// list just goes to activities.
				if(li.get() != null && li.get().length > 0){
					Alarm.play(mCtx, alarmType.newOrder);
					newAlarmMsg("신규 오더가 있습니다.");
				}
			}
			
			send(data);
			break;
		default:
			send(data);
			break;
		}
	}

	private void newAlarmMsg(String msg){
		// Preferences or office config can suppress the notification, but callers have already
		// played the alarm sound.
		if(Global.pref.noNewMsg || Global.OfcCfg.HideNotiNewCall) return;
		mNM.show(501, msg);
	}
}
