/*
 * Runs the login screen. It applies the saved theme, loads branding from an asset config, refills
 * saved credentials and wires the screen's buttons. A login attempt checks both fields, may save
 * them, shows a spinner and sends a dsLogin request to the background service through
 * Global.Service. The reply comes back through handleMsg and then handleRequest. On success these
 * fill Global.Login, ask Main to load its lists, close the screen and upload any stored error log.
 * The static INST points other code at the live screen, and onCreate also starts the permission
 * and battery-optimization prompts.
 */
package ttt.htong.gs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nn.cli.GsSrvInfo;
import nn.cli.cliEvent;
import nn.ncallui.MessageBox;
import nn.srv.nnCon;
import nn.srv.nnLogin;
import nn.srv.nrCon;
import nn.srv.nrData;
import nn.srv.nrLogin;
import nn.util.encoder;
import nn.util.logUtil;
import nn.util.webClient;

import ttt.bedalo.gs.Main;
import ttt.bedalo.gs.R;
import ttt.htong.data.config;
import ttt.htong.service.GsDataService;
import ttt.htong.service.NotiManager;
import ttt.htong.service.ServiceHandler;
import ttt.htong.service.dsLogin;
import ttt.htong.webactivity.UpdateViewActivity;

public class LoginActivity extends Activity
{
	/**
	 * Set in onCreate and set back to null just before finish() after a successful login reply, so
	 * code that reads it after that point gets null; the reply handlers show their message boxes
	 * on this instance.
	 */
	public static LoginActivity INST = null;

	private ProgressDialog mPg = null;
	private config mGlobalConfig = null;

	private ImageView mLoginTitle = null;
	private TextView mLoginDesc2 = null;
	private EditText mEdtId = null;
	private Button mBtnHpay = null;
	private Button mBtnUpdateView = null;

	private String mSavedId = null;
	private CheckBox mChkSave = null;
	/**
	 * Counts changes to the save checkbox; it is incremented on each change and never reset, so
	 * every change from the seventh onward turns test mode on again.
	 */
	private int mTestMode = 0;

	private Button mBtnTermsOfUsage = null;

	public final static int LA_RCODE_TERMSOFUSE_SUC = 1;
	public final static int LA_RCODE_TERMSOFUSE_FAIL = 2;

	/**
	 * Only matched in onRequestPermissionsResult. It shares the value 100 with
	 * ACTIVITY_TERMSOFUSE, but permission results and activity results arrive through separate
	 * callbacks, so the two do not mix.
	 */
	public final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 100;	// permission callback request code(아무 숫자나 상관없다.)

	private static final int ACTIVITY_TERMSOFUSE = 100;

	/**
	 * Reads pf_theme and falls back to the value already in Global.pref.theme. Only the exact
	 * string "ThemeLight" picks the light theme; any other value, including a different case,
	 * keeps black.
	 */
	private void applyTheme()
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( this );
		Global.pref.theme  = preferences.getString( "pf_theme", Global.pref.theme);

		int theme = android.R.style.Theme_Black;	// 디폴트는 블랙 테마

		if( Global.pref.theme.equals("ThemeLight") )
			theme = android.R.style.Theme_Light;

