/*
 * Shows an order, a store or a searched address on a web map page inside a WebView, and lets the
 * driver take an order that has no assignment yet. onCreate reads the intent extras into fields:
 * order number, mode, coordinates, search text, store name and address. initView then wires the
 * search bar and buttons and loads the map page, optionally with starting coordinates. When the
 * page finishes loading, the WebViewClient picks JavaScript calls by mode to draw the target,
 * marks the other assigned orders, and sets mLoaded. Positions arrive through the static
 * updateGsLonLat, which posts to the live instance's handler so the page is scripted on the main
 * thread.
 */
package ttt.htong.gps;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import gps.daum.daumGeoItem;
import gps.daum.daumGeoResult;
import gps.daum.daumRun;
import gps.daum.daumService;

import java.util.List;

import nn.srv.Ord;
import nn.srv.nnAssign;
import nn.srv.nnLoc;
import nn.srv.nrData;
import nn.util.logUtil;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;

public class MapActivity extends Activity {

    /**
     * Result codes given to setResult when an assign button closes the screen; 101 belongs to the
     * button shown only when mixed map use is on.
     */
    public static int RESULT_ASSIGN = 100;
    public static int RESULT_ASSIGNNEXTMAP = 101;

    /**
     * Order found from the ORD extra; null when the extra is missing or not positive, or when the
     * lookup fails in lookup mode.
     */
    private Ord mOrd = null;
    private String mSearchAddr = null;

    private WebView mWV;
    /**
     * True for MODE "STORE"; together with mStoreLonLatView it decides the script run in
     * onPageFinished, the starting URL and whether the assign button appears.
     */
    private boolean mStoreView = false;
    /**
     * Set after the first toTarget call, so later positions only move the driver marker through
     * showGs.
     */
    private boolean mTargetRoute = false;
    /**
     * Set at the end of onPageFinished, so toTarget is sent only to a page that has finished
     * loading.
     */
    private boolean mLoaded = false;    //웹뷰 로딩 isLoaded

    private EditText mEdtAddr = null;
    private ViewGroup mLayerEdt = null;
    private Button mBtnSearch = null;
    private Button mBtnAssign = null;
    private Button mBtnAssignExtMap = null;
    /**
     * From the LOOKUP extra; in lookup mode a missing order does not close the screen.
     */
    private boolean mIsLookup = false;

    /**
     * MODE "STORELONLAT" shows the coordinates, name and address passed in the intent, whether or
     * not an order was given.
     */
    private boolean mStoreLonLatView = false;
    private double mStoreLon = 0.0;
    private double mStoreLat = 0.0;
    private String mStoreName = null;
    private String mStoreAddr = null;

