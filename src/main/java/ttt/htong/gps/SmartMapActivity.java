/*
 * Draws delivery orders on a Naver map as straight store-to-guest routes and keeps them current as
 * server events and position updates arrive. onCreate restores four toggles from preferences,
 * builds the custom action bar, the panel fragment and the map. Once the map is ready it draws new
 * and assigned orders from Global.Data and wires the tap listeners. The static doHandle and
 * updateGsLonLat forward outside calls to the live instance held in INST, on the UI thread. The
 * selected route and the numbered list of new-order sequences live in the SmartMapData view model,
 * while drawn routes are reached through naverObject's static lookups. New orders that are not yet
 * showable are queued in mHiddenCalls and polled by a background thread that posts its work back
 * to the UI thread.
 */
package ttt.htong.gps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.CameraPosition;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.MapFragment;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.NaverMapOptions;
import com.naver.maps.map.OnMapReadyCallback;
import com.naver.maps.map.overlay.Overlay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import nn.srv.Ord;
import nn.srv.nrAssign;
import nn.srv.nrData;
import nn.srv.nrDone;
import nn.srv.nrNew;
import nn.srv.nrStateChange;
import nn.util.delayRun;
import nn.util.flingButton;
import nn.util.prefUtil;

import ttt.bedalo.gs.R;
import ttt.htong.gps.naver.naverMarker;
import ttt.htong.gps.naver.naverObject;
import ttt.htong.gps.naver.posMarker;
import ttt.htong.gps.naver.straightRoute;
import ttt.htong.gs.Global;
import ttt.htong.gs.listType;

public class SmartMapActivity extends AppCompatActivity{
    //action bar 관련//
    private final String PKEY_DESTLABEL = "smp_destlabel";
    /**
     * Preference keys for the four toggles. onCreate reads them, and the action bar handlers write
     * them back on each change.
     */
    private final String PKEY_STORELABEL = "smp_storelabel";
    private final String PKEY_ONLYASSIGN = "smp_onlyassign";
    private final String PKEY_MYPOS = "smp_mypos";
    /**
     * Texts of the map-type button. The button shows the mode now in effect, and they are swapped
     * in its click handler.
     */
    private final String TEXT_ONLYASSIGN = "배정만";
    private final String TEXT_NEWASSIGN = "신규.배정";
    /**
     * Colour given to assigned routes in showAssign. New-order routes are not given a colour here.
     */
    private final int COLOR_ASSIGN = 0xFFFF0000;
    private final int COLOR_NEW = 0xFF0000FF;
    private final int TEXT_SIZE = 10;
    /**
     * Padding passed to CameraUpdate.fitBounds so route ends are not drawn flush against the
     * screen edge.
     */
    private final int MAP_PADDING = 150;

    /**
     * When true, new orders are skipped in onMapReady and on event 11, so only assigned routes are
     * drawn.
     */
    private boolean mOnlyAssign;
    private boolean mIsMyPos;
    private boolean mShowStoreLabel;
    private boolean mShowDestLabel;
    private Switch mStoreLabelSw;
    private Switch mGuestLabelSw;
    private posMarker mMyPosMk;
    private Switch mMyPos;
    /**
     * Read and written only on the UI thread: addHidden is reached from UI-thread handlers, and
     * checkHiddenCalls posts its list work with runOnUiThread.
     */
    private List<Integer> mHiddenCalls = new ArrayList<>();//신규접수인데 숨겨둬야하는것들의 시퀀스
    private int mZommLevel = 16;
    /**
     * Starts true, so no poller runs. addHidden sets it false before starting a thread, and
     * onDestroy sets it true, which ends the loop within one 100 ms pause. Until then the thread
     * keeps polling even after the queue empties.
     */
    private AtomicBoolean mHiddenStop = new AtomicBoolean(true);
    private Thread mHiddenChks;
    /**
     * Poll loop for hidden calls. Any exception, including an interrupt during sleep, ends the
     * loop and is logged.
     */
    private Runnable mHiddenChkRun = new Runnable() {
        @Override
        public void run() {
            try{
                long pause = 100;
                while(!mHiddenStop.get()){
                    if(mHiddenStop.get()) break;
                    checkHiddenCalls();
                    Thread.sleep(pause);
                }
            }catch(Exception e){
                Log.e("","",e);
            }
            Log.d("", "Smart map hidden chk finished.");
        }
    };
    /**
     * Fling counter for the assign bar, taken modulo the number of assigned routes so it cycles.
     * For example, with 3 routes successive flings pick 0, 1, 2, then 3 % 3 = 0 again.
     */
    private int mAssignBarIndex;

