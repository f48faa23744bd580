/*
 * Builds the settings screen from the option XML resource and trims it by configuration: the
 * version, test mode and AllAs decide which entries stay. Entries whose key is in the colour map
 * open a colour picker, and the chosen colour is saved to the default shared preferences under
 * that key. Two entries either reset the swipe sensitivity defaults or open the swipe test screen.
 * onCreate fills the preferences handle and the colour map that every click handler reads.
 */
package ttt.htong.gs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import java.util.HashMap;
import java.util.Map;

import nn.util.colorpicker.ColorPickerDialogPreference;
import nn.util.custom.htVerType;

import ttt.bedalo.gs.R;
import ttt.htong.gs.pref.prefConst;

public class OptionActivity extends PreferenceActivity {

	// 인스턴스데이터
	private SharedPreferences mSharedPreferences;

	private PreferenceCategory mTabCat = null;
	private PreferenceCategory mTabList = null;
	private PreferenceScreen mTabMore = null;
	private PreferenceCategory mGpsOption = null;

	// 미리 정의된 색상 SP키목록
	private Map<String, Integer> COLOR_PREFERENCES;
	/**
	 * Each key maps to the colour used when nothing is stored under it yet. The defaults are read
	 * from Global.pref once, when onCreate calls this. The set of keys also decides which entries
	 * open the picker.
	 */
	private void initializeMaps() {
		COLOR_PREFERENCES = new HashMap<String, Integer>() {{
			put("pf_tabtext", Global.pref.tabTextColor);
			put("pf_listtext", Global.pref.listTextColor);
			put("pf_timetext", Global.pref.timeTextColor);
			put("pf_pack", Global.pref.packColor);
			put("pf_cardcolor", Global.pref.cardColor);
			put("pf_tocashcolor", Global.pref.toCashColor);
			put("pf_tocardcolor", Global.pref.toCardColor);
			put("pf_storecolor", Global.pref.StoreColor);
			put("pf_statetextcolor", Global.pref.stateTextColor);
		}};
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// SP얻음
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// 옵션메뉴 구성
		addPreferencesFromResource(R.xml.option);

		// 색상S.P 초기화
		initializeMaps();

		// 공통+더보기탭/공통탭 목록
		mTabCat = (PreferenceCategory) findPreference("pf_cat_tab");
		mTabList = (PreferenceCategory) findPreference("pf_cat_list");

		mTabMore = (PreferenceScreen ) (findPreference("pf_cat_more"));
		mGpsOption = (PreferenceCategory) findPreference("pf_gpslist");

		PreferenceScreen root = getPreferenceScreen();
		// Removal is done on the root screen, so it only reaches top-level entries, and missing
		// keys are skipped. For the gps version pf_cat_more is gone after this, so the test-mode
		// block below finds nothing to trim.
		if (null != root)
		{
			// 버전에 따라서 공통탭+더보기탭 or 공통탭만을 메뉴를 제거함
			if (Global.CrCfg.Version==htVerType.gps) {
				if (null != mTabMore)
					root.removePreference(mTabMore);
			}
			else {
				if (null != mGpsOption)
					root.removePreference(mGpsOption);
			}
		}

		// 리스트 스와이프 민감도 복구버튼 처리
		Preference pf = findPreference("prefFlingDefault");
		if (pf!=null) {
			pf.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// All three swipe keys are reset in one commit, which writes synchronously
					// before the click returns true as handled.
					SharedPreferences.Editor e = mSharedPreferences.edit();

					// 환경설정기본값 입력
					e.putInt("prefFlingMin", prefConst.FlingMin);
					e.putInt("prefFlingMax", prefConst.FlingMax);
					e.putInt("prefFlingVel", prefConst.FlingVelocity);

					// 커밋
					e.commit();
					return true ;
				}
			}) ;
		}

		// 리스트 스와이프 민감도 테스트
		Preference pfTest = findPreference("prefTest");
		if (pfTest!=null) {
			pfTest.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					Intent intent = new Intent(OptionActivity.this, FlignTestActivity.class);
					startActivity(intent);
					return true ;
				}
			}) ;
		}

		// 테스트모드가 아니면 GPS설정을 숨김
		if (!Global.TestMode)
		{
			// The GPS entries are searched only inside pf_cat_more, which sits at the top level so
			// that the version check above can remove it. If it is not found, nothing is removed.
			PreferenceScreen cat = getPreferenceScreen();
			if (null!=cat) {
				PreferenceScreen more = (PreferenceScreen) cat.findPreference("pf_cat_more");
				if (null!=more) {
					String[] items = {"pf_gps_gpsminsec","pf_gps_gpsmindist","pf_gps_minsec","pf_gps_mindist"};
					for(String item : items) {
						Preference pref = more.findPreference(item);
						if (null!=pref) {
							more.removePreference(pref);
						}
					}
				}
			}
		}
		
		// 콜상태 글자색상을 S타입만
		if (!Global.CrCfg.AllAs)
		{
			// Only a direct child of pf_cat_list is removed.
			PreferenceCategory cat = (PreferenceCategory) findPreference("pf_cat_list");
			if (null!=cat) {
					String[] items = {"pf_statetextcolor"};
					for(String item : items) {
						Preference pref = cat.findPreference(item);
						if (null!=pref) {
							cat.removePreference(pref);
						}
					}
				}
		}
	}

	/**
	 * Called by the picker with the chosen colour. It stores the colour as an int under the
	 * entry's key and writes it as hex into the summary; for example, opaque red 0xFFFF0000 shows
	 * as FFFF0000.
	 */
	ColorPickerDialogPreference.OnPreferenceColorChangedListener colorChanged = new ColorPickerDialogPreference.OnPreferenceColorChangedListener() {

			@Override
			public void colorChanged(Preference preference, int color) {
				mSharedPreferences.edit().putInt(preference.getKey(), color).commit();

				findPreference(preference.getKey()).setSummary(
						"색: " + String.format("%X", color));
			}

		};

	/**
	 * Default handling runs first. Colour keys then open a picker seeded with the stored colour,
	 * or with the map default when none is stored. This returns false for every entry.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		super.onPreferenceTreeClick(preferenceScreen, preference);

		String key = preference.getKey();

		if (isColorPreference(key)) {
			new ColorPickerDialogPreference(this, colorChanged,
					preference, mSharedPreferences.getInt(key,
							COLOR_PREFERENCES.get(key))).show();
		}

		return false;
	}

	private boolean isColorPreference(String key) {
		if (COLOR_PREFERENCES.containsKey(key))
			return true;
		else
			return false;
	}

}