    /**
     * Driver's last known position, 0.0 when none; it centres the first load of an order map
     * outside store mode.
     */
    private double mCrLon = 0.0;
    private double mCrLat = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        INST = this;
        Log.d("MapActivity.onCreate", "create mapactivity." );
        try {
            Intent intent = getIntent();
            mIsLookup = intent.getBooleanExtra("LOOKUP", false);
            // -1 when the ORD extra is absent; only positive numbers are looked up.
            int ordSeq = intent.getIntExtra("ORD", -1);
            if ( ordSeq > 0) mOrd = Global.Data.getOrd(ordSeq);

            // Outside lookup mode, an order number that no longer resolves shows a toast and ends
            // the activity before any view is built.
            if ( !mIsLookup && ordSeq > 0 ) {
                if (mOrd == null) {
                    Toast.makeText(this, "다른기사에게 배정되었거나 존재하지 않는 오더입니다.", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            }
            String mapMode = intent.getStringExtra("MODE");
            double lon = intent.getDoubleExtra("LON", 0.0);
            double lat = intent.getDoubleExtra("LAT", 0.0);
            mSearchAddr = intent.getStringExtra("SEARCH");

            // 검색에 의해 점 찍힌 경우 온 라라 위치로 최초 이동하도록 세팅한다.
            if ( ordSeq > 0 && mOrd != null && mOrd.mGstLon == 0 && mOrd.mGstLat == 0 && mapMode == null ) {
                // Fills the guest point only when the order has none (both 0) and no MODE was
                // passed, so an existing position is kept.
                mOrd.mGstLon = lon;
                mOrd.mGstLat = lat;
            }

            //매장위치만 표시본경우.
            mStoreView = "STORE".equals(mapMode);
            mStoreLonLatView = "STORELONLAT".equals(mapMode);
            // Reads the same LON/LAT extras as lon and lat above, so one pair of values serves
            // both as store point and as guest seed.
            mStoreLon = intent.getDoubleExtra("LON",0);
            mStoreLat = intent.getDoubleExtra("LAT",0);
            mStoreName = intent.getStringExtra("NAME");
            mStoreAddr = intent.getStringExtra("ADDR");

            if ( Global.MyLastPos != null ) {
                mCrLon = Global.MyLastPos.mLon;
                mCrLat = Global.MyLastPos.mLat;
            }
            init();
            initView();
        }catch (Exception e) {
            Log.e("MapActivity","", e);
            logUtil.w(e);
        }

    }

    /**
     * 검색등 뷰를 초기화 한다.
     */
    public void initView() throws Exception{
        mEdtAddr= (EditText) findViewById(R.id.map_edt_addr);
        mLayerEdt=(ViewGroup) findViewById(R.id.map_edt_layer);
        mBtnSearch= (Button) findViewById(R.id.map_btn_search);
        mBtnAssign=(Button) findViewById(R.id.map_btn_assign);
        mBtnAssignExtMap=(Button) findViewById(R.id.map_btn_assign_extmap);

        // The search bar is shown and wired only when a non-empty SEARCH extra was passed.
        if (mSearchAddr != null && mSearchAddr.length()>0) {
            mLayerEdt.setVisibility(View.VISIBLE);
            mEdtAddr.setText(mSearchAddr);
            mBtnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reSearchMap(mEdtAddr.getText().toString());
                }
            });
        }

        mWV = (WebView) findViewById(R.id.mapview);
        mWV.getSettings().setJavaScriptEnabled(true);

        // setPluginState is deprecated from API 18 on, so only older devices call it.
        if (Build.VERSION.SDK_INT < 18) {
            mWV.getSettings().setPluginState(WebSettings.PluginState.ON);   //플래쉬 활성화에 필요한 코드
        }
        mWV.setWebChromeClient(new WebChromeClient());
        mWV.setHorizontalScrollBarEnabled(true);
        mWV.setVerticalScrollBarEnabled(true);

        mWV.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    String url1 = null;
                    // STORELONLAT, or STORE with no order, uses the intent's point; in STORE mode
                    // the address argument is empty and the search text is the label, e.g. SEARCH
                    // "X" gives showTarget(lon, lat, '', 'X'). %f writes six decimals, so 127.0
                    // becomes 127.000000.
                    if (mStoreLonLatView || (mStoreView && mOrd == null)) {
                        url1 = String.format("javascript:showTarget(%f, %f, '%s', '%s' )",
                                mStoreLon, mStoreLat, jsStr(mStoreLonLatView ? mStoreAddr : ""), jsStr(mStoreLonLatView ? mStoreName : mSearchAddr));
                        mWV.loadUrl(url1);
                    } else if (mStoreView) {
                        url1 = String.format("javascript:showTarget(%f, %f, '%s', '%s' )",
                                mOrd.mStoreLon, mOrd.mStoreLat, jsStr(mOrd.FROMADDR), jsStr(mOrd.FROM));
                        mWV.loadUrl(url1);
                    } else {
                        // IsMapRoute selects the addGuest functions over addAssignGuest; either
                        // family switches to its "2" variant when the store longitude or latitude
                        // is 0, passing only the guest point and the destination text twice.
                        if (Global.pref.IsMapRoute) {
                            if ( mOrd.mStoreLon == 0 || mOrd.mStoreLat == 0) {
                                url1 = String.format("javascript:addGuest2(%f, %f, '%s', '%s')",
                                        mOrd.mGstLon, mOrd.mGstLat, jsStr(mOrd.TO), jsStr(mOrd.TO));
                            } else {
                                //라우팅요청.
                                url1 = String.format("javascript:addGuest(%f, %f, '%s', %f, %f, '%s', %f)",
                                        mOrd.mGstLon, mOrd.mGstLat, jsStr(mOrd.TO),
                                        mOrd.mStoreLon, mOrd.mStoreLat, jsStr(mOrd.FROMADDR), mOrd.mDist);
                            }
                        } else {
                            if ( mOrd.mStoreLon == 0 || mOrd.mStoreLat == 0) {
                                url1 = String.format("javascript:addAssignGuest2(%f, %f, '%s', '%s')",
                                        mOrd.mGstLon, mOrd.mGstLat, jsStr(mOrd.TO), jsStr(mOrd.TO));
                            }else {
                                url1 = String.format("javascript:addAssignGuest(%f, %f, '%s', %f, %f, '%s', %f)",
                                        mOrd.mGstLon, mOrd.mGstLat, jsStr(mOrd.TO),
                                        mOrd.mStoreLon, mOrd.mStoreLat, jsStr(mOrd.FROMADDR), mOrd.mDist);

                            }
                            Log.d("MapActivity", url1 );
                        }
                        if (url1 != null)
                            mWV.loadUrl(url1);

                        // 기존 지정된 콜의 위치를 전부 찍어준다.
                        List<Ord> list = Global.Data.getAssign();
                        if (list != null && list.size() > 0) {
                            for (Ord o : list) {
                                if ( o.nSEQ == mOrd.nSEQ ) continue;    //지정오더는 따로 있으므로 Skip

                                String scr;
                                if ( o.mStoreLon == 0 || o.mStoreLat == 0) {
                                    scr = String.format("javascript:addGuest2(%f, %f, '%s', '%s')",
                                            o.mGstLon, o.mGstLat, jsStr(o.TO), jsStr(o.TO));
                                } else {
                                    //라우팅요청.
                                    scr = String.format("javascript:addGuest(%f, %f, '%s', %f, %f, '%s', %f)",
                                            o.mGstLon, o.mGstLat, jsStr(o.TO),
                                            o.mStoreLon, o.mStoreLat, jsStr(o.FROMADDR), o.mDist);
                                }


                                mWV.loadUrl(scr);
                            }
                            //fitbounds 처리
                            mWV.loadUrl("javascript:fitBounds()");
                        }
                    }
                    // Reached in every mode, but only when no exception was thrown above.
                    mLoaded = true;
                } catch (Exception e) {
                    Log.e("[wvImg]onPageFinished", "", e);
                    logUtil.w(e);
                }
            }
        });

        // With an order, store mode centres on its store, otherwise on the driver's position if
        // its longitude is non-zero. Without an order, only the store modes load a page. Example:
        // mCrLon 127.1, mCrLat 37.5 gives "?inilon=127.1&inilat=37.5".
        if ( mOrd != null ) {
            String param = "";
            if ( mStoreView ) {
                param = "?inilon=" + mOrd.mStoreLon + "&inilat=" + mOrd.mStoreLat;
            } else if ( mCrLon != 0 ) {
                param = "?inilon=" + mCrLon + "&inilat=" + mCrLat;
            }
            mWV.loadUrl("http://maps.example/gs" + param);
        } else if (mStoreLonLatView) {
            String param = "";
            if ( mStoreLon != 0 ) {
                param = "?inilon=" + mStoreLon + "&inilat=" + mStoreLat;
            }
            mWV.loadUrl("http://maps.example/gs" + param);
        } else if ( mStoreView ) {
            String param = "";
            if ( mStoreLon != 0 ) {
                param = "?inilon=" + mStoreLon + "&inilat=" + mStoreLat;
            }
            mWV.loadUrl("http://maps.example/gs" + param);
        }

        // The assign button appears only outside store mode for an order whose ASTIME is null or
        // empty.
        if ( !mStoreView && mOrd != null && (mOrd.ASTIME == null ||mOrd.ASTIME.length() ==0 ) ) {
            mBtnAssign.setVisibility(View.VISIBLE);
            mBtnAssign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the assignment and closes at once with RESULT_ASSIGN, without waiting
                    // for any reply.
                    Global.Service.sendToService(new nnAssign(mOrd.nSEQ, Global.Login.User));
                    setResult(RESULT_ASSIGN);
                    finish();
                }
            });
            // Second button sending the same request with a different result code; shown only when
            // useMixedMap is on and the order has a guest longitude.
            if( Global.pref.useMixedMap() && mOrd.mGstLon != 0) {
                mBtnAssignExtMap.setVisibility(View.VISIBLE);
                mBtnAssignExtMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Global.Service.sendToService(new nnAssign(mOrd.nSEQ, Global.Login.User));
                        setResult(RESULT_ASSIGNNEXTMAP);
                        finish();
                    }
                });
            }
        }
    }


    //Test Code
    private Handler mTestHandler = new Handler();
    /**
     * Each run adds a tenth of the store-to-guest difference and repeats every 2 s, so the
     * reported point reaches the guest after ten runs. Example: store lon 127.0 and guest lon
     * 127.1 give 127.01 after the first run.
     */
    private double mLonDiff = 0;
    private double mLatDiff = 0;
    private Runnable mLoadThread = new Runnable() {
        @Override
        public void run(){
            mLonDiff += (mOrd.mGstLon - mOrd.mStoreLon)/10;
            mLatDiff += (mOrd.mGstLat - mOrd.mStoreLat)/10;
            Log.d("","Lonlat diff. lon:" + mLonDiff + ", lat:" + mLatDiff);
            updateGsLonLat(mOrd.mStoreLon+mLonDiff, mOrd.mStoreLat+mLatDiff, true);
            mTestHandler.postDelayed(this, 2000);
        }
    };


    /**
     * Built with the activity, which Android creates on the main thread, so messages run there as
     * WebView calls require. The first position after a loaded STORE page draws a route with
     * toTarget; every other position moves the driver marker with showGs and an empty label.
     */
    private Handler mTH = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MAMSG_LOC:
                    nnLoc loc = (nnLoc) msg.obj;
                    if ( mWV != null ) {
                        String url1 = null;
                        if ( mStoreView && !mTargetRoute  && mLoaded) {
                            url1 = String.format("javascript:toTarget(%f,%f)", loc.mLon, loc.mLat);
                            mTargetRoute = true;    // 라우팅을 그린 경우 다시 타지 않도록 한다.
                        } else {
                            url1 = String.format("javascript:showGs(%f,%f,'%s')", loc.mLon, loc.mLat, "");
                        }
                        Log.d("Mapview", url1);
                        if (url1 != null)
                            mWV.loadUrl(url1);
                    }
            }
        }
    };

    private static final int MAMSG_LOC = 1;
    /**
     * Instance set in onCreate and cleared in onDestroy; updateGsLonLat drops positions while it
     * is null.
     */
    private static MapActivity INST = null;

    /**
     * Callable from any thread: it wraps the point in an nnLoc and posts it as MAMSG_LOC. The
     * moving flag is carried, but the handler does not read it.
     */
    public static void updateGsLonLat(double lon, double lat, boolean moving) {

        if (INST != null) {
            android.os.Message msg = Message.obtain(INST.mTH, MAMSG_LOC, 0, 0, new nnLoc(lon, lat, moving));
            INST.mTH.sendMessage(msg);
        }

    }


    @Override
    public void onDestroy() {
        INST = null;
        super.onDestroy();
    }

    private void handleRequest(nrData m) {
    }

    public void init() throws Exception{

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Null or empty text does nothing. Otherwise the address is geocoded asynchronously, and the
     * callback moves to the UI thread to mark the first hit with addGuest2, labelled with the
     * order's destination or the search text. No hit shows a toast.
     */
    private void reSearchMap(String search) {
        if (search != null && search.length() >0 ) {
            daumService s = new daumService();
            s.getAddrLonLat(search, new daumRun() {
                @Override
                public void run(daumGeoResult r) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ( r != null  && r.item != null && r.item.size() > 0) {
                                daumGeoItem item = r.item.get(0);
                                String url1 = String.format("javascript:addGuest2(%f, %f, '%s', '%s')",
                                        item.lng, item.lat, jsStr(mOrd != null ? mOrd.TO : search), jsStr(mOrd != null ? mOrd.TO : search));
                                mWV.loadUrl(url1);
                            } else {
                                Toast.makeText(MapActivity.this, "위치를 찾을 수 없습니다.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * 자바스크립트 문자열 리터럴('...') 안에 넣을 수 있도록 특수문자를 \\uXXXX 형태로 바꾼다.
     */
    private static String jsStr(String s) {
        if (s == null) return "null";
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || c == 0x7f || c == '\\' || c == '\'' || c == '"' || c == '%'
                    || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs; the new intent's extras are not applied, so the map keeps showing what it
        // had.
        Log.d("MapActivity.oNewIntent", "onNewIntent" );
    }
}
