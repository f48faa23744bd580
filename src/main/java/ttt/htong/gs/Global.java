package ttt.htong.gs;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nn.com.cardInfo;
import nn.com.cdReaderType;
import nn.com.cfgItem;
import nn.com.ofcStateItem;
import nn.com.storeInf;
import nn.srv.Ord;
import nn.srv.nnData;
import nn.srv.nnLoc;
import nn.srv.nrCallEdit;
import nn.srv.nrCfg;
import nn.srv.nrLogin;
import nn.util.custom.htVerType;
import nn.util.encoder;
import nn.util.prefUtil;

import ttt.htong.data.config;
import ttt.htong.data.webviewData;
import ttt.htong.gps.GpsTest2;
import ttt.htong.gps.gpsClient;
import ttt.htong.gs.pref.prefInfo;
import ttt.htong.service.GsDataService;
import ttt.htong.service.ServiceHandler;
import ttt.pay.udid.StrLib;
import ttt.pay.util.ioUtil;

/**
 * Process-wide state shared by the activities and GsDataService, which run in one process.
 * Server times are strings in TIME_FMT; Login.TimeDiff (seconds, device minus server) turns the
 * device clock into the server's.
 */
public class Global
{
	public static final String TIME_FMT = "yyyy-MM-dd HH:mm:ss.SSS";

	public static String   appName = "";
	public static int      AppIcon = android.R.drawable.sym_def_app_icon;
	public static boolean  IsStart = false;
	public static boolean  TestMode = false;
	public static String   TestId = null;			// 테스트 계정 접두어 (없음)
	public static String   encKey = null;			// 저장파일 암호키, init에서 Config 키로 만든다
	public static encoder  enc = null;
	public static String   SrvList = null;			// 서버목록 주소 = Config.Gate
	public static String   ErrLogUrl = null;		// 오류로그 올릴 주소 = R.string.errlog_url
	public static long     Remain = 0;
	public static long     MinRemain = 0;
	public static String[] GPS_REQUIRED_PERMISSIONS = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
	public static gpsClient Gps = null;
	public static nnLoc    MyLastPos = null;
	public static prefInfo pref = new prefInfo();
	public static config   Config = null;

	static Context AppCtx = null;

	/**
	 * Loads assets/config.xml (Config, SrvList, the file key) and assets/webview.xml (cfgData) once,
	 * and creates the GPS client when there is none yet.
	 */
	public static void init(Context ctx)
	{
		AppCtx = ctx.getApplicationContext();
		if (ctx.getApplicationInfo().icon != 0) AppIcon = ctx.getApplicationInfo().icon;
		if (Config == null)
		{
			config c = config.fromAsset(ctx, "config.xml");
			Config = c != null ? c : new config();
			SrvList = Config.Gate;
			gps.daum.daumService.Url = ctx.getString(ttt.bedalo.gs.R.string.geocode_url);
			ErrLogUrl = ctx.getString(ttt.bedalo.gs.R.string.errlog_url);
			if (Config.getEncKey() != null) encKey = new String(Config.getEncKey());
			if (enc == null) enc = new encoder(encKey);

			webviewData wv = (webviewData)ioUtil.fromAsset(ctx, "webview.xml", webviewData.class);
			if (wv != null) cfgData.wvData = wv;
		}
		if (Gps == null) Gps = new GpsTest2();
	}

	public static class cfgData
	{
		public static webviewData wvData = new webviewData();
	}

	/** 가맹점별 카드(VAN) 정보 */
	public static class StoreVanInfo
	{
		private static HashMap<String, cardInfo> mMap = new HashMap<String, cardInfo>();

		public static synchronized void add(String store, cardInfo info) { mMap.put(store, info); }
		public static synchronized cardInfo get(String store) { return mMap.get(store); }
	}

	public static class Login
	{
		public static String  User = null;
		public static String  Pw = null;
		public static boolean IsLogin = false;
		public static boolean ForceLogout = false;
		public static String  OfcSeq = null;
		public static String  Cmdr = null;
		public static String  Hp = null;
		public static String  Name = null;
		public static int     TimeDiff = 0;		// 초, 단말시간 - 서버시간

