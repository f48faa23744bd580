/*
 * Gathers shared payment helpers as static members. Db opens the "udauth" auth database read-write
 * or read-only. Util stores small per-key text files in the app files directory and formats card,
 * network and money values. The static fields keep the card reader type, the loaded server config
 * and three fixed merchant records, and getUdInfo picks one of those records by matching mCatId.
 */
package ttt.pay.isp2;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import ttt.pay.isp1.cardReader;
import ttt.pay.isp1.wTpayConfig;
import ttt.pay.van.udDbAuth;
import ttt.pay.van.vanFrInfo;

public class GlobalPay {
	public static class Db {
		public static String Name = "udauth";
		/**
		 * Each call constructs a new udDbAuth that the caller must close, as PayCheck does after
		 * each use.
		 */
		public static udDbAuth getDb(Context cxt) {
			udDbAuth db = new udDbAuth(cxt, Name);
			return db;
		}
		public static udDbAuth getReadOnly(Context cxt) {
			udDbAuth db = new udDbAuth(cxt, Name, true);
			return db;
		}
	}
	public static class Util {
		private final static String ClerkFile = "clerk";
		/**
		 * Writes val as the whole content of a file named key in the files directory, deleting any
		 * old file first. A null activity or a null or empty val writes nothing and leaves an
		 * existing file untouched; I/O errors are only logged.
		 */
		public static void saveUserFile(Activity act, String key, String val) {
			try {
				if(act != null && val != null && val.length() > 0) {
					String fname= act.getFilesDir().getAbsolutePath() + "/" + key;
					File fn = new File(fname);
					if(fn.exists()) fn.delete();
					FileOutputStream fw = new FileOutputStream(fn);
					try {
						fw.write(val.getBytes());
					} finally {
						fw.close();
					}
				}
			}
			catch(Exception ex) {
				Log.e("", "", ex);
			}
		}
		/**
		 * Returns the file's first line trimmed, or null when the activity is null, the file is
		 * missing or empty, or reading fails.
		 */
		public static String readUserFile(Activity act, String key) {
			try {
				if(act != null) {
					String fname= act.getFilesDir().getAbsolutePath() + "/" + key;
					File fn = new File(fname);
					if(fn.exists() == false) return null;
					FileInputStream fr = new FileInputStream(fn);
					BufferedReader rd = new BufferedReader(new InputStreamReader(fr));
					String v;
					try {
						v = rd.readLine();
					} finally {
						fr.close();
					}
					if(v != null) return v.trim();
				}
			}
			catch(Exception ex) {
				Log.e("", "", ex);
			}
			return null;
		}
		public static void saveClerk(Activity act, String clerk) {
			saveUserFile(act, ClerkFile, clerk);
		}
		public static String readClerk(Activity act) {
			return readUserFile(act, ClerkFile);
		}
		/**
		 * Keeps the text before the first '=': "1234=5678" gives "1234", input without '=' comes
		 * back whole, and null gives null.
		 */
		public static String getCardNoFromTrack2(String track2) {
			if(track2 != null) {
				String[] parts = track2.split("=");
				if(parts != null && parts.length > 0) {
					return parts[0];
				}
			}
			return null;
		}
		/**
		 * True when either the mobile or the wifi network reports connected; a null NetworkInfo or
		 * any exception leaves false.
		 */
		public static boolean isOnline(Context cxt) {
			boolean isOnline = false;
			try {
				ConnectivityManager connMgr = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			    NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			    // a device without a mobile (or wifi) radio returns null for that type
			    if((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected())) {
			    	isOnline = true;
			    }
			}
			catch(Exception ex) {
				Log.e("", "", ex);
			}
			return isOnline;
		}
		public static String netStateString(Context cxt) {
			String net = "";
			try { 
				ConnectivityManager connec = (ConnectivityManager)
				cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
				// With no active network this is null, so the NullPointerException lands in the
				// catch and the disconnected message is returned. A MOBILE type gives the
				// mobile-data message and any other type the wifi message.
				NetworkInfo activeNetInfo = connec.getActiveNetworkInfo();
				String networkType = activeNetInfo.getTypeName();
				if(networkType.equalsIgnoreCase("MOBILE")) {
					net ="데이터통신 사용중" ;
				} else {
					net = "와이파이 사용중";
				}
			} catch (Exception e) {
				Log.e("", "", e);
				net = "인터넷 끊김 상태";
			}    	
			return net;
		}		
		public static String toMoney(int n) {
			if(n > 0) {
				try {
					DecimalFormat df = (DecimalFormat)NumberFormat.getInstance();
					// Groups digits by three: 1234567 becomes "1,234,567". Zero and negative
					// amounts return an empty string.
					String pat = "##,###";
					df = new DecimalFormat(pat);
					return df.format(n);
				}
				catch(Exception ex) { }
			}
			return "";
		}		
	}
	/**
	 * Process-wide values that start as cardReader.none and a null config.
	 */
	public static cardReader mReaderType = cardReader.none;
	public static wTpayConfig TpayCfg = null;
	public static vanFrInfo UdInfo = 
			new vanFrInfo("예시상점", "1230000001", "1515127556", "홍길동", "1515127556",
					"070-0000-0000", "서울시 예시구 예시동 1-1 번지 예시타워 101호", null);
	public static vanFrInfo UdInfo2 = 
			new vanFrInfo("예시상점", "1230000001", "1515127535", "홍길동", "1515127535",
					"070-0000-0000", "서울시 예시구 예시동 1-1 번지 예시타워 101호", null);
	public static vanFrInfo UdInfo3 = 
			new vanFrInfo("배달결제", "1230000002", "1515124391", "김철수", "1515124391",
			"070-0000-0001", "예시도 예시군 예시읍 예시로 1번길 2, 1층", null);
	
	/**
	 * Compares catId against each record's mCatId in order; a null or unmatched id falls back to
	 * UdInfo3.
	 */
	public static vanFrInfo getUdInfo(String catId) {
		if(GlobalPay.UdInfo.mCatId.equals(catId)) return GlobalPay.UdInfo;
		if(GlobalPay.UdInfo2.mCatId.equals(catId)) return GlobalPay.UdInfo2;
		if(GlobalPay.UdInfo3.mCatId.equals(catId)) return GlobalPay.UdInfo3;
		return GlobalPay.UdInfo3;
	}
}
