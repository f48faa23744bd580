/*
 * Holds the user's preferences as public fields that the Simple XML library writes to and reads
 * from one XML string. Every field is an optional element, so XML that lacks one leaves that field
 * at its initializer value when parsed. toString writes the whole object. fromString parses into a
 * fresh instance and copies a subset of fields onto this one. The remaining methods turn stored
 * setting strings into enums or flags, and swap in default GPS intervals when a stored value is
 * zero.
 */
package ttt.htong.gs.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;

import java.io.StringReader;
import java.io.StringWriter;

import nn.util.notiUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;
import ttt.pay.isp1.cardReader;

@Root
public class prefInfo
{
	/**
	 * Address display choice; toAddrViewMode maps stored text onto these constants.
	 */
	public static enum addrViewMode
	{
		none,
		oldAddr,
		newAddr
	}
	@Element(required = false)
	public String idfile = "lid";
	@Element(required = false)
	public String pwfile = "lpw";
	
	@Element(required = false)
	public boolean usesSelfVol = true;
	@Element(required = false)
	public String alarm = "";
	@Element(required = false)
	public String alarmAsSuc = "";//배차성공(평점선택 x)
	@Element(required = false)
	public String alarmAsFail = ""; //배차취소 , 중복취소, 콜취소
	@Element(required = false)
	public String alarmEtc = "";
	@Element(required = false)
	public boolean alarmUseDef = true;
	
	@Element(required = false)
	public boolean noNewMsg = false;
	
	@Element(required = false)
	public boolean saveLogin = false;
	
	@Element(required = false)
     public int listTextSize = 15;
	
	@Element(required = false)
	public int listAddrSize = 17;
	
	//ui 스타일
	@Element(required = false)
	public int listTextColor = 0xffffffff;
	@Element(required = false)
	public int timeTextColor = 0xffff0000;
	@Element(required = false)
	public int tabTextColor = 0xffffffff;
	@Element(required = false)
	public int packColor = 0xff0000ff;
	@Element(required = false)
	public int cardColor = 0xffff0000;
	@Element(required = false)
	public int toCashColor = Color.rgb(89, 7, 127);
	@Element(required = false)
	public int toCardColor = Color.rgb(0, 87, 16);// 0xff005710;
	
	@Element(required = false)
	public int storeTextSize = 17;
	
	@Element(required = false)
	public String theme = "ThemeBlack";
	
	@Element(required = false)
	public boolean Changed = false;
	
	@Element(required = false)
	public int Volume = 100;
	
	@Element(required = false)
	public int lineHeight = 35;
	@Element(required = false)
	public int tabHeight = 60;
	@Element(required = false)
	public int tabTextSize = 20;
	
	/**
	 * Nested width settings, written as a child element of this object's XML.
	 */
	@Element(required = false)
	public prefOrdWidInfo OrdWidth = new prefOrdWidInfo();

	@Element(required = false)
	public boolean IsMapRoute = false;
	
	//드래그 비활성화
	@Element(required = false)
	public boolean DisableDrag = false;
	
	//추가 예약 알람
	@Element(required = false)
	public boolean AskDoneMore = false;
	
	//카드단말기종류
	@Element(required = false)
	public cardReader Reader = cardReader.none;
	
	//항상깨어있기
	@Element(required = false)
	public boolean AlwaysLight = false;
	
	//현재 일행만 알람설정
	@Element(required = false)
	public boolean EditAlarmOnce = false;
	
	//도착표시 방식
	@Element(required = false)
	public String CompleteAlign = "END";
	
	//보여주기 방식 결제
	@Element(required = false)
	public boolean ShowPay = false;
	
	//드래그 거리
	@Element(required = false)
	public int TouchDistance = 100;
	//드래그 속도
	@Element(required = false)
	public int TouchVelocity = 300;
	
	
	//일행 알람 설정하지 않음 , 
	@Element(required = false)
	public boolean TurnOffEditAlarm = false;
	//가맹점 알람 끄기
	@Element(required = false)
	public boolean TurnOffStoreMsg = false;
	
	//알림 설정
	@Element(required = false)
	public notiUtil.howImportant NotiImportance = notiUtil.howImportant.none;
	
	//외부지도 설정
	@Element(required = false)
	public String ExternalMap = "default";
	
	//자동 수신 모드
	@Element(required = false)
	public boolean NoAutoNew = false;
	
