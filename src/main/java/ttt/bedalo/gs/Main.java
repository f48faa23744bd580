/*
 * Main screen of a driver app that shows new, assigned and completed orders in tabs, plus a
 * date-range lookup tab and an optional tab listing all assignments. The order rows live in the
 * shared lists in Global.Data, and the screen's adapters read those lists directly. Requests go
 * out through Global.Service.sendToService to GsDataService, which the activity starts and binds
 * to; replies come back through handleMsg and then handleRequest, which switches on the reply's
 * dataType in handleRequestUi on the UI thread. A handler tick (mTimerThread) recomputes waiting
 * times and triggers periodic refreshes, and a separate 30-second runnable hands queued
 * card-authorisation retry replies to PayCheck. Any change to a Global.Data list must be followed
 * by refreshList on the UI thread, because the adapters hold the same list objects.
 */
package ttt.bedalo.gs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import nn.cli.cliEvent;
import nn.com.askType;
import nn.com.cdReaderType;
import nn.com.changeState;
import nn.com.crMsg;
import nn.com.editItem;
import nn.com.ofcStateItem;
import nn.com.officeStateHelper;
import nn.com.payState;
import nn.com.storeInf;
import nn.ncallui.MessageBox;
import nn.srv.Ord;
import nn.srv.banking.nnConfirmAccnt;
import nn.srv.banking.nnRectAccnt;
import nn.srv.banking.nrCancelSend;
import nn.srv.banking.nrConfirmAccnt;
import nn.srv.banking.nrRectAccnt;
import nn.srv.nnAddrReq;
import nn.srv.nnAssign;
import nn.srv.nnCallEdit;
import nn.srv.nnCdAuthInfo3;
import nn.srv.nnDone;
import nn.srv.nnEstm;
import nn.srv.nnLookup;
import nn.srv.nnMsg;
import nn.srv.nnMsgReq;
import nn.srv.nnOrd;
import nn.srv.nnReLogin;
import nn.srv.nnRemain;
import nn.srv.nnReq;
import nn.srv.nnSee;
import nn.srv.nnType;
import nn.srv.nrAlive;
import nn.srv.nrAllAs;
import nn.srv.nrAskAssign;
import nn.srv.nrAskAssignCancel;
import nn.srv.nrAskGsChange;
import nn.srv.nrAssign;
import nn.srv.nrCallEdit;
import nn.srv.nrCancelDone;
import nn.srv.nrCashProc;
import nn.srv.nrCdAuthRetry;
import nn.srv.nrCfg;
import nn.srv.nrChkLastCd;
import nn.srv.nrData;
import nn.srv.nrDone;
import nn.srv.nrEditCall;
import nn.srv.nrEstm;
import nn.srv.nrGsChange;
import nn.srv.nrGstPay;
import nn.srv.nrLogin;
import nn.srv.nrLogout;
import nn.srv.nrLookup;
import nn.srv.nrMsg;
import nn.srv.nrNew;
import nn.srv.nrNotice;
import nn.srv.nrOfcState;
import nn.srv.nrOrd;
import nn.srv.nrOrdList;
import nn.srv.nrPickup;
import nn.srv.nrPolicy;
import nn.srv.nrPpayCancel;
import nn.srv.nrPtDelay;
import nn.srv.nrReLogin;
import nn.srv.nrRemain;
import nn.srv.nrSee;
import nn.srv.nrStateChange;
import nn.srv.nrStoreList;
import nn.srv.nrWork;
import nn.util.activityHelper;
import nn.util.cardHelper;
import nn.util.custom.AssignListAdaptor;
import nn.util.custom.CrChatActivity;
import nn.util.custom.LookupListAdaptor;
import nn.util.custom.MyGestureDetector;
import nn.util.custom.NewListAdaptor;
import nn.util.custom.NoticeActivity;
import nn.util.custom.OrdInfoActivity;
import nn.util.custom.OrderListAdaptor;
import nn.util.custom.cstTabHost;
import nn.util.custom.dlgType;
import nn.util.custom.dlgTypeHelper;
import nn.util.custom.externalMapHelper;
import nn.util.custom.htVerType;
import nn.util.doneSms;
import nn.util.logUtil;
import nn.util.msgUtil;
import nn.util.netUtil;
import nn.util.notiUtil;
import nn.util.prefUtil;

import ttt.htong.gps.MapActivity;
import ttt.htong.gps.SmartMapActivity;
import ttt.htong.gs.Alarm;
import ttt.htong.gs.CliHandler;
import ttt.htong.gs.Global;
import ttt.htong.gs.LoginActivity;
import ttt.htong.gs.OfficeCmdDlg;
import ttt.htong.gs.OptionActivity;
import ttt.htong.gs.OrdHelper;
import ttt.htong.gs.Policy;
import ttt.htong.gs.SearchDoneActivity;
import ttt.htong.gs.StoreListActivity;
import ttt.htong.gs.alarmType;
import ttt.htong.gs.callEditDetail;
import ttt.htong.gs.callEditList;
import ttt.htong.gs.listType;
import ttt.htong.gs.pref.prefConst;
import ttt.htong.gs.pref.prefInfo;
import ttt.htong.service.GsDataService;
import ttt.htong.service.NotiManager;
import ttt.htong.service.ServiceHandler;
import ttt.htong.webactivity.NoticeView;
import ttt.htong.webactivity.SalaryActivity;
import ttt.pay.isp1.wTpayConfig;
import ttt.pay.isp2.GlobalPay;
import ttt.pay.isp2.PayCheck;
import ttt.pay.util.errUtil;
import ttt.pay.van.cashType;
import ttt.pay.van.cashTypeHelper;
import ttt.pay.van.htIsp1;
import ttt.pay.van.ispCallType;
import ttt.pay.van.requestType;
import ttt.pay.van.requestTypeHelper;
import ttt.pay.van.vanType;

/**
 * Also the TabHost listener and the permission-result callback for this activity. The static INST
 * lets dialogs, handlers and other classes reach the live instance, so it is set early in onCreate
 * and cleared in doClose.
 */