    //naver map 관련//
    private MapFragment mNvm;
    /**
     * Null until onMapReady. handleRequest, the position observer and updateMapType check it
     * before drawing.
     */
    private NaverMap mMap;
    private double mInitialLat;
    private double mInitialLon;
    /**
     * Display density, used to turn 120 dp into pixels when sizing the help pane.
     */
    private float mDensity;

    private SmartMapData mModel;

    /**
     * The instance that the static entry points forward to. It is set in onCreate after the panel
     * is added and cleared in onDestroy.
     */
    private static SmartMapActivity INST;

    @Override
    protected void onDestroy() {
        // INST is cleared so doHandle and updateGsLonLat stop reaching this instance. The poller
        // is told to stop, and naverObject.removeAll is called for the routes drawn through its
        // static methods.
        super.onDestroy();
        INST = null;
        mHiddenStop.set(true);
        naverObject.removeAll();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_map);
        // All setup sits in one try block. An exception logs and skips every later step, for
        // example leaving INST null or the observers unregistered.
        try{
            // These are read before createCustomActionbar because it sets the button text and
            // switch states from them.
            mShowStoreLabel = prefUtil.getBoolean(this, PKEY_STORELABEL, false);
            mShowDestLabel = prefUtil.getBoolean(this, PKEY_DESTLABEL, false);
            mOnlyAssign = prefUtil.getBoolean(this, PKEY_ONLYASSIGN, false);
            mIsMyPos = prefUtil.getBoolean(this, PKEY_MYPOS, false);
            createCustomActionbar();

            SmartPanelFragment fragment = new SmartPanelFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.smp_panel, fragment).commit();

            // Set only once the steps above succeed, so events reach the activity only after its
            // action bar and panel exist.
            INST = this;

