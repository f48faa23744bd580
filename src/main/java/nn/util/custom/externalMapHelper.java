/*
 * Launches an external map app to show one place or a car route between two places, choosing the
 * app from the stored preference Global.pref.ExternalMap. Both show methods follow the same path.
 * A null, empty or "default" preference does nothing, and "etc" sends a generic geo: intent.
 * "naver" or "kakao" builds that app's own URI, but only after checkExternMapInstalled confirms
 * the package. Any other value falls through with no action, and encoding or startActivity
 * failures reach the caller through the declared Exception.
 */
package nn.util.custom;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import ttt.htong.gs.Global;

public class externalMapHelper {
	
	public static void show(Context aContext, double lng, double lat, String name) throws Exception
	{
		String szPkgName = aContext.getApplicationContext().getPackageName();
		// A null name becomes "" so URLEncoder.encode always gets a string; only the "naver" URI
		// carries it. Coordinates are joined with Double.toString, so lng 127.0 gives lng=127.0.
		if (name==null) name="";
		if (Global.pref.ExternalMap==null||Global.pref.ExternalMap.length()==0||Global.pref.ExternalMap.equals("default") ||
					Global.pref.ExternalMap.equals("etc")) 
		{
			if ("etc".equals(Global.pref.ExternalMap)) {
				// geo: takes latitude first; %f writes six decimals, so lat 37.5, lng 127.0 gives
				// geo:37.500000,127.000000.
				Uri geoLocation = Uri.parse(String.format("geo:%f,%f", lat,lng));

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(geoLocation);
				// Starting only when some activity resolves the intent avoids an
				// ActivityNotFoundException; with no handler nothing happens.
				if (intent.resolveActivity(aContext.getPackageManager()) != null) {
					aContext.startActivity(intent);
				}
			}
			return;
		}
		
		if (Global.pref.ExternalMap.equals("naver")) {
			// When the package is missing, the check itself opens the store page and returns
			// false, so this branch starts nothing more.
			if (checkExternMapInstalled(aContext,"com.nhn.android.nmap"))
			{
				String url = "nmap://place?lng="+lng+"&lat="+lat+"&name="+java.net.URLEncoder.encode(name, "UTF8")+"&appname="+szPkgName;
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				intent.addCategory("android.intent.category.BROWSABLE");
				aContext.startActivity(intent);
			}		
		} else if (Global.pref.ExternalMap.equals("kakao")) {
			if (checkExternMapInstalled(aContext,"net.daum.android.map"))
			{
				// This URI puts latitude then longitude in one p parameter, unlike the named
				// lng/lat pairs of the "naver" branch, and it carries no name.
				String url = "kakaomap://look?p="+lat+","+lng;
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				intent.addCategory("android.intent.category.BROWSABLE");
				aContext.startActivity(intent);
			}
		}
	}

	/**
	 * Route variant: the s-prefixed arguments are the start and the rest are the destination; both
	 * names default to "" before encoding.
	 */
	public static void show(Context aContext, double slng, double slat, String sname, double lng, double lat, String name) throws Exception
	{
		if (sname==null) sname="";
		if (name==null) name="";
		String szPkgName = aContext.getApplicationContext().getPackageName();
		if (Global.pref.ExternalMap==null||Global.pref.ExternalMap.length()==0||Global.pref.ExternalMap.equals("default") ||
					Global.pref.ExternalMap.equals("etc")) 
		{
			if ("etc".equals(Global.pref.ExternalMap)) {
				// The "etc" branch has no route form, so only the destination point is sent and
				// the start arguments are ignored.
				Uri geoLocation = Uri.parse(String.format("geo:%f,%f", lat,lng));

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(geoLocation);
				if (intent.resolveActivity(aContext.getPackageManager()) != null) {
					aContext.startActivity(intent);
				}
			}
			return;
		}

		if (Global.pref.ExternalMap.equals("naver")) {
			if (checkExternMapInstalled(aContext,"com.nhn.android.nmap"))
			{
				String url = "nmap://route/car?dlng="+lng+"&dlat="+lat+"&dname="+java.net.URLEncoder.encode(name, "UTF8")+"&slng="+slng+"&slat="+slat+"&sname="+java.net.URLEncoder.encode(sname, "UTF8")+"&appname="+szPkgName;
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				intent.addCategory("android.intent.category.BROWSABLE");
				aContext.startActivity(intent);
			}		
		} else if (Global.pref.ExternalMap.equals("kakao")) {
			if (checkExternMapInstalled(aContext,"net.daum.android.map"))
			{
				// sp and ep are each a lat,lng pair, start then end, and by=CAR asks for the
				// driving route.
				String url = "kakaomap://route?sp="+slat+","+slng+"&ep="+lat+","+lng+"&by=CAR";
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				intent.addCategory("android.intent.category.BROWSABLE");
				aContext.startActivity(intent);
			}
		}
	}
	private static Intent getNaverMapIntent(Context aContext)
	{
		String szPkgName = aContext.getApplicationContext().getPackageName();
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("nmap://actionPath?parameter=value&appname=" + szPkgName));
		intent.addCategory("android.intent.category.BROWSABLE");
		
	    PackageManager packageManager = aContext.getPackageManager();
	    List<ResolveInfo> resolvedIntentInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	    if (resolvedIntentInfoList==null || resolvedIntentInfoList.isEmpty())
	    {
			aContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nhn.android.nmap")));
			return null;
	    }
		return intent;
	}
	
	// 단말기가 외부 지도앱을 가지고 있는지
	public static boolean checkExternMapInstalled (Context aContext, String pkgName)
	{
		// Starts true and is cleared when getPackageInfo returns null or throws
		// NameNotFoundException; the GET_SIGNATURES data is fetched but only tested for null.
		boolean isAppInstalled = true;
	    PackageManager pm = aContext.getPackageManager();
	    try {
	        if (pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES) == null) isAppInstalled = false;
	    } catch (PackageManager.NameNotFoundException e) {
	        isAppInstalled = false;
	    }
	    if (isAppInstalled==false)
		{
			aContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+pkgName)));
		}
	    return isAppInstalled;
	}
}
