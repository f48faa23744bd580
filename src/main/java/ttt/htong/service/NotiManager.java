/*
 * Wraps the system NotificationManager; show posts through notiUtil with the app title, Main.class
 * and the saved importance, and the cancel methods remove by id, such as the NOTI_ constants here.
 */
package ttt.htong.service;

import android.app.NotificationManager;
import android.content.Context;

import nn.util.notiUtil;

import ttt.bedalo.gs.Main;
import ttt.htong.gs.Global;

public class NotiManager {
	public static final int NOTI_DEFAULT = 500;
	public static final int NOTI_ORDER   = 501;
	public static final int NOTI_LOGOUT   = 502;

	private Context            mCtx;
	private NotificationManager mNM;
	private String              mTitle    = "샘플앱";

	public NotiManager(Context ctx, String title) {
		mCtx   = ctx;
		mTitle = title;

		mNM = (NotificationManager)mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * The ticker and content text are the same full body.
	 */
	public void show(int id, String body) {
		CharSequence tickerText = body.subSequence(0, body.length());
		CharSequence contentText = tickerText;

		notiUtil.show(mCtx, Main.class, tickerText, mTitle, contentText, id, Global.pref.NotiImportance );
	}

	/**
	 * 전체 Notification 삭제
	 */
	public void cancelAll() {
		/* clear all notifications */
		mNM.cancelAll();
	}

	/**
	 * Notification 메시지 삭제
	 * @param id
	 */
	public void cancel(int id) {
		mNM.cancel(id);
	}
}