public class Main extends AppCompatActivity implements TabHost.OnTabChangeListener,
        ActivityCompat.OnRequestPermissionsResultCallback {
    
    /**
     * Reference density used by DPFromPixel and PixelFromDP. On a device with density 3.0,
     * DPFromPixel(30) gives 30 / 1.5 * 3.0 = 60, and PixelFromDP(60) gives 60 / 3.0 * 1.5 = 30, so
     * each reverses the other.
     */
    private static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;
    private final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    
    /**
     * Selects which lookup date label setEstmDate writes: start or end only, while total sets both
     * labels to 전체 and leaves mEstmStart and mEstmEnd as they were.
     */
    private enum estmDateType {start, end, total}
    private enum dateType {today, thisMonth, thisYear, none}
    
    private void applyTheme()
    {
    }

    
    /**
     * Created in prepareTimer on the UI thread, so mTimerThread runs on the main looper. onDestroy
     * removes the pending tick through this same handler.
     */
    private Handler mTH = null;
    /**
     * Read by loadPreference: on a first run every alarm sound is reset to the device default
     * instead of being read from preferences. onCreate sets it before it calls loadPreference.
     */
    private boolean mFirstRun = false;
    /**
     * Set in onCreate before any work that uses Main.INST, such as dialog builders in askDone and
     * showAddrEdit, and set to null in doClose just before the process exits.
     */
    public static Main INST;
    /**
     * Request codes for startActivityForResult. onActivityResult dispatches on them;
     * ACTIVITY_LOGIN is matched but has an empty branch, so the login outcome reaches this screen
     * only through service messages.
     */
    private final int ACTIVITY_LOGIN = 200;
    private final int ACTIVITY_OPTION = 201;
    private final int ACTIVITY_MYORDER = 202;
    private final int ACTIVITY_CRCHAT = 203;
    private final int ACTIVITY_ASSIGN = 204;
    private final int ACTIVITY_PICK_CARD_IMG = 300;
    /**
     * Codes for card-payment results. onActivityResult handles these two only when data is
     * non-null and turns the returned extras into an nnCdAuthInfo3 request.
     */
    private final int DOBC_KICC_REQ = 400;
    private final int DOBC_KICC_CANCEL = 401;
    /**
     * Header label that shows 밀어잡기 ON or OFF from Global.CrCfg.NoFling. It is set in getView and
     * again whenever an nrCfg reply arrives.
     */
    private TextView mTxtFlingStat = null;
    private TextView mTxtWorker = null;
    /**
     * Web view on the lookup tab. onTabChanged loads it once per activity, guarded by mAdLoaded,
     * and the nrEstm reply hides it when the summary figures arrive.
     */
    private WebView mLookupAdWv = null;
    private Button mBtnOptionMenu = null;
    /**
     * Banner made visible by the connectivity receiver when netUtil reports no data connection,
     * and hidden again when the connection returns.
     */
    private TextView mTxtNetState = null;
    
    /**
     * Backing list for the AssignListAdaptor on the tabAllAs tab. nrAllAs replies fill it, and the
     * second runnable in onTimer recomputes each row's WAIT before notifying the adapter.
     */
    private List<Ord> mAsData = new ArrayList<>();
    private ListView mAllAsList = null;
    /**
     * True between onResume and onPause, and also from the start of onCreate. onTouchEvent
     * refreshes the fling-delay timestamp only while this is true.
     */
    private boolean mForground = false;
    /**
     * Filled by onActivityResult when the assign screen asks for the next map but the order cannot
     * be shown yet. The nrAssign branch of handleRequestUi removes the first matching entry and
     * opens the external map for it.
     */
    private List<Integer> mExtMapOrd = new ArrayList<>();//외부지도 표시창 표시보류 오더번호
    /**
     * Connectivity receiver. registerReciver creates it once, since it is the guard for that
     * block, and onDestroy unregisters it when it is non-null.
     */
    BroadcastReceiver mBcRcv = null;
    /**
     * Kept as a field so onDestroy can detach it with LISTEN_NONE. Its callback only logs the call
     * state.
     */
    private PhoneStateListener mPhoneStateListener = null;
    
    /**
     * Self-rescheduling tick on mTH. The first run is posted by prepareTimer, and each run posts
     * the next one mTimerPeriod seconds later. onDestroy removes it.
     */
    private Runnable mTimerThread = new Runnable() {
        @Override
        public void run() {
            // Passes the period as elapsed seconds, so onTimer knows how much time each tick
            // stands for.
            onTimer(mTimerPeriod);
            // Posted after onTimer returns, so at most one tick is pending at a time. Removing
            // this runnable in onDestroy ends the chain.
            mTH.postDelayed(this, mTimerPeriod * 1000);
        }
    };
    /**
     * Seconds between ticks after the first one. prepareTimer also uses it as the first delay when
     * a penalty delay is configured.
     */
    private int mTimerPeriod = 1;
    private Timer mTimer = null;
    
    /**
     * Created with the field initialiser on the thread that builds the activity, which is the UI
     * thread, so mPycRun and handleRequestUi both touch mPayRetryReply on the same thread.
     */
    private Handler mPayHadler = new Handler();
    private Runnable mPycRun = null;
    private PayCheck mPayCheck = null;
    /**
     * Queue of nrCdAuthRetry replies (dataType 55). handleRequestUi appends to it, and each
     * 30-second pay-check run passes its contents to PayCheck and then clears it.
     */
    private ArrayList<nrCdAuthRetry> mPayRetryReply = new ArrayList<>();
    /**
     * Seconds accumulated while an assigned order is past Global.Data.AssignFire hours. Once it
     * passes 60, onTimer requests the delivery list again and resets it to zero.
     */
    private int mLastFinish = 0;
    /**
     * Epoch milliseconds of the last all-assign refresh in onTimer's second runnable, compared
     * against the current epoch milliseconds.
     */
    private long mLastAllAs = 0;
    private NotificationManager mNM = null;
    /**
     * Notification id handed to notiUtil.show, so a later show with the same id replaces the
     * earlier notification.
     */
    private int NOTIFICATION = 5577;
    private int mGpsChkCount = 0;
    
    private AudioManager mAdoMnger = null;
    private MediaPlayer mMediaPlayer = null;
    
    /* Service */
    private Messenger mMessenger = new Messenger(new CliHandler());
    /**
     * On connect, stores a Messenger for the service in Global.Service.Service and registers
     * mMessenger as the client. Without the registration message, service replies would have
     * nowhere to go and handleMsg would never be called.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The connection with the service has been established.
            // We are communicating with the service using a Messenger.
            Global.Service.Service = new Messenger(service);
            try {
                logUtil.w("Service connected.");
                
                // 클라이언트 등록 요청
                Message msg = Message.obtain(null, ServiceHandler.MSG_REGISTER_CLIENT);
                // replyTo is what the service keeps in order to send replies back to this client
                // through CliHandler.
                msg.replyTo = mMessenger;
                // Any failure here is caught and logged below, which leaves the connection stored
                // but the client unregistered.
                Global.Service.sendToService(msg);
            }
            catch(Exception e) {
                Log.e("ServiceConnection", "onServiceConnected", e);
                logUtil.w(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing the shared Messenger lets onCreate see that no binding exists and bind
            // again.
            Global.Service.Service = null;
        }
    };
    /* Service 끝 */

    /* Layout part */
    private TabHost mMainTab = null;
    /**
     * Lookup summary labels. initList blanks them, and the nrEstm reply fills them, leaving zero
     * values blank.
     */
    private TextView mEstmAssign = null;//배정
    private TextView mEstmDone = null;//배달
    private TextView mEstmSale = null;//매출
    private TextView mEstmPure = null;//순매출
    private TextView mEstmPay = null;//대납
    private TextView mEstmRemain = null;//잔액

    /**
     * These three list views share their data lists with Global.Data (mOrderSeq, mMySeq, mDoneSeq)
     * through their adapters, so every change to those lists needs a matching refreshList.
     */
    private ListView mListNew = null;
    private ListView mListMy = null;
    private ListView mListDone = null;
    private NewListAdaptor mAdtNew = null;
    private OrderListAdaptor mAdtMy = null;
    private OrderListAdaptor mAdtDone = null;

    /**
     * Lookup results. The adapter reads Global.Data.mLookupData, which the nrLookup reply clears
     * and refills.
     */
    private ListView mListLookup = null;
    private LookupListAdaptor mLookupAdt = null;
    
    private Button mCardReg = null;
    private Button mStoreBtn = null;
    private Button mBtnEditList = null;
    private Button mBtnNotice = null;
    private Button mBtnSalary = null;
    private Button mBtnClose = null;
    private Button mBtnHideToolbar = null;
    private Button mBtnSetGps = null;
    private Button mBtnRefresh = null;
    /**
     * Opens the withdrawal dialog. It is also clicked from code when an nrConfirmAccnt reply
     * arrives, so the account check result can be shown.
     */
    private Button mBtnRectAccnt = null;
    private Button mBtnSmartMap = null;
    /**
     * Remaining balance in the title bar. It is bound in createCustomActionbar and must be set
     * before updateStatus runs.
     */
    private TextView mTitleRemain = null;
    private TextView mTitleStatus = null;
    /**
     * Created only when dragging is enabled. onRTLFling asks it for the row under the last swipe.
     */
    private MyGestureDetector mOrderGest = null;
    /**
     * Swipe thresholds in pixels, converted from preference values in density-independent units
     * inside initListViewGesture.
     */
    private int REL_SWIPE_MAX_OFF_PATH;
    private int REL_SWIPE_MIN_DISTANCE;
    private int REL_SWIPE_THRESHOLD_VELOCITY;
    
    
    
    /**
     * Wraps mMainTab so tabs can be added by tag, highlighted by index, given a count badge and
     * restyled.
     */
    private cstTabHost mTabCont = null;
    /**
     * Latest account check result. The withdrawal dialog shows its bank, account and name once and
     * then sets it back to null.
     */
    private nrConfirmAccnt mConfirmAccntResult = null;
    /**
     * Pre-fills the withdrawal amount field when it is greater than zero.
     */
    private int mRectAmount = 0;
    /* Layout end. */

    BroadcastReceiver mScreenOnOffRecv = new BroadcastReceiver() {
        // Same action strings as Intent.ACTION_SCREEN_ON and ACTION_SCREEN_OFF, which are the
        // actions registerReciver adds to this receiver's filter.
        public static final String ScreenOn =  "android.intent.action.SCREEN_ON";
        public static final String ScreenOff =  "android.intent.action.SCREEN_OFF";
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Only logs the network state and type on each screen change; nothing else in the app
            // changes here.
            if (intent.getAction().equals(ScreenOff)) {
                logUtil.w("Screen off. network:" + (netUtil.isDataConnected(Main.this) ? "on" : "off") + ", type:" + netUtil.networkType(Main.this));
            } else if (intent.getAction().equals(ScreenOn)) {
                logUtil.w("Screen on. network:" + (netUtil.isDataConnected(Main.this) ? "on" : "off") + ", type:" + netUtil.networkType(Main.this));
            }
        }
    };

    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The whole setup is inside one try, so an exception part way through is logged and every
        // later step, such as the timer or the receivers, is skipped.
        try {
            applyTheme();
            super.onCreate(savedInstanceState);
            mForground = true;

            // Set first so that every later logUtil.w call writes under the app's private files
            // directory.
            logUtil.mPath = getFilesDir().getAbsolutePath() + "/htcarrier_err";
            logUtil.w("Main.onCreate called.");
            // Seeds the shared network flag before the connectivity receiver exists, so the flag
            // is valid from the start.
            Global.NetInfo.setEnabled(netUtil.isDataConnected(this));
            Global.appName = getResources().getString(R.string.app_name);
            // Published before any step below that may reach the activity through Main.INST.
            INST = this;

            // Must run before loadPreference, which reads mFirstRun to decide whether to reset the
            // alarm sounds.
            mFirstRun = Global.util.isFirstRun(this);
            loadPreference();

            // The started service can outlive this activity. Binding, done next, only gives this
            // screen a channel to it.
            if (!Global.Service.isRunning(this)) {
                logUtil.w("Main.onCreate create start service(1)");
                startService(new Intent(this, GsDataService.class));
            }

            // Binds only when no Messenger is stored. Binding is started from a worker thread and
            // the connection callback arrives later, so the log line after it does not mean that
            // binding has finished. When a Messenger already exists but the user is not logged in,
            // the login screen is opened instead.
            if(Global.Service.Service == null) {
                logUtil.w("Main.onCreate create service(2)");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            bindService(new Intent(Main.this, GsDataService.class),
                                    mConnection, Context.BIND_AUTO_CREATE);
                            logUtil.w("Main.onCreate created service(3)");
                        } catch (Exception e) {
                            logUtil.w(e);
                            Log.e("Main.onCreate", "bindService error", e);
                        }
                    }
                }).start();

                Log.i("Main.onCreate", "Service binded");
            } else if(!Global.Login.IsLogin) {
                // The ACTIVITY_LOGIN result branch in onActivityResult is empty. After login,
                // MSG_LOGIN_STAT in handleMsg triggers the list requests.
                startActivityForResult(new Intent(this, LoginActivity.class), ACTIVITY_LOGIN);
            }


            // Every findViewById below depends on this layout being set first.
            setContentView(R.layout.activity_nanumi);

            // 액션바 만들기
            createCustomActionbar();
            // The help page starts hidden. The help menu item shows or hides it, and the back key
            // hides it.
            WebView wv = (WebView) findViewById(R.id.main_help);
            wv.setVisibility(View.GONE);
                            

            // Applies keep-screen-on and orientation from the preferences that loadPreference has
            // just read.
            checkScreenOption();
            
            //조회 설정
            initList();
            // initList must come first, because it creates the adapters and the tab host that the
            // gesture handlers use.
            initListViewGesture();
            Boolean bl = Global.Login.IsLogin;
            // When the activity is recreated while the service keeps the user logged in, any data
            // already in the shared lists is redrawn. Only when all three lists are empty are they
            // requested from the server.
            if (Global.Login.IsLogin) {
                if (Global.Data.mOrderSeq.size() > 0
                        || Global.Data.mMySeq.size() > 0
                        || Global.Data.mDoneSeq.size() > 0) {
                    ListView lv = (ListView) findViewById(R.id.sb_list);
                    NewListAdaptor adt = (NewListAdaptor) lv.getAdapter();
                    adt.notifyDataSetChanged();
                    lv = (ListView) findViewById(R.id.listView2);
                    OrderListAdaptor oadt = (OrderListAdaptor) lv.getAdapter();
                    oadt.notifyDataSetChanged();
                    oadt = (OrderListAdaptor) ((ListView) findViewById(R.id.listComplete)).getAdapter();
                    oadt.notifyDataSetChanged();
                } else {
                    // Replies arrive later through handleMsg and fill the three lists and the
                    // balance.
                    requestAllList();
                }
            }
 
            // Runs after the lists and tabs exist, so it works against a built screen.
            Global.init(this);
            // Starts the tick that updates waiting times and lists.
            prepareTimer();
            // Starts the 30-second payment retry loop.
            preparePayCheck();
            // Shows a balance that is already known, for example after the activity is recreated.
            if (Global.Remain > 0) {
                updateStatus(Global.Remain);
            }
        
            // Registers the phone, connectivity and screen receivers; onDestroy removes them.
            registerReciver();//BC Recv 등록
            // Creates the location helper. onTimer calls its checkGps on each tick once the user
            // is logged in.
            Global.Gps.create(this, null);
            
            // Loads the payment configuration from the bundled tpay.xml asset into a static shared
            // by the payment classes.
            GlobalPay.TpayCfg = wTpayConfig.fromAsset(this, "tpay.xml");
            
            // Wires the toolbar buttons. It relies on mTxtFlingStat, which initList has already
            // bound.
            getView();
            // Restores the last assignment-cancel time saved by savePrefData.
            loadPrefData();
            // Shows the connected-driver count, or hides the label when configuration says so.
            updateWorkerState();
            
            logUtil.w("Main.onCreate done.");
       }
        catch(Exception e) {
            logUtil.w(e);
            Log.e("Main", "", e);
        }
        
        
    }

    /**
     * Registers the phone-state listener and the connectivity receiver once, guarded by mBcRcv,
     * and registers the screen on/off receiver on every call, outside that guard. onDestroy undoes
     * each registration.
     */
    private void registerReciver() {
        try {
            // The null check keeps the phone listener and connectivity receiver from being
            // registered twice.
            if (mBcRcv == null) {
                //CELL 상태 체크

                mPhoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String incomingNumber) {
                        if(state==TelephonyManager.CALL_STATE_RINGING){
                            Log.i("registerCallReciver","CALL RINGING");
                        } else if(state==TelephonyManager.CALL_STATE_IDLE){
                            Log.i("registerCallReciver","CALL IDLE");
                        } else if(state==TelephonyManager.CALL_STATE_OFFHOOK){
                            Log.i("registerCallReciver","CALL OFFHOOK");
                        }
                        super.onCallStateChanged(state, incomingNumber);
                    }
                };
                // getSystemService may return null on devices without telephony, so listening is
                // skipped there.
                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                if(tm != null) {
                    tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }

                // Runs on every connectivity broadcast and keeps the shared network flag and the
                // banner in step with the actual connection.
                mBcRcv = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Rechecks the connection itself instead of reading the broadcast's
                        // extras.
                        Global.NetInfo.setEnabled(netUtil.isDataConnected(Main.this));
                        if (Global.NetInfo.isEnable()) {
                            if (mTxtNetState != null) {
                                mTxtNetState.setVisibility(View.GONE);
                            }
                        } else {
                            if (mTxtNetState != null) {
                                mTxtNetState.setVisibility(View.VISIBLE);
                            }
                        }
        
                    }

                };

                // Filters on the connectivity-change action string, so the receiver fires on
                // connect, disconnect and network switches.
                IntentFilter rcvFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                registerReceiver(mBcRcv, rcvFilter);

            }

            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            // Logs screen on/off with the current network state.
            registerReceiver(mScreenOnOffRecv, screenFilter);

        }
        catch(Exception e) {
            Log.e("Main", "", e);
            logUtil.w(e);
        }    
    }
    
    /**
     * Logs used heap bytes, computed as total minus free.
     */
    public static void logMemUsage(String m)
    {
        // Asks for a collection first, so the used figure is closer to live objects.
        Runtime.getRuntime().gc();
        Log.i("logMemUsage", "Memory used. " + m + " " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
    }
    
    /**
     * Stores the balance in Global.Remain, colours it red when below Global.MinRemain and white
     * otherwise, shows it with the 원 suffix, and updates the tab counts.
     */
    private void updateStatus(long remain)
    {
        Global.Remain = remain;
        // For example, with MinRemain 10000 a balance of 9500 is shown in red and a balance of
        // 10000 in white.
        if (Global.Remain < Global.MinRemain)
        {
            mTitleRemain.setTextColor(Color.RED);
        }
        else {
            mTitleRemain.setTextColor(Color.WHITE);
        }
        // Global.util.toMoney formats the number. mTitleRemain is bound in createCustomActionbar,
        // so this method must not run before that.
        mTitleRemain.setText(Global.util.toMoney(Global.Remain) + "원");
        updateListCount();
    }
    
    /**
     * Refreshes the badge counts on the first three tabs.
     */
    private void updateListCount()
    {
        // Uses getActiveNewOrdCount instead of size, because mOrderSeq also holds office-status
        // rows with negative nSEQ.
        mTabCont.updateCount("tab1", Global.Data.getActiveNewOrdCount());
        mTabCont.updateCount("tab2", Global.Data.mMySeq.size());
        mTabCont.updateCount("tab3", Global.Data.mDoneSeq.size());
    }
    private void updateListCount_old()
    {
        String summary = "";
        int n = ((TabHost)findViewById(android.R.id.tabhost)).getCurrentTab();
        switch(n)
        {
            case 0:
                summary = "신규: " + Global.Data.getActiveNewOrdCount();
                break;
            case 1:
                summary = "배달: " + Global.Data.mMySeq.size();
                break;
            case 2: //Complete
                summary = "완료: " + Global.Data.mDoneSeq.size();
                break;
            default:
                summary = "";
                break;
        }
        mTitleStatus.setText(summary);
    }
    
    /**
     * Cancels every notification this app posted, when the manager has been obtained.
     */
    public void closeNM()
    {
        if (mNM != null) {
            mNM.cancelAll();
        }
    }


    
    /**
     * Stops GPS and notifications, dismisses the spinner, clears INST and the login flag, finishes
     * the login screen if it is open, and ends the process with System.exit(0). The data service
     * is not stopped here.
     */
    public void doClose()
    {
        Toast.makeText(this, "종료중입니다.", Toast.LENGTH_SHORT).show();
        // Stops location updates before the process ends.
        if (Global.Gps != null) {
            Global.Gps.stop();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        
        // Removes status bar notifications so none are left behind after exit.
        closeNM();
        stopWait();

        // Cleared before exit, so code that checks Main.INST sees no live screen.
        INST = null;
        Global.Login.IsLogin = false;
        // LoginActivity also keeps a static instance, which is finished here.
        if (LoginActivity.INST != null) LoginActivity.INST.finish();
        android.os.Process.myPid();
        // Ends the whole process, so nothing after this line runs.
        System.exit(0);        
    }
    
    /**
     * Posts the first tick of mTimerThread. Later ticks reschedule themselves every mTimerPeriod
     * seconds.
     */
    private void prepareTimer()
    {
        mTH = new Handler();
        int timePeriod = 10;
        // The first tick comes after 10 seconds by default, or after mTimerPeriod (1 second) when
        // a penalty call delay is configured, so held-back orders appear on time.
        if (Global.CrCfg.Penalty.hasDelay()) {
            timePeriod = mTimerPeriod;
        }

        // The delay is given in milliseconds, so the number of seconds is multiplied by 1000.
        mTH.postDelayed(mTimerThread, timePeriod * 1000);
    }
    
    /**
     * Sets up a runnable on mPayHadler that runs every 30 seconds, passes queued retry replies to
     * PayCheck, and runs its check. onDestroy removes it.
     */
    private void preparePayCheck()
    {
        // Removes stale stored payments before the checker starts.
        PayCheck.deleteOldPay(this);

        mPayCheck = new PayCheck(this);
        // Each run reposts itself, so the check continues until onDestroy removes mPycRun.
        mPycRun = new Runnable() {
            @Override
            public void run() {
                // The replies are added before the list is cleared, so each reply that arrived
                // since the last run is passed on exactly once. handleRequestUi appends on the
                // same thread, so nothing is added between the two lines.
                mPayCheck.addRetryReply(mPayRetryReply);
                mPayRetryReply.clear();
                mPayCheck.run();
                // 30 * 1000 ms, so 30 seconds between runs.
                mPayHadler.postDelayed(mPycRun, 30 * 1000);
            }
        };
        mPayHadler.postDelayed(mPycRun, 30 * 1000);

    }
    
    public void onTimerxxx(final int elapsed)
    {
        runOnUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                if (Global.CrCfg.Penalty.CallDelay > 0) {
                    if (Global.Data.hasHidenNewOrd()) {
                        refreshList(listType.newOrd);
                    }
                }
                boolean shouldRefresh = false;
                boolean should5FireRefresh = false;
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                Calendar now = Calendar.getInstance(java.util.Locale.KOREA);
                long nowTime = now.getTime().getTime();
                ArrayList[] lists = {Global.Data.mOrderSeq, 
                        Global.Data.mMySeq, 
                        Global.Data.mDoneSeq};
                for(int n = 0; n < lists.length; n++) {
                    
                    for(int k = 0; k < lists[n].size(); k++) {
                        Ord o = (Ord)lists[n].get(k);
                        if (o.nSEQ >= 0) {
                            if (o.WAIT / 60 < (o.WAIT + elapsed) / 60) {
                                //분단위로 체크
                                shouldRefresh = true; //1분마다 표시
                            }

                            try {
                                Date from = df.parse(o.REG);
                                o.WAIT = (int) (nowTime - from.getTime()) / 1000 - Global.Login.TimeDiff;
                            }
                            catch(Exception e) {
                            }

                            if (n == 1) {
                                if (o.WAIT / 3600 > Global.Data.AssignFire) {
                                    should5FireRefresh = true;
                                }
                            }

                        }
                    }
                }
                if (shouldRefresh) {
                    if (Global.CrCfg.Penalty.CallDelay <= 0) {
                        refreshList(listType.newOrd);
                    }
                    refreshList(listType.delivery);
                    refreshList(listType.complete);
                }
                
                if (should5FireRefresh) {
                    mLastFinish += elapsed;
                    if (mLastFinish > 60) {
                        Global.Service.sendToService(new nnReq(nnType.Req.sDELIVERY, ""));
                        mLastFinish = 0;
                    }
                
                }
                
                
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateListCount();
                    }
                });
            }
        });
    }
    /**
     * Called once per tick with the elapsed seconds. It posts two runnables to the UI thread. The
     * first refreshes the three order lists when a waiting minute rolls over, polls the delivery
     * list while an assigned order is overdue, refreshes completed orders when Policy asks for it,
     * and checks GPS. The second recomputes waiting seconds for the all-assign rows.
     */
    public void onTimer(final int elapsed)
    {
        // Posted to the UI thread because it touches adapters and the shared lists, which
        // handleRequestUi also changes there.
        runOnUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                try {
                	boolean refresh = false;
                    // True when some real order's elapsed minutes have passed the minute stored in
                    // its WAIT. This call does not write WAIT.
                    refresh = updateOrdElapsed(Global.Data.mOrderSeq, elapsed);
                    // With a penalty delay or see mode, orders may be held back from view, so
                    // their presence forces a redraw and a recount on each tick.
                    if (Global.CrCfg.Penalty.hasDelay() || Global.CrCfg.SeeMode) {
                        if (Global.Data.hasHidenNewOrd()) {
                            refresh = true;
                            Log.d("", "Hidden ord exists..");
                            updateListCount();
                        }
                    }
                    // One refresh of the new list covers both reasons above.
                    if (refresh) {
                        refreshList(listType.newOrd);
                    }
    
                    // The same minute check applied to the assigned list and then to the completed
                    // list.
                    if (updateOrdElapsed(Global.Data.mMySeq, elapsed)) {
                        refreshList(listType.delivery);
                    }
                    if (updateOrdElapsed(Global.Data.mDoneSeq, elapsed)) {
                        refreshList(listType.complete);
                    }
                    // hasNonFinisOrd also rewrites WAIT on each assigned order. With AssignFire 1,
                    // an order waiting 7300 seconds gives 7300 / 3600 = 2 > 1, so it counts.
                    if (hasNonFinisOrd(Global.Data.mMySeq)) {
                        mLastFinish += elapsed;
                        // With a 1-second tick, the delivery list is requested on about every 61st
                        // tick while an overdue order remains.
                        if (mLastFinish > 60) {
                            Global.Service.sendToService(new nnReq(nnType.Req.sDELIVERY, ""));
                            mLastFinish = 0;
                        }
                    }
                    // The completed list is requested again when Policy reports that it is due.
                    if (Policy.needRefresh()) {
                        Global.Service.sendToService(new nnReq(nnType.Req.sCOMPLETE, ""));
                    }
                    // GPS is checked only after login, because before that there is nothing to
                    // report.
                    if (Global.Gps != null && Global.Login.IsLogin) {
                        Global.Gps.checkGps(Main.this);
                    }
                }
                catch(Exception e) {
                    logUtil.w(e);
                    Log.e("", "", e);
                }
            }
        });
        // Second runnable: recomputes waiting seconds for the all-assign rows and redraws that
        // list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Current time in epoch milliseconds.
                    long nowTime = Calendar.getInstance(java.util.Locale.KOREA).getTime().getTime();
                    // Both values are epoch milliseconds.
                    if (nowTime - mLastAllAs > 10) {
                        // With no rows nothing is parsed, but the timestamp and the redraw below
                        // still run.
                        if (mAsData != null && mAsData.size() > 0)
                        {
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                            for(Ord o : mAsData) {
                                Date from = null;
                                // A REG that cannot be parsed throws out of this loop, so the
                                // outer catch logs it, and this tick neither updates mLastAllAs
                                // nor redraws.
                                from = df.parse(o.REG);
                                // Waiting seconds are the milliseconds since REG, divided by 1000,
                                // minus the server clock offset. For a REG 330 seconds ago and a
                                // TimeDiff of 10, WAIT becomes 320.
                                o.WAIT = (int) (nowTime - from.getTime()) / 1000 - Global.Login.TimeDiff;
                            }
                        }
                        mLastAllAs = nowTime;
                        // Already on the UI thread, so runOnUiThread runs this at once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mAllAsList != null) {
                                    try {
                                        AssignListAdaptor adt = (AssignListAdaptor)mAllAsList.getAdapter();
                                        adt.notifyDataSetChanged();
                                    }
                                    catch(Exception e) {
                                        logUtil.w(e);
                                        Log.e("", "", e);
                                    }
                                }
                            }
                        });
                    }

                }
                catch(Exception e) {
                    logUtil.w(e);
                    Log.e("", "", e);
                }
            }
        });

    }
     
    private boolean updateOrdElapsed_old(ArrayList<Ord> list, int sec)
    {
        boolean ret = false;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Calendar now = Calendar.getInstance(java.util.Locale.KOREA);
        long nowTime = now.getTime().getTime();
        for(int k = 0; k < list.size(); k++) {
            Ord o = (Ord)list.get(k);
            if (o.nSEQ >= 0) {
                if (o.WAIT / 60 < (o.WAIT + sec) / 60) {
                    //분단위로 체크
                    ret = true; //1분마다 표시
                }
                
                try {
                    Date from = df.parse(o.REG);
                    o.WAIT = (int) (nowTime - from.getTime()) / 1000 - Global.Login.TimeDiff;
                }
                catch(Exception e) {
                    Log.e("Main", "updateOrdElapsed", e);
                    logUtil.w(e);
                }
            }
        }
        
        return ret;
    }
    
    /**
     * Returns true at the first assigned order whose waiting hours exceed Global.Data.AssignFire,
     * and writes WAIT for each order it reaches. A REG that cannot be parsed is skipped without
     * logging.
     */
    private boolean hasNonFinisOrd(ArrayList<Ord> list)
    {
        boolean ret = false;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Calendar now = Calendar.getInstance(java.util.Locale.KOREA);
        long nowTime = now.getTime().getTime();
        for(int k = 0; k < list.size(); k++) {
            Ord o = (Ord)list.get(k);
            try {
                Date from = df.parse(o.REG);
                // Same formula as in onTimer: seconds since REG minus the server clock offset.
                o.WAIT = (int) (nowTime - from.getTime()) / 1000 - Global.Login.TimeDiff;
                // Integer division by 3600 gives whole hours, so 7199 seconds count as 1 hour.
                if (o.WAIT / 3600 > Global.Data.AssignFire) {
                    ret = true;
                    break;
                }
            }
            catch(Exception e) {
            }
            
        }
    
        return ret;
    }

    private void showNotification() {
        if (mNM == null) {
            mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        }
        closeNM();
        CharSequence text = getText(R.string.service_title);
        
        notiUtil.show(this, Main.class, text, text, text, NOTIFICATION, Global.pref.NotiImportance); 
    }

    /**
     * Releases everything onCreate set up: the service client, the tick, the pay check, the phone
     * listener and the receivers. It also saves the last cancel time.
     */
    @Override
    public void onDestroy() {
        
        // Unregistering and unbinding are done on a worker thread. The lines after it do not wait
        // for this thread to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // 클라이언트 등록 해제 요청
                    Message msg = Message.obtain(null, ServiceHandler.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    Global.Service.sendToService(msg);

                    // After unbinding, the shared Messenger is cleared so a later onCreate binds
                    // again.
                    unbindService(mConnection);
                    Global.Service.Service = null;
                    
                }
                catch(Exception e) {
                    Log.e("Nanumi", "onDestroy", e);
                }
            }
        }).start();
        // mTimer is only cancelled here and in doClose.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Ends the self-rescheduling tick; without this it would keep posting itself after the
        // activity is gone.
        if (mTH != null) {
            mTH.removeCallbacks(mTimerThread);
        }
        if (mPycRun != null) {
            mPayHadler.removeCallbacks(mPycRun);
        }
        // Stops phone-state callbacks, which otherwise would keep reaching a destroyed activity.
        if (mPhoneStateListener != null) {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (tm != null) {
                tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }

        // Only registered when registerReciver ran, so the null check prevents an unregister
        // error.
        if (mBcRcv != null) {
            unregisterReceiver(mBcRcv);
        }
        // Unregistered without a check, so registerReciver must have run for this to succeed.
        unregisterReceiver(mScreenOnOffRecv);
        // Saves Global.OfcCfg.mLastCancelTime so loadPrefData can restore it on the next start.
        savePrefData();
        super.onDestroy();
    }
    
    @Override
    public void onRestart() {
        super.onRestart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        mForground = false;
    }
    
    /**
     * Marks the screen as in the foreground, redraws all three lists if logged in, and checks GPS
     * when configuration forces it.
     */
    @Override
    public void onResume() {
        super.onResume();
        mForground = true;
        // Service replies may have changed the shared lists while the screen was paused, so they
        // are redrawn on return.
        if (Global.Login.IsLogin) {
            refreshList(listType.all);
        }
        // With GpsForce, the GPS dialog is shown again on each resume while GPS is off.
        if (Global.CrCfg.GpsForce) {
            chkGpsService2();
        }
    }

    private void chkSpeaer() {
        mAdoMnger = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        if(mAdoMnger!=null){
            mAdoMnger.setMode(AudioManager.MODE_IN_CALL);
        }
    }
    
    private void playSound(Context context, Uri alert) {
        if(mMediaPlayer == null){
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setLooping(false);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        }
        try{
            mMediaPlayer.setDataSource(context, alert);
            final AudioManager audioManager = (AudioManager)
                    context.getSystemService(Context.AUDIO_SERVICE);

            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.prepare();
            }
        } catch (Exception e)
        {
            Log.e("Nanumi.playSound", "", e);
            logUtil.w(e);
        }
    }
    
    private void adjustVolume()
    {
        try {
            AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            amanager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    (int)((float)maxVolume * ((float)Global.pref.Volume / 100.0f)), AudioManager.FLAG_PLAY_SOUND);
        }
        catch(Exception e)
        {
            Log.e("Nanumi", "adjustVolume", e);
            logUtil.w(e);
        }
        
    }
    
    /**
     * Sets the music stream to vol percent of its maximum and plays the new-order alarm sound.
     */
    public void testSound(int vol) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // For a maximum of 15 and vol 60, the volume is set to (int)(15 * 0.6) = 9. The flag 0
        // sets it without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (max * (vol / 100f)), 0);
        Alarm.playSound(this, Uri.parse(Global.pref.alarm), false);
    }
    
    private void alarmxxx(alarmType which)
    {
        try {
            switch(which) {
                case newOrder:
                    playSound(this, Uri.parse(Global.pref.alarm));
                    break;
                case assignSuc:
                    playSound(this, Uri.parse(Global.pref.alarmAsSuc));
                    break;
                case assignFail:
                    playSound(this, Uri.parse(Global.pref.alarmAsFail));
                    break;
                default:
                    playSound(this, Uri.parse(Global.pref.alarmEtc));
                    break;
            }
        }
        catch(Exception e) {
            
        }
    }
    
    
    /**
     * Saves the login id and password to files when logged in and saveLogin is on, then restyles
     * the tabs and list rows.
     */
    public void applyPreference() {
        // All four conditions must hold, so a logged-out session or a missing id or password
        // writes nothing.
        if (Global.Login.IsLogin && Global.pref.saveLogin &&
                Global.Login.User != null && Global.Login.Pw != null) {
            Global.util.saveFileText(getApplicationContext().getFilesDir() + Global.pref.idfile, Global.Login.User, true);
            Global.util.saveFileText(getApplicationContext().getFilesDir() + Global.pref.pwfile, Global.Login.Pw, true);
        }
        // Applies tab height, text size and colour from Global.pref.
        applyTabAppearance();
        applyListAppearance();
    }

    private void applyListAppearance()
    {
        // Setting the adaptors again drops the recycled rows, so each row is made again with the
        // new colour and widths.
        if (mListNew != null) {
            mListNew.setAdapter(mAdtNew);
            mListMy.setAdapter(mAdtMy);
            mListDone.setAdapter(mAdtDone);
        }
        // Redraws each list so the rows pick up the new appearance.
        refreshList(listType.newOrd);
        refreshList(listType.delivery);
        refreshList(listType.complete);
    }

    /**
     * Last chosen lookup dates in year-month-day form without zero padding, as written by
     * setEstmDate.
     */
    private String mEstmStart = null;
    private String mEstmEnd = null;
    
    /**
     * Builds the tabs, list layout, lookup buttons and summary labels. onCreate calls it after
     * setContentView and before the gesture setup.
     */
    private void initList() {
        this.setTitle(getResources().getString(R.string.title_activity_nanumi));

        mMainTab = (TabHost) findViewById(android.R.id.tabhost);
        mMainTab.setup();
        
        // cstTabHost draws each tab from the given tab layout, with a text view and a count view,
        // using the two colours passed here.
        mTabCont = new cstTabHost(this, mMainTab, R.layout.mytabwidget_tabs_b, R.id.mytabwidget_text,
                R.id.mytabwidget_count, Color.WHITE, 0xFFFFC000);
        
        // Tags tab1 to tab4 are the names that onTabChanged and updateListCount match on, and
        // their order gives indexes 0 to 3.
        mTabCont.addTab("tab1", "신규", R.id.tab1);
        mTabCont.addTab("tab2", "배정", R.id.tab2);
        mTabCont.addTab("tab3", "완료", R.id.tab3);
        mTabCont.addTab("tab4", "조회", R.id.tab4);
        // The all-assign tab is added here only if configuration allows it at startup; an nrAllAs
        // reply can add it later.
        if (Global.CrCfg.AllAs) {
            mTabCont.addTab("tabAllAs", "현황", R.id.tabAllAs);
        }
        // Tab 0 is selected before the listener is attached, so this first selection does not
        // reach onTabChanged.
        mMainTab.setCurrentTab(0);
        // After this line, every tab switch goes to onTabChanged.
        mMainTab.setOnTabChangedListener(this);

        // Creates the adapters over the shared Global.Data lists.
        initListLayout();
        applyTabAppearance();
        
        ((Button) findViewById(R.id.btnStart)).setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The picker opens on the date already in the button's label, or on today when the
                // label holds a placeholder.
                openTimePicker(estmDateType.start, dateType.today);
            }
        });
        
        ((Button) findViewById(R.id.btnEnd)).setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openTimePicker(estmDateType.end, dateType.today);
            }
        });
        
        ((Button) findViewById(R.id.btntoday)).setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Sets both labels to today's date. Calendar months are 0-based, and setEstmDate
                // adds one.
                Calendar calendar = Calendar.getInstance(java.util.Locale.KOREA);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                setEstmDate(year, month, day, estmDateType.start);
                setEstmDate(year, month, day, estmDateType.end);
            }
        });
        
        ((Button) findViewById(R.id.btnthismonth)).setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // From the 1st to the last day of this month.
                Calendar calendar = Calendar.getInstance(java.util.Locale.KOREA);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                // getActualMaximum gives the real month length, for example 28 for February in a
                // non-leap year.
                int day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                setEstmDate(year, month, 1, estmDateType.start);
                setEstmDate(year, month, day, estmDateType.end);
            }
        });
        
        ((Button) findViewById(R.id.btnthisyear)).setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Calendar calendar = Calendar.getInstance(java.util.Locale.KOREA);
                int year = calendar.get(Calendar.YEAR);

                // Months 0 and 11 are January and December, because setEstmDate adds one.
                setEstmDate(year, 0, 1, estmDateType.start);
                setEstmDate(year, 11, 31, estmDateType.end);
            }
        });
        
        ((Button) findViewById(R.id.btntotal)).setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Calendar calendar = Calendar.getInstance(java.util.Locale.KOREA);
                int year = calendar.get(Calendar.YEAR);
                // With total, only the two labels change, to 전체; the year and date arguments are
                // not stored.
                setEstmDate(year, 1, 1, estmDateType.total);
            }
        });
        
        ((Button) findViewById(R.id.btnLookup)).setOnClickListener(new Button.OnClickListener()            
        {
                @Override
                public void onClick(View view)
                {
                    // The button labels hold the lookup state, so the request is built from their
                    // text.
                    String btnStart = ((TextView) findViewById(R.id.btnStart)).getText().toString();
                    String btnEnd = ((TextView) findViewById(R.id.btnEnd)).getText().toString();
                    // With 전체, the estimate request is sent with tot for both ends and the lookup
                    // request with the label text. The buttons stay disabled until the nrEstm
                    // reply re-enables them, and the spinner closes on the next reply of any kind.
                    if("전체".equals(btnStart)){
                        //전체 조회
                        Global.Service.sendToService(new nnEstm("tot", "tot", Global.Login.User));
                        // The nrLookup reply refills Global.Data.mLookupData.
                        Global.Service.sendToService(new nnLookup(btnStart, btnEnd));
                        // Disabling the buttons stops the user from changing the dates while a
                        // query is running.
                        enableLookup(false);
                        waitMsg("처리중입니다...");
                    }else if("시작일".equals(btnStart) || "종료일".equals(btnEnd)){
                        //조회일 선택
                        Toast.makeText(Main.this, "조회기간을 선택해 주십시요.", Toast.LENGTH_SHORT).show();
                    }else{
                        //기간 조회
                        Global.Service.sendToService(new nnEstm(btnStart, btnEnd, Global.Login.User));
                        // A chosen range is sent with the labels' dates, which are in
                        // year-month-day form.
                        Global.Service.sendToService(new nnLookup(btnStart, btnEnd));
                        enableLookup(false);
                        waitMsg("처리중입니다...");
                    }
                }
        });
        
        // The summary labels start blank until an nrEstm reply arrives.
        mEstmAssign = (TextView) findViewById(R.id.estm_assign);
        mEstmAssign.setText("");
        mEstmDone = (TextView) findViewById(R.id.estm_done);
        mEstmDone.setText("");
        mEstmSale = (TextView) findViewById(R.id.estm_sale);
        mEstmSale.setText("");
        mEstmPure= (TextView) findViewById(R.id.estm_pure);
        mEstmPure.setText("");
        mEstmPay = (TextView) findViewById(R.id.estm_pay);
        mEstmPay.setText("");
        mEstmRemain = (TextView) findViewById(R.id.estm_remain);
        mEstmRemain.setText("");
        
        // Header labels that other methods update: the fling state, the worker count and the
        // network banner.
        mTxtFlingStat = (TextView) findViewById(R.id.txtStatFling);
        mTxtWorker = (TextView) findViewById(R.id.txtWorker);
        mTxtNetState = (TextView) findViewById(R.id.txtNetworkState);
        mLookupAdWv = (WebView) findViewById(R.id.lookup_wv_ad);
    }

    /**
     * Enables or disables the date-choice buttons on the lookup tab. The lookup button itself is
     * not in this list.
     */
    private void enableLookup(boolean enable)
    {
        try {
            // A missing view throws here and is only logged, so the buttons before it keep their
            // new state.
            int[] btns = {R.id.btnStart, R.id.btnEnd, R.id.btntoday, R.id.btnthismonth,
                    R.id.btnthisyear, R.id.btnthisyear, R.id.btntotal};
            for (int id : btns) ((Button) findViewById(id)).setEnabled(enable);
        }
        catch(Exception e)
        {
            Log.e("", "", e);
        }
   }

    /**
     * Builds the new, assigned, completed, lookup and optional all-assign adapters over the shared
     * Global.Data lists. It is called again when configuration switches to the gps version, so
     * that new rows use the v2 layout.
     */
    private void initListLayout()
    {
        // 커스텀 어댑터 생성
        mListNew = (ListView) findViewById(R.id.sb_list);
        // The gps version uses the litem_ordv2 row layout; handleMsg and the nrCfg branch compare
        // getResourceId against it to decide whether to rebuild.
        int new_res = (Global.CrCfg.Version == htVerType.gps)?R.layout.litem_ordv2:R.layout.litem_neword;
        mAdtNew = new NewListAdaptor(Main.this, new_res, Global.Data.mOrderSeq);
 
        // Xml 에서 추가한 ListView 에 어댑터 연결
        mListNew.setAdapter(mAdtNew);
        mListMy = (ListView) findViewById(R.id.listView2);
        // The assigned and completed lists share one row layout choice.
        int res = (Global.CrCfg.Version == htVerType.gps)?R.layout.litem_ordv2:R.layout.orderlist_item_row;
        mAdtMy = new OrderListAdaptor(Main.this, res, Global.Data.mMySeq);
        mListMy.setAdapter(mAdtMy);
        mListDone = (ListView) findViewById(R.id.listComplete);
        // The completed list uses the same adapter class as the assigned list, over mDoneSeq.
        mAdtDone = new OrderListAdaptor(Main.this, res, Global.Data.mDoneSeq);
        mListDone.setAdapter(mAdtDone);
        // Tapping a completed order opens its detail screen in done mode without waiting for a
        // result.
        mListDone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Position comes from the list and refers to the same mDoneSeq that the adapter
                // shows.
                Ord o = getDone(position);
                Intent info = new Intent(Main.this, OrdInfoActivity.class);
                info.putExtra("order", OrdHelper.toString(o));
                info.putExtra("type", dlgTypeHelper.toString(dlgType.done));
                startActivity(info);
            }
        });

        //Look up list
        mListLookup = (ListView) findViewById(R.id.list_lookup);
        mLookupAdt = new LookupListAdaptor(Main.this, R.layout.lookup_item, Global.Data.mLookupData);
        mListLookup.setAdapter(mLookupAdt);
        // Tapping a lookup row opens its details in done mode with the lookup flag set.
        mListLookup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // A null element in the lookup data is skipped instead of opening a screen.
                Ord o = Global.Data.mLookupData.get(position);
                if (o != null) {
                    Intent info = new Intent(Main.this, OrdInfoActivity.class);
                    info.putExtra("order", OrdHelper.toString(o));
                    info.putExtra("type", dlgTypeHelper.toString(dlgType.done));
                    info.putExtra("lookup", true);
                    startActivity(info);
                }
            }
        });
        
        // Built only when AllAs is already set here. Otherwise the nrAllAs branch creates this
        // adapter when it adds the tab.
        if (Global.CrCfg.AllAs) {
            mAllAsList = (ListView) findViewById(R.id.lAllAssign);
            AssignListAdaptor alt = new AssignListAdaptor(this, R.layout.litem_assign, mAsData);
            mAllAsList.setAdapter(alt);
        }
    }
    
    /**
     * Scales a pixel value by the ratio of this screen's density to 1.5; see
     * DEFAULT_HDIP_DENSITY_SCALE for an example.
     */
    public int DPFromPixel(int pixel) 
    {
        return (int) (((pixel / DEFAULT_HDIP_DENSITY_SCALE) * getResources()
                .getDisplayMetrics().density));
    }
    
    /**
     * Inverse of DPFromPixel; the result is truncated by the int cast.
     */
    public int PixelFromDP(int dp) 
    {
        return (int) (((dp / getResources().getDisplayMetrics().density) * DEFAULT_HDIP_DENSITY_SCALE));
    }
    
    /**
     * Builds a manufacturer and model string for matching against model codes.
     */
    private String getDeviceName() {
        String name = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When MODEL already starts with MANUFACTURER, only MODEL is used, so the name is not
        // repeated; otherwise they are joined with a space.
        if (model.startsWith(name)) 
        {
          name = model;
        }
        else
        {
          name += " " + model;
        }

        return name;
    }    
    /**
     * True when the device name contains one of the listed model codes, or when SDK_INT is 14 or
     * higher.
     */
    private boolean isOverIcecream() {
        String[] models = {"SGH-I717", "SHV-E250", "SHV-E160"};
        String dname = getDeviceName();
        for(int n = 0 ; n < models.length; n++) {
            // indexOf is used, so the code may appear anywhere in the name.
            if (dname != null && dname.indexOf(models[n]) >= 0) {
                return true;
            }
        }
        // API level 14 and above returns true whatever the model.
        if(Build.VERSION.SDK_INT>=14) {
            return true;
        }
        return false;
    }
    
    private void applyTabAppearance_Old()
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        Global.pref.tabTextColor = pref.getInt("pf_tabtext", Global.pref.tabTextColor);
        Global.pref.tabHeight = pref.getInt("prefTabHeight", Global.pref.tabHeight);
        Global.pref.tabTextSize = pref.getInt("pf_tabtextsize", Global.pref.tabTextSize);
        
        boolean isOver = isOverIcecream();

        TabHost nanumi_tab = (TabHost) findViewById(android.R.id.tabhost);
        int tblen = nanumi_tab.getTabWidget().getChildCount();
        int total = this.getWindowWidth();
        int width = total / tblen;

        for (int i = 0; i < nanumi_tab.getTabWidget().getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) nanumi_tab.getTabWidget().getChildAt(i);
            layout.getLayoutParams().height = PixelFromDP(Global.pref.tabTextSize);
            layout.getLayoutParams().height = Global.pref.tabHeight;
            TextView txtTitle = (TextView) layout.findViewById(R.id.mytabwidget_text);
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Global.pref.tabTextSize);
            txtTitle.setTextColor(Global.pref.tabTextColor);
        }

    }
    /**
     * Passes tab height, text size and colour to cstTabHost. Before initList has run, mTabCont is
     * null and nothing happens.
     */
    private void applyTabAppearance()
    {
        boolean isOver = isOverIcecream();
        // loadPreference can call this from onCreate before the tabs exist, so the null check is
        // needed.
        if (mTabCont != null) {
            mTabCont.update(Global.pref.tabHeight, Global.pref.tabTextSize, Global.pref.tabTextColor); 
        }
    }
    
    /**
     * Writes a lookup date label from picker or calendar values. The month argument is 0-based, as
     * Calendar and DatePicker give it.
     */
    public void setEstmDate(int year, int month, int day, estmDateType how)
    {
        // Turns the 0-based month into 1 to 12; for example, month 0 and day 5 become the label
        // year-1-5.
        month += 1;
        if(how == estmDateType.start)
        {
            // The month and day are not zero-padded. SimpleDateFormat with yyyy-MM-dd still parses
            // single digits, so openTimePicker can read the label back.
            mEstmStart = String.format("%d-%d-%d", year, month, day);
            ((TextView) findViewById(R.id.btnStart)).setText(mEstmStart);
        }
        else if(how == estmDateType.end)
        {
            mEstmEnd = String.format("%d-%d-%d", year, month, day);
            ((TextView) findViewById(R.id.btnEnd)).setText(mEstmEnd);
        }
        
        // Total is checked separately and sets both labels to 전체, which the lookup button treats
        // as the whole range.
        if(how == estmDateType.total){
            ((TextView) findViewById(R.id.btnStart)).setText("전체");
            ((TextView) findViewById(R.id.btnEnd)).setText("전체");            
        }
    }

    /**
     * Opens a date picker on the date in the chosen label, or on today for a placeholder label.
     * The picked date goes to setEstmDate for the same label.
     */
    public void openTimePicker(final estmDateType how, dateType what)
    {
    try {
        Calendar calendar = Calendar.getInstance(java.util.Locale.KOREA);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The label text for the start or end button, chosen by how.
        String check = "";

        if (how == estmDateType.start) {
            check = ((Button) findViewById(R.id.btnStart)).getText().toString();
        } else {
            check = ((Button) findViewById(R.id.btnEnd)).getText().toString();
        }

        // Placeholder and 전체 labels keep today's date as the picker's start.
        if ("시작일".equals(check) || "종료일".equals(check) || "전체".equals(check)) {
            //무시
        } else {
            // A label that cannot be parsed throws, the catch below logs it, and no picker opens.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = formatter.parse(check);
            // Date.getYear counts from 1900 and getMonth is 0-based, which is what
            // DatePickerDialog expects.
            year = date.getYear() + 1900;
            month = date.getMonth();
            day = date.getDate();
        }

        // The listener captures how, so the picked date goes back to the label that opened the
        // picker.
        DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                setEstmDate(year, monthOfYear, dayOfMonth, how);
            }
        };

        // The picker runs with this activity as its context, so it closes with it.
        DatePickerDialog dpd = new DatePickerDialog(Main.this, mDateSetListener, year, month, day);
        dpd.show();
    }
    catch(Exception e)
    {
        Log.e("", "", e);
        logUtil.w(e);
    }
    }
    
    
    /**
     * Highlights the chosen tab in cstTabHost by index and, for the lookup tab, loads its web view
     * once and re-enables the date buttons.
     */
    @Override
    public void onTabChanged(String arg0)
    {
        String tab = arg0;
        // Tags compared here are the ones initList and the nrAllAs branch give to addTab.
        if (tab.equals("tab4"))
        {
            if (mLookupAdWv != null) {
                if (Global.Login.User != null) {
                    // mAdLoaded stops the page from loading again on each visit to the tab.
                    if (!mAdLoaded) {
                        // The user id is Base64-encoded into the query string; without a logged-in
                        // user nothing is loaded.
                        mLookupAdWv.loadUrl("http://ads.example/ad/gs/?gs="
                                + Base64.encodeToString(Global.Login.User.getBytes(), Base64.DEFAULT));
                        mAdLoaded = true;
                    }
                }
            }
            
            // Re-enables the date buttons in case an earlier query left them disabled.
            enableLookup(true);
            mTabCont.activate(3);           
        }
        else if (tab.equals("tab1"))
        {
            int newOrd = Global.Data.getActiveNewOrdCount();
            // Indexes 0 to 4 match the order in which the tabs were added.
            mTabCont.activate(0);
        }
        else if (tab.equals("tab2"))
        {
            int myOrd = Global.Data.mMySeq.size();

            mTabCont.activate(1);
        }
        else if (tab.equals("tab3"))
        {
            int doneOrd = Global.Data.mDoneSeq.size();
            mTabCont.activate(2);
        }
        else if (tab.equals("tabAllAs")) {
            // The all-assign tab is fifth when present.
            mTabCont.activate(4);
        }
    }
 
    private void askDone(int index)
    {
        final Ord o = getMyOrder(index);
        if (o != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Main.INST);
            builder.setCancelable(false)
                .setTitle("메뉴")
                .setMessage(o.toString())
                .setPositiveButton("완료", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Global.Service.sendToService(new nnDone(o.nSEQ, Global.Login.User));
                        dialog.cancel();
                    }
                })
                .setPositiveButton("주소수정", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Global.Service.sendToService(new nnDone(o.nSEQ, Global.Login.User));
                        dialog.cancel();
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
            AlertDialog dlg = builder.create();
            dlg.show();
        }
    }
    
    // Menu options.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu, shows the card-receipt item only for the swipe, hpay or mix reader
        // types, and turns every title white.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_nanumi, menu);

        // findItem can return null when the menu resource has no such item.
        MenuItem menuItem = menu.findItem(R.id.menu_viewcd);
        if (menuItem != null) {
            // The three reader types listed are the ones callReceipt or its chooser dialog can
            // handle.
            if (Global.CrCfg.CdType == cdReaderType.swipe
                    || Global.CrCfg.CdType == cdReaderType.hpay
                    || Global.CrCfg.CdType == cdReaderType.mix) {
                menuItem.setVisible(true);
            }
            else {
                menuItem.setVisible(false);
            }

        }

        // A failure while styling titles is only logged, so the menu still opens.
        try {
            for (int n = 0; n < menu.size(); ++n) {
                MenuItem i = menu.getItem(n);
                if (i != null) {
                    // Each title is replaced by a white SpannableString covering its whole length.
                    SpannableString spanString = new SpannableString(menu.getItem(n).getTitle().toString());
                    spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanString.length(), 0);
                    i.setTitle(spanString);
                }
            }
        }
        catch(Exception e) {
            errUtil.w(e);
            Log.e("Main", "", e);
        }

        
        return true;
    }
    
    /**
     * Sets the toolbar item's title from the saved toolbar visibility before the menu appears.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // findItem can return null when the menu has no such item.
        MenuItem item = menu.findItem(R.id.menu_toolbar);
        if (item != null) {
            // Defaults to visible, matching getView and the toolbar menu case.
            boolean isVisible = prefUtil.getBoolean(this, "pref_toolbar", true);
            item.setTitle(isVisible ? "툴바 숨기기" : "툴바 보기");
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * Requests the new, delivery and completed lists and the balance. Replies arrive through
     * handleMsg and are handled by the list cases and case 9 of handleRequestUi.
     */
    public void requestAllList()
    {
        try {
            // The three list requests are sent one after another without waiting for replies.
            Global.Service.sendToService(new nnReq(nnType.Req.sORDLIST, ""));
            Global.Service.sendToService(new nnReq(nnType.Req.sDELIVERY, ""));
            Global.Service.sendToService(new nnReq(nnType.Req.sCOMPLETE, ""));
            // A balance request for the logged-in user.
            Global.Service.sendToService(new nnRemain(Global.Login.User));
        }
        catch(Exception e) {
            Log.e("Nanumi.requestAllList", "request list fail.", e);
        }
    }
    
    /**
     * Stops GPS, unregisters and unbinds the service client on a worker thread, cancels
     * notifications, stops the data service, saves the last cancel time, finishes the screen and
     * ends the process.
     */
    private void closeApp()
    {
        logUtil.w("Close app.");
        if (Global.Gps != null) {
            Global.Gps.stop();
        }
        // A worker thread, as in onDestroy; the steps below do not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // 클라이언트 등록 해제 요청
                    Message msg = Message.obtain(null, ServiceHandler.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    Global.Service.sendToService(msg);
                    unbindService(mConnection);
                }
                catch(Exception e) {
                    Log.e("Main", "", e);
                }
            }
        }).start();
        // Clears every notification through NotiManager.
        new NotiManager(this, "").cancelAll();
        // Unlike doClose, this also stops the data service, which ends the server session.
        stopService(new Intent(this, GsDataService.class));
        savePrefData();
        // finish comes before System.exit, so the activity is marked finished when the process
        // ends.
        finish();
        // Ends the process; nothing after this runs.
        System.exit(0);        
    }

    /**
     * Handles the options menu. Unknown items go to the superclass; all others report the event as
     * consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // consume stays true for every handled case.
        boolean consume = true;
        switch (item.getItemId()) {
            // Reloads all lists and the balance.
            case R.id.menu_refresh:
                requestAllList();
                break;
            // The settings result (ACTIVITY_OPTION) reloads and reapplies the preferences.
            case R.id.menu_settings:
                Intent actionSetting = new Intent(this, OptionActivity.class);
                startActivityForResult(actionSetting, ACTIVITY_OPTION);
                break;
            // Logging out here closes the whole app through closeApp.
            case R.id.menu_logout:
                closeApp();
                break;
            case R.id.menu_salary:
                Intent salary = new Intent(this, SalaryActivity.class);
                salary.putExtra("URL", Global.cfgData.wvData.SalaryView);
                startActivity(salary);
                break;
            case R.id.menu_search:
                Intent search = new Intent(this, SearchDoneActivity.class);
                startActivity(search);
                break;
            // Toggles the help page. The page is loaded and sized only the first time, while it
            // has no URL.
            case R.id.menu_help:
                WebView wv = (WebView) findViewById(R.id.main_help);
                if (wv.getVisibility() == View.GONE) {
                    // A help view that has never loaded has a null or empty URL.
                    if (wv.getUrl() == null || wv.getUrl().length() == 0) {
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                        wv.loadUrl(getResources().getString(R.string.HELP_MAIN));
                        // Height is half of the window height minus 120 density-independent
                        // pixels. For a 2000-pixel window at density 3.0, that is (2000 - 360) / 2
                        // = 820.
                        int height = (getWindow().getDecorView().getHeight() - (int) (120 * outMetrics.density)) / 2;
                        wv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                    }
                    wv.setVisibility(View.VISIBLE);
                } else {
                    wv.setVisibility(View.GONE);
                }
                break;
            // Asks for coarse and fine location. Code 100 is checked in
            // onRequestPermissionsResult.
            case R.id.menu_gps:
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The 100 here must match the requestCode check in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"},
                        100);
                break;
            // Removes the last entry of the new list, whether an order or an office-status row,
            // and redraws the list.
            case R.id.menu_delnew:
                if (Global.Data.mOrderSeq.size() > 0) {
                    // With an empty list nothing is removed.
                    Global.Data.mOrderSeq.remove(Global.Data.mOrderSeq.size() - 1);
                    refreshList(listType.newOrd);
                }
                break;
            // Flips the saved toolbar visibility and shows or hides the toolbar to match;
            // onPrepareOptionsMenu updates the title next time.
            case R.id.menu_toolbar:
                boolean isVisible = prefUtil.getBoolean(this, "pref_toolbar", true);
                HorizontalScrollView tb = (HorizontalScrollView) findViewById(R.id.main_toolbar);
                tb.setVisibility(isVisible ? View.GONE : View.VISIBLE);
                // Saves the new visibility, so getView uses it on the next start.
                prefUtil.save(this, "pref_toolbar", !isVisible);
                break;
            // hpay and swipe open their receipt screen directly; mix first asks which reader to
            // use.
            case R.id.menu_viewcd:
                switch(Global.CrCfg.CdType) {
                    case hpay:
                    case swipe:
                        callReceipt(Global.CrCfg.CdType);
                        break;
                    // mix: a chooser dialog with SWIPE and 핸디페이 buttons, each of which calls
                    // callReceipt with that reader type.
                    case mix:
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("카드리더기 선택");
                        builder.setPositiveButton("SWIPE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callReceipt(cdReaderType.swipe);
                                dialog.dismiss();
                            }
                        });
                        builder.setNeutralButton("핸디페이", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callReceipt(cdReaderType.hpay);
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        break;
                }
                break;
            // Opens the notice page URL from the server configuration.
            case R.id.menu_viewnotice:
                //Notice 등
                Intent notice = new Intent(this, NoticeView.class);
                notice.putExtra("URL", Global.cfgData.wvData.NoticeView);
                startActivity(notice);
                break;
            // Opens the battery-optimisation settings or request screen.
            case R.id.menu_battery_ignore:
                openBatteryOptimizationIgnore();
                break;
            // Items not handled above go to the superclass, and its return value is used.
            default:        
                return super.onOptionsItemSelected(item);
        }
        
        return consume;
    }
    
    /**
     * Opens the receipt or lookup screen for the chosen reader type. Other types do nothing.
     */
    private void callReceipt(cdReaderType type) {
            // hpay: asks the payment helper for a lookup call that carries only the user id and no
            // order data.
            if (type == cdReaderType.hpay) {
                htIsp1.ispCall(this, 0, new htIsp1.Param(null, null, null, null,
                        null, null, null, vanType.none, null, 0, 0, 0, ispCallType.lookup, null, null, null, Global.Login.User, null, null, null, null));
            } else if (type == cdReaderType.swipe) {
                // swipe: starts another app by its explicit package and class name, passing the
                // fixed store and order fields below.
                Intent i = new Intent();

                // The target is named directly, so this works only when that app is installed.
                i.setClassName("kr.co.linkapp.swipemobileisp", "kr.co.linkapp.swipemobileisp.StartUp");

                i.putExtra("connectType", "App");//고정값 : 스와이프 앱에서 결제 완료 후 결과 값을 받기위한 타입
                i.putExtra("memberNumber", "MEMBER_NUMBER");//회원번호
                i.putExtra("clientKeys", "9999999-1");//기기번호
                i.putExtra("paymentType", "1");//결제수단 1:SWIPE, 2:신용/체크카드
                i.putExtra("storeNumber", "111111");//사업자번호
                i.putExtra("storeName", "확인용");//상호
                i.putExtra("storeCEO", "확인용");//대표자
                i.putExtra("storeTEL", "010-1111-2222");//연락처
                i.putExtra("storeMobileNo", "010-1111-2222");//휴대전화번호
                i.putExtra("storeAddress", "확인용");//주소
                i.putExtra("storeVAN", "KSNET");//가맹점 VAN사 (KSNET, KOCES, KFTC, FDIK)
                i.putExtra("storeCATID", "AT000000");//가맹점 고유번호
                i.putExtra("orderName", "확인용");//고객명
                i.putExtra("orderSupply", "1100");//금액
                i.putExtra("orderTax", "100");//부가세
                i.putExtra("orderMobileNo", "010-1111-2222");//고객 휴대전화번호
                i.putExtra("optionInfo", "9999999");//필요 시 단말기에서 고객에게 보여줄 정보
                i.putExtra("clientUserID", "");//사용자 ID

                // The other app returns its result through this URL scheme, not through
                // onActivityResult.
                i.putExtra("returnURL", "apppay://swipereturn");

                // Started without a request code, so no result comes back here.
                startActivity(i);
            }
    }
    
    private void doKiccBc() {

    }
    
    /**
     * Inflates the completed-list menu or the assigned-list menu, chosen by the view's id; other
     * views get no items.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        
        // The switch is on the id of the view that was long-pressed.
        switch (v.getId())
        {
            case R.id.listComplete:
                getMenuInflater().inflate(R.menu.completemenu, menu);
                menu.setHeaderTitle("메뉴");
                break;
            case R.id.listView2:
                getMenuInflater().inflate(R.menu.myordermenu, menu);
                menu.setHeaderTitle("메뉴");
                break;
            default:
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Shows a dialog with an address field for an assigned order (CompleteList false) or a
     * completed order (true) at pos, and sends the entered address on confirm.
     */
    private void showAddrEdit(final boolean CompleteList, final int pos)
    {
        // The layout is built before the dialog opens and is captured by the confirm handler,
        // which finds the field by its tag.
        final LinearLayout moreView = new LinearLayout(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(Main.INST);
        builder.setCancelable(false)
            .setTitle("주소 수정")
            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                // The order is looked up again by position at confirm time, so a list change while
                // the dialog is open changes which order is edited.
                public void onClick(DialogInterface dialog, int id) {
                    Ord order;
                    // getDone and getMyOrder return null when pos is past the list end.
                    if (CompleteList) order = Main.INST.getDone(pos);
                    else order = Main.INST.getMyOrder(pos);
                    if (order != null) {
                        EditText txt = (EditText) moreView.findViewWithTag("addr");
                        String addr = txt.getText().toString();
                        // An empty field sends nothing.
                        if (addr != null && addr.length() > 0) {
                            Global.Service.sendToService(new nnAddrReq(order.ADDRSEQ, addr, null));
                        }
                    }
                    dialog.cancel();
                }
            })
            .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        
        moreView.setOrientation(LinearLayout.VERTICAL);

        TextView txtCred = new TextView(this);
        txtCred.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        );
        txtCred.setText("주소");
        txtCred.setTextColor(Color.WHITE);
        moreView.addView(txtCred);
        
        // The tag addr is how the confirm handler finds this field.
        EditText addr = new EditText(this);
        addr.setTag("addr");
        addr.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        );
        moreView.addView(addr);

        builder.setView(moreView);
        builder.create().show();
        
    }
    
    /**
     * Handles the context menu items for the assigned and completed lists by the long-pressed
     * row's position.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try
        {
            // A menu info that is not an AdapterContextMenuInfo throws, and the catch below
            // returns false.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            Ord order;
            
            switch(item.getItemId())
            {
                // Completes the assigned order. The nrDone reply moves it to the completed list.
                case R.id.menuDone:
                    order = getMyOrder(info.position);
                    if (order != null) Global.Service.sendToService(new nnDone(order.nSEQ, Global.Login.User));
                    break;
                // Edits the address of an assigned order.
                case R.id.menuEditAddr:
                    order = getMyOrder(info.position);
                    if (order != null) showAddrEdit(false, info.position); 
                    break;
                // Edits the address of a completed order.
                case R.id.menuEditAddrFromCompl:
                    order = getDone(info.position);
                    if (order != null) showAddrEdit(true, info.position);
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            // Returning false tells the framework the item was not handled.
            Log.e("Main", "bad menuInfo" + e.toString());
            return false;
        }

        return true;
    }
    
    private void myOnItemClick(int position)
    {
        // 여기서 listview 클릭 시 이벤트 처리
        Ord o = getOrder(position);
        Global.Service.sendToService(new nnOrd(o.nSEQ));
    }
    
    
    /**
     * Tap on a new-order row: called by MyGestureDetector through reflection, or by the item-click
     * listener when dragging is disabled. In see mode it asks the server to mark the order as
     * viewed; otherwise it opens the assign screen.
     */
    public void onOrderClick(int pos)
    {
        // Rate limit shared with the other tap and swipe handlers; when it fails, the tap is
        // ignored.
        boolean checkFling = Global.CrCfg.FlingDelay.check(this, true);
        if (!checkFling) {
            return;
        }
        Ord o = getOrder(pos);
        // A position outside mOrderSeq gives null.
        if (o == null) return;
        // Office-status rows have negative nSEQ and cannot be opened.
        if (o.nSEQ < 0) return;
        // In see mode, the nrSee reply (case 60) decides whether the detail screen opens.
        if (o != null && Global.CrCfg.SeeMode) {
            Global.Service.sendToService(new nnSee(o.nSEQ, true));
        }
        else {
            // The detail screen returns to onActivityResult with ACTIVITY_ASSIGN.
            openInfo4Assign(o);
        }
    }
    
    /**
     * Tap on an assigned row: opens its details in delivery mode. The result refreshes the
     * delivery list.
     */
    public void onMyClick(int pos)
    {
        // Same rate limit as the other tap handlers, with the second argument false.
        boolean checkFling = Global.CrCfg.FlingDelay.check(this, false);
        if (!checkFling) {
            return;
        }
        Ord ord = getMyOrder(pos);
        if (ord != null && Global.CrCfg.SeeMode) {
        }

        // OrdHelper.toString serialises the order for the intent; OrdInfoActivity reads it back
        // from the order extra.
        Intent info = new Intent(this, OrdInfoActivity.class);
        info.putExtra("order", OrdHelper.toString(ord));
        info.putExtra("type", dlgTypeHelper.toString(dlgType.delivery));
        startActivityForResult(info, ACTIVITY_MYORDER);
    }
    
    /**
     * Opens the order details in order mode. onActivityResult reads ORDSEQ from the result.
     */
    public void openInfo4Assign(Ord ord) {
        Intent oinfo = new Intent(this, OrdInfoActivity.class);
        oinfo.putExtra("order", OrdHelper.toString(ord));
        oinfo.putExtra("type", dlgTypeHelper.toString(dlgType.order));
        // ACTIVITY_ASSIGN lets onActivityResult handle the request to show the next map.
        startActivityForResult(oinfo, ACTIVITY_ASSIGN);
    }
    
    public void onLTRFling(){}
    
    public void onDeliveryFling(){}
    
    /**
     * Turns the saved swipe thresholds into pixels and wires the new-order list. With dragging
     * allowed, taps and swipes go through MyGestureDetector; otherwise plain item clicks are used.
     * It also wires taps on the assigned list.
     */
    public void initListViewGesture()
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Stored as integers in density-independent units, with prefConst defaults.
        float min = pref.getInt("prefFlingMin", prefConst.FlingMin);
        float max = pref.getInt("prefFlingMax", prefConst.FlingMax);
        float vel = pref.getInt("prefFlingVel", prefConst.FlingVelocity);
        
        // densityDpi / 160 is the dp-to-pixel factor.
        DisplayMetrics metrics = getResources().getDisplayMetrics(); 
        // Adding 0.5 rounds to the nearest pixel; 50 dp at 480 dpi gives (int)(150 + 0.5) = 150.
        REL_SWIPE_MIN_DISTANCE = (int)(min*metrics.densityDpi/160.0f + 0.5);
        REL_SWIPE_MAX_OFF_PATH = (int)(max*metrics.densityDpi/160.0f + 0.5);
        REL_SWIPE_THRESHOLD_VELOCITY = (int)(vel*metrics.densityDpi/160.0f + 0.5);

        // Only the new-order list gets swipe handling.
        final ListView listView = (ListView) findViewById(R.id.sb_list);
        // DisableDrag comes from the pf_disable_drag preference.
        if(!Global.pref.DisableDrag) {
            Method onITC = null;
            Method onRTL = null;
            try {
                // getMethod finds only public methods, so onOrderClick must stay public with an
                // int parameter, or onITC stays null and the failure is not logged.
                onITC = Main.class.getMethod("onOrderClick", int.class);
            } catch (Exception e) {
            }
            try {
                // Same for onRTLFling: public and without arguments.
                onRTL = Main.class.getMethod("onRTLFling");
            } catch (Exception e) {
                Log.e("initListViewGesture", e.toString());
            }

            // 양방향 밀기 모두 onRTLFling 으로 처리
            mOrderGest = new MyGestureDetector(this, onITC, onRTL, onRTL, REL_SWIPE_MIN_DISTANCE, REL_SWIPE_MAX_OFF_PATH, REL_SWIPE_THRESHOLD_VELOCITY);
            // The detector needs the list to map touch points to rows for GetCurPos.
            mOrderGest.SetListView(listView);

            // Wraps the listener so raw touch events become taps and flings.
            final GestureDetector orderGestDT = new GestureDetector(mOrderGest);

            // Returns the detector's answer, so the list's own click handling receives only the
            // events the detector does not consume.
            listView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return orderGestDT.onTouchEvent(event);
                }
            });
        }
        else {
            // Without dragging, a normal item click calls the same tap handler.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onOrderClick(position);
                }
            });

            // Consumes a down-touch outside every row while the fling-delay check fails; touches
            // on rows pass through to the click listener.
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The raw coordinates are multiplied by the event's precision factors before
                    // being mapped to a row.
                    int pos = listView.pointToPosition((int)(event.getX() * event.getXPrecision()),
                            (int)(event.getY() * event.getYPrecision()));
                    // pointToPosition returns -1 when the point is over no row.
                    if (pos != -1) {
                        return false;
                    }
                    // Only ACTION_DOWN is checked, so a blocked gesture is stopped from its start.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        boolean checkFling = Global.CrCfg.FlingDelay.check(Main.this, true);
                        if (!checkFling) {
                            return true;
                        }
                    }
                    return false;
                }

            });
        }
                
        // Taps on assigned rows open their detail screen.
        final ListView listView2 = (ListView) findViewById(R.id.listView2);
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMyClick(position);
            }
        });
    }
    
    // 해당 포지션의 신규 오더 얻어오기
    private Ord getOrder(int position)
    {
        // Guarded at both ends, so any bad position returns null.
        if (position < 0 || position >= Global.Data.mOrderSeq.size() ) return null;
        return Global.Data.mOrderSeq.get(position);
    }
    // 해당 포지션의 MyOrder 얻어오기 
    public Ord getMyOrder(int position)
    {
        // Only the upper bound is checked, so callers must pass a non-negative position.
        Ord ret = null;
        // A position at or past the end gives null.
        if (position < Global.Data.mMySeq.size())
        {
            ret = Global.Data.mMySeq.get(position);
        }
        return ret;
    }
    /**
     * Same rule as getMyOrder: non-negative position, null past the end.
     */
    public Ord getDone(int position)
    {
        Ord ret = null;
        if (position < Global.Data.mDoneSeq.size())
        {
            ret = Global.Data.mDoneSeq.get(position);
        }
        return ret;
    }

    /**
     * Swipe handler called through reflection for both swipe directions on the new list. It sends
     * an assignment request for the swiped order when all the checks below pass.
     */
    @SuppressWarnings("unused")
    public void onRTLFling() {
        // Swipes count only on the new-order tab.
        if (mMainTab != null && mMainTab.getCurrentTab() != 0) {
            //신규 탭이 아닌 경우 동작 안함
            return;
        }

        // Rate limit shared with the taps.
        boolean checkFling = Global.CrCfg.FlingDelay.check(this, false);
        if (!checkFling) {
            return;
        }

        // Both the local and the server no-drag settings block it with a toast.
        if (Global.pref.DisableDrag) {
            Toast.makeText(this, "밀어잡기 금지상태입니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Server-side fling ban from configuration.
        if (Global.CrCfg.NoFling) {
            Toast.makeText(this, "밀어잡기 금지상태입니다", Toast.LENGTH_SHORT).show();
            return;
        }

        // Row index under the swipe, tracked by the detector.
        int pos = mOrderGest.GetCurPos();
        Ord o = getOrder(pos);

        // Office-status rows have negative nSEQ and are skipped, so the swipe does nothing on
        // them.
        if (o != null && o.nSEQ > 0) {
            // When assigning is blocked after a recent cancel, a dialog shows the configured wait
            // and the seconds left.
            if (Global.OfcCfg.canAssign()) {
                boolean isPack = false;
                if (o.PACK) {
                    isPack = true;
                }
                // Packed orders cannot be taken by swipe while PackWait is positive.
                if (isPack && Global.CrCfg.PackWait > 0) {
                    //묶음 오더 밀어잡기 금지
                    if (o.PACK) {
                        if (Global.CrCfg.PackWait > 0) {
                            Toast.makeText(this, "묶음 오더는 밀어잡기할 수 없습니다.", Toast.LENGTH_SHORT).show();
                        }
                    }
                    return;
                }

                // The nrAssign reply (case 3) moves the order into the assigned list.
                Global.Service.sendToService(new nnAssign(o.nSEQ, Global.Login.User));
                // handleRequest's stopWait closes this spinner on the next reply of any kind.
                waitMsg("처리중입니다.");
            } else {
                // For example, with CcAsTime 60 and canAssignAfter 25, it reads that assigning is
                // possible 60 seconds after a cancel, with 25 seconds left.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("배정 취소 후 " + Global.OfcCfg.CcAsTime
                        + "초 후에 배정받을 수 있습니다. (" +  Global.OfcCfg.canAssignAfter() + "초 후 배정가능)");
                builder.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }
    }
    /**
     * Index of the first order with this nSEQ in the new, delivery or completed list, or -1.
     */
    private int existListOrder(listType which, int orderSeq)
    {
        ArrayList<Ord> list = null;
        // Only newOrd, delivery and complete are mapped. Any other type leaves list null, and the
        // loop below then throws.
        switch(which)
        {
            case newOrd:
                list = Global.Data.mOrderSeq;
                break;
            case delivery:
                list = Global.Data.mMySeq;
                break;
            case complete:
                list = Global.Data.mDoneSeq;
                break;
        }
        
        // Linear scan, so the first duplicate wins.
        for(int n = 0; n < list.size(); n++) {
            Ord o = list.get(n);
            if (o.nSEQ == orderSeq) {
                return n;
            }
        }
        
        return -1;
    }
    
    /**
     * Finds an order by nSEQ in one list, or for all in the new, delivery and completed lists in
     * that order; returns null when not found or for other types.
     */
    private Ord getListOrder(listType which, int orderSeq)
    {
        ArrayList<Ord> list = null;
        ArrayList<Ord> list1 = null;
        ArrayList<Ord> list2 = null;
        
        switch(which)
        {
            case newOrd:
                list = Global.Data.mOrderSeq;
                break;
            case delivery:
                list = Global.Data.mMySeq;
                break;
            case complete:
                list = Global.Data.mDoneSeq;
                break;
            // all: the first match in the new list wins over the same seq in the later lists.
            case all:
                list = Global.Data.mOrderSeq;
                list1 = Global.Data.mMySeq;
                list2 = Global.Data.mDoneSeq;
                break;
            default:
                break;
        }
        
        // Each list is searched only when the switch assigned it.
        if(list != null) {
            for (int n = 0; n < list.size(); n++) {
                Ord o = (Ord) list.get(n);
                if (o.nSEQ == orderSeq) {
                    return o;
                }
            }
        }
        if(list1 != null) {
            for (int n = 0; n < list1.size(); n++) {
                Ord o = (Ord) list1.get(n);
                if (o.nSEQ == orderSeq) {
                    return o;
                }
            }
        }
        if(list2 != null) {
            for (int n = 0; n < list2.size(); n++) {
                Ord o = (Ord) list2.get(n);
                if (o.nSEQ == orderSeq) {
                    return o;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Removes the first order with this nSEQ and reports whether one was removed. Like
     * existListOrder, it only accepts newOrd, delivery and complete.
     */
    private boolean removeListOrder(listType which, int orderSeq)
    {
        ArrayList<Ord> list = null;
        switch(which)
        {
            case newOrd:
                list = Global.Data.mOrderSeq;
                break;
            case delivery:
                list = Global.Data.mMySeq;
                break;
            case complete:
                list = Global.Data.mDoneSeq;
                break;
        }
        
        // Only the first match is removed, so a duplicated seq leaves a copy behind.
        for(int n = 0; n < list.size(); n++) {
            Ord o = list.get(n);
            if (o.nSEQ == orderSeq) {
                // Returns at once, so the index cannot shift during the loop.
                list.remove(n);
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Applies an assignment reply to the lists. For this user it shows the result, and a failure
     * stops here. An order held by this user but now given to someone else leaves the assigned
     * list. An order in the new list moves to the assigned list when it is this user's. Otherwise,
     * for this user, the delivery list is requested again. It returns true when a list changed.
     */
    private boolean doAssign(nrAssign item) 
    {
        // 수신자 자신의 배정처리: 성공/실패 알림
        if (Global.Login.User.equals(item.USER)) { 
            // The reply names the assigned user, the result and the order seq.
            Log.d("assign", "same user. user: " + item.USER + " reulst: " + item.RESULT + " , order: " + item.ORDER);
            // A failed assignment changes no list.
            if (item.RESULT == false) {
                Toast.makeText(INST, item.MSG != null ? item.MSG : "배정받지 못했습니다.", Toast.LENGTH_SHORT).show();
                Alarm.play(this, alarmType.assignFail);
                return false;
            }
            // The server's message is shown when present, otherwise a default text.
            Toast.makeText(INST, item.MSG != null ? item.MSG : "배정되었습니다.", Toast.LENGTH_SHORT).show();
            Alarm.play(this, alarmType.assignSuc);
        }

        // Looked up once here and used both for removal and for avoiding a duplicate add below.
        int index = existListOrder(listType.delivery, item.ORDER);
        // Another driver got an order that was in this user's list, so it is removed from there.
        if (index > -1 && !Global.Login.User.equals(item.USER)) {
            // 타인에게 배정된 오더면 배정목록에서 삭제
            Log.d("assign", "other user assigned and remove in my orders. user: " + item.USER + " , order: " + item.ORDER);
            // Removed by index, which is valid because nothing changed since existListOrder.
            Global.Data.mMySeq.remove(index);
            refreshList(listType.delivery);
            return true;
        }
        Log.d("assign", "assign-user match and exists in delivery list. user: " + item.USER + " , order: " + item.ORDER);
        // The order object and its index in the new list.
        Ord order = getListOrder(listType.newOrd, item.ORDER);
        // The index is needed for removal and for the status-row check below.
        int new_index = existListOrder(listType.newOrd, item.ORDER);
        if (order != null) {
            Log.d("assign", "moving newlist to mylist. order: " + item.ORDER);
            // Takes the assignment time from the reply.
            order.ASTIME = item.ASTIME;
            // Leaves the new list even when another driver got it.
            Global.Data.mOrderSeq.remove(new_index);
            // Added only for this user, and only when not already in the assigned list, so a
            // repeated reply does not add it twice.
            if (Global.Login.User.equals(item.USER) && index < 0) {
                Log.d("assign", "add to my orders if not exists in my orders. order: " + item.ORDER);
                Global.Data.mMySeq.add(order);
            }

            //remove null row
            Ord prevOrd = Global.Data.get(listType.newOrd, new_index);
            // Reads the rows now at new_index and just above it. When both are status rows (nSEQ <
            // 0), the upper one is removed, so a status header does not remain with no order below
            // it. For example, [S1, A, S2, B] loses A and becomes [S1, S2, B], and then S1 is
            // dropped.
            Ord prevOrd2 = Global.Data.get(listType.newOrd, new_index - 1);
            // Both rows must exist and both must have negative nSEQ.
            if (prevOrd != null && prevOrd2 != null && prevOrd2.nSEQ < 0 && prevOrd.nSEQ < 0) {
                Log.d("assign", "remove in my orders. order: " + item.ORDER);
                // The upper row is removed, which keeps the newer header above the following
                // orders.
                Global.Data.mOrderSeq.remove(new_index - 1);
            }
            return true;
        } 
        //my order 동기화
        if (Global.Login.User != null && Global.Login.User.equals(item.USER)) {
            // The order was assigned to this user but was not in the new list, so this screen's
            // copy is out of date.
            Log.d("assign", "send my order list request. assinned call don't exist.");
            // The delivery list reply (case 102) replaces mMySeq entirely.
            Global.Service.sendToService(new nnReq(nnType.Req.sDELIVERY, ""));
        }
        // false tells the caller nothing was moved.
        return false;
    }
    
    /**
     * Moves an assigned order to the completed list with its done time. Returns false when the seq
     * is not in the assigned list.
     */
    private boolean doDone(int orderSeq, String time)
    {
        boolean ret = false;
        // Only assigned orders are completed here.
        Ord order = getListOrder(listType.delivery, orderSeq);
        if (order != null) {
            // Stamped before the move, so the completed list shows the time.
            order.DONETIME = time;
            // Removed from the assigned list first.
            removeListOrder(listType.delivery, orderSeq);
            // Skips the add when the order is already in the completed list, so a repeated reply
            // neither adds a second row nor shows a second toast.
            int dIndex = existListOrder(listType.complete, orderSeq);
            if (dIndex < 0) {
                // addDone places it into mDoneSeq.
                Global.Data.addDone(order);
                Toast.makeText(INST, "배달완료되었습니다.", Toast.LENGTH_SHORT).show();
            }
            refreshList(listType.delivery);
            refreshList(listType.complete);
            ret = true;
        }
        // Both lists are redrawn whenever the order was found.
        return ret;
    }
    
    /**
     * Adds orders to the new list in order of REG and then nSEQ. A batch whose orders overlap the
     * current list is skipped entirely unless clear is set. Orders from other offices are limited
     * by the ShareDay count.
     */
    private void addNew(Ord[] orders, boolean clear, boolean bNewCall)
    {
        // A null batch only redraws the list.
        if (orders != null) {
            // Set to 1 when any order in the batch already exists in the list.
            int exist = 0;
            int my = Global.CrCfg.ShareDay;
            //중복 처리
            
            for(int n = 0; n < Global.Data.mOrderSeq.size(); n++)
            {
                // Each current row is compared with every order in the batch.
                Ord o1 = Global.Data.mOrderSeq.get(n);
                int k;
                // Stops at the first match, leaving k below orders.length.
                for(k = 0; k < orders.length; k++)
                {
                    if (o1.nSEQ == orders[k].nSEQ) {
                        exist = 1;
                        break;
                    }
                }
                // k below the length means a match was found, so the outer loop stops too.
                if (k < orders.length) break;
            }
            // A full reload clears the list and ignores the duplicate check.
            if (clear) {
                Global.Data.mOrderSeq.clear();
                exist = 0;
            }
            // Only a batch with no duplicates is inserted.
            if (exist == 0) {
                // Start from the number of shared orders already shown, so the limit counts across
                // batches.
                int shareCount = Global.Data.myShareCount();
                int callCount = Global.Data.realNewOrdCount();
                // This count and limit are only compared for the log line below.
                int callDuration = Global.CrCfg.Penalty.getCallShow();
                for (int n = 0; n < orders.length; n++) {
                    // Logged only; the order is still added.
                    if (callDuration > 0 && callCount >= callDuration) {
                        Log.i("Nanumi", "Exceed callshow");
                    }
                    // With a positive ShareDay, orders from another office count toward the limit,
                    // and any beyond it are skipped. For example, with ShareDay 2 and one shared
                    // order shown, one more is added and the next is skipped.
                    if (Global.CrCfg.ShareDay > 0) {
                        // Only counted when this user's office is known and differs from the
                        // order's.
                        if (Global.Login.OfcSeq != null && !Global.Login.OfcSeq.equals(orders[n].mOfcSeq)) {
                            // Once the limit is reached, later shared orders in the batch are
                            // dropped.
                            if (shareCount >= Global.CrCfg.ShareDay) {
                                continue;
                            }
                            shareCount++;
                        }
                    }
                    // Insertion sort: k is the first row the new order should go before.
                    int k = 0;
                    for(k = 0; k < Global.Data.mOrderSeq.size(); k++) {
                        Ord o = Global.Data.mOrderSeq.get(k);
                        // Compares the REG strings of the current row and the new order.
                        int res = Global.util.timeCompare(o.REG, orders[n].REG);
                        // The order goes before the first row for which timeCompare(row, new) is
                        // positive, or zero with a larger nSEQ. With equal REG and rows of seq 5
                        // and 9, seq 7 is placed just before 9.
                        if (res > 0 || (res == 0 && o.nSEQ > orders[n].nSEQ)) {
                            Global.Data.mOrderSeq.add(k, orders[n]);
                            Log.i("Nanumi", "Add row data");
                            break;
                        }
                    }
                    // No later row was found, so it goes at the end.
                    if (k >= Global.Data.mOrderSeq.size()) {
                        Global.Data.mOrderSeq.add(orders[n]);
                        Log.i("Nanumi", "Add row data");
                    }
                }
            }
            else {
                Log.i("Nanumi", "Ord exists in row. skip.");
            }
        }
        else
        {
            Log.i("Nanumi", "No data.");
        }
        // Redrawn whether or not anything was added.
        refreshList(listType.newOrd);
    }

    /**
     * Handles one server reply on the UI thread by switching on its dataType code. Most branches
     * update the shared lists or configuration, redraw the affected lists and play sounds. An
     * exception in any branch is logged and ends that branch's remaining steps.
     */
    private void handleRequestUi(nrData nd)
    {
        try
        {
            // dataType identifies the reply class; each case casts nd to the class named in its
            // comment.
            switch(nd.dataType)
            {
                // After a successful login, all lists are requested.
                case 1: // nrLogin
                    if (((nrLogin) nd).RESULT) {
                        INST.requestAllList();
                    }
                    break;
                // Assignment reply: applies it, redraws, and, for this user, shows the external
                // map queued earlier for this order.
                case 3: // nrAssign
                {
                    nrAssign assign = (nrAssign) nd;
                    // The return value is not used; both lists are redrawn regardless.
                    doAssign(assign);
                    refreshList(listType.newOrd);
                    refreshList(listType.delivery);
                    updateStatus(Global.Remain);
                    // Only the assigned driver's own map requests are served.
                    if (Global.pref.useMixedMap() && Global.Login.User.equals(assign.USER)) {
                        for(int n = 0; n < mExtMapOrd.size(); n++) {
                            // Removes the first matching queued seq and stops searching.
                            if (mExtMapOrd.get(n) == assign.ORDER) {
                                mExtMapOrd.remove(n);
                                Ord o = Global.Data.findBySeq(listType.delivery, assign.ORDER);
                                // The map opens only when the customer's longitude is set; a known
                                // store position adds the store as the start point.
                                if (o != null && o.mGstLon != 0) {
                                    if (o.mStoreLon != 0) {
                                        externalMapHelper.show(this, o.mStoreLon, o.mStoreLat, o.FROM, o.mGstLon, o.mGstLat, o.TO);
                                    }
                                    else {
                                        externalMapHelper.show(this, o.mGstLon, o.mGstLat, o.TO);
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // The smart map screen receives the same reply.
                    SmartMapActivity.doHandle(nd);
                    break;
                }
                // Order-detail reply: a dialog with its addresses and count; 배달 sends an
                // assignment request.
                case 4: // nrOrd
                {
                    final nrOrd ord = (nrOrd) nd;
                    // Built on INST, the live activity.
                    AlertDialog.Builder oDlg = new AlertDialog.Builder(INST);
                    oDlg.setMessage(ord.mTo + "\n\n" + ord.mFrom + "\n\n" + ord.mCnt)
                        .setCancelable(false)
                        .setPositiveButton("배달", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Requests the order for the logged-in user; the reply comes back
                                // as case 3.
                                Global.Service.sendToService(new nnAssign(ord.mSeq, Global.Login.User));
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                    oDlg.create().show();
                    break;
                }
                // Completion reply: moves the order to completed, updates the balance, and may
                // open the SMS prompt.
                case 5: // nrDone
                {
                    nrDone done = (nrDone) nd;
                    // A failed completion only shows a toast.
                    if (done.RESULT) {
                        // Moves the order from assigned to completed.
                        doDone(done.ORDER, done.DONETIME);
                        // The balance is taken from the reply only when it is positive.
                        if (done.REMAIN > 0 ) {
                            Global.Remain = done.REMAIN;
                            updateStatus(Global.Remain);
                        }
                        // 완료 문자 자동 꺼짐이 아니면 문자 발송창 표시
                        Ord listDone = Global.Data.getOrd(done.ORDER);
                        // The SMS prompt needs the order and a non-blank customer phone number.
                        if ( null!=listDone ) {
                            if ( null!=listDone.TOTEL && 0<listDone.TOTEL.trim().length() ) {
                                // Skipped when automatic completion SMS is turned off.
                                if ( false==doneSms.isDoneAutoOff(this)) {
                                    doneSms ds = new doneSms(this, listDone.TOTEL );
                                    ds.smsShow();
                                }
                            }
                        }
                    }
                    else
                    {
                        // The balance is still redrawn after a failure.
                        Toast.makeText(this, "완료처리 실패했습니다.", Toast.LENGTH_SHORT).show();
                    }
                    // Shows the current balance in either case.
                    updateStatus(Global.Remain);
                    SmartMapActivity.doHandle(nd);
                    break;
                }
                // Estimate reply: fills the lookup summary and re-enables the date buttons.
                case 6: // nrEstm
                {
                    nrEstm estm = (nrEstm) nd;
                    enableLookup(true);
                    // Net sales are benefit minus expense; 50000 and 12000 give 38000.
                    long sum = estm.mBenefit - estm.mExpense;

                    // Zero or negative counts and zero amounts are shown blank instead of as 0.
                    mEstmAssign.setText(estm.mAssign > 0 ? estm.mAssign + "개" : "");
                    mEstmDone.setText(estm.mComplete > 0 ? estm.mComplete + "개" : "");
                    mEstmSale.setText(estm.mBenefit != 0 ? Global.util.moneyFormat(estm.mBenefit) + "원" : "");
                    mEstmPay.setText(estm.mExpense > 0 ? Global.util.moneyFormat(estm.mExpense) + "원" : "");
                    mEstmPure.setText(sum != 0 ? Global.util.moneyFormat(sum) + "원" : "");
                    mEstmRemain.setText(estm.mRemain != 0 ? Global.util.moneyFormat(estm.mRemain) + "원" : "");
                    // Hides the lookup web view once figures are available.
                    if (mLookupAdWv != null) mLookupAdWv.setVisibility(View.GONE);
                    break;
                }
                // Balance reply; updateStatus also refreshes the tab counts.
                case 9: // nrRemain
                {
                    nrRemain remain = (nrRemain) nd;
                    updateStatus(remain.mRemain);
                    break;
                }
                // A single pushed new order, inserted in sorted position.
                case 11: // nrNew
                {
                    nrNew newOrd = (nrNew) nd;
                    // Wrapped in a one-element array so the usual duplicate and sorting rules
                    // apply.
                    addNew(new Ord[]{newOrd.get()}, false, true);
                    updateStatus(Global.Remain);
                    // Switches to the new-order tab only when the data layer reports this order as
                    // showable now.
                    if (Global.Data.isNewOrdShowableBySeq(newOrd.mOrder)) {
                        Log.d("", "new call rcved. but not now to show.");
                        moveNewPanel();
                    }
                    // The smart map screen receives the same reply.
                    SmartMapActivity.doHandle(nd);
                    break;
                }
                // Re-login reply after a reconnect.
                case 12: // nrReLogin
                {
                    nrReLogin relogin = (nrReLogin) nd;
                    // Success reloads every list, since pushes may have been missed while
                    // disconnected.
                    if (relogin.RESULT) {
                        Toast.makeText(INST, "재로그인하였습니다.", Toast.LENGTH_SHORT).show();
                        INST.requestAllList();
                    }
                    else {
                        Alarm.play(this, alarmType.etc);
                        // Failure shows a message whose button exits the app.
                        MessageBox.exitMsg(this, null, relogin.MSG, "확인");
                    }
                    break;
                }
                // Server notice: a notification and sound, and the notice button turns red until
                // it is clicked.
                case 13: // nrNotice
                {
                    nrNotice notice = (nrNotice)nd;
                    // A notice without text is ignored.
                    if(notice.mMsg != null){
                        notiUtil.notice(this, "공지", notice.mMsg, "확인", null);
                        Alarm.play(this, alarmType.etc);
                        // getView's click handler gives the button its normal colour back.
                        if (mBtnNotice != null) {
                            mBtnNotice.setTextColor(Color.RED);
                        }
                    }
                    break;
                }
                // The office asks to hand one of this user's orders to another driver;
                // OfficeCmdDlg shows the question.
                case 15: // nrAskGsChange
                {
                    Alarm.play(this, alarmType.etc);
                    nrAskGsChange ask = (nrAskGsChange)nd;
                    // Passes the assignment seq, the order seq, its addresses and the two drivers.
                    OfficeCmdDlg dlg = new OfficeCmdDlg(this, ask.mAssign.mSeq, ask.mAssign.mOrder.nSEQ, ask.mAssign.mOrder.FROM, ask.mAssign.mOrder.TO, ask.mFrom, ask.mTo, askType.gschg);
                    dlg.show();
                    break;
                }
                // Driver-change result: an order handed to this user is appended to the assigned
                // list.
                case 16: // nrGsChange
                {
                    nrGsChange chg = (nrGsChange) nd;
                    if (chg.mResult) {
                        Alarm.play(this, alarmType.etc);
                        // Appended at the end, not sorted.
                        Global.Data.mMySeq.add(chg.get());
                        refreshList(listType.delivery);
                    }
                    break;
                }
                // Order state change pushed from the server; each reason updates the matching
                // list.
                case 17: // nrStateChange
                {
                    nrStateChange change = (nrStateChange) nd;
                    // mReason is a changeState value.
                    switch (change.mReason) {
                        // Both done reasons move the order to completed.
                        case cardDone:
                        case normalDone:
                            doDone(change.mOrdSeq, change.mTime);
                            updateStatus(Global.Remain);
                            break;
                        // The office cancelled this user's assignment: OfcCfg is told, the order
                        // leaves the assigned list, and a notice screen shows the route.
                        case cancelAssign:
                            // Only orders in the assigned list are handled.
                            if (existListOrder(listType.delivery, change.mOrdSeq) > -1) {
                                Ord co = Global.Data.getOrd(change.mOrdSeq);
                                if (co != null) {
                                    // OfcCfg receives the cancelled order before it is removed
                                    // from the list.
                                    Global.OfcCfg.cancelResponse(co);
                                    String route = "(" + co.FROM + " -> " + co.TO + ")";
                                    // Removed by seq from the assigned list.
                                    removeListOrder(listType.delivery, change.mOrdSeq);
                                    refreshList(listType.delivery);
                                    NoticeActivity.create(this, "배정취소", "배정이 취소되었습니다. \n" + route,
                                            R.raw.cancelassign_confirm, 5);
                                }
                            }
                            break;
                        // Cancelled by store, locally or otherwise: the order leaves whichever
                        // list holds it.
                        case cancelStore:
                        case cancelLocal:
                        case cancel:
                            // Removal from the new list plays a short sound.
                            if (existListOrder(listType.newOrd, change.mOrdSeq) > -1) {
                                removeListOrder(listType.newOrd, change.mOrdSeq);
                                refreshList(listType.newOrd);
                                Alarm.play(this, alarmType.etc);
                            }
                            // Removal from the assigned list shows a notice with the route.
                            if (existListOrder(listType.delivery, change.mOrdSeq) > -1) {
                                Ord co = Global.Data.getOrd(change.mOrdSeq);
                                String route = "(" + co.FROM + " -> " + co.TO + ")";
                                removeListOrder(listType.delivery, change.mOrdSeq);
                                refreshList(listType.delivery);
                                NoticeActivity.create(this, "배정취소", "배정이 취소되었습니다. \n" + route,
                                        R.raw.cancelassign_confirm, 5);
                            }
                            // The balance may change after a cancel.
                            updateStatus(Global.Remain);
                            break;
                        // Store delay: the reason is stored in READY so the row can show it.
                        case storeDelay1:
                        case storeDelay2:
                        {
                            Ord delayOrd = getListOrder(listType.delivery, change.mOrdSeq);
                            if (delayOrd != null) {
                                // READY takes the changeState value itself.
                                delayOrd.READY = change.mReason;
                                refreshList(listType.delivery);
                                Alarm.play(this, alarmType.etc);
                            }
                            break;
                        }
                        // Card payment set or cancelled: the order is looked for in the new list,
                        // then assigned, then completed, and the list where it was found is
                        // redrawn.
                        case setCard:
                        case cancelCard:
                        {
                            listType which = listType.none;
                            // which records the list the order was found in, for the redraw below.
                            Ord cardOrd = getListOrder(listType.newOrd, change.mOrdSeq);
                            if (cardOrd != null) {
                                which = listType.newOrd;
                            }
                            else {
                                cardOrd = getListOrder(listType.delivery, change.mOrdSeq);
                                if (cardOrd != null) {
                                    which = listType.delivery;
                                }
                                else {
                                    cardOrd = getListOrder(listType.complete, change.mOrdSeq);
                                    if (cardOrd != null) {
                                        which = listType.complete;
                                    }
                                }
                            }
                            if (cardOrd != null) {
                                // CARD is true only for setCard.
                                cardOrd.CARD = change.mReason == changeState.setCard;
                                // Redraws only the list that holds the order.
                                refreshList(which);
                                Alarm.play(this, alarmType.etc);
                            }
                            break;
                        }
                        // Driver changed: the notice goes only to the driver the order was taken
                        // from.
                        case gsChange:
                            // mFromCrId is the previous driver.
                            if (Global.Login.User.equals(change.mFromCrId)) {
                                NoticeActivity.create(this, "기사변경 확인",
                                        "기사변경되었습니다. 배정취소된 오더를 확인해 주세요.",
                                        R.raw.cancelassign_confirm, 5);
                            }
                            break;
                        // Pickup delay: the new estimate comes from the reply's time.
                        case gsPickupDelay0:
                        case gsPickupDelay5:
                        case gsPickupDelay10:
                        case gsPickupDelay15:
                        case gsPickupDelay20:
                        {
                            Ord pickOrd = Global.Data.getOrd(change.mOrdSeq);
                            if (pickOrd != null) {
                                // Stored on the order wherever it is listed.
                                pickOrd.mPikupEstm = change.mTime;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    // The smart map screen receives every state change.
                    SmartMapActivity.doHandle(nd);
                    break;
                }
                // The office asks this driver to accept an order; the dialog is shown only when
                // the order is in the new list.
                case 18: // nrAskAssign
                {
                    nrAskAssign aa = (nrAskAssign)nd;
                    Ord aOrd = getListOrder(listType.newOrd, aa.mOrder);
                    // Unknown orders are ignored silently.
                    if (aOrd != null) {
                        Alarm.play(this, alarmType.etc);
                        new OfficeCmdDlg(this, aOrd, askType.assign).show();
                    }
                    break;
                }
                // Customer payment update: sets the charge state and the prepaid flag.
                case 23: // nrGstPay
                {
                    nrGstPay req = (nrGstPay) nd;
                    // Searched in all three lists.
                    Ord o = getListOrder(listType.all, req.Ord);
                    if (o != null) {
                        o.CHARGE = req.Stat;
                        o.PPAY = req.Ppay;
                        // Prepaid orders play no sound; otherwise a cancel sound or a done sound,
                        // depending on the state.
                        if (!o.PPAY) {
                            Alarm.playSound(this, o.CHARGE == payState.authCancel ? R.raw.authcancel : R.raw.authdone);
                        }
                        // An order with a done time is in the completed list, otherwise in the
                        // assigned list.
                        refreshList(o.DONETIME != null && o.DONETIME.length() > 0 ? listType.complete : listType.delivery);
                    }
                    break;
                }
                // Keep-alive carrying the newest new-order seq; if this screen does not have it,
                // the whole new list is requested.
                case 24: // nrAlive
                {
                    nrAlive alive = (nrAlive)nd;
                    Ord o = getListOrder(listType.newOrd, alive.mNewOrd);
                    // Missing means a push was lost, so the new list is out of date.
                    if (o == null) {
                        Log.i("Nanumi.handleRequestUi", "Request new ord list. ord:" + alive.mNewOrd);
                        // The reply arrives as case 100 and rebuilds the list.
                        Global.Service.sendToService(new nnReq(nnType.Req.sORDLIST, ""));
                    }
                    break;
                }
                // Pickup time update, also forwarded to an open detail screen.
                case 29: // nrPickup
                {
                    nrPickup ppack = (nrPickup) nd;
                    // The detail screen receives it first.
                    if (OrdInfoActivity.INST != null) {
                        OrdInfoActivity.INST.handleRequest(nd);
                    }
                    Ord o2 = Global.Data.getOrd(ppack.Ord);
                    // The order's pickup time is set wherever it is listed.
                    if (o2 != null) o2.PICKUPTIME = ppack.PickupTime;
                    break;
                }
                // Only passed to the detail screen when it is open; otherwise dropped.
                case 31:
                case 48:
                case 53:
                case 54:
                    // 오더 상세창으로 전달
                    if (OrdInfoActivity.INST != null) {
                        OrdInfoActivity.INST.handleRequest(nd);
                    }
                    break;
                // Configuration reply: applies it and updates the UI that depends on it.
                case 32: // nrCfg
                {
                    // applyConfig copies the reply into Global.CrCfg.
                    Global.CrCfg.applyConfig((nrCfg) nd);
                    // Switching to the gps version needs the v2 row layout, so the adapters are
                    // rebuilt if they still use the old one.
                    if (Global.CrCfg.Version == htVerType.gps) {
                        if (mAdtNew != null && mAdtNew.getResourceId() != R.layout.litem_ordv2) {
                            initListLayout();
                        }
                    }
                    // Fling label follows NoFling.
                    if (mTxtFlingStat != null) {
                        mTxtFlingStat.setText(Global.CrCfg.NoFling ? "밀어잡기 OFF" : "밀어잡기 ON");
                    }
                    // A call-show limit affects which new orders are visible, so the list is
                    // redrawn.
                    if (Global.CrCfg.Penalty.getCallShow() > 0) {
                        refreshList(listType.newOrd);
                    }
                    // Shows the GPS dialog when GPS is forced and off.
                    if (Global.CrCfg.GpsForce) {
                        chkGpsService2();
                    }
                    // Store list button follows ShowStoreList.
                    if (mStoreBtn != null) {
                        mStoreBtn.setVisibility(Global.CrCfg.ShowStoreList ? View.VISIBLE : View.GONE);
                    }
                    ((Button) findViewById(R.id.btnRectAccnt)).setVisibility(Global.CrCfg.UseVaccnt ? View.VISIBLE : View.GONE);
                    // Rebuilds the options menu so the card-receipt item matches the new reader
                    // type.
                    invalidateOptionsMenu();
                    break;
                }
                // The office withdrew its request to assign: any open office dialog closes and the
                // order leaves the new list.
                case 36: // nrAskAssignCancel
                {
                    nrAskAssignCancel cc = (nrAskAssignCancel)nd;
                    // Only one OfficeCmdDlg is tracked, and it is dismissed whatever order it
                    // shows.
                    if (OfficeCmdDlg.INST != null) {
                        OfficeCmdDlg.INST.dismiss();
                    }
                    // Removed by index when present.
                    int newOrd = existListOrder(listType.newOrd, cc.mOrder);
                    if (newOrd > -1) {
                        Global.Data.mOrderSeq.remove(newOrd);
                        refreshList(listType.newOrd);
                    }
                    break;
                }
                // Store message about an order: stored on the order and, unless turned off, shown
                // in the chat screen.
                case 39: // nrMsg
                {
                    nrMsg msg = (nrMsg) nd;
                    // Messages for unknown orders are dropped.
                    Ord tOrd = Global.Data.getOrd(msg.mOrder);
                    if (tOrd != null) {
                        crMsg cMsg = new crMsg(msg.mSeq, msg.mTime, msg.mMsg, msg.mType);
                        // Kept on the order so its history is available later.
                        tOrd.addCrMsg(cMsg);
                        // With store messages turned off, the message is stored but no screen
                        // opens.
                        if (false == Global.pref.TurnOffStoreMsg) {
                            Intent in = new Intent(this, CrChatActivity.class);
                            in.putExtra("STORE", tOrd.FROM);
                            in.putExtra("TO", tOrd.TO);
                            in.putExtra("ORD", tOrd.nSEQ);
                            in.putExtra("TYPE", "2CR");
                            in.putExtra("STMSG", msg.mMsg);
                            // The chat result (ACTIVITY_CRCHAT) sends the driver's reply back.
                            startActivityForResult(in, ACTIVITY_CRCHAT);
                        }
                    }
                    break;
                }
                // Office status list: stored, status rows rebuilt in the new list, list redrawn.
                case 40: // nrOfcState
                    Global.OfcCfg.mOfcState = ((nrOfcState) nd).mState;
                    // Removes old status rows and inserts the new ones by time.
                    applyOfcState();
                    refreshList(listType.newOrd);
                    break;
                // Forced logout: a dialog whose confirm button and cancel both stop the service
                // and kill the process.
                case 41: // nrLogout
                {
                    nrLogout item2 = (nrLogout)nd;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("로그아웃");
                    builder.setMessage(item2.mMsg != null ? item2.mMsg : "");
                    // Confirm and cancel do the same thing, so any way of leaving the dialog ends
                    // the app.
                    builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            try {
                                stopService(new Intent(Main.this, GsDataService.class));
                                // killProcess ends the process, so System.exit after it is a
                                // fallback.
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            } catch (Exception e) {

                                Log.e("Main", "", e);
                                logUtil.w(e);
                            }
                        }
                    });
                    // Cancel runs when the dialog is dismissed with back, since it is cancelable
                    // by default.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            try {
                                stopService(new Intent(Main.this, GsDataService.class));
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                            } catch (Exception e) {

                                Log.e("Main", "", e);
                                logUtil.w(e);
                            }
                        }
                    });
                    builder.show();
                    break;
                }
                // Lookup result: replaces the lookup data and redraws.
                case 44: // nrLookup
                {
                    nrLookup lookup = (nrLookup) nd;
                    // Cleared first, so a reply with a null list leaves the tab empty.
                    Global.Data.mLookupData.clear();
                    if (lookup.mList != null) {
                        for (Ord o1 : lookup.mList) {
                            Global.Data.mLookupData.add(o1);
                        }
                    }
                    // The adapter holds mLookupData itself, so notifying is enough.
                    mLookupAdt.notifyDataSetChanged();
                    break;
                }
                // Connected-driver count.
                case 45: // nrWork
                {
                    nrWork work = (nrWork) nd;
                    Global.CrCfg.WorkerCount = work.Count; 
                    updateWorkerState();
                    break;
                }
                // Prepaid cancel notice, shown on the detail screen when open so it appears on
                // top.
                case 46: // nrPpayCancel
                {
                    nrPpayCancel payCancel = (nrPpayCancel) nd;
                    // Uses the detail activity as context when present, otherwise this one.
                    AlertDialog.Builder cDlg = new AlertDialog.Builder(OrdInfoActivity.INST != null?OrdInfoActivity.INST:this);
                    cDlg.setTitle("승인취소")
                            .setMessage(payCancel.mMsg)
                            .setIcon(Global.AppIcon)
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.dismiss();
                                }
                            });
                    cDlg.show();
                    break;
                }
                // All-assignment list. The first time it adds the fifth tab and its adapter; later
                // replies replace the rows.
                case 47: // nrAllAs
                {
                    nrAllAs allAs = (nrAllAs) nd;
                    // Ignored when configuration does not allow the tab.
                    if (Global.CrCfg.AllAs) {
                        // Fewer than five tabs means the tab has not been added yet; the four
                        // fixed tabs come first.
                        if (mMainTab != null && mMainTab.getTabWidget().getTabCount() < 5) {
                            //5번째 탭추가
                            mTabCont.addTab("tabAllAs", "현황", R.id.tabAllAs);
                            // The list view may be missing from the layout, in which case no
                            // adapter is set.
                            mAllAsList = (ListView) findViewById(R.id.lAllAssign);
                            if (mAllAsList != null) {
                                if (allAs != null && allAs.mItems != null) {
                                    for(Ord a : allAs.mItems) {
                                        mAsData.add(a);
                                    }
                                }
                                // New adapter over mAsData, which onTimer also updates.
                                AssignListAdaptor alt = new AssignListAdaptor(this, R.layout.litem_assign, mAsData);
                                mAllAsList.setAdapter(alt);
                            }
                            // Styles the new tab like the others.
                            applyTabAppearance();
                        }
                        else {
                            // Later replies clear and refill mAsData, and the adapter is notified.
                            mAsData.clear();
                            if (mAllAsList != null) {
                                if (allAs != null && allAs.mItems != null) {
                                for(Ord a : allAs.mItems) {
                                    mAsData.add(a);
                                    }
                                }
                                ((AssignListAdaptor)mAllAsList.getAdapter()).notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
                // Stores the server's refresh policy; onTimer reads Policy.needRefresh.
                case 49: // nrPolicy
                    Policy.set((nrPolicy) nd);
                    break;
                // Fare edits: mWhich 1 updates PAY and 2 updates PRICE on the matching order; all
                // lists are redrawn.
                case 51: // nrEditCall
                {
                    nrEditCall call = (nrEditCall) nd;
                    if (call.mItems != null) {
                        for (editItem ei : call.mItems) {
                            // Other mWhich values are ignored.
                            if (ei.mWhich == 1) {
                                Ord eo = Global.Data.getOrd(ei.mOrdSeq);
                                if (eo != null) eo.PAY = ei.mIntVal1;
                            }
                            else if (ei.mWhich == 2) {
                                Ord eo = Global.Data.getOrd(ei.mOrdSeq);
                                if (eo != null) eo.PRICE = ei.mIntVal1;
                            }
                        }
                        // Redrawn only when the reply had items.
                        refreshList(listType.all);
                    }
                    break;
                }
                // Result of checking the last card payment: on success, the order's charge state
                // is updated and a sound plays; the message is always shown.
                case 52: // nrChkLastCd
                {
                    nrChkLastCd chk = (nrChkLastCd) nd;
                    // Requires success and a positive order seq.
                    if (chk.mSuc && chk.mOrdSeq > 0) {
                        Ord lastOrd = getListOrder(listType.all, chk.mOrdSeq);
                        if (lastOrd != null) {
                            lastOrd.CHARGE = chk.mAuthType;
                        }
                        // The sound plays even when the order is not in any list.
                        Alarm.playSound(this, R.raw.lastchk_done);
                    }
                    // The server's message is shown for success and failure.
                    Toast.makeText(this, chk.mMsg, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Card-auth retry reply: queued for the next pay-check run instead of being
                // handled now.
                case 55: // nrCdAuthRetry
                    // preparePayCheck's runnable passes these to PayCheck within 30 seconds.
                    mPayRetryReply.add((nrCdAuthRetry) nd);
                    break;
                // Store list: kept in Global.Data and passed to the store screen.
                case 56: // nrStoreList
                {
                    nrStoreList list = (nrStoreList) nd;
                    // Replaces the list reference outright.
                    Global.Data.mStoreList = list.mData;
                    StoreListActivity.doHandle(nd);
                    break;
                }
                // Call edit list: merged into the data; a list dialog, a single-edit dialog or a
                // toast follows.
                case 57: // nrCallEdit
                {
                    nrCallEdit edit = (nrCallEdit) nd;
                    
                    // updateEdit reports which lists contain edited orders.
                    Global.Data.findInfo edInfo = Global.Data.updateEdit(edit);
                    // mIsList asks for the list view of all edits.
                    if (edit.mLast != null && edit.mIsList) {
                        new callEditList(this).show();
                    }
                    else if (edit.mLast != null && edit.mLast.size() == 1) {
                        // A single edit opens its detail unless edit alarms are turned off.
                        if (!Global.pref.TurnOffEditAlarm) {
                            Ord ord = edit.mLast.get(0);
                            Ord oord = edit.mPrev.get(0);
                            // Opened by the edited order's seq.
                            callEditDetail dlg = new callEditDetail(this, ord.nSEQ, false);
                            dlg.show();
                        }
                    }
                    else {
                        // No edits and no list request: only a toast.
                        Toast.makeText(this, "변경된 콜이 없습니다.", Toast.LENGTH_SHORT).show();
                    }

                    // Redraws only the lists that hold edited orders.
                    if (edInfo != null) {
                        if (edInfo.isNew) refreshList(listType.newOrd);
                        if (edInfo.isAssign) refreshList(listType.delivery);
                        if (edInfo.isComplete) refreshList(listType.complete);
                    }
                    // An open detail screen also receives the reply.
                    if (OrdInfoActivity.INST != null) {
                        OrdInfoActivity.INST.handleRequest(nd);
                    }
                    break;
                }
                // Cash transfer result: updates the order's cash figures and the balance on
                // success.
                case 58: // nrCashProc
                {
                    nrCashProc cp = (nrCashProc) nd;
                    // Failure skips the order and balance update.
                    if (cp.mSuc) {
                        Ord co = Global.Data.getOrd(cp.mOrd);
                        if (co != null) {
                            co.mGsCash = cp.mGsCash;
                            co.mStoreCash = cp.mStoreCash;
                        }
                        // The balance comes from the reply.
                        updateStatus(cp.mRemain);
                    }
                    // An open detail screen shows the result; otherwise a message box does.
                    if (OrdInfoActivity.INST != null) {
                        OrdInfoActivity.INST.handleRequest(nd);
                    }
                    else {
                        // Success shows a fixed text, failure the server's message.
                        showMsg("캐쉬출금", cp.mSuc?"캐쉬처리가 완료되었습니다.":cp.mMsg);
                    }
                    break;
                }
                // Undo of a completion: the order goes back to assigned and the balance is
                // updated.
                case 59: // nrCancelDone
                {
                    nrCancelDone cDone = (nrCancelDone) nd;
                    if (cDone.mSuc) {
                        Toast.makeText(this, "완료 취소되었습니다", Toast.LENGTH_SHORT).show();
                        Alarm.playSound(this, R.raw.canceldone);

                        // moveDone2Assign reports whether the order moved, so the lists are
                        // redrawn only then.
                        boolean chg = Global.Data.moveDone2Assign(cDone.mSeq);
                        if (chg) {
                            refreshList(listType.delivery);
                            refreshList(listType.complete);
                        }
                        // The balance is taken from the reply only when it is positive.
                        if (cDone.mRemain > 0) {
                            Global.Remain = cDone.mRemain;
                        }
                        // Redrawn in either case.
                        updateStatus(Global.Remain);
                    }
                    else {
                        Toast.makeText(this, "완료취소를 실패했습니다", Toast.LENGTH_SHORT).show();
                        Alarm.playSound(this, R.raw.canceldonefail);
                    }
                    break;
                }
                // See-mode reply for an order; mState is read as a bit field.
                case 60: // nrSee
                {
                    nrSee see = (nrSee) nd;
                    Ord seeOrd = Global.Data.getOrd(see.mOrd);
                    if (seeOrd != null) {
                        // With the bit of value 8 set, a positive mGs records which driver is
                        // viewing and since when; otherwise the server's message may be shown.
                        if ((see.mState & 8) > 0) {
                            // A positive mGs is the viewing driver.
                            if (see.mGs > 0) {
                                seeOrd.mSeeGs = see.mGs;
                                seeOrd.mSeeTime = see.mSeeTime;
                            }
                            else {
                                // The message is shown only when mSee is set.
                                if (see.mSee) {
                                    Toast.makeText(this, see.mMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        else {
                            // With that bit clear, the viewer mark is removed.
                            seeOrd.mSeeGs = 0;
                            // No other viewer and mSee set means this driver may open the order,
                            // so the assign screen opens.
                            if (see.mGs == 0) {
                                if (see.mSee) {
                                    openInfo4Assign(seeOrd);
                                }
                            }
                        }
                        // Redraws the new list so the viewer marks change.
                        refreshList(listType.newOrd);
                    }
                    break;
                }
                // Per-time call delays replaced by the reply's items.
                case 61: // nrPtDelay
                {
                    nrPtDelay delay = (nrPtDelay)nd;
                    // Cleared first, so an empty reply removes every delay.
                    Global.CrCfg.Penalty.PtCallDelays.clear();
                    if (delay.hasItems()) {
                        // put takes the whole item list.
                        Global.CrCfg.Penalty.PtCallDelays.put(delay.mItems);
                    }
                    break;
                }
                // Full new-order list: replaces mOrderSeq, moves to the new tab when it has rows,
                // and rebuilds the status rows.
                case 100: // 신규 오더 목록
                {
                    Log.i("Nanumi", "Recv ordlist");
                    nrOrdList ordlist = (nrOrdList) nd; 
                    // Cleared here and again in addNew, so the duplicate check cannot skip the
                    // batch.
                    Global.Data.mOrderSeq.clear();
                    // clear true inserts every order in sorted order.
                    addNew(ordlist.get(), true, false);
                    updateStatus(Global.Remain);
                    // Any rows, including status rows from a previous call, count here.
                    if (Global.Data.mOrderSeq.size() > 0) {
                        moveNewPanel();
                    }
                    // Status rows are added after the orders, so they can be placed by time among
                    // them.
                    applyOfcState();
                    refreshList(listType.newOrd);
                    break;
                }
                // Completed list: replaced, redrawn, then store messages requested.
                case 101: // 완료 오더 목록
                {
                    nrOrdList dnlist = (nrOrdList) nd;
                    // Cleared before adding, so an empty reply leaves an empty list.
                    Global.Data.mDoneSeq.clear();
                    Ord[] comOrd = dnlist.get();
                    if (comOrd != null && comOrd.length > 0) {
                        // addDone places the batch into mDoneSeq.
                        Global.Data.addDone(comOrd);
                    }
                    refreshList(listType.complete);

                    updateStatus(Global.Remain);
                    // Store messages are requested after the completed list, so their replies find
                    // the orders.
                    Global.Service.sendToService(new nnMsgReq());
                    break;
                }
                // Assigned list: replaced in server order and redrawn.
                case 102: // 배정 오더 목록
                {
                    nrOrdList mylist = (nrOrdList) nd;
                    // Cleared before adding; a null array leaves it empty.
                    Global.Data.mMySeq.clear();
                    Ord[] myOrd = mylist.get();
                    if (myOrd != null) {
                        for (int n = 0; n < myOrd.length; n++) {
                            Global.Data.mMySeq.add(myOrd[n]);
                        }
                    }
                    refreshList(listType.delivery);
                    updateStatus(Global.Remain);
                    break;
                }
                // Withdrawal result, shown in a message box.
                case 200: // nrRectAccnt
                {
                    nrRectAccnt item = (nrRectAccnt)nd;
                    if (item.mResult) {
                        showMsg("잔액인출", "잔액인출이 처리되었습니다.");
                    }
                    else {
                        showMsg("잔액인출 실패", item.mMsg);
                    }
                    break;
                }
                // Account check result: stored and shown by reopening the withdrawal dialog.
                case 201: // nrConfirmAccnt
                    // The dialog shows it once and clears it.
                    mConfirmAccntResult = (nrConfirmAccnt)nd;
                    // performClick runs the button's listener at once.
                    mBtnRectAccnt.performClick();
                    break;
                // Withdrawal cancel: shows the server's message.
                case 203: // nrCancelSend
                    showMsg("출금취소", ((nrCancelSend)nd).mMsg);
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            // Logged only, so other replies keep being handled.
            logUtil.w(e);
            Log.e("Main.handleRequestUi", "", e);
        }
    }
    
    /**
     * Rebuilds the office-status rows in the new list. These are Ord objects with nSEQ -1 and
     * ADDRSEQ holding a display color. The new list must therefore be re-sorted only through
     * addNew, or the status rows end up in the wrong place. It does nothing when ShowOfcState is
     * off, and removes old status rows also when there is no state.
     */
    private void applyOfcState() {
        // Leaves the list untouched, including any old status rows, when the feature is off.
        if (!Global.CrCfg.ShowOfcState) return;//표시안함.
        // Walks backwards so removals do not shift rows still to be checked.
        for(int n = Global.Data.mOrderSeq.size() - 1; n >= 0 ; n--) {
            Ord o = Global.Data.mOrderSeq.get(n);
            if (o.nSEQ < 0) {
                Global.Data.mOrderSeq.remove(n);
            }
        }
        // With no states, only the removal above happens.
        if (Global.OfcCfg.mOfcState != null && Global.OfcCfg.mOfcState.size() > 0) {
            // States are handled from last to first. Each goes before the first row that
            // timeCompare(state REG, row REG) does not place before it, or before the first row
            // when the state has no REG. With states A and B and orders at 10:00, 10:03 and 10:06,
            // B lands before 10:06 and A before 10:03, if their times fall between those orders.
            for(int n = Global.OfcCfg.mOfcState.size() - 1; n >= 0 ; n--) {
                ofcStateItem state = Global.OfcCfg.mOfcState.get(n);
                int k = 0;
                boolean done = false;
                // Scans from the top each time, including rows already inserted for later states.
                for(k = 0; k < Global.Data.mOrderSeq.size(); k++) {
                    Ord o = Global.Data.mOrderSeq.get(k);
                    // An empty or null REG matches the first row.
                    if (state.mReg == null || state.mReg.length() == 0 || Global.util.timeCompare(state.mReg, o.REG) <= 0) {
                        // A header is inserted only in front of a real order; if the matching row
                        // is itself a status row, this state is dropped.
                        if (o.nSEQ > 0) {
                            Ord state1 = new Ord();
                            state1.nSEQ = -1;
                            state1.REG = state.mReg;
                            state1.FROM = state.mGsArrive > 0 ? "기사도착:" : "배달현황:";
                            state1.CNT = state.mGsArrive > 0 ? String.format("%d분", state.mGsArrive) : officeStateHelper.desc(state.mState);
                            // The row colour is stored in ADDRSEQ, which the adapter reads for
                            // status rows.
                            state1.ADDRSEQ = stateColor(state);
                            Global.Data.mOrderSeq.add(k, state1);
                        }
                        // done stops the append below even when nothing was inserted.
                        done = true;
                        break;
                    }
                }
                // No later row: the state row goes at the end.
                if (!done) {
                    Ord state1 = new Ord();
                    state1.nSEQ = -1;
                    state1.REG = state.mReg;
                    state1.FROM = state.mGsArrive > 0 ? "기사도착:" : "배달현황:";
                    state1.CNT = state.mGsArrive > 0 ? String.format("%d분", state.mGsArrive) : officeStateHelper.desc(state.mState);
                    state1.ADDRSEQ = stateColor(state);
                    Global.Data.mOrderSeq.add(state1);
                }
            }
        }
    }

    /**
     * Colour for a status row: by arrival minutes when positive, otherwise by office state.
     */
    private int stateColor(ofcStateItem state)
    {
        // Arrival minutes take precedence over mState.
        if (state.mGsArrive > 0) {
            // 20 or more gives red, 15 to 19 green, and 1 to 14 blue; 17 gives green.
            if (state.mGsArrive >= 20) {
                return Color.rgb(255, 0, 0);
            }
            else if (state.mGsArrive >= 15 && state.mGsArrive < 20) {
                return Color.rgb(0, 255, 0);
            }
            else {
                return Color.rgb(0, 0, 255);
            }
        }
        else {
            // delay gives green, overflow red, and every other state blue.
            switch(state.mState) {
                case delay:
                    return Color.rgb(0, 255, 0);
                case overflow:
                    return Color.rgb(255, 0, 0);
                default:
                    return Color.rgb(0, 0, 255);
            }
        }
    }
    
    /**
     * Entry point for service replies: posts handling to the UI thread.
     */
    public void handleRequest(final nrData item)
    {
        // The lists and views may only be changed on the UI thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public synchronized void run()
            {
                // Closes any spinner first, so any reply ends a wait started by waitMsg, not only
                // the one it was waiting for.
                stopWait();
                handleRequestUi(item);
            }
        });
    }
    
    /**
     * Connection events from the client layer; only RECONNECTED is acted on.
     */
    public void handleEvent(cliEvent item)
    {
        Log.i("Main", "Connection event. type:" + item.toString());
        // Other events are only logged.
        switch(item) {
            case RECONNECTED :
                //재로그인 요청
                Global.Login.IsLogin = true;
                // Marks the session as logged in and sends the saved id, password and device id.
                // The reply arrives as case 12.
                Global.Service.sendToService(new nnReLogin(Global.Login.User, Global.Login.Pw, Global.util.getDeviceId(this)));
                // The toast is posted through runOnUiThread, so this works from any thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public synchronized void run() {
                        Toast.makeText(INST, "서버에 재로그인 시도합니다.", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            default :
                break;
        }
    }
    
    /**
     * One progress dialog, reused for every wait.
     */
    ProgressDialog mWait = null;
    /**
     * Shows a spinner with msg, or a default text when null. stopWait, called by handleRequest on
     * each reply, closes it.
     */
    public void waitMsg(final String msg)
    {
        // Created lazily on the calling thread and then reused.
        if (mWait == null) {
            mWait = new ProgressDialog(this);
        }
        // Shown on the UI thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public synchronized void run()
            {
                mWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mWait.setMessage(msg != null ? msg : "처리중입니다.");
                mWait.show();
                
            }
        });
    }
    /**
     * Cancels the spinner. Calling it when none is showing does nothing.
     */
    private void stopWait()
    {
        if (mWait != null) {
            // cancel also dismisses the dialog.
            mWait.cancel();
        }
    }
    
    /**
     * Tells the adapter of each selected list that its data changed. listType none or other values
     * do nothing.
     */
    public void refreshList(listType which)
    {
        // The views are looked up by id on each call; the adapters must be of the cast types, or a
        // ClassCastException is thrown.
        switch(which)
        {
            case newOrd:
                ListView lv = (ListView) findViewById(R.id.sb_list);
                if (lv != null) {
                    NewListAdaptor adt = (NewListAdaptor) lv.getAdapter();
                    adt.notifyDataSetChanged();
                }
                break;
            case delivery:
                ListView lv2 = (ListView) findViewById(R.id.listView2);
                if (lv2 != null) {
                    OrderListAdaptor adt1 = (OrderListAdaptor) lv2.getAdapter();
                    adt1.notifyDataSetChanged();
                }
                break;
            case complete:
                ListView lv3 = (ListView) findViewById(R.id.listComplete);
                if (lv3 != null) {
                    OrderListAdaptor adt2 = (OrderListAdaptor) lv3.getAdapter();
                    adt2.notifyDataSetChanged();
                }
                break;
            // all redraws the new, assigned and completed lists; the lookup and all-assign lists
            // are not included.
            case all:
                ListView lv4 = (ListView) findViewById(R.id.sb_list);
                if (lv4 != null) {
                    NewListAdaptor adt = (NewListAdaptor) lv4.getAdapter();
                    adt.notifyDataSetChanged();
                }
                ListView lv5 = (ListView) findViewById(R.id.listView2);
                if (lv5 != null) {
                    OrderListAdaptor adt1 = (OrderListAdaptor) lv5.getAdapter();
                    adt1.notifyDataSetChanged();
                }
                ListView lv6 = (ListView) findViewById(R.id.listComplete);
                if (lv6 != null) {
                    OrderListAdaptor adt2 = (OrderListAdaptor) lv6.getAdapter();
                    adt2.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Handles results from the screens this activity opened, dispatching on requestCode. Every
     * branch except login runs inside one try that logs failures.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        // Login results need no action; login state comes through service messages.
        if(requestCode == ACTIVITY_LOGIN){
            
        }else{
            try {
                // After settings: reload, reapply the screen options and appearance, save a text
                // copy of the preferences and, when saveLogin is on, the id and password.
                if (requestCode == ACTIVITY_OPTION) {
                    // Reads the changed preferences before applying them.
                    loadPreference();
                    checkScreenOption();
                    applyPreference();
                    // The copy is written to prefinfo under the files directory.
                    Global.util.saveFileText(getFilesDir() + "/prefinfo", Global.pref.toString(), false);

                    // Writes the id and password files only when saving login is on.
                    if (Global.pref.saveLogin) {
                        Global.util.saveFileText(getFilesDir() + Global.pref.idfile, Global.Login.User, true);
                        Global.util.saveFileText(getFilesDir() + Global.pref.pwfile, Global.Login.Pw, true);
                    }
                } else if (requestCode == ACTIVITY_MYORDER) {
                    refreshList(listType.delivery);
                } else if (requestCode == ACTIVITY_ASSIGN) {
                    // seq stays 0 without data, which fails the check below.
                    int seq = 0;
                    if(data != null) {
                        seq = data.getIntExtra("ORDSEQ", 0);
                    }
                    // Acts only on the RESULT_ASSIGNNEXTMAP code with a positive order seq.
                    if (seq > 0 && resultCode == MapActivity.RESULT_ASSIGNNEXTMAP) {
                        // The order may already be in the assigned list if the assign reply
                        // arrived first.
                        Ord o = Global.Data.findBySeq(listType.delivery,seq);
                        // Shows the external map now when the order has coordinates and the
                        // external map is enabled.
                        if (o != null && o.mGstLon != 0 && Global.pref.useExtMap()) {
                            if (o.mStoreLon != 0) {
                                externalMapHelper.show(this, o.mStoreLon, o.mStoreLat, o.FROM, o.mGstLon, o.mGstLat, o.TO);
                            }
                            else {
                                externalMapHelper.show(this, o.mGstLon, o.mGstLat, o.TO);
                            }
                        }
                        else {
                            // Otherwise the seq is queued in mExtMapOrd for the nrAssign branch to
                            // handle.
                            mExtMapOrd.add(seq);
                        }
                    }

                } else if (requestCode == ACTIVITY_CRCHAT) {
                    // Chat screen result: a non-blank message is sent to the store for the given
                    // order.
                    String msg = null;
                    if(data != null) msg = data.getStringExtra("MSG");
                    // data is checked again because it is read below.
                    if (msg != null && msg.length() > 0 && data != null) {
                        int seq = data.getIntExtra("ORD", 0);
                        // The message is trimmed before sending.
                        Global.Service.sendToService(new nnMsg(seq, 0, null, msg.trim()));
                        Toast.makeText(this, "상점에 메시지를 전송했습니다.", Toast.LENGTH_SHORT).show();
                    }
                } else if (requestCode == ACTIVITY_PICK_CARD_IMG) {
                    String imgFile = null;
                    if(Global.Data.mStoreList != null && Global.Data.mStoreList.size() > 0) {
                        imgFile = Global.Data.mStoreList.get(0).mId;
                    }

                } else if ((requestCode == DOBC_KICC_REQ || requestCode == DOBC_KICC_CANCEL) && data != null) {
                    // Card result extras: success means RESULT_CODE 0000 and an approval number
                    // that isValidAuthNo accepts.
                    String resCode = data.getStringExtra("RESULT_CODE");
                    // The literal comparison also handles a null code.
                    boolean suc = "0000".equals(resCode);
                    String aNum = data.getStringExtra("APPROVAL_NUM");
                    if (Global.CrCfg.DebugLog) {
                        logUtil.w("KICC result extra.\n" + activityHelper.getResultExtra(data));
                    }
                    // Without success and a valid approval number, nothing is sent.
                    if (suc && (aNum != null && aNum.length() > 0 && cardHelper.isValidAuthNo(aNum))) {
                        String trNo = data.getStringExtra("TRAN_NO");
                        String trType = data.getStringExtra("TRAN_TYPE");
                        String cNum = data.getStringExtra("CARD_NUM");
                        String cName = data.getStringExtra("CARD_NAME");
                        int amt = Global.util.toInt(data.getStringExtra("TOTAL_AMOUNT"));
                        int vat = Global.util.toInt(data.getStringExtra("TAX"));
                        int tip = Global.util.toInt(data.getStringExtra("TIP"));
                        String inst = data.getStringExtra("INSTALLMENT");
                        String trMsg = data.getStringExtra("RESULT_MSG");
                        String date = data.getStringExtra("APPROVAL_DATE");
                        String orgApNo = data.getStringExtra("ORG_APPROVAL_NUM");
                        String comp = data.getStringExtra("ACQUIRER_NAME");
                        int orderNo = Global.util.toInt(data.getStringExtra("ORDER_NUM"));
                        String extra = null;

                        // The request code decides whether this is a request or a cancel.
                        requestType aType = requestType.none;
                        if (requestCode == DOBC_KICC_REQ) {
                            aType = requestType.bcRequest;
                        } else if (requestCode == DOBC_KICC_CANCEL) {
                            aType = requestType.bcCancel;
                        }

                        // TRAN_TYPE p_cash and c_cash mark personal and company cash receipts;
                        // anything else is none.
                        cashType cType = cashType.none;
                        if ("p_cash".equals(trType)) {
                            cType = cashType.personal;
                        } else if ("c_cash".equals(trType)) {
                            cType = cashType.company;
                        }
                        // Builds the auth record from the returned fields. The amounts go through
                        // toInt.
                        nnCdAuthInfo3 ad = new nnCdAuthInfo3(null, orderNo, requestTypeHelper.toStr(aType),
                                date, aNum, cName, cNum, comp, trNo,
                                trMsg, resCode, cashTypeHelper.toStr(cType), "none", amt, extra, "KICC", 0);
                        // The record is first saved in the local database, and its row id is
                        // stored on it before sending.
                        ad.mLocalSeq = cardHelper.save2LocDb(ad, this);
                        // Sent to the server after the local save.
                        Global.Service.sendToService(ad);
                    }
                }
            } catch (Exception e) {
                Log.e("Nanumi.onActivityResult", "", e);
                logUtil.w(e);
            }
        }
    }
    
    private void converPreference() {
        
    }
    /**
     * Reads every preference into Global.pref, migrating stored preferences first when prefUtil
     * reports an update. Only when tab or list sizes or the old-style flag changed are the tabs or
     * lists restyled.
     */
    private void loadPreference() {
        try {
            //업데이트 설정 갱신
            if (prefUtil.isUpdated(this)) {
                // Migrates stored values and marks the migration done, so it runs once per update.
                prefUtil.updatePreference(this);
                prefUtil.markUpdated(this);
            }
            // Default shared preferences, the same store the settings screen uses.
            SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(this);

            String defAlarm = Global.SoundUtil.getDefaultAlarm(this);
            // On a first run, all four alarm sounds use the device default, whatever is stored.
            if (mFirstRun) {
                Global.pref.alarm = defAlarm;
                Global.pref.alarmAsSuc = defAlarm;
                Global.pref.alarmAsFail = defAlarm;
                Global.pref.alarmEtc = defAlarm;
            } else {
                Global.pref.alarm = prf.getString("pf_alarm", defAlarm);
                Global.pref.alarmAsSuc = prf.getString("pf_assuc", defAlarm);
                Global.pref.alarmAsFail = prf.getString("pf_asfail", defAlarm);
                Global.pref.alarmEtc = prf.getString("pf_etcalarm", defAlarm);
            }
            // Defaults to using the default alarm.
            Global.pref.alarmUseDef = prf.getBoolean("pf_defalarm", true);
            Global.pref.listTextColor = prf.getInt("pf_listtext", Global.pref.listTextColor);
            Global.pref.timeTextColor = prf.getInt("pf_timetext", Global.pref.timeTextColor);
            Global.pref.packColor = prf.getInt("pf_pack", Global.pref.packColor);
            Global.pref.cardColor = prf.getInt("pf_cardcolor", Color.RED);
            Global.pref.toCashColor = prf.getInt("pf_tocashcolor", Global.pref.toCashColor);
            Global.pref.toCardColor = prf.getInt("pf_tocardcolor", Global.pref.toCardColor);
            
            Global.pref.noNewMsg = prf.getBoolean("pf_nonewmsg", false);
            
            // Saving login defaults to on.
            Global.pref.saveLogin = prf.getBoolean("pf_loginsave", true);
            Global.pref.Volume = prf.getInt("pf_alarmvol", Global.pref.Volume);
            Global.pref.usesSelfVol = prf.getBoolean("pf_useselfvol", true);

            Uri tmp = Uri.parse(Global.pref.alarm);
            
            Global.pref.lineHeight = prf.getInt("prefLineHeight", Global.pref.lineHeight);
            
            // With the separator turned off, SepTxt becomes null; otherwise the stored text or the
            // current value is used.
            if (!prf.getBoolean("prefSepOn", true)) {
                Global.pref.OrdWidth.SepTxt = null;
            }
            else {
                Global.pref.OrdWidth.SepTxt = prf.getString("prefSep", Global.pref.OrdWidth.SepTxt);
            }
            // Column widths are parsed from a stored string, defaulting to OrdWidth.Def.
            Global.pref.OrdWidth.setWidth(prf.getString("prefWidth", Global.pref.OrdWidth.Def));
            
            // Map routing is set to false whatever the stored value.
            Global.pref.IsMapRoute = false;//사용안함.
            
            // The default is the current value, so a missing key keeps it.
            Global.pref.DisableDrag = prf.getBoolean("pf_disable_drag", Global.pref.DisableDrag);
            Global.pref.AskDoneMore = prf.getBoolean("pf_askdone", false);
            // The reader type is stored as a string code, with 0 as the default.
            Global.pref.setReader(prf.getString("pf_reader", "0"));
            Global.pref.AlwaysLight = prf.getBoolean("pf_alwayslight", false);
            Global.pref.EditAlarmOnce = prf.getBoolean("pf_editonce", false);
            Global.pref.CompleteAlign = prf.getString("pf_assign_align", "BOTTOM");
            Global.pref.ShowPay = prf.getBoolean("pf_show_pay", false);
            
            Global.pref.TouchDistance = prf.getInt("prefTouchDistance", Global.pref.TouchDistance);
            Global.pref.TouchVelocity = prf.getInt("prefTouchVelocity", Global.pref.TouchVelocity);
            
            Global.pref.TurnOffEditAlarm = prf.getBoolean("pf_calleditoff", false);
            Global.pref.TurnOffStoreMsg = prf.getBoolean("pf_storemsgturnoff", false);
            // prefInfo reads the external map choice under its own rules.
            Global.pref.ExternalMap = prefInfo.getExternalMap(this, prf, "pf_externalmap");
            
            Global.pref.NoAutoNew = prf.getBoolean("pf_noautonew", false);
            Global.pref.UseMixedMap = prf.getBoolean("pf_mixedmap", true);
            // A missing view mode is passed on as null.
            Global.pref.AddrViewMode = prefInfo.toAddrViewMode(prf.getString("pf_viewmode", null));
            
            Global.pref.RotateEnable = prf.getBoolean("pf_roateenable", false);
            
            // GPS values are stored as strings; toInt parses them and the current values are the
            // defaults.
            Global.pref.GpsGpsMinSec = Global.util.toInt(prf.getString("pf_gps_gpsminsec", String.valueOf(Global.pref.GpsGpsMinSec)));
            Global.pref.GpsGpsMinDist = Global.util.toInt(prf.getString("pf_gps_gpsmindist", String.valueOf(Global.pref.GpsGpsMinDist)));
            Global.pref.GpsMinSec = Global.util.toInt(prf.getString("pf_gps_minsec", String.valueOf(Global.pref.GpsMinSec)));
            Global.pref.GpsMinDist = Global.util.toInt(prf.getString("pf_gps_mindist", String.valueOf(Global.pref.GpsMinDist)));
            
            Global.pref.tabTextColor = prf.getInt("pf_tabtext", Global.pref.tabTextColor);
            // The old sizes are kept so the code below can tell what changed.
            int oldTabHeight = Global.pref.tabHeight;
            int oldTabTextSize = Global.pref.tabTextSize;
            int oldListTextSize = Global.pref.listTextSize;
            int oldListAddrSize = Global.pref.listAddrSize;
            // Keys with the suffix 2 are the ones read for these sizes.
            Global.pref.tabHeight = prf.getInt("prefTabHeight2", Global.pref.tabHeight);
            Global.pref.tabTextSize = prf.getInt("pf_tabtextsize2", Global.pref.tabTextSize);//Tab텍스트 사이즈
            Global.pref.listTextSize = prf.getInt("pf_listtextsize2", Global.pref.listTextSize);//List 텍스트사이즈
            Global.pref.listAddrSize = prf.getInt("pf_listaddrsize", Global.pref.listAddrSize);//List 주소 텍스트사이즈
            
            Global.pref.storeTextSize = prf.getInt("pf_storetextsize2", Global.pref.storeTextSize);
            Global.pref.stateTextColor = prf.getInt("pf_statetextcolor", Global.pref.stateTextColor);

            // The old style flag is kept for the same comparison.
            boolean oldStyle = Global.pref.UseOldStyle;
            Global.pref.UseOldStyle = prf.getBoolean("pf_oldstyle", false);
            
            // A change in tab height or tab text size restyles the tabs.
            boolean isTab = oldTabHeight != Global.pref.tabHeight || oldTabTextSize != Global.pref.tabTextSize;
            boolean isList = oldListTextSize != Global.pref.listTextSize || oldListAddrSize != Global.pref.listAddrSize;
            boolean isStyle = oldStyle != Global.pref.UseOldStyle;
            // When onCreate calls this, mTabCont is still null, so applyTabAppearance does
            // nothing.
            if (isTab) {
                applyTabAppearance();
            }
            
            // A change in list text size, address size or style redraws the rows.
            if (isList || isStyle) {
                applyListAppearance();
            }

            // Title bar size is used by createCustomActionbar.
            Global.pref.TitleBarTextSize = prf.getInt("pref_titletext_size", Global.pref.TitleBarTextSize);
            Global.pref.StoreColor = prf.getInt("pf_storecolor", Global.pref.StoreColor);
        } catch (Exception e) {
            Log.e("Nanumi.loadPreference", "Fail load pref.", e);
            logUtil.w(e);
        }
    }

    /**
     * Messages from the service client handler. Login status starts the list requests or the login
     * screen, replies go to handleRequest, and MSG_NEW_UP shows held-back orders.
     */
    public void handleMsg(Message msg) {
        switch(msg.what) {
            // Logged in: all lists are requested, and the balance is requested once more.
            case ServiceHandler.MSG_LOGIN_STAT:
                requestAllList();
                Global.Service.sendToService(new nnRemain(Global.Login.User));
                break;
            // Not logged in: the login screen opens.
            case ServiceHandler.MSG_NOTLOGIN_STAT:
                Intent intent = new Intent(this, LoginActivity.class);
                this.startActivityForResult(intent, ACTIVITY_LOGIN);
                break;
            // A reply from the server, carried in msg.obj.
            case ServiceHandler.MSG_SRV_REPLY:
                final nrData data = (nrData)msg.obj;
                // Replies that fill the order lists (11 and 100 to 102) may need the v2 row layout
                // first.
                switch(data.dataType) {
                    case 11:
                    case 100:
                    case 101:
                    case 102:
                        // With the gps version but the adapters still on the old layout, the
                        // layout is rebuilt on the UI thread before the reply is handled.
                        if (Global.CrCfg.Version == htVerType.gps) {
                            if (mAdtNew != null && mAdtNew.getResourceId() != R.layout.litem_ordv2) {
                                //Layout update 필요
                                this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The rebuild must come first, so the reply's rows use the
                                        // new layout.
                                        initListLayout();
                                        handleRequest(data);
                                    }
                                });
                                // Leaves the inner switch, so the reply is not handled twice.
                                break;
                            }
                        }
                        // No rebuild needed: handled directly.
                        handleRequest(data);
                        break;
                    default:
                        // Every other reply type.
                        handleRequest(data);
                        break;
                }

                break;
            // A held-back call is due: the new list and its count are redrawn, and the view moves
            // to the new tab when moveNewPanel allows it.
            case ServiceHandler.MSG_NEW_UP:
                Log.e("", "Alarm msg. new call comes.");
                refreshList(listType.newOrd);
                updateListCount();
                moveNewPanel();
                break;
        }
    }

    @SuppressWarnings("unused")
    private int activeCallCountx() {
        int call = 0;
        if (mListNew != null) {
            for (int n = 0; n < mListNew.getCount(); ++n) {
                View view = mListNew.getChildAt(n);
                if (view != null) {
                    TextView w1 = (TextView) view.findViewById(R.id.txtTime1); 
                    TextView w2 = (TextView) view.findViewById(R.id.v2_wait);
                    call += (w1 != null || w2 != null) ? 1 : 0;
                }    
            }

        }
        return call;
    }

    private void makeSatusIcon() {
        notiUtil.show(this, Main.class, "New Message", "title", "message", NOTIFICATION, Global.pref.NotiImportance);
    }
    
    /**
     * True when any real order's elapsed whole minutes exceed the minute in its WAIT, for example
     * WAIT 119 and 121 seconds elapsed gives 2 > 1. WAIT is not changed here.
     */
    private boolean updateOrdElapsed(ArrayList<Ord> list, int sec)
    {
        boolean ret = false;
        try
        {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Calendar now = Calendar.getInstance(java.util.Locale.KOREA);
            long nowTime = now.getTime().getTime();
            for(int k = 0; k < list.size(); k++) {
                Ord o = (Ord)list.get(k);
                // Status rows have negative nSEQ and are skipped.
                if (o.nSEQ > 0) {
                    // A REG that cannot be parsed throws, ending the scan with false.
                    Date from = df.parse(o.REG);
                    // Elapsed seconds since REG minus the server clock offset.
                    int elp = (int) (nowTime - from.getTime()) / 1000 - Global.Login.TimeDiff;
                    // Comparing whole minutes means a redraw at most once per minute per order.
                    if (o.WAIT / 60 < elp / 60) {
                        ret = true; //1분마다 표시
                        break;
                    }
                }
            }
        }
        catch(Exception e) {
            // Logged and the result is false.
            Log.e("Main", "updateOrdElapsed", e);
            logUtil.w(e);
        }
        
        return ret;
    }
    
    private void chkGpsService() {
        try {
            String gpsEnabled = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED) ;
            if(!gpsEnabled.matches(".*gps.*") || !gpsEnabled.matches(".*network.*"))  {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("GPS확인")
                       .setMessage("GPS가 꺼져 있습니다.")
                       .setCancelable(false);
                builder.setPositiveButton("GPS 켜기", 
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent gpsOptionsIntent = new Intent(  
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
                                gpsOptionsIntent.addCategory(Intent.CATEGORY_DEFAULT);  
                                startActivity(gpsOptionsIntent);
                                dialog.dismiss();
                            }
                        }
                    );
                AlertDialog alert = builder.show();
            }
        }
        catch(Exception e) {
            Log.e("Main", "", e);
            logUtil.w(e);
        }
    }
    
    /**
     * When the GPS provider is off, shows a dialog whose only button opens the location settings.
     */
    private void chkGpsService2() {
        try {
            // A null manager skips the check.
            LocationManager locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);  
            //GPS 설정 체크  
            if(locationManager != null && !locationManager.isProviderEnabled (LocationManager.GPS_PROVIDER)){  
                //GPS 설정화면으로 이동  
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The dialog is not cancelable and has one button, so the user leaves it only
                // through the settings button.
                builder.setMessage("GPS가 꺼져 있습니다. GPS를 켜 주세요.")
                        .setCancelable(false);
                // An extra hint is added in yellow below the message.
                LinearLayout chkGplLayout = new LinearLayout(this);
                chkGplLayout.setOrientation(LinearLayout.VERTICAL);
                TextView txt = new TextView(this);
                txt.setText("- GPS가 켜져 있는데 알림이 계속 뜨면 GPS를 껐다 켜 주세요.");
                txt.setTextColor(Color.YELLOW);
                chkGplLayout.addView(txt);
                builder.setView(chkGplLayout);
                // Opens the system location settings and closes the dialog.
                builder.setPositiveButton("GPS 켜기",
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent gpsOptionsIntent = new Intent(  
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
                        gpsOptionsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivity(gpsOptionsIntent);
                        dialog.dismiss();
                    }
                }
            );
            // Shown at once; onResume and the nrCfg reply call this again while GpsForce is set.
            AlertDialog alert = builder.show();
            }  
        }  
        catch(Exception e) {
            Log.e("Main", "", e);
            logUtil.w(e);
        }
    }
    
    /**
     * Applies keep-screen-on and orientation from the preferences.
     */
    private void checkScreenOption() {
        try {
            // The keep-screen-on flag is added or cleared to match AlwaysLight.
            if (Global.pref.AlwaysLight) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            // Rotation enabled follows the sensor; otherwise portrait is fixed.
            if (Global.pref.RotateEnable) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch(Exception e) {
            logUtil.w(e);
            Log.e("onCreate", "", e);
        }
    }
    
    /**
     * Binds the toolbar buttons and their handlers and restores the toolbar's visibility. onCreate
     * calls it after initList.
     */
    private void getView() {
        // Card registration opens the store list in card mode.
        mCardReg = (Button) findViewById(R.id.btnCardReg);
        if (mCardReg != null) {
            mCardReg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent regCard = new Intent(Main.this, StoreListActivity.class);
                    regCard.putExtra("MODE", "card");
                    startActivity(regCard);
                }
            });
        }

        // The store list button is shown or hidden later by ShowStoreList in the nrCfg reply.
        mStoreBtn = (Button) findViewById(R.id.btnStoreList);
        if (mStoreBtn != null) {
            mStoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent store = new Intent(Main.this, StoreListActivity.class);
                    store.putExtra("MODE", "lookup");
                    startActivity(store);
                }
            });
        }

        // Requests the call edit list; the reply is case 57.
        mBtnEditList = (Button) findViewById(R.id.btnEditList);
        if (mBtnEditList != null) {
            mBtnEditList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Global.Service.sendToService(new nnCallEdit());
                }
            });
        }

        // The notice button is used without a null check, so the layout must contain it.
        mBtnNotice = (Button) findViewById(R.id.btnNotice);
        mBtnNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the notice button to the close button's colour, undoing the red set by a
                // new notice.
                if (mBtnNotice != null && mBtnClose != null) {
                    mBtnNotice.setTextColor(mBtnClose.getCurrentTextColor());
                }
                Intent notice = new Intent(Main.this, NoticeView.class);
                notice.putExtra("URL", Global.cfgData.wvData.NoticeView);
                startActivity(notice);
            }
        });
        // Opens the salary page URL from the server configuration.
        mBtnSalary = (Button) findViewById(R.id.btnSalary);
        mBtnSalary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent salary = new Intent(Main.this, SalaryActivity.class);
                salary.putExtra("URL", Global.cfgData.wvData.SalaryView);
                startActivity(salary);
            }
        });
        // Closes the whole app through closeApp.
        mBtnClose = (Button) findViewById(R.id.btnClose);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeApp();
            }
        });
        // Hides the toolbar and saves that, so it stays hidden on the next start.
        mBtnHideToolbar = (Button) findViewById(R.id.btnHideToolbar);
        // Read once; defaults to visible.
        boolean isVisible = prefUtil.getBoolean(this, "pref_toolbar", true);
        mBtnHideToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HorizontalScrollView tb = (HorizontalScrollView) findViewById(R.id.main_toolbar);
                tb.setVisibility(View.GONE);
                prefUtil.save(Main.this, "pref_toolbar", false);
            }
        });
        // Restores the saved toolbar visibility.
        HorizontalScrollView tb = (HorizontalScrollView) findViewById(R.id.main_toolbar);
        tb.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // Opens the system location settings directly.
        mBtnSetGps = (Button) findViewById(R.id.btnSetGps);
        mBtnSetGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        // Reloads all lists and the balance.
        mBtnRefresh = (Button) findViewById(R.id.btnRefresh);
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAllList();
            }
        });

        // Withdrawal dialog: an optional account line, an amount field and two test-mode check
        // boxes.
        mBtnRectAccnt = (Button) findViewById(R.id.btnRectAccnt);
        mBtnRectAccnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
                LinearLayout layout = new LinearLayout(Main.this);
                layout.setOrientation(LinearLayout.VERTICAL);
                // Shows the account check result once, when it succeeded, and then clears it.
                if (mConfirmAccntResult != null) {
                    if (mConfirmAccntResult.mResult) {
                        TextView txt = new TextView(Main.this);
                        txt.setText(mConfirmAccntResult.mBank + " " + mConfirmAccntResult.mAccnt + " " + mConfirmAccntResult.mName);
                        layout.addView(txt);
                    }
                    // Cleared even when the check failed.
                    mConfirmAccntResult = null;//표시하고 내림.
                }
                // Numeric input only.
                final EditText txtAmount = new EditText(Main.this);
                txtAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
                layout.addView(txtAmount);
                // Pre-fills a positive saved amount.
                if (mRectAmount > 0) {
                    txtAmount.setText(String.valueOf(mRectAmount));
                }

                // Asks the server to confirm the result; shown only in test mode.
                final CheckBox chkConfirm = new CheckBox(Main.this);
                chkConfirm.setText("처리결과 확인");
                // Hidden outside test mode, so isChecked stays false there.
                chkConfirm.setVisibility(Global.TestMode?View.VISIBLE:View.GONE);
                layout.addView(chkConfirm);

                // Asks for an account-name check instead of a withdrawal.
                final CheckBox chkConfirmAccnt = new CheckBox(Main.this);
                chkConfirmAccnt.setText("통장성명 확인");
                chkConfirmAccnt.setVisibility(Global.TestMode?View.VISIBLE:View.GONE);
                layout.addView(chkConfirmAccnt);
                builder.setView(layout);
                builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The amount is read when the dialog is confirmed; toInt parses the text.
                        final int amount = Global.util.toInt(txtAmount.getText().toString());
                        // Account check: the reply (case 201) reopens this dialog with the result.
                        if (chkConfirmAccnt.isChecked()) {
                            Global.Service.sendToService(new nnConfirmAccnt());
                        } else {
                            // Otherwise asks for confirmation of the amount, for example 50000원,
                            // before sending.
                            msgUtil.askMsg(Main.this, "출금확인", amount + "원을 출금하시겠습니까?", new Runnable() {
                                @Override
                                public void run() {
                                    // The reply is case 200.
                                    Global.Service.sendToService(new nnRectAccnt(amount, chkConfirm.isChecked()));
                                }
                            });
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        // Opens the smart map screen.
        mBtnSmartMap = (Button) findViewById(R.id.btnMapView);
        mBtnSmartMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent smap = new Intent(Main.this, SmartMapActivity.class);
                startActivity(smap);
            }
        });
        // Initial fling state label.
        if (mTxtFlingStat != null) {
            mTxtFlingStat.setText(Global.CrCfg.NoFling ? "밀어잡기 OFF" : "밀어잡기 ON");
        }

    }
    /**
     * Keeps the last assignment-cancel time across restarts. onDestroy and closeApp call it.
     */
    private void savePrefData()
    {
        // Saved under data_lastcancel.
        prefUtil.save(this, "data_lastcancel", Global.OfcCfg.mLastCancelTime);
    }
    /**
     * Restores the last cancel time, or 0 when none was saved.
     */
    private void loadPrefData()
    {
        // Read in onCreate before the user can act.
        Global.OfcCfg.mLastCancelTime = prefUtil.getLong(this, "data_lastcancel", 0L);
    }

    /**
     * Simple message box with an optional title and the app icon.
     */
    private void showMsg(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        // A null title leaves the title bar empty.
        if (title != null) builder.setTitle(title); 
        builder.setCancelable(true);
        int icon = 0;
        // Uses the installed app icon; if the package lookup fails, Global.AppIcon.
        try {
            icon = getPackageManager().getApplicationInfo(getPackageName(), 0).icon;
        } catch (PackageManager.NameNotFoundException e) {
            // Fallback icon.
            icon = Global.AppIcon;
        }
        builder.setIcon(icon);
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    
    private void confirmBcWithoutDest(final storeInf dst) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(dst.mName + " 카드결제 하시겠습니까 ?");
        b.show();
    }
    
    /**
     * Touches that reach the activity itself update the fling-delay timestamp; the event is not
     * consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down-touches while in the foreground.
        if (mForground && event.getAction() == MotionEvent.ACTION_DOWN) {
            Global.CrCfg.FlingDelay.check(this, false);//마지막 처리시간 갱신
        }
        // Returns false, leaving the event to the framework.
        return false;
    }
    
    /**
     * Switches to the new-order tab when auto-switching is allowed by both the server and the
     * local setting, and a showable new order exists.
     */
    private void moveNewPanel() {
        // Either flag being set keeps the current tab.
        if (!Global.CrCfg.NoAutoNew && !Global.pref.NoAutoNew && Global.Data.hasNewOrdShowable()) {
            mMainTab.setCurrentTab(0);
            Log.d("", "It's time to show new call.");
        }
        else {
            Log.d("", "new call recv. but no call to show.");
        }
    }
    
    private int getWindowWidth() {
        DisplayMetrics metrics = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Action bar custom
     */
    private void createCustomActionbar() {

        // 툴바 설정
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        // The layout's toolbar becomes the action bar, so the options menu appears there.
        setSupportActionBar(myToolbar);

        // Removes the default insets so the custom content spans the full width.
        myToolbar.setContentInsetsAbsolute(0, 0);

        // 타이틀 및 버튼 설정
        mTitleRemain = (TextView)findViewById(R.id.main_title_remain);


        // Header labels use the title bar text size from preferences, in sp.
        TextView txtStatFling = findViewById(R.id.txtStatFling);
        txtStatFling.setTextSize(TypedValue.COMPLEX_UNIT_SP, Global.pref.TitleBarTextSize);
        TextView txtWorker = findViewById(R.id.txtWorker);
        txtWorker.setTextSize(TypedValue.COMPLEX_UNIT_SP, Global.pref.TitleBarTextSize);
        TextView txtNetworkState = findViewById(R.id.txtNetworkState);
        txtNetworkState.setTextSize(TypedValue.COMPLEX_UNIT_SP, Global.pref.TitleBarTextSize);
        // mTitleRemain is bound above and sized here; updateStatus depends on it.
        mTitleRemain.setTextSize(TypedValue.COMPLEX_UNIT_SP, Global.pref.TitleBarTextSize);
    }

    private void createCustomActionbar_old() {
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.main_custom_menu);

        View view = getSupportActionBar().getCustomView();

        // 타이틀 및 버튼 설정
        mTitleRemain = (TextView)view.findViewById(R.id.main_title_remain);
        mTitleStatus = (TextView)view.findViewById(R.id.main_title_summary);

        Button help = (Button)findViewById(R.id.main_title_help);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebView wv = (WebView) findViewById(R.id.main_help);
                if(wv.getVisibility() == View.GONE){
                    if(wv.getUrl() == null || wv.getUrl().length() == 0){
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                        wv.loadUrl(getResources().getString(R.string.HELP_MAIN));
                        int height = (getWindow().getDecorView().getHeight() - (int)(120 * outMetrics.density)) / 2;
                        wv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                    }
                    wv.setVisibility(View.VISIBLE);
                }else{
                    wv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Back hides the help page if it is showing. It does not call super, so back does not leave
     * this screen; closing goes through the close button or the logout menu.
     */
    @Override
    public void onBackPressed()
    {
        // The help web view is looked up by id on each press.
        WebView wv = (WebView) findViewById(R.id.main_help);
        // Any state other than GONE counts as showing.
        if(wv.getVisibility() != View.GONE){
            wv.setVisibility(View.GONE);
        }
    }
    
    /**
     * Shows the connected-driver count, or hides the label when HideGsStat is set.
     */
    private void updateWorkerState() {
        // The null check applies only to this branch.
        if (!Global.CrCfg.HideGsStat) {
            if (mTxtWorker != null) {
                mTxtWorker.setText("접속기사 : " + Global.CrCfg.WorkerCount );
            }
        }
        else {
            // Hidden only if currently visible.
            if (mTxtWorker.getVisibility() == View.VISIBLE) {
                mTxtWorker.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Result of the location permission request started by the GPS menu item.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // 100 matches the code passed in onOptionsItemSelected.
        if (requestCode == 100) {
            // Checked only when the number of results matches the required permission count.
            if (grantResults.length == Global.GPS_REQUIRED_PERMISSIONS.length) {
                boolean all = true;
                // A single denied permission makes all false.
                for (int permission : grantResults) {
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        all = false;
                        break;
                    }
                }
                // All granted: nothing else to do.
                if (!all) {
                    // When neither permission may show a rationale any more, the user is told to
                    // allow it in settings; otherwise to allow it on the next run.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Global.GPS_REQUIRED_PERMISSIONS[0])
                         && !ActivityCompat.shouldShowRequestPermissionRationale(this, Global.GPS_REQUIRED_PERMISSIONS[1])) {

                        Toast.makeText(this, "퍼미션이 거부되었습니다. 설정(앱 정보)에서 퍼미션을 허용해야 합니다. ", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "퍼미션이 거부되었습니다. 앱을 다시 실행하여 퍼미션을 허용해주세요.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
    
    /**
     * Opens the battery-optimisation screen that fits: on Android 6 and later, the list when the
     * app is already exempt, or the direct request when it is not; on earlier versions, the
     * settings screen.
     */
    private void openBatteryOptimizationIgnore() {
        final String packageName = getPackageName();
        Intent intent = new Intent();
        // The PowerManager exemption check exists from API level 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // isIgnoringBatteryOptimizations tells whether the app is already exempt.
            boolean isIgnoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations(packageName);
            // Already exempt: opens the settings list.
            if (isIgnoringBatteryOptimizations) {
                // 무시 목록에 있을 경우 설정 화면으로
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            } else {
                // 무시 목록에 없을 경우 바로 무시 요청
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The request needs the package URI of this app.
                intent.setData(Uri.parse("package:" + packageName));
            }
        } else {
            // 안드로이드 6 미만에선 무시 목록 기능이 없으므로, 설정 화면으로
            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        }
        // Started directly; the system shows the chosen screen.
        startActivity(intent);
    }

    /**
     * Defaults to false; set by onTabChanged after the first load of the lookup page.
     */
    private boolean mAdLoaded;

    public void onBtnStart(View v){

    }

    public void onBtnEnd(View v){

    }

    public String getPath(Uri uri) {
        return null;
    }
}
