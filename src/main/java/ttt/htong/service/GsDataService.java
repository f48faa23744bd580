/*
 * Android service that holds the server client, notifications and the ServiceHandler for the app.
 * onCreate builds the client, notification manager and handler in that order and links the handler
 * back into the client. Bound clients talk to the handler through a Messenger. When the system
 * restarts the sticky service with a null intent, saved preferences are reloaded, auto login is
 * tried and the GPS component is recreated around the client.
 */
package ttt.htong.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import nn.cli.clientConfig;

import ttt.bedalo.gs.R;
import ttt.htong.gps.GpsTest2;
import ttt.htong.gs.Global;

public class GsDataService extends Service
{
	private int           NOTIFICATION = 0;

	private GsCli2         mCli                = null;     // gs client
	private NotiManager   mNM                 = null;     // Notification manager
	private clientConfig  mCliCfg             = null;     // client config
	private Timer         mLogTimer           = null;     // log checker
	private ServiceHandler mSH                = null;     // Service handler
	private Messenger     mMessenger          = null;     // service messenger From clients to Service.ServiceHandler


	/**
	 * The client is built before the handler because the handler takes it, and setSH runs
	 * afterwards so the client can deliver events to it.
	 */
	@Override
	public void onCreate() {
		/*----------------------------------------------------------
		 * Common initiation
		 *---------------------------------------------------------*/
		Global.init(this);
		mCliCfg = clientConfig.fromResource(this);

		/*----------------------------------------------------------
		 * network module starting
		 *---------------------------------------------------------*/
		mCli          = new GsCli2(mCliCfg, this);

		/*----------------------------------------------------------
		 * etc.
		 *---------------------------------------------------------*/
		mNM           = new NotiManager(this, this.getResources().getString(R.string.app_name));
		mSH           = new ServiceHandler(mCli, this, mNM);
		mMessenger    = new Messenger(mSH);    // Sending data to ServiceHandler from Clients

		mCli.setSH(mSH);

		uploadLog();

		/*----------------------------------------------------------
		 * log trace
		 *---------------------------------------------------------*/
		Log.i("GsDataService.onCreate", "Service created");
	}

	/**
	 * Cancels any earlier log timer first.
	 */
	private void uploadLog() {
		if ( mLogTimer != null ) {
			mLogTimer.cancel();
		}

		new TimerTask() {
			public void run() {
			}
		};
	}

	/**
	 * A null intent is how a START_STICKY service is restarted after being killed, so that case
	 * restores state and GPS without UI involvement.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		/* Log */
		Log.i("GsDataService", "Received start id " + startId + ": " + intent);


		if ( intent == null ) {
			/* 서비스가 종료된 후 다시 시작된 경우 */
			Log.i("GsDataService", "Service restart. try auto login.");

			String prefstr = Global.util.readFileText(getFilesDir()+"/prefinfo", false);
			Global.pref.fromString(prefstr);

			mSH.tryAutoLogin();

			/* GPS 살아있어야함 */
			if ( Global.Gps != null ) Global.Gps.stop();

			Global.Gps = new GpsTest2();
			Global.Gps.create(this, mCli);

			Log.i("GsDataService", "Start service again");
		}

		return START_STICKY;
	}

	/**
	 * Notifications are cleared before the client closes.
	 */
	@Override
	public void onDestroy() {
		/*----------------------------------------------------------
		 * clear notification messages
		 *---------------------------------------------------------*/
		mNM.cancelAll();
		
		/*----------------------------------------------------------
		 * close client
		 *---------------------------------------------------------*/
		if ( mCli != null ) mCli.close();

		/*----------------------------------------------------------
		 * Log trace
		 *---------------------------------------------------------*/
		Log.i("GsDataService.onDestroy", "Service destroyed");
	}

	/**
	 * Binding returns the Messenger's binder, so bound components send messages to the
	 * ServiceHandler.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		/* Client binder setting */
		return mMessenger.getBinder();
	}

	/**
	 * Gives in-process callers direct access to the service instance.
	 */
	public class LocalBinder extends Binder {
		GsDataService getService() {
			return GsDataService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();
}