	@Element(required = false)
	public boolean UseMixedMap = true;
	
	@Element(required = false)
	public boolean UseOldStyle = false;
	
	@Element(required = false)
	public addrViewMode AddrViewMode = addrViewMode.none;
	
	@Element(required = false)
	public boolean RotateEnable = false;
	
	/**
	 * GpsGpsMinSec and GpsGpsMinDist feed the provider getters, and GpsMinSec and GpsMinDist feed
	 * the plain ones; a stored 0 in any of them makes its getter fall back to the matching
	 * GPS_DEFAULT constant.
	 */
	@Element(required = false)
	public int GpsGpsMinSec = 3;
	/**
	 * Reads a constant declared further down; as a compile-time constant it is already resolved
	 * here, so the field starts at 2.
	 */
	@Element(required = false)
	public int GpsGpsMinDist = prefInfo.GPS_DEFAULT_PROVIDER_MIN_DIST;
	@Element(required = false)
	public int GpsMinSec = prefInfo.GPS_DEFAULT_MIN_SEC;
	@Element(required = false)
	public int GpsMinDist = prefInfo.GPS_DEFAULT_MIN_DIST;
	@Element(required = false)
	public int TitleBarTextSize = 15;
	
	@Element(required = false)
	public int StoreColor = 0xffffffff;
	
	@Element(required = false)
	public int stateTextColor = 0xffffffff;	
	
	/**
	 * Serializes every annotated field, nested OrdWidth included; returns null when writing fails,
	 * so callers must check for null before storing the result.
	 */
	@Override
	public String toString()
	{
		try
		{
			Serializer serializer = new Persister(); // Implementation of
																	// Serializer interface
			StringWriter writer = new StringWriter();
			serializer.write(this, writer);
			return writer.toString();
		}
		catch (Exception e)
		{
			Log.e("prefOrdWidInfo.toString", "Fail parse.", e);
		}
		return null;
	}
	
	/**
	 * Parses src into a separate instance and then copies fields one by one; fields not assigned
	 * below (for example the GPS values, ExternalMap or NotiImportance) keep their current values.
	 * A null src, or XML that fails to parse, leaves this object unchanged because the copying
	 * happens only after a successful read.
	 */
	public void fromString(String src)
	{
		if (src == null)
			return;
		
		try
		{
			StringReader xml = new StringReader(src);
			Serializer serializer = new Persister();
			prefInfo item = serializer.read(prefInfo.class, xml);
			
			this.idfile = item.idfile;
			this.pwfile = item.pwfile;
			
			this.alarm = item.alarm;
			this.alarmAsSuc = item.alarmAsSuc;
			this.alarmAsFail = item.alarmAsFail;
			this.alarmEtc = item.alarmEtc;
			
			this.saveLogin = item.saveLogin;
			this.listTextSize = item.listTextSize;
			this.listTextColor = item.listTextColor;
			this.timeTextColor = item.timeTextColor;
			this.tabTextColor = item.tabTextColor;
			this.packColor = item.packColor;
			this.theme = item.theme;
			this.Changed = item.Changed;
			this.Volume = item.Volume;
			this.lineHeight = item.lineHeight;
			this.tabHeight = item.tabHeight;
			this.tabTextSize = item.tabTextSize;
			// Takes the parsed object's reference rather than copying its fields.
			this.OrdWidth = item.OrdWidth;
			this.usesSelfVol = item.usesSelfVol;
			this.alarmUseDef = item.alarmUseDef;
			this.AlwaysLight = item.AlwaysLight;
			this.AskDoneMore = item.AskDoneMore;
			this.cardColor = item.cardColor;
			this.CompleteAlign = item.CompleteAlign;
			this.DisableDrag = item.DisableDrag;
			this.EditAlarmOnce = item.EditAlarmOnce;
			this.IsMapRoute = item.IsMapRoute;
			this.noNewMsg = item.noNewMsg;
			this.Reader = item.Reader;
			this.ShowPay = item.ShowPay;
			this.storeTextSize = item.storeTextSize;
			this.toCardColor = item.toCardColor;
			this.toCashColor = item.toCashColor;
			this.TouchDistance = item.TouchDistance;
			this.TouchVelocity = item.TouchVelocity;
			this.TurnOffEditAlarm = item.TurnOffEditAlarm;
			xml.close();
		}
		catch (Exception e)
		{
			Log.e("prefOrdWidInfo", "fromString", e);
		}
	}
	