            //naver 지도 만들기
            Location loc = Global.Gps.getLastLocation();
            LatLng lastPos;
            // The camera starts at the last fix from Global.Gps, or at a fixed fallback coordinate
            // when there is none.
            if(loc != null){
                lastPos = new LatLng(loc.getLatitude(), loc.getLongitude());
            }else{
                lastPos = new LatLng(37.5642135, 127.0016985);
            }
            NaverMapOptions options = new NaverMapOptions()
                    .camera(new CameraPosition(lastPos, mZommLevel));
            FragmentManager fm = getSupportFragmentManager();
            mNvm = MapFragment.newInstance(options);
            fm.beginTransaction().add(R.id.nvm_fragment, mNvm).commit();
            // The callback runs asynchronously. Events arriving before it are dropped by
            // handleRequest's mMap check.
            mNvm.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(@NonNull NaverMap naverMap) {
                    mMap = naverMap;
                    // New orders are drawn first, then assigned ones. Each call ends in fitBounds,
                    // so the final camera covers both sets.
                    if(mOnlyAssign == false)
                        showNewOrders();
                    showAssign();
                    mMap.setOnMapClickListener(new NaverMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(@NonNull PointF pointF, @NonNull LatLng latLng) {
                            // 0 serves as "no selection": the current-route observer then
                            // unfocuses every route, and removeOrder writes the same value.
                            mModel.getCurrent().setValue(0);
                        }
                    });
                    mMap.setOnMapDoubleTapListener(new NaverMap.OnMapDoubleTapListener() {
                        @Override
                        public boolean onMapDoubleTap(@NonNull PointF pointF, @NonNull LatLng latLng) {
                            // Returning true consumes the double tap, so the map's default zoom-in
                            // does not run after the fit to all routes.
                            fitBounds();
                            return true;
                        }
                    });
                    mMap.setOnMapTwoFingerTapListener(new NaverMap.OnMapTwoFingerTapListener() {
                        @Override
                        public boolean onMapTwoFingerTap(@NonNull PointF pointF, @NonNull LatLng latLng) {
                            // Consumed with no action, which suppresses the map's default
                            // two-finger zoom-out.
                            return true;
                        }
                    });
                    // The position marker starts at the camera target. The myPos observer moves it
                    // later.
                    mMyPosMk = new posMarker(SmartMapActivity.this, mMap, mMap.getCameraPosition().target);
                    mMyPosMk.show();
                }
            });

            //뷰 모델 설정 및 옵져버 생성
            mModel = new ViewModelProvider(this).get(SmartMapData.class);
            final Observer<Integer> currentObserver = new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    // Exactly one route can end up focused: the one whose sequence equals the new
                    // current value. All others lose focus.
                    List<naverObject> routes = naverObject.getAllRoutes();
                    for(int i=0; i<routes.size(); i++){
                        naverObject route = routes.get(i);
                        if(integer == route.getSeq()){
                            route.setFocus(true);
                        }else{
                            route.setFocus(false);
                        }
                    }
                }
            };
            mModel.getCurrent().observe(this, currentObserver);
            // Updates to the position are ignored until the map is ready. The marker is created if
            // missing, otherwise moved, and the camera follows only while tracking is on.
            mModel.getMyPos().observe(this, new Observer<LatLng>() {
                @Override
                public void onChanged(LatLng ll) {
                    if(mMap == null) return;
                    if(mMyPosMk == null){
                        mMyPosMk = new posMarker(SmartMapActivity.this, mMap, ll);
                        mMyPosMk.show();
                    }else {
                        mMyPosMk.setPosition(ll);
                    }
                    if(mIsMyPos == true){
                        CameraUpdate camUpdate = CameraUpdate.scrollTo(ll);
                        mMap.moveCamera(camUpdate);
                    }
                }
            });

            //어시스턴트
            findViewById(R.id.smp_help).setVisibility(View.GONE);

            // Only the density is kept from the metrics, for the help pane height.
            DisplayMetrics met = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(met);
            mDensity = met.density;

            // A fling on the back button plays its animation, then hands finish to delayRun with
            // 300L so the animation can be seen before the activity closes.
            final Button btnLeftFlign = (Button)findViewById(R.id.smp_back);
            flingButton flBackBtn = new flingButton(this, btnLeftFlign, new flingButton.onFling() {
                @Override
                public void onFlinged() {
                    Animation ani = AnimationUtils.loadAnimation(SmartMapActivity.this, R.anim.smartmap_back_ani);
                    btnLeftFlign.startAnimation(ani);

                    delayRun delayRun = new delayRun(SmartMapActivity.this, 300L, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });

                }
            });
            final Button btnAssignBar = (Button)findViewById(R.id.smp_assignbar);
            flingButton flAssignBtn = new flingButton(this, btnAssignBar, new flingButton.onFling() {
                @Override
                public void onFlinged() {
                    Animation ani = AnimationUtils.loadAnimation(SmartMapActivity.this, R.anim.smartmap_assignbar_ani);
                    btnAssignBar.startAnimation(ani);

                    // Only routes in the assign state are cycled. With none, the fling just
                    // animates.
                    List<naverObject> routes = naverObject.getAllRoutes(straightRoute.lineState.assign);
                    if((routes != null) && (routes.size() > 0)){
                        // Post-increment, so the first fling selects index 0. Setting current
                        // fires the observer that focuses that route.
                        int nextIndex = mAssignBarIndex++ % routes.size();
                        naverObject route = routes.get(nextIndex);
                        mModel.getCurrent().setValue(route.getSeq());
                    }
                }
            });
        }catch (Exception e){
            Log.e("", "", e);
        }
    }

    private void createCustomActionbar() {
        // Replaces the default title with the smartmap_custom_menu layout. Every control below is
        // looked up in that view.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.smartmap_custom_menu);
        View customBar = getSupportActionBar().getCustomView();

        //맵타입
        Button btnMapType = (Button)customBar.findViewById(R.id.smartmap_menu_btn_maptype);
        // Toggles the mode, swaps the button's background and text to match, saves the choice, and
        // then hides or redraws new orders through updateMapType.
        btnMapType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnlyAssign) {
                    view.setBackgroundResource(R.drawable.smartmap_actionbar_button_background);
                    ((Button)view).setText(TEXT_NEWASSIGN);
                    mOnlyAssign = false;
                }else{
                    view.setBackgroundResource(R.drawable.smartmap_actionbar_button_background_inverse);
                    ((Button)view).setText(TEXT_ONLYASSIGN);
                    mOnlyAssign = true;
                }
                prefUtil.save(SmartMapActivity.this, PKEY_ONLYASSIGN, mOnlyAssign);
                updateMapType();
            }
        });
        // Initial look of the button, matching the mode restored from preferences.
        if(mOnlyAssign){
            btnMapType.setBackgroundResource(R.drawable.smartmap_actionbar_button_background_inverse);
            btnMapType.setText(TEXT_ONLYASSIGN);
        }else{
            btnMapType.setBackgroundResource(R.drawable.smartmap_actionbar_button_background);
            btnMapType.setText(TEXT_NEWASSIGN);
        }

        //스위치
        mStoreLabelSw = (Switch)customBar.findViewById(R.id.smartmap_menu_switch_store);
        // Switch changes are saved and applied to routes already drawn. Routes created later get
        // the current flag through their constructor.
        mStoreLabelSw.setChecked(mShowStoreLabel);
        mStoreLabelSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mShowStoreLabel = buttonView.isChecked();
                prefUtil.save(SmartMapActivity.this, PKEY_STORELABEL, mShowStoreLabel);
                showStoreLabel(mShowStoreLabel);
            }
        });
        mGuestLabelSw = (Switch)customBar.findViewById(R.id.smartmap_menu_switch_dest);
        mGuestLabelSw.setChecked(mShowDestLabel);
        mGuestLabelSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mShowDestLabel = buttonView.isChecked();
                prefUtil.save(SmartMapActivity.this, PKEY_DESTLABEL, mShowDestLabel);
                showDestLabel(mShowDestLabel);
            }
        });
        // This switch is set up but hidden with GONE, so tracking is toggled through the options
        // menu item. That item flips mIsMyPos without saving it.
        mMyPos = (Switch) customBar.findViewById(R.id.smartmap_menu_switch_mypos);
        mMyPos.setChecked(mIsMyPos);
        mMyPos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsMyPos = buttonView.isChecked();
                prefUtil.save(SmartMapActivity.this, PKEY_MYPOS, mIsMyPos);
            }
        });
        mMyPos.setVisibility(View.GONE);

        //도움말
        Button btnHelp = (Button)customBar.findViewById(R.id.smartmap_menu_help);
        // The help page loads only on first open, when the WebView has no URL. Its height is half
        // of the window height minus 120 dp. For example, with a 1920 px decor view and density 3,
        // the height is (1920 - 360) / 2 = 780 px.
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebView webHelp = (WebView) findViewById(R.id.smp_help);
                if (webHelp.getVisibility() == View.GONE) {
                    if (webHelp.getUrl() == null || webHelp.getUrl().length() == 0) {
                        webHelp.loadUrl(getResources().getString(R.string.HELP_SMARTMAP));
                        webHelp.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                (getWindow().getDecorView().getHeight() - (int) (120 * mDensity)) / 2));
                    }
                    webHelp.setVisibility(View.VISIBLE);
                } else {
                    webHelp.setVisibility(View.GONE);
                }
            }
        });
        // The help button is hidden, leaving the options menu item as the visible way to open
        // help.
        btnHelp.setVisibility(View.GONE);
    }

    /**
     * Draws every assigned order that has all four coordinates. A zero in any of them is treated
     * as "no location", and that order is skipped. These routes all get number 0 and are not added
     * to the calls list.
     */
    private void showAssign(){
        List<Ord> ords = Global.Data.getAssign();
        if((ords == null) || (ords.size() == 0)) return;

        int orderNumber = 0;
        for(Ord ord: ords){
            if((ord.mStoreLon == 0) || (ord.mStoreLat == 0) || (ord.mGstLon == 0) || (ord.mGstLat == 0)) continue;

            straightRoute route = new straightRoute(this,
                    mMap,
                    ord.mStoreLat, ord.mStoreLon,
                    ord.mGstLat, ord.mGstLon,
                    ord.FROM, ord.TO,
                    orderNumber,
                    straightRoute.lineState.assign,
                    mDestClick,
                    mShowStoreLabel,
                    mShowDestLabel);
            route.setSeq(ord.nSEQ);
            route.setColor(COLOR_ASSIGN);
            route.show();
            Log.d("","Route add(ASSIGN). ord: " + ord.nSEQ);
        }
        fitBounds();
    }
    /**
     * Draws showable new orders and numbers them 1..n in drawing order. Orders not yet showable
     * are queued for the poller, while showable ones lacking coordinates are dropped.
     */
    private void showNewOrders(){
        List<Ord> ords = Global.Data.getNewOrders();
        if((ords == null) || (ords.size() == 0)) return;

        List<Integer> calls = new ArrayList<Integer>();
        int orderNumber = 0;
        for(Ord ord: ords){
            boolean chk = Global.Data.isNewOrdShowableBySeq(ord.nSEQ);
            if((chk) && (ord.mStoreLon != 0) && (ord.mStoreLat != 0) && (ord.mGstLon != 0) && (ord.mGstLat != 0)){
                // The number rises only for drawn routes. For example, if the second of three
                // orders is skipped, the labels are 1 and 2.
                orderNumber++;
                straightRoute route = new straightRoute(this,
                        mMap,
                        ord.mStoreLat, ord.mStoreLon,
                        ord.mGstLat, ord.mGstLon,
                        ord.FROM, ord.TO,
                        orderNumber,
                        straightRoute.lineState.order,
                        mDestClick,
                        mShowStoreLabel,
                        mShowDestLabel);
                route.setSeq(ord.nSEQ);
                route.show();
                calls.add(ord.nSEQ);
                Log.d("","Route add(NEW(1)). ord: " + ord.nSEQ);
            }else if(chk == false){
                addHidden(ord.nSEQ);
            }
        }
        fitBounds();
        // Replaces the calls list with the drawn sequences in label order, which updateNumber
        // relies on to renumber by position. This must run on the main thread, as
        // LiveData.setValue requires.
        mModel.getCalls().setValue(calls);
    }
    private void handleRequest(nrData data) {
        // Until the map is ready, events are skipped; onMapReady reloads all orders from Global.Data.
        if(mMap == null) return;
        // Event codes, as cast below: 3 is an assignment, 5 is a completion, 11 is a new order and
        // 17 is a state change. Other codes are ignored.
        switch (data.dataType){
            case 3: // 배정
                nrAssign assign = (nrAssign)data;
                Global.Data.getOrd(assign.ORDER);
                // The order counts as mine only when the assigned user equals the logged-in user.
                // A null user is treated as someone else's assignment, and its route is removed.
                boolean isMine = (assign.USER != null) && (assign.USER.equals(Global.Login.User));
                if(isMine){
                    // My assignment turns the existing route red in place, drops it from the
                    // numbered calls, and then closes the gap in the numbers of the remaining new
                    // orders.
                    changeToAssign(assign.ORDER);
                    mModel.removeCall(assign.ORDER);
                    updateNumber();
                }else{
                    removeOrder(assign.ORDER);
                }
                break;
            case 5: // 완료
                nrDone done = (nrDone)data;
                // Only a successful completion removes the route. A failed one leaves the map
                // unchanged.
                if(done.RESULT){
                    removeOrder(done.ORDER);
                }
                break;
            case 11: // 신규
                if(mOnlyAssign == false){
                    nrNew nr_new = (nrNew) data;
                    Ord new_ord = nr_new.get();
                    boolean chk = Global.Data.isNewOrdShowableBySeq(new_ord.nSEQ);
                    if(chk == false)
                        addHidden(new_ord.nSEQ);
                    else {
                        showNewOrd(new_ord.nSEQ);
                        updateNumber();
                    }
                }
                break;
            case 17: // 상태 변경
                nrStateChange nr_change = (nrStateChange)data;
                // Card or normal completion, assignment cancel and the three cancel kinds all
                // remove the route. Any other reason leaves it.
                switch (nr_change.mReason) {
                    case cardDone:
                    case normalDone:
                        removeOrder(nr_change.mOrdSeq);
                        break;
                    case cancelAssign:
                        removeOrder(nr_change.mOrdSeq);
                        break;
                    case cancelStore:
                    case cancelLocal:
                    case cancel:
                        removeOrder(nr_change.mOrdSeq);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
    /**
     * May be called from any thread. The work is posted to the UI thread, and INST is checked
     * again there because the activity can be destroyed between posting and running.
     */
    public static void doHandle(nrData data){
        if(INST != null){
            INST.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(INST != null)
                        INST.handleRequest(data);
                }
            });
        }
    }
    /**
     * Called from the poller thread every 100 ms, and each call posts one UI-thread pass. The loop
     * walks backwards so that removing index i does not shift the entries still to be checked.
     */
    private void checkHiddenCalls(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mHiddenCalls.size() > 0) {
                    for (int i = mHiddenCalls.size() - 1; i >= 0; i--) {
                        int seq = mHiddenCalls.get(i);
                        boolean chk = Global.Data.isNewOrdShowableBySeq(seq);
                        if (chk) {
                            mHiddenCalls.remove(i);
                            // Each hidden call that became showable is drawn and the numbers are
                            // refreshed. Calls still hidden stay queued for the next pass.
                            showNewOrd(seq);
                            updateNumber();
                        }
                    }
                }
            }
        });
    }
    /**
     * The label is visibleIndex + 1, so visibleIndex 2 shows as 3.
     */
    private void showNewOrd(int orderSeq){
        //신규 발주일 때
        Ord ord = Global.Data.findBySeq(listType.newOrd, orderSeq);
        // Only orders still in the new-order list with all four coordinates are drawn. Otherwise
        // nothing changes and the sequence is not added to calls.
        if((ord != null) && (ord.mStoreLon != 0) && (ord.mStoreLat != 0) && (ord.mGstLon != 0) && (ord.mGstLat != 0)) {
            int index = Global.Data.visibleIndex(ord.nSEQ);
            straightRoute route = new straightRoute(this,
                    mMap,
                    ord.mStoreLat, ord.mStoreLon,
                    ord.mGstLat, ord.mGstLon,
                    ord.FROM, ord.TO,
                    index + 1,
                    straightRoute.lineState.order,
                    mDestClick,
                    mShowStoreLabel,
                    mShowDestLabel);
            route.setSeq(ord.nSEQ);
            route.show();
            fitBounds();
            // The sequence is appended to the list held by the model and set again, so observers
            // see the change and updateNumber gives it the last position.
            List<Integer> calls = mModel.getCalls().getValue();
            calls.add(ord.nSEQ);
            mModel.getCalls().setValue(calls);
            Log.d("","Route add(NEW(2)). ord: " + ord.nSEQ);
        }
    }
    private void changeToAssign(int seq){
        // With no route for the sequence, for example a hidden call that was never drawn, nothing
        // changes.
        naverObject obj = naverObject.getRoute(seq);
        if(obj != null){
            straightRoute route = (straightRoute)obj;
            route.changeToAssign();
        }
    }
    /**
     * Hides the first drawn object with the sequence and drops it from calls. It clears the
     * selection if that order was selected, then renumbers even when no route matched.
     */
    private void removeOrder(int ordSeq){
        List<naverObject> routes = naverObject.getNaverObjects();
        if((routes != null) && (routes.size() > 0)){
            for(naverObject route: routes){
                if(route.getSeq() == ordSeq){
                    route.disappear();
                    mModel.removeCall(ordSeq);
                    break;
                }
            }
        }
        if(mModel.isCurrent(ordSeq)){
            mModel.getCurrent().setValue(0);
        }
        updateNumber();
    }
    private void fitBounds(naverObject obj){
        // Widens the current visible content bounds to also cover the given object, so the camera
        // zooms out rather than jumping away.
        LatLngBounds bounds = mMap.getContentBounds();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(obj.getPoints());

        LatLng [] points = bounds.getVertexes();
        for(LatLng point: points)
            builder.include(point);
        mMap.moveCamera(CameraUpdate.fitBounds(builder.build(), MAP_PADDING));
    }
    /**
     * Fits the camera to every registered object that has points. It returns early when none are
     * registered, leaving the camera where it is.
     */
    private void fitBounds(){
        List<naverObject> objs = naverObject.getNaverObjects();
        if((objs == null) || (objs.size() == 0)) return;

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for(naverObject obj: objs){
            Collection<LatLng> points = obj.getPoints();
            if((points != null) && (points.size() > 0))
                builder.include(points);
        }
        mMap.moveCamera(CameraUpdate.fitBounds(builder.build(), MAP_PADDING));
    }
    /**
     * Tapping a route marker selects its sequence. The overlay's tag must be a naverMarker.
     * Returning true consumes the tap, so the map click listener does not immediately clear the
     * selection.
     */
    private Overlay.OnClickListener mDestClick = new Overlay.OnClickListener() {
        @Override
        public boolean onClick(@NonNull Overlay overlay) {
            naverMarker marker = (naverMarker) overlay.getTag();
            int currSeq = marker.getSeq();
            mModel.getCurrent().setValue(currSeq);
            return true;
        }
    };
    private void addHidden(int seq){
        mHiddenCalls.add(seq);
        // A poller starts only if none exists or the last one ended. Otherwise the running thread
        // picks up the new entry on its next pass.
        if((mHiddenChks == null) || (mHiddenChks.getState() == Thread.State.TERMINATED)){
            mHiddenStop.set(false);
            mHiddenChks = new Thread(mHiddenChkRun);
            mHiddenChks.start();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.smartmap_option_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Help toggles the same WebView as the action bar button. The position-tracking item flips
        // mIsMyPos in memory only, and its title is refreshed in onPrepareOptionsMenu.
        switch (item.getItemId()){
            case R.id.menu_smp_help:
                WebView webHelp = (WebView) findViewById(R.id.smp_help);
                if (webHelp.getVisibility() == View.GONE) {
                    if (webHelp.getUrl() == null || webHelp.getUrl().length() == 0) {
                        webHelp.loadUrl(getResources().getString(R.string.HELP_SMARTMAP));
                        webHelp.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                (getWindow().getDecorView().getHeight() - (int) (120 * mDensity)) / 2));
                    }
                    webHelp.setVisibility(View.VISIBLE);
                } else {
                    webHelp.setVisibility(View.GONE);
                }
                break;
            case R.id.menu_smp_myposoff:
                mIsMyPos = !mIsMyPos;
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_smp_myposoff);
        if(item != null) {
            // The title offers the opposite of the current state: while tracking it offers to
            // stop, otherwise to start.
            item.setTitle(mIsMyPos? "내 위치 추적 안함": "내 위치 추적");
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only straightRoute objects carry labels. Other registered route objects are skipped.
     */
    private void showStoreLabel(boolean isShow){
        List<naverObject> routes = naverObject.getAllRoutes();
        if((routes != null) && (routes.size() > 0)){
            for(naverObject obj: routes){
                if(obj instanceof straightRoute){
                    straightRoute route = (straightRoute)obj;
                    route.showStartLebel(isShow);
                }
            }
        }
    }
    private void showDestLabel(boolean isShow){
        List<naverObject> routes = naverObject.getAllRoutes();
        if((routes != null) && (routes.size() > 0)){
            for(naverObject obj: routes){
                if(obj instanceof straightRoute){
                    straightRoute route = (straightRoute)obj;
                    route.showDestLabel(isShow);
                }
            }
        }
    }
    /**
     * Gives each new-order route the label of its position in calls plus one. For example, calls
     * [501, 502, 503] with 502 removed become [501, 503], and 503 is relabelled 2. Routes already
     * turned into assigned routes keep their label.
     */
    private void updateNumber(){
        List<naverObject> routes = naverObject.getAllRoutes();
        List<Integer> calls = mModel.getCalls().getValue();
        if((calls != null) && (calls.size() > 0)){
            for(int i=0; i<calls.size(); i++){
                Integer seq = calls.get(i);
                if((seq == null) || (routes == null) || (routes.size() == 0)) continue;
                for(naverObject obj: routes){
                    if(obj instanceof straightRoute){
                        straightRoute route = (straightRoute)obj;
                        if((route.getSeq() == seq) && (route.getState() == straightRoute.lineState.order)){
                            int number = i+1;
                            route.updateNumber(number);
                            // The order is fetched only for the log line.
                            Ord ord = Global.Data.getOrd(seq);
                            Log.d("","Update number. " + ord.nSEQ + " [ " + number + " ] " + ord.FROM + " => " + ord.TO);
                            break;
                        }
                    }
                }
            }
        }
    }
    private void updateMapType(){
        // Only-assign mode clears the hidden queue, hides the route of each current new order and
        // empties calls. Leaving it redraws the new orders through showNewOrders once the map
        // exists.
        if(mOnlyAssign){
            //신규건 모두 숨기기
            mHiddenCalls.clear();
            List<Ord> orders = Global.Data.getNewOrders();
            List<naverObject> routes = naverObject.getAllRoutes();
            if((orders != null) && (orders.size() > 0) && (routes != null) && (routes.size() > 0)){
                for(Ord order: orders){
                    for(naverObject route: routes){
                        if(route.getSeq() == order.nSEQ){
                            route.disappear();
                            break;
                        }
                    }
                }
                mModel.clearCalls();
            }
        }else{
            //신규건 모두 표시
            if(mMap != null) showNewOrders();
        }
    }

    @Override
    public void onBackPressed() {
        // With help open, the first back press closes it, and a second one leaves the activity.
        WebView webHelp = (WebView)findViewById(R.id.smp_help);
        if(webHelp.getVisibility() != View.GONE){
            webHelp.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Returns null without either fine or coarse permission. Otherwise it returns the fix with the
     * smallest accuracy radius among enabled providers, or null when none has a fix.
     */
    private Location getLastKnownLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=  PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_COARSE_LOCATION) !=  PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }
    /**
     * Calls onUpdate only when the fused client succeeds with a non-null last fix. Missing
     * permission, no fix or a failure produce no callback.
     */
    private void getLastLocationNewMethod(final locationUpdate onUpdate) {
        // 가장 최근 위치정보 가져오기
        // 권한 확인 필수, 중요

        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=  PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_COARSE_LOCATION) !=  PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Task<Location> task = fusedLocationProviderClient.getLastLocation();
        task.addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location loc) {
                // 가장 최근 위치정보가 있으면 location 객체에 담김, null이면 가장 최근 정보가 없음
                if (loc != null) {
                    onUpdate.onLocationFound(loc);
                }
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // GPS LOCATION 찾기 실패
                Log.d("MapDemoActivity", "Fail to get last GPS location");
                e.printStackTrace();
            }
        });
    }
    /**
     * The arguments come as longitude then latitude, while LatLng takes latitude first. Setting
     * the value triggers the position observer registered in onCreate.
     */
    private void updateMyPos(double lon, double lat, boolean isForce){
        if(mModel != null) {
            LatLng pos = new LatLng(lat, lon);
            mModel.getMyPos().setValue(pos);
        }
    }
    /**
     * Static entry for position updates. It forwards only while an instance is registered in INST,
     * otherwise the update is dropped.
     */
    public static void updateGsLonLat(double lon, double lat, boolean isForce){
        SmartMapActivity activity = INST;
        if(activity != null) {
            activity.updateMyPos(lon, lat, isForce);
        }
    }
    /**
     * Callback used by getLastLocationNewMethod to hand back a found fix.
     */
    interface locationUpdate{
        void onLocationFound(Location loc);
    }
}