		/**
		 * Takes the login result; on success also the driver's office, commander, phone, name and
		 * the clock offset against the server's Time.
		 */
		public static void procInfo(nrLogin lg)
		{
			IsLogin = lg.RESULT;
			if (!lg.RESULT) return;
			OfcSeq = lg.OfcSeq;
			Cmdr = lg.Cmdr;
			Hp = lg.Hp;
			Name = lg.Name;
			long srv = util.toMs(lg.Time);
			TimeDiff = srv == 0 ? 0 : (int)((System.currentTimeMillis() - srv) / 1000);
		}

		/** "idKey=User&pwKey=Pw", the values URL-encoded when encode is set. */
		public static String getQueryString(String idKey, String pwKey, boolean encode)
		{
			String id = User != null ? User : "";
			String pw = Pw != null ? Pw : "";
			if (encode)
			{
				id = util.urlEncode(id);
				pw = util.urlEncode(pw);
			}
			return idKey + "=" + id + "&" + pwKey + "=" + pw;
		}
	}

	/** Messenger link to GsDataService (see ServiceHandler for the what codes). */
	public static class Service
	{
		public static Messenger Service = null;

		public static boolean isRunning(Context ctx)
		{
			ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningServiceInfo si : am.getRunningServices(Integer.MAX_VALUE))
			{
				if (GsDataService.class.getName().equals(si.service.getClassName())) return true;
			}
			return false;
		}

		/** False when the service is not bound or the send fails. */
		public static boolean sendToService(Message msg)
		{
			Messenger m = Service;
			if (m == null) return false;
			try
			{
				m.send(msg);
				return true;
			}
			catch (Exception e)
			{
				Log.e("Global.Service", "sendToService", e);
				return false;
			}
		}