		setTheme(theme);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// setTheme only affects views inflated after it, so the theme must be applied before
		// super.onCreate and setContentView.
		applyTheme();
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login);
		INST = this;

		// The config is reparsed from the asset on every create; HeaderName becomes the window
		// title and HeaderType picks the logo below.
		mGlobalConfig = config.fromAsset( this, "config.xml" );
		this.setTitle(mGlobalConfig.HeaderName);

		// The encoder is built once per process, because IsStart is set to true further down; a
		// recreated activity keeps the existing Global.enc.
		if(!Global.IsStart)
			Global.enc = new encoder(Global.encKey);

		mEdtId = (EditText)findViewById(R.id.txtid);
		EditText edtPw = (EditText)findViewById(R.id.txtpw);
		mLoginTitle = (ImageView)findViewById(R.id.pcLoginTitle);
		mChkSave = (CheckBox)this.findViewById(R.id.login_chk_save);

		// Each known header type maps to its own logo drawable, and any type not listed falls to
		// the default logo.
		switch( mGlobalConfig.HeaderType )
		{
		case bedalo:
			mLoginTitle.setImageResource( R.drawable.logo_ncall_bedalo );
			break;
		case wncall:
			mLoginTitle.setImageResource( R.drawable.logo_ncall_wncall );
			break;
		case rcab:
			mLoginTitle.setImageResource( R.drawable.logo_ncall_rc );
			break;
		case bestcall:
			mLoginTitle.setImageResource( R.drawable.bestcall_carrier_title);
			break;
		case bab114:
			mLoginTitle.setImageResource( R.drawable.logo_ncall_bab114);
			break;
		case baedalmon:
			mLoginTitle.setImageResource( R.drawable.baedalmon_carrier_title);
			break;
		case dalse:
			mLoginTitle.setImageResource( R.drawable.dalse_gs_title);
			break;
		case lemon:
			mLoginTitle.setImageResource( R.drawable.lemon_gs_title);
			break;
		case	bsvc:
			mLoginTitle.setImageResource( R.drawable.bsvc_gs_title);
			break;
		default:
			mLoginTitle.setImageResource( R.drawable.logo_ncall_kr_gr );
		}

		TextView tvAppDesc = (TextView)this.findViewById( R.id.txtAppDesc );

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( this );
		// Defaults to true when the preference was never written, so a first run tries to restore
		// credentials from the files.
		Global.pref.saveLogin  = preferences.getBoolean( "pf_loginsave", true );
		mChkSave.setChecked( Global.pref.saveLogin );

		if(Global.pref.saveLogin )
		{
			// The path is the files directory string joined directly to Global.pref.idfile with no
			// separator added here; the password is read the same way from pwfile.
			mSavedId = Global.util.readFileText(getApplicationContext().getFilesDir()+Global.pref.idfile, true);
			mEdtId.setText(mSavedId);
			edtPw.setText(Global.util.readFileText(getApplicationContext().getFilesDir() + Global.pref.pwfile, true));
		}

		// Toggling the box does not save or delete anything by itself; the pf_loginsave preference
		// is only written in onDoLogin.
		mChkSave.setOnCheckedChangeListener( new CheckBox.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				String sid = mEdtId.getText().toString();
				// Post-increment compares the old value: the first six changes see 0 to 5 and
				// fail, and the seventh sees 6, which is greater than 5.
				if( mTestMode++ > 5 )		//  체크를 7번 이상 바꾸면 테스트 모드
				{
					Global.TestMode = true;
					Toast.makeText(LoginActivity.this, "...", Toast.LENGTH_SHORT).show();
					Global.Gps.doTest();
				}
			}
		});

		// Focus moves from ID to password to the login button, and the keyboard's Done key on the
		// password field starts a login.
		mEdtId.requestFocus();
		mEdtId.setNextFocusDownId(R.id.txtpw);
		edtPw.setNextFocusDownId(R.id.btnLoginOk);
		edtPw.setImeOptions(EditorInfo.IME_ACTION_DONE);

		edtPw.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
		        if (actionId == EditorInfo.IME_ACTION_DONE)
		        {
		            // Errors from tryLogin are only logged here, so the user sees nothing if it
		            // throws.
		            try{tryLogin();}catch(Exception e){ Log.e("LoginActivity", "Fail to try login.", e);}
		        }
		        // Returning false leaves the action unconsumed, so the system's default handling
		        // for Done still runs.
		        return false;
			}
		});

		Global.IsStart = true;

		mLoginDesc2 = (TextView)findViewById(R.id.txt_login_desc2);
		if(mLoginDesc2!=null)
		{
			// Each occurrence of a fixed Korean word in the layout's text is replaced with the
			// app_cmdr string resource; the view is optional, so the step is skipped when the
			// layout lacks it.
			String str = getResources().getString(R.string.app_cmdr);
			if( str != null )
			{
				String src = mLoginDesc2.getText().toString();
				if(src!=null)
				{
					String rep = src.replace("행복통", str);
					mLoginDesc2.setText(rep);
				}
			}
		}

		mBtnHpay = (Button)findViewById( R.id.btnInstallHpay );
		mBtnHpay.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openIspDialog();
			}
		});

		mBtnUpdateView = (Button)findViewById( R.id.btnUpdateView );
		mBtnUpdateView.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The ID is trimmed first, so an ID of only spaces counts as empty and shows a
				// toast instead of opening UpdateViewActivity.
				String aid = mEdtId.getText().toString();
				if( aid != null ) aid = aid.trim();

				if( aid != null && aid.length() > 0 )
				{
					Intent in = new Intent( LoginActivity.this, UpdateViewActivity.class );
					in.putExtra( "ID", aid );
					startActivity( in );
				}
				else
				{
					Toast.makeText(LoginActivity.this, "아이디를 입력한 후에 업데이트정보를 보실 수 있습니다.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		mBtnTermsOfUsage = (Button)findViewById( R.id.btnOpenTermsOfUsage );
		mBtnTermsOfUsage.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v )
			{
				Intent in = new Intent( LoginActivity.this, TermsofuseActivity.class );
				// Started for a result; a refusal is handled in onActivityResult, which closes the
				// app.
				startActivityForResult( in, ACTIVITY_TERMSOFUSE );
			}
		});

		// The explanation dialog is shown unless the user opted out of it; either way
		// checkPermission runs, after the dialog reports done or at once.
		if( !permissionUsageDialog.isNotShowAnyMore(this) )
		{
			// permission usage
			permissionUsageDialog dlg = new permissionUsageDialog(this, new permissionUsageDialog.permissionUsageDialogDone() {
				@Override
				public void onDone()
				{
					checkPermission();
				}
			});
	
			dlg.show();
		}
		else
		{
			checkPermission();
		}
	}

	/**
	 * Tries the store app's market: URI first; if no app handles it, it falls back to the store's
	 * web page, and a failure there is silently ignored.
	 */
	private void openAppStore(String appId)
	{
		try
		{
			Uri uri = Uri.parse("market://details?id="+appId);
			Intent marketLaunch = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(marketLaunch);
		}
		catch(ActivityNotFoundException anfe)
		{
			try
			{
				Intent marketLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+appId));
				startActivity(marketLaunch);
			}
			catch(Exception e)
			{}
		}
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		switch(keyCode)
		{
		// Back is consumed and routed to onCancel, which stops the service and ends the whole
		// process instead of just closing this screen.
		case KeyEvent.KEYCODE_BACK:
			onCancel(null);
			return true;
		}
		
		return super.onKeyDown( keyCode, event );
	}

	/**
	 * Expects Global.Login.User and Pw to be filled by tryLogin. The button stays disabled until a
	 * reply reaches handleMsg, whose stopWait enables it again.
	 */
	private void initLogin() throws Exception
	{
		((Button)findViewById(R.id.btnLoginOk)).setEnabled(false);
		dsLogin dl = new dsLogin( Global.Login.User, Global.Login.Pw, Global.util.getDeviceId(this) );
		// The request is asynchronous; every outcome, success or failure, comes back as a Message
		// through handleMsg.
		Global.Service.sendToService( Message.obtain(null, ServiceHandler.MSG_CONNECT, 0, 0, dl) );	// 로그인 요청
	}
	
	/**
	 * Every message first closes the spinners and re-enables the login button through stopWait, so
	 * the user can retry whatever the result. Only a reply whose dataType is 1 goes on to
	 * handleRequest, and message codes not listed are ignored after that reset.
	 */
	public void handleMsg( Message aMessage )
	{
		logUtil.w("LoginAtivity.handleMsg, what: " + aMessage.what);
		if( mPg != null ) mPg.dismiss();
		stopWait();

		switch (aMessage.what)
		{
		case ServiceHandler.MSG_SRV_REPLY:	// 로그인 결과
			nrData data = (nrData)aMessage.obj;

			if( data.dataType == 1 )
			{
				INST.handleRequest( data);
			}
			break;

		case ServiceHandler.MSG_CONNECT_FAIL:	// 서버 접속 실패
			MessageBox.show( this, Global.appName, "서버에 접속할 수 없습니다. 인터넷 접속 상태를 확인해 주세요.", "확인", null);
			break;

		case ServiceHandler.MSG_SRV_MSG:	// 서버 메시지
		{
			GsSrvInfo gi = (GsSrvInfo)aMessage.obj;
			MessageBox.show( this, Global.appName, gi.mMsg, "확인", null);
			break;
		}
		case ServiceHandler.MSG_NEW_VER:	// 새 버전 설치 안내
		{
			GsSrvInfo gi = (GsSrvInfo)aMessage.obj;
			// The flag and title are handed to GsSrvInfo, which shows the update prompt itself.
			gi.openDownMsg2( this, "업데이트 설치", true );
			break;
		}
		case ServiceHandler.MSG_BAD_SRV:	// 서버 접속 불가
			MessageBox.show( this, Global.appName, "서버에 접속할 수 없습니다.", "확인", null);
			break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Created lazily on the first login attempt and reused for every later one.
	 */
	ProgressDialog mWait = null;

	private void waitMsg( String msg )
	{
		if( mWait == null )
			mWait = new ProgressDialog( this );

		mWait.setProgressStyle( ProgressDialog.STYLE_SPINNER );
		mWait.setMessage( msg );
		mWait.show();
	}

	/**
	 * Also re-enables the login button, so calling it after any server message leaves the screen
	 * ready for another try.
	 */
	public void stopWait()
	{
		if( mWait != null ) mWait.cancel();
		((Button)findViewById(R.id.btnLoginOk)).setEnabled(true);
	}

	/**
	 * Both fields are trimmed and stored in Global.Login before validation, so a rejected attempt
	 * still overwrites the previous values. The ID is checked before the password, and whichever
	 * is empty gets a message and the focus.
	 */
	private void tryLogin() throws Exception
	{
		TextView txtuser = (TextView)findViewById(R.id.txtid);
		TextView txtpass = (TextView)findViewById(R.id.txtpw);

		Global.Login.User = txtuser.getText().toString().trim();
		Global.Login.Pw = txtpass.getText().toString().trim();

		if( Global.Login.User != null && Global.Login.User.length() > 0)
		{
			if( Global.Login.Pw != null && Global.Login.Pw.length() > 0 )
			{	// login

				// Credentials are saved only if the current checkbox is set.
				if( mChkSave.isChecked() )
				{
					Global.util.saveFileText(getApplicationContext().getFilesDir() + Global.pref.idfile, Global.Login.User, true);
					Global.util.saveFileText(getApplicationContext().getFilesDir() + Global.pref.pwfile, Global.Login.Pw, true);
				}

				// Spinner and disabled button stop repeated taps while the request is in flight;
				// handleMsg undoes both.
				waitMsg("로그인 처리중입니다.");
				((Button)findViewById(R.id.btnLoginOk)).setEnabled(false);
				initLogin();
			}
			else
			{
				MessageBox.show( this.INST, "로그인 오류", "비밀번호를 입력하지 않았습니다.", "확인", null );
				txtpass.requestFocus();
			}
		}
		else
		{
			MessageBox.show( this.INST, "로그인 오류", "아이디를 입력하지 않았습니다.", "확인", null );
			txtuser.requestFocus();
		}
	}

	/**
	 * Takes a View, so it can act as a layout click handler. commit() writes the checkbox state
	 * synchronously before the attempt, so the next onCreate restores or skips credentials to
	 * match.
	 */
	public void onDoLogin( View v ) throws Exception
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( this );
		if(preferences != null)
		{
			SharedPreferences.Editor editor = preferences.edit();
			if(editor != null)
			{
				editor.putBoolean( "pf_loginsave", mChkSave.isChecked() );
				editor.commit();
			}
		}
		
		tryLogin();
	}

	/**
	 * Stops GsDataService using Main.INST as the context and cancels all notifications before
	 * System.exit(0). The process ends at that call, so nothing placed after it would run, and
	 * Main.INST must be non-null when this runs.
	 */
	public void onCancel(View v)
	{
		stopService( new Intent(Main.INST, GsDataService.class) );
		Log.i("LoginActivity.onCancel", "Stop service");
		finish();

		Main.INST.closeNM();
		NotiManager nm = new NotiManager(this, "");
		nm.cancelAll();
		Main.INST.finish();
		System.exit(0);
	}

	/**
	 * Handles two data types: 1 is the login result and 10 is a connection check. Both post their
	 * work with runOnUiThread, so views are touched on the main thread whatever thread delivers
	 * the data.
	 */
	public void handleRequest( final nrData data )
	{
		switch( data.dataType )
        {
        case 1:	// 로그인 결과
        	runOnUiThread(new Runnable() {
				
    			public synchronized void run()
    			{
    				nrLogin nlg = (nrLogin)data;
    				try
    				{
    					if( nlg.RESULT )
        				{
        					Toast.makeText(INST, "로그인 성공했습니다.", Toast.LENGTH_SHORT).show();
        					// procInfo fills Global.Login from the reply, including the server
        					// time difference logged on the next line, before Main is asked to
        					// load its lists.
        					Global.Login.procInfo(nlg);
        					Log.d("LoginActiviy", "Srv time diff:" + Global.Login.TimeDiff + ", srv time:" + nlg.Time );
        					
        					Main.INST.requestAllList();

        					INST.stopWait();
        					// INST is cleared before finish() so other code stops reaching this
        					// closing screen.
        					INST = null;
        					finish();
        					
        					// A stored error log is uploaded in the background via sendErr2, which
        					// also clears it once the upload returns.
        					if( logUtil.errExists() )
        					{// 이전에 저장된 에러파일이 있으면 전송한다.
        						sendErr2(logUtil.mPath);
        					}
        				}
        				else
        				{
        					INST.stopWait();
        					// On a rejected login, IsLogin is reset, the server's message is shown
        					// and the button is enabled again for another attempt.
        					Global.Login.IsLogin = false;
        					MessageBox.show(INST, "로그인 실패", nlg.Msg, "확인", null);
        					((Button)findViewById(R.id.btnLoginOk)).setEnabled(true);
        				}
    				}
    				catch(Exception e)
    				{
    					Log.e("LoginActivity", "", e);
    				}
    			}
        	});
        	
        	break;

        case 10:	// 접속 확인
        	runOnUiThread(new Runnable() {
				public synchronized void run()
				{
					Button btn = (Button)findViewById(R.id.btnLoginOk);
					nrCon nc = (nrCon)data;
					if( mPg != null ) mPg.dismiss();

					// If passing mEncTry through Global.enc.de does not give mEncTryPlain, the
					// login button is disabled and a failure box is shown; a match enables the
					// button.
					if( !Global.enc.de( nc.mEncTry).equals(nc.mEncTryPlain) )
					{
						btn.setEnabled(false);
						MessageBox.show(INST, Global.appName, "서버접속 실패했습니다.", "확인", null);
					}
					else
					{
						btn.setEnabled(true);
					}
				}
			});
        	break;
        }
	}

	/**
	 * Only CONNECTED and CONNFAILED are handled, both on the UI thread; any other event falls
	 * through the switch.
	 */
	public void handleEvent(cliEvent event)
	{
		switch( event )
        {
        case CONNECTED:
        	runOnUiThread(new Runnable() {
        		public synchronized void run()
        		{
        			nnLogin login = new nnLogin(Global.Login.User, Global.Login.Pw, Global.util.getDeviceId(INST) );
        			nnCon nc = new nnCon();
        		}
        	});

        	break;
        case CONNFAILED:
        	runOnUiThread(new Runnable() {

				public synchronized void run()
				{
					((Button)findViewById(R.id.btnLoginOk)).setEnabled(false);
					MessageBox.show(INST, Global.appName, "서버접속 실패했습니다.", "확인", null);
					if( mPg != null ) mPg.dismiss();
				}
			});
			break;
        }
	}

	/**
	 * Offers three choices for the error file at path: send it by email, delete it from disk, or
	 * just close the dialog.
	 */
	private void askErrEmail(final String path)
	{
		AlertDialog.Builder b = new AlertDialog.Builder( this );
		b.setMessage("오류정보가 있습니다. 개발사로 보내시겠습니까 ? 이 메시지를 다시 보지 않으려면 지우기를 터치하세요.");
		b.setPositiveButton("보내기", new AlertDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				sendEmail(LoginActivity.this, path);
				dialog.dismiss();
			}
		});

		b.setNeutralButton("지우기", new AlertDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				File f = new File(path);
				if( f.exists() ) f.delete();
			}
		});

		b.setNegativeButton("취소", new AlertDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		AlertDialog dlg = b.show();
	}

	/**
	 * Static and given a Context, so it can run from outside an activity; FLAG_ACTIVITY_NEW_TASK
	 * is needed when that context is not an Activity. Any failure, such as no mail app, is only
	 * logged.
	 */
	public static void sendEmail(Context context, String path)
	{
		try
		{
           Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

           emailIntent.setType("text/plain");
           emailIntent.putExtra(Intent.EXTRA_SUBJECT, "hpay error log" );

           emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+path) );            
           emailIntent.putExtra(Intent.EXTRA_TEXT, "Hpay error log");
           emailIntent.setData (Uri.parse("mailto:help@support.example") );
           emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           context.startActivity(emailIntent);
		}
		catch(Exception e)
		{
			Log.e("", "", e);
		}
	}

	/**
	 * The upload runs on a new thread so the network call stays off the UI thread. A missing or
	 * zero-length file ends the thread early, and errors are only logged.
	 */
	public void sendErr(final String path)
	{
		try
		{
			Thread thr = new Thread( new Runnable() {
				
				@Override
				public void run()
				{
					try
					{
						File f = new File(path);
						if( !f.exists() || f.length() <= 0 ) return;
						String resp = webClient.postFile("https://logs.example/err/do", path, null );
						Log.d("sendErr", "Response: " + resp );
					}
					catch(Exception e)
					{
						Log.e("", "", e);
					}
				}
			});

			thr.start();
			
		}
		catch(Exception e)
		{
			Log.e("", "", e);
		}
	}
	
	// 결제어플리케이션 설치
	public void openIspDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( this );
		builder.setCancelable( true );
		builder.setMessage( "사용하시는 카드리더기 결제어플을 설치해 주십시요. 모두 설치하셔도 됩니다." );

		Button b1 = new Button( this );
		Button b2 = new Button( this );
		Button b3 = new Button( this );
		Button b4 = new Button( this );
		Button b5 = new Button( this );

		Button b6 = new Button( this );
		Button b7 = new Button( this );

		b1.setText( "EasyCheck (KICC)" );
		b2.setText( "SWIPE CHIP (스마트로 솔트)" );
		b3.setText( "SWIPE CHIP (스마트로 프리페이보안)" );
		b4.setText( "SWIPE CHIP (제이티넷)" );
		b5.setText( "마그네틱리더기 (핸디페이)" );
		b6.setText( "비즈페이" );
		b7.setText( "SWIPE CHIP (KSNET)" );

		ScrollView sv = new ScrollView(this);

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(ll.VERTICAL);

		ll.addView( b1 );
		ll.addView( b2 );
		ll.addView( b3 );
		ll.addView( b4 );
		ll.addView( b5 );
		ll.addView( b6 );
		ll.addView( b7 );

		TextView tv1 = new TextView(this);
		tv1.setText("- 결제어플이 실행되기전에 리더기를 꽂고 전원을 켜주세요.");
		tv1.setTextColor(Color.YELLOW);
		ll.addView(tv1);

		TextView tv2 = new TextView(this);
		tv2.setText("- 영수증화면에서 완료(확인)버튼을 터치해야 상점으로 알림이 전송됩니다.");
		tv2.setTextColor(Color.YELLOW);
		ll.addView(tv2);

		TextView tv3 = new TextView(this);
		tv3.setText("- 결제어플이 오류가 반복되면 결제어플을 강제종료하거나 휴대폰을 껐다 켜주세요.");
		tv3.setTextColor(Color.YELLOW);
		ll.addView(tv3);

		sv.addView(ll);
				
		builder.setView(sv);		

		b1.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Intent marketLaunch = new Intent( Intent.ACTION_VIEW );
					marketLaunch.setData( Uri.parse("market://details?id=kr.co.kicc.ecm" ) );
					startActivity( marketLaunch );
				}
				catch( Exception e ) {
					Log.e("", "", e );
				}
			}
		});

		b2.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.smartro.saltmobile") );
					startActivity( i );
				}
				catch( Exception e ) {
					Log.e( "GsSRvInfo", "", e );
				}
			}
		});

		b3.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.smartro.secapps.freepay") );
					startActivity( i );
				}
				catch( Exception e ) {
					Log.e( "GsSRvInfo", "", e );
				}
			}
		});
		b3.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.smartro.secapps.freepay") );
					startActivity( i );
				}
				catch( Exception e ) {
					Log.e( "GsSRvInfo", "", e );
				}
			}
		});
		b4.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Toast.makeText(LoginActivity.this, "아직 JTNET결제어플이 출시되지 않았습니다", Toast.LENGTH_SHORT).show();
				}
				catch( Exception e ) {
					Log.e( "GsSRvInfo", "", e );
				}
			}
		});

		b5.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ttt.pay.isp1") );
					startActivity( i );
				}
				catch( Exception e ) {
					Log.e( "GsSRvInfo", "", e );
				}
			}
		});

		b6.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.co.linkapp.swipe.bizpay") );
					startActivity( i );
				}
				catch( Exception e ) {
					Log.e( "GsSRvInfo", "", e );
				}
			}
		});

		b7.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.co.firstpayment.app.ksnet") );
					startActivity( i );
				}
				catch( Exception e ) {
					Log.e( "GsSRvInfo", "", e );
				}
			}
		});

		builder.setNegativeButton
		       ( "닫기", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	           }
	       });

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	/**
	 * Runs the upload on its own thread and tags it with the office sequence and user. For
	 * example, OfcSeq "7" and User "abc" give "7_abc", while a null or empty OfcSeq gives just
	 * "abc". logUtil.clear runs only when postFile returns without throwing, so a failed upload
	 * keeps the log for a later try.
	 */
	public void sendErr2(final String path)
	{
		try
		{
			Thread thr = new Thread( new Runnable() {

				@Override
				public void run()
				{
					try
					{
						String pref = (Global.Login.OfcSeq != null && Global.Login.OfcSeq.length() > 0) ? Global.Login.OfcSeq+"_" : "";
						String desc = pref + Global.Login.User;
						String resp = webClient.postFile( Global.ErrLogUrl, path, desc );
						logUtil.clear();
						Log.d("sendErr2", resp);
					}
					catch(Exception e)
					{
						Log.e("sendErr2", "", e);
						logUtil.w(e);
					}
				}
			});

			thr.start();
		}
		catch(Exception e)
		{
			Log.e("sendErr2", "", e);
			logUtil.w(e);
		}
	}

	/**
	 * Pairs a title with a message to explain one permission.
	 */
	private class permissionUsageInfo
	{
		public String Title;
		public String Msg;

		public permissionUsageInfo( String title, String msg )
		{
			Title = title;
			Msg = msg;
		}
	}

	/**
	 * Requests only the permissions still missing; an empty list sends no request, so
	 * onRequestPermissionsResult is not triggered.
	 */
	private void confirmPermission()
	{
		final List<String> permissionList = getPermissionList();
		if( permissionList != null && permissionList.size() > 0 )
		{
			ActivityCompat.requestPermissions( this, permissionList.toArray(new String[permissionList.size()]), MY_PERMISSIONS_REQUEST_READ_CONTACTS );	
		}
	}

	private boolean needPermission()
	{
		final List<String> permissionList = getPermissionList();
		if( permissionList.size() > 0 )
			return true;
		return false;
	}

	/**
	 * Each fixed permission that is not granted is added in array order. READ_PHONE_STATE is added
	 * only when it and READ_SMS are both ungranted. For example, if READ_SMS is already granted,
	 * phone state is not requested even if it is missing, and READ_SMS itself is never requested
	 * here.
	 */
	private List<String> getPermissionList()	// 허용되지 않은 권한스트링들을 리턴한다.
	{
		final String permissions[] = {
										  Manifest.permission.INTERNET
										, Manifest.permission.CALL_PHONE
										, Manifest.permission.KILL_BACKGROUND_PROCESSES
										, Manifest.permission.ACCESS_NETWORK_STATE
										, Manifest.permission.WRITE_EXTERNAL_STORAGE
										, Manifest.permission.ACCESS_FINE_LOCATION
										, Manifest.permission.ACCESS_COARSE_LOCATION
										, Manifest.permission.WAKE_LOCK
										, Manifest.permission.RECORD_AUDIO
										, Manifest.permission.VIBRATE
										, Manifest.permission.ACCESS_WIFI_STATE
										, Manifest.permission.BLUETOOTH
										, Manifest.permission.BLUETOOTH_ADMIN
										, Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
										, Manifest.permission.SEND_SMS
									};

		final List<String> permissionList = new ArrayList<String>();

	    for (String permission : permissions )
	    {
	    	if( ContextCompat.checkSelfPermission(this, permission ) != PackageManager.PERMISSION_GRANTED )
	    	{
	    		Log.d("", "Need permission. " + permission );
	    		permissionList.add( permission );
	    	}
	    }

	    final String read_phone_state = "android.permission.READ_PHONE_STATE";
		final String read_sms = "android.permission.READ_SMS";

		if( ContextCompat.checkSelfPermission(LoginActivity.this, read_phone_state) != PackageManager.PERMISSION_GRANTED
			&& ContextCompat.checkSelfPermission(LoginActivity.this, read_sms) != PackageManager.PERMISSION_GRANTED
			)
    	{
			permissionList.add( read_phone_state );
    	}

	    return permissionList;
	}

	/**
	 * Runtime permissions start at API 23, so older devices skip the whole flow. The battery
	 * exemption prompt is reached only when nothing is missing. onRequestPermissionsResult does
	 * not call back here, so after a permission request the battery prompt comes on a later call.
	 */
	public void checkPermission()	// permission
	{
		if( Build.VERSION.SDK_INT < 23 )
			return;

		try
		{
			if( needPermission() )
			{
				confirmPermission();
			}
			else
			{
				if( !isBatteryOptimizationIgnored() )
				{
					openBatteryOptimizationIgnore();
				}
			}
		}
		catch(Exception e)
		{
			logUtil.w("", e);
			Log.e("", "", e);
		}
	}

	/**
	 * A cancelled request delivers empty arrays and skips everything. For each denied permission a
	 * toast shows its name, and location denials add a separate warning. The request is not
	 * repeated, and the final toast appears once if anything was refused.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{	
		if( requestCode == MY_PERMISSIONS_REQUEST_READ_CONTACTS )
		{
			if( permissions != null && permissions.length > 0 )
			{
				boolean allowed = true;
				for( int i = 0; i < permissions.length; i++ )
				{
					if( Manifest.permission.ACCESS_FINE_LOCATION.equals( permissions[i] ) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i]) )
					{
						if( grantResults[i] == PackageManager.PERMISSION_DENIED )
						{
							ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);

							Toast.makeText(this, "위치권한을 허용하지 않으면 오작동할 수 있습니다.", Toast.LENGTH_SHORT).show();
						}
					}

					if( grantResults[i] != PackageManager.PERMISSION_GRANTED )
					{
						allowed = false;
						Toast.makeText(this, permissions[i], Toast.LENGTH_SHORT).show();
					}

					if( Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals( permissions[i] ) )
					{
						int result = grantResults[i];
					}
				}

				if( !allowed )
				{
					Toast.makeText(this, "권한을 허용하지 않으면 오작동할 수 있습니다.", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Same explanation dialog as in onCreate, but done leads straight to confirmPermission, with
	 * no SDK check or battery step.
	 */
	private void showPermissionUsage()
	{
			if( !permissionUsageDialog.isNotShowAnyMore(this) )
			{
				// permission usage
				permissionUsageDialog dlg = new permissionUsageDialog(this, new permissionUsageDialog.permissionUsageDialogDone() {
					@Override
					public void onDone()
					{
						confirmPermission();
					}
				});
		
				dlg.show();
			}
	}

	/**
	 * Only checks that the marker file exists in the app's files directory; its contents are not
	 * read.
	 */
	private boolean agreeFileExists()
	{
		final String fname = "termsofuse_agree";
		File f = new File( getFilesDir(), fname );
		return f.exists();
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );

		switch( requestCode )
        {
        case ACTIVITY_TERMSOFUSE:
        	// Any result except LA_RCODE_TERMSOFUSE_SUC counts as refusal, including
        	// LA_RCODE_TERMSOFUSE_FAIL and RESULT_CANCELED (0) from Back. A tap on the cancel
        	// button is simulated so its click handler runs.
        	if( resultCode != LA_RCODE_TERMSOFUSE_SUC )
        	{	// 사용자가 동의하지 않으면 프로그램을 복귀시킨다.
        		try
        		{
        			Button btn = (Button)findViewById(R.id.btnLoginCancel);
        			btn.performClick();
        		}
        		catch(Exception e)
        		{
        			Log.e("", "", e);
        		}
        	}
        	break;	
        }
	}

	/**
	 * On API 23 and later, a package that is not yet exempt gets the request-exemption screen for
	 * this package through a package: URI, while an exempt one gets the general settings list.
	 * checkPermission calls this only when not exempt, so the request screen is what it normally
	 * shows.
	 */
	private void openBatteryOptimizationIgnore()
	{
		String pkgname = this.getPackageName();
		Intent intent = new Intent();
				
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
		{
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			
			if( pm.isIgnoringBatteryOptimizations(pkgname) )
			{
		        intent.setAction( Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS );
	    	}
			else
			{
				intent.setAction( Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS );
 	        	intent.setData(Uri.parse("package:" + pkgname));
			}
		}
		else
		{
			intent.setAction( Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS );
		}

		startActivity(intent);
	}

	/**
	 * Before API 23 there are no battery optimizations to escape, so true is returned and no
	 * prompt follows.
	 */
	private boolean isBatteryOptimizationIgnored()
	{
		String packageName = this.getPackageName();

		if ( Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
		{
			PowerManager pm = (PowerManager)this.getSystemService(POWER_SERVICE);
			return pm.isIgnoringBatteryOptimizations(packageName);
		}

		return true;
	}
}
