package nn.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import ttt.bedalo.gs.R;

// 기본 SharedPreferences 읽기/쓰기
public class prefUtil {
    private static final String KEY_VERCODE = "pref_vercode";

    private static SharedPreferences pref(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public static boolean getBoolean(Context ctx, String key, boolean def) {
        return pref(ctx).getBoolean(key, def);
    }

    public static long getLong(Context ctx, String key, long def) {
        return pref(ctx).getLong(key, def);
    }

    public static void save(Context ctx, String key, boolean val) {
        pref(ctx).edit().putBoolean(key, val).commit();
    }

    public static void save(Context ctx, String key, long val) {
        pref(ctx).edit().putLong(key, val).commit();
    }

    // 앱이 설치/업데이트된 뒤 처음 실행인지 (저장된 versionCode 와 다르면)
    public static boolean isUpdated(Context ctx) {
        return pref(ctx).getInt(KEY_VERCODE, -1) != verCode(ctx);
    }

    // 업데이트로 새로 생긴 설정 항목에 option.xml 의 기본값을 넣는다. 저장된 값은 그대로 둔다.
    @SuppressWarnings("deprecation")
    public static void updatePreference(Context ctx) {
        try {
            PreferenceManager.setDefaultValues(ctx, R.xml.option, true);
        } catch (Exception e) {
            logUtil.w(e);
        }
    }

    public static void markUpdated(Context ctx) {
        pref(ctx).edit().putInt(KEY_VERCODE, verCode(ctx)).commit();
    }

    @SuppressWarnings("deprecation")
    private static int verCode(Context ctx) {
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