		/** A request for the server goes to the service as what 301. */
		public static boolean sendToService(nnData data)
		{
			return sendToService(Message.obtain(null, ServiceHandler.MSG_SRV_REQ, data));
		}
	}

	/**
	 * The order lists: new (mOrderSeq, with office status rows of nSEQ -1), assigned (mMySeq),
	 * completed (mDoneSeq) and lookup (mLookupData).
	 */
	public static class Data
	{
		public static ArrayList<Ord> mOrderSeq = new ArrayList<Ord>();
		public static ArrayList<Ord> mMySeq = new ArrayList<Ord>();
		public static ArrayList<Ord> mDoneSeq = new ArrayList<Ord>();
		public static ArrayList<Ord> mLookupData = new ArrayList<Ord>();
		public static java.util.List<storeInf> mStoreList = null;
		public static ArrayList<EditPair> mEditList = new ArrayList<EditPair>();	// 변경된 콜 (callEditList)
		public static int AssignFire = 5;		// 시간, 이보다 오래된 배정오더가 있으면 배정목록을 다시 받는다

		public static class findInfo
		{
			public boolean isNew, isAssign, isComplete;
		}

		private static ArrayList<Ord> list(listType which)
		{
			switch (which)
			{
				case newOrd: return mOrderSeq;
				case delivery: return mMySeq;
				case complete: return mDoneSeq;
				default: return null;
			}
		}

		private static int indexOf(java.util.List<Ord> l, int seq)
		{
			for (int n = 0; n < l.size(); n++)
			{
				if (l.get(n).nSEQ == seq) return n;
			}
			return -1;
		}

		/** Null when the index is off the list. */
		public static Ord get(listType which, int index)
		{
			ArrayList<Ord> l = list(which);
			return (l != null && index >= 0 && index < l.size()) ? l.get(index) : null;
		}

		/** all searches new, assigned and completed, in that order. */
		public static Ord findBySeq(listType which, int seq)
		{
			if (which == listType.all) return getOrd(seq);
			ArrayList<Ord> l = list(which);
			if (l == null) return null;
			int n = indexOf(l, seq);
			return n < 0 ? null : l.get(n);
		}

		public static Ord getOrd(int seq)
		{
			for (ArrayList<Ord> l : new ArrayList[] { mOrderSeq, mMySeq, mDoneSeq })
			{
				int n = indexOf(l, seq);
				if (n >= 0) return l.get(n);
			}
			return null;
		}

		public static Ord getLookup(int seq)
		{
			int n = indexOf(mLookupData, seq);
			return n < 0 ? null : mLookupData.get(n);
		}

		public static storeInf getStore(String storeSeq)
		{
			if (mStoreList == null || storeSeq == null) return null;
			for (storeInf s : mStoreList)
			{
				if (storeSeq.equals(s.mId)) return s;
			}
			return null;
		}

		public static java.util.List<Ord> getAssign()
		{
			return mMySeq;
		}

		/** The orders of the new list, without status rows. */
		public static java.util.List<Ord> getNewOrders()
		{
			ArrayList<Ord> ret = new ArrayList<Ord>();
			for (int n = 0; n < mOrderSeq.size(); n++)
			{
				if (mOrderSeq.get(n).nSEQ > 0) ret.add(mOrderSeq.get(n));
			}
			return ret;
		}

		/** Completed list, latest DONETIME first. */
		public static void addDone(Ord o)
		{
			int k = 0;
			while (k < mDoneSeq.size() && util.timeCompare(mDoneSeq.get(k).DONETIME, o.DONETIME) >= 0) k++;
			mDoneSeq.add(k, o);
		}

		public static void addDone(Ord[] ords)
		{
			for (Ord o : ords) addDone(o);
		}

		/** A cancelled completion: the order goes back to the assigned list without its done time. */
		public static boolean moveDone2Assign(int seq)
		{
			int n = indexOf(mDoneSeq, seq);
			if (n < 0) return false;
			Ord o = mDoneSeq.remove(n);
			o.DONETIME = null;
			if (indexOf(mMySeq, seq) < 0) mMySeq.add(o);
			return true;
		}

		/**
		 * Puts each edited order (mLast) in place of the listed one and keeps the before/after pairs
		 * for callEditList: a list reply replaces them, a single edit goes on top. Tells which lists
		 * changed.
		 */
		public static findInfo updateEdit(nrCallEdit edit)
		{
			findInfo fi = new findInfo();
			if (edit.mLast == null) return fi;
			if (edit.mIsList) mEditList.clear();
			for (Ord last : edit.mLast)
			{
				fi.isNew |= replace(mOrderSeq, last);
				fi.isAssign |= replace(mMySeq, last);
				fi.isComplete |= replace(mDoneSeq, last);

				Ord prev = edit.findPrev(last.nSEQ);
				for (int n = mEditList.size() - 1; n >= 0; n--)
				{
					if (mEditList.get(n).mLast.nSEQ == last.nSEQ) mEditList.remove(n);
				}
				mEditList.add(edit.mIsList ? mEditList.size() : 0, new EditPair(last, prev != null ? prev : last));
			}
			return fi;
		}

		private static boolean replace(ArrayList<Ord> l, Ord o)
		{
			int n = indexOf(l, o.nSEQ);
			if (n >= 0) l.set(n, o);
			return n >= 0;
		}

		public static int realNewOrdCount()
		{
			return getNewOrders().size();
		}

		/** Orders of other offices taken today (assigned and completed), for the ShareDay limit. */
		public static int myShareCount()
		{
			if (Login.OfcSeq == null) return 0;
			int cnt = 0;
			for (ArrayList<Ord> l : new ArrayList[] { mMySeq, mDoneSeq })
			{
				for (int n = 0; n < l.size(); n++)
				{
					if (!Login.OfcSeq.equals(l.get(n).mOfcSeq)) cnt++;
				}
			}
			return cnt;
		}

		/**
		 * A new order shows once its call delay has passed (CallDelay, or for another office's
		 * order the larger of that and its office delay), while no other driver is viewing it in
		 * see mode (until SeeRelease seconds), and, with a CallShow limit, only among the first
		 * CallShow orders. Status rows always show.
		 */
		public static boolean isNewOrdShowable(int position)
		{
			if (position < 0 || position >= mOrderSeq.size()) return false;
			Ord o = mOrderSeq.get(position);
			if (o.nSEQ <= 0) return true;

			int delay = CrCfg.Penalty.CallDelay;
			if (Login.OfcSeq != null && !Login.OfcSeq.equals(o.mOfcSeq))
				delay = Math.max(delay, CrCfg.Penalty.PtCallDelays.getDelay(o.mOfcSeq));
			if (delay > 0 && util.timeDiff(o.REG) < delay) return false;

			if (CrCfg.SeeMode && o.mSeeGs != 0
					&& (CrCfg.SeeRelease <= 0 || util.timeDiff(o.mSeeTime) < CrCfg.SeeRelease)) return false;

			int show = CrCfg.Penalty.getCallShow();
			if (show > 0)
			{
				int rank = 0;
				for (int n = 0; n < position; n++)
				{
					if (mOrderSeq.get(n).nSEQ > 0) rank++;
				}
				if (rank >= show) return false;
			}
			return true;
		}

		public static boolean isNewOrdShowableBySeq(int seq)
		{
			return isNewOrdShowable(indexOf(mOrderSeq, seq));
		}

		/** Position of the order among the shown orders, or -1. */
		public static int visibleIndex(int seq)
		{
			int idx = 0;
			for (int n = 0; n < mOrderSeq.size(); n++)
			{
				Ord o = mOrderSeq.get(n);
				if (o.nSEQ <= 0 || !isNewOrdShowable(n)) continue;
				if (o.nSEQ == seq) return idx;
				idx++;
			}
			return -1;
		}

		public static int getActiveNewOrdCount()
		{
			int cnt = 0;
			for (int n = 0; n < mOrderSeq.size(); n++)
			{
				if (mOrderSeq.get(n).nSEQ > 0 && isNewOrdShowable(n)) cnt++;
			}
			return cnt;
		}

		public static boolean hasNewOrdShowable()
		{
			return getActiveNewOrdCount() > 0;
		}

		public static boolean hasHidenNewOrd()
		{
			return getActiveNewOrdCount() < realNewOrdCount();
		}

		/** Minutes the store asked for, the first number in CNT ("20분" gives 20), else 0. */
		public static int wantTime(String cnt)
		{
			if (cnt == null) return 0;
			Matcher m = Pattern.compile("\\d+").matcher(cnt);
			return m.find() ? util.toInt(m.group()) : 0;
		}

		public static String wantTimeString(String cnt)
		{
			int min = wantTime(cnt);
			return min > 0 ? min + "분" : (cnt != null ? cnt : "");
		}
	}

	/** Settings the server sends in nrCfg. */
	public static class CrCfg
	{
		public static boolean AllAs, AsAlarmInDelay, CancelDone, DebugLog, Dunchon, GSREMAIN_TOT, GpsForce,
			HideButton, HideGsStat, HidePay, HideSharePx, HideStore, NoAutoNew, NoFling, PickupNoAsk,
			SeeMode, ShowOfcState, ShowStoreList, ShowTimePickup, UseMultiAuth, UseVaccnt;
		public static int DefArrive, PackWait, SeeRelease, ShareDay, WorkerCount;
		public static String CmdrPrefix = null;
		public static cdReaderType CdType = cdReaderType.none;
		public static htVerType Version = htVerType.none;

		/** Call penalties (seconds): delay before a new order shows, and how many may show. */
		public static class Penalty
		{
			public static int CallDelay = 0;
			public static int PtCallDelay = 0;		// 다른 사무실 오더 기본 지연
			public static int CallShow = 0;
			public static ShareCallDelay PtCallDelays = new ShareCallDelay();

			public static int getCallShow() { return CallShow; }
			public static boolean hasCallShow() { return CallShow > 0; }
			public static boolean hasDelay() { return CallDelay > 0 || PtCallDelays.hasDelay(); }
		}

		/** Refuses a touch that follows the previous one within Delay ms; every call renews the time. */
		public static class FlingDelay
		{
			public static int Delay = 0;
			private static long mLast = 0;

			public static boolean check(Context ctx, boolean notify)
			{
				long now = SystemClock.elapsedRealtime();
				boolean ok = Delay <= 0 || now - mLast >= Delay;
				mLast = now;
				if (!ok && notify && ctx != null)
					Toast.makeText(ctx, "잠시 후 다시 눌러 주세요.", Toast.LENGTH_SHORT).show();
				return ok;
			}
		}

		/**
		 * Each item's mKey names a field of CrCfg, CrCfg.Penalty or OfcCfg (FlingDelay sets
		 * FlingDelay.Delay); mValue is its value. Unknown keys are skipped.
		 */
		public static void applyConfig(nrCfg cfg)
		{
			if (cfg == null || cfg.Items == null) return;
			for (cfgItem it : cfg.Items)
			{
				if (it == null || it.mKey == null) continue;
				try
				{
					Field f = "FlingDelay".equals(it.mKey) ? FlingDelay.class.getField("Delay") : findField(it.mKey);
					if (f != null) setField(f, it.mValue);
				}
				catch (Exception e) { Log.e("Global.CrCfg", "applyConfig " + it.mKey, e); }
			}
		}

		private static Field findField(String key)
		{
			for (Class<?> c : new Class<?>[] { CrCfg.class, Penalty.class, OfcCfg.class })
			{
				try { return c.getField(key); }
				catch (NoSuchFieldException e) {}
			}
			return null;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		private static void setField(Field f, String v) throws Exception
		{
			Class<?> t = f.getType();
			if (t == boolean.class) f.setBoolean(null, v != null && ("1".equals(v.trim()) || "true".equalsIgnoreCase(v.trim())));
			else if (t == int.class) f.setInt(null, util.toInt(v));
			else if (t == long.class) f.setLong(null, util.toInt(v));
			else if (t == String.class) f.set(null, v);
			else if (t.isEnum() && v != null) f.set(null, Enum.valueOf((Class<Enum>)t, v.trim()));
		}
	}

	/** Office rules for cancelling an assignment and the cool-down after it. */
	public static class OfcCfg
	{
		public static int CancelTime = 0;		// 초, 배정 후 이 시간 안에만 취소 (0 제한없음, 음수 취소불가)
		public static int CcAsTime = 0;			// 초, 배정취소 후 배정받을 수 없는 시간
		public static boolean HideNotiNewCall = false;
		public static long mLastCancelTime = 0;	// 배정취소가 확인된 시각 (ms)
		public static java.util.List<ofcStateItem> mOfcState = null;
		private static int mCancelSeq = 0;

		public static boolean canCancel(Ord o)
		{
			if (CancelTime < 0) return false;
			return CancelTime == 0 || util.timeDiff(o.ASTIME) <= CancelTime;
		}

		/** Remembers the driver's own cancel request; its cancelResponse starts the cool-down. */
		public static void tryCancel(Ord o)
		{
			mCancelSeq = o.nSEQ;
		}

		public static void cancelResponse(Ord o)
		{
			if (o != null && o.nSEQ == mCancelSeq)
			{
				mLastCancelTime = System.currentTimeMillis();
				mCancelSeq = 0;
			}
		}

		public static boolean canAssign()
		{
			return canAssignAfter() <= 0;
		}

		/** Seconds left in the cool-down, 0 when none. */
		public static int canAssignAfter()
		{
			if (CcAsTime <= 0 || mLastCancelTime <= 0) return 0;
			long left = CcAsTime * 1000L - (System.currentTimeMillis() - mLastCancelTime);
			return left > 0 ? (int)((left + 999) / 1000) : 0;
		}

		/**
		 * Expected pickup: REG plus the driver arrival minutes of the latest office state at or
		 * before REG, else CrCfg.DefArrive.
		 */
		public static String calcWillTime(String reg)
		{
			int min = CrCfg.DefArrive;
			String at = null;
			boolean found = false;
			if (mOfcState != null)
			{
				for (ofcStateItem s : mOfcState)
				{
					if (s.mGsArrive > 0 && util.timeCompare(s.mReg, reg) <= 0 && (!found || util.timeCompare(s.mReg, at) >= 0))
					{
						min = s.mGsArrive;
						at = s.mReg;
						found = true;
					}
				}
			}
			return util.timeAdd(reg, min);
		}
	}

	/** Row colours and pay labels of the order lists. */
	public static class List
	{
		/** "현전"/"카전" when the paid kind differs from the ordered one, else "카드"/"현금". */
		public static String checkPayChange(Ord o)
		{
			switch (o.getPayChange())
			{
				case toCash: return "현전";
				case toCard: return "카전";
				default: return o.CARD ? "카드" : "현금";
			}
		}

		public static int payChangeColor(Ord o)
		{
			switch (o.getPayChange())
			{
				case toCash: return pref.toCashColor;
				case toCard: return pref.toCardColor;
				default: return storeBack(o);
			}
		}

		public static int packBack(Ord o)
		{
			return o.PACK ? pref.packColor : Color.TRANSPARENT;
		}

		public static int storeBack(Ord o)
		{
			return o.CARD ? pref.cardColor : Color.TRANSPARENT;
		}
	}

	public static class NetInfo
	{
		private static boolean mEnabled = true;

		public static void setEnabled(boolean on) { mEnabled = on; }
		public static boolean isEnable() { return mEnabled; }
	}

	public static class SoundUtil
	{
		public static String getDefaultAlarm(Context ctx)
		{
			return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
		}
	}

	public static class util
	{
		/** Null when the file is missing or unreadable; enc files hold the text encrypted with enc. */
		public static String readFileText(String path, boolean encrypted)
		{
			try
			{
				File f = new File(path);
				if (!f.exists()) return null;
				byte[] b = new byte[(int)f.length()];
				FileInputStream is = new FileInputStream(f);
				int n = is.read(b);
				is.close();
				String txt = new String(b, 0, Math.max(n, 0), "UTF-8");
				return encrypted ? (enc != null ? enc.de(txt) : null) : txt;
			}
			catch (Exception e)
			{
				Log.e("Global.util", "readFileText", e);
				return null;
			}
		}

		public static boolean saveFileText(String path, String text, boolean encrypted)
		{
			try
			{
				if (encrypted) text = (enc != null && text != null) ? enc.en(text) : null;
				return text != null && ioUtil.saveFile(path, text.getBytes("UTF-8"));
			}
			catch (Exception e)
			{
				Log.e("Global.util", "saveFileText", e);
				return false;
			}
		}

		public static String getDeviceId(Context ctx)
		{
			return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		/** True only on the first call after install. */
		public static boolean isFirstRun(Context ctx)
		{
			boolean first = prefUtil.getBoolean(ctx, "data_firstrun", true);
			if (first) prefUtil.save(ctx, "data_firstrun", false);
			return first;
		}

		public static String urlEncode(String s)
		{
			try { return URLEncoder.encode(s != null ? s : "", "UTF-8"); }
			catch (Exception e) { return ""; }
		}

		/** 0 for null or non-numeric text; commas are ignored. */
		public static int toInt(String s)
		{
			if (s == null) return 0;
			try { return Integer.parseInt(s.trim().replace(",", "")); }
			catch (Exception e) { return 0; }
		}

		public static int toInt(String s, String suffix)
		{
			return toInt(s != null && suffix != null ? s.replace(suffix, "") : s);
		}

		public static String toMoney(long v)
		{
			return StrLib.makeMoneyType(v);
		}

		public static String moneyFormat(long v)
		{
			return toMoney(v);
		}

		/** "12,000원" gives 12000. */
		public static long fromMoneyFormat(String s)
		{
			if (s == null) return 0;
			String d = s.replaceAll("[^0-9-]", "");
			try { return d.length() > 0 ? Long.parseLong(d) : 0; }
			catch (Exception e) { return 0; }
		}

		/** Epoch ms of a server time string, 0 when null or unreadable. */
		static long toMs(String t)
		{
			if (t == null) return 0;
			for (String f : new String[] { TIME_FMT, "yyyy-MM-dd HH:mm:ss" })
			{
				try { return new SimpleDateFormat(f).parse(t.trim()).getTime(); }
				catch (Exception e) {}
			}
			return 0;
		}

		private static String format(long ms)
		{
			return new SimpleDateFormat(TIME_FMT).format(ms);
		}

		/** "HH:mm" for the lists; unreadable text is returned as it is, null as "". */
		public static String listDate(String t)
		{
			long ms = toMs(t);
			if (ms == 0) return t != null ? t : "";
			return new SimpleDateFormat("HH:mm").format(ms);
		}

		/** The server's current time. */
		public static String nowTime()
		{
			return format(System.currentTimeMillis() - Login.TimeDiff * 1000L);
		}

		public static String timeAdd(String t, int min)
		{
			long ms = toMs(t);
			return ms == 0 ? t : format(ms + min * 60000L);
		}

		/** Above 0 when a is later than b; null or unreadable times count as earliest. */
		public static int timeCompare(String a, String b)
		{
			return Long.compare(toMs(a), toMs(b));
		}

		/** Seconds from t to the server's now, 0 when t is unreadable. */
		public static int timeDiff(String t)
		{
			long ms = toMs(t);
			if (ms == 0) return 0;
			return (int)((System.currentTimeMillis() - ms) / 1000) - Login.TimeDiff;
		}

		/** Seconds from a to b. */
		public static int timeDiff(String a, String b)
		{
			long ma = toMs(a), mb = toMs(b);
			if (ma == 0 || mb == 0) return 0;
			return (int)((mb - ma) / 1000);
		}

		/** Seconds the order has waited since it was registered. */
		public static int srvTimeDiff(Ord o)
		{
			return timeDiff(o.REG);
		}
	}
}