	/**
	 * Converts the text with Global.util.toInt and delegates, so any resulting number outside 1 to
	 * 5 selects none.
	 */
	public void setReader(String reader)
	{
		int code = Global.util.toInt(reader);
		setReader(code);
	}
	
	/**
	 * Code 1 gives swipe, 4 gives G7, and 2, 3 and 5 all give checkbill; for example codes 3 and 5
	 * store the same Reader value.
	 */
	public void setReader(int code)
	{
		switch (code)
		{
			case 1:
				this.Reader = cardReader.swipe;
				break;
			case 2:
				this.Reader = cardReader.checkbill;
				break;
			case 3:
				this.Reader = cardReader.checkbill;
				break;
			case 4:
				this.Reader = cardReader.G7;
				break;
			case 5:
				this.Reader = cardReader.checkbill;
				break;
			default:
				this.Reader = cardReader.none;
				break;
		}
	}
	
	/**
	 * Fallbacks used by the GPS getters when the matching field is 0.
	 */
	public static final int GPS_DEFAULT_MIN_SEC = 10;
	public static final int GPS_DEFAULT_MIN_DIST = 10;
	public static final int GPS_DEFAULT_PROVIDER_MIN_SEC = 2;
	public static final int GPS_DEFAULT_PROVIDER_MIN_DIST = 2;
	
	/**
	 * Reads the string stored under key, using normal when the key is absent, and matches it
	 * exactly: normal gives normal, importance gives important, and any other text gives none.
	 */
	public static notiUtil.howImportant getNotiImportance(Context ctx, SharedPreferences pref, String key)
	{
 		String[] values = ctx.getResources().getStringArray(R.array.pf_alarmimportance_values);
		String value = pref.getString(key,"normal");

		switch (value)
		{
			case "normal" :
				return notiUtil.howImportant.normal;
				
			case "importance" : 
				return notiUtil.howImportant.important;

			default :
				return notiUtil.howImportant.none;
		}
	}
	
	/**
	 * Returns the stored string, or default when nothing is stored; useExtMap treats default as no
	 * external map.
	 */
	public static String getExternalMap(Context ctx, SharedPreferences pref, String key)
	{
		String[] values = ctx.getResources().getStringArray(R.array.externalmap_values);
 		return pref.getString(key,"default");
	}
	
	/**
	 * True only for a non-null, non-empty value other than default; for example an empty string
	 * and default both give false.
	 */
	public boolean useExtMap()
	{
		return ExternalMap != null && ExternalMap.length() > 0 && !"default".equals(ExternalMap);
	}
	
	/**
	 * Mixed mode needs an external map: with ExternalMap at default this returns false even when
	 * UseMixedMap is true.
	 */
	public boolean useMixedMap()
	{
		if (useExtMap())
		{
			return UseMixedMap;
		}
		return false;
	}
	
	/**
	 * Case-sensitive exact match; null or unknown text, such as OldAddr, gives none.
	 */
	public static addrViewMode toAddrViewMode(String value)
	{
		if ("oldAddr".equals(value))
		{
			return addrViewMode.oldAddr;
		}
		if ("newAddr".equals(value))
		{
			return addrViewMode.newAddr;
		}
		return addrViewMode.none;
	}
	
	/**
	 * A stored 0 means unset: GpsGpsMinSec 0 returns 2, while 3 returns 3. Negative values pass
	 * through unchanged.
	 */
	public int getGpsProviderMinSec()
	{
		return GpsGpsMinSec == 0 ? GPS_DEFAULT_PROVIDER_MIN_SEC : GpsGpsMinSec;
	}
	
	public int getGpsProviderMinDist()
	{
		return GpsGpsMinDist == 0 ? GPS_DEFAULT_PROVIDER_MIN_DIST : GpsGpsMinDist;
	}
	
	/**
	 * Same zero fallback using the non-provider defaults: GpsMinSec 0 returns 10.
	 */
	public int getGpsMinSec()
	{
		return GpsMinSec == 0 ? GPS_DEFAULT_MIN_SEC : GpsMinSec;
	}
	
	public int getGpsMinDist()
	{
		return GpsMinDist == 0 ? GPS_DEFAULT_MIN_DIST : GpsMinDist;
	}
}
