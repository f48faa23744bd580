/*
 * Composes a chat message for one order and returns it to the caller as the activity result.
 * onCreate reads the order number, the direction and the store message from the launching intent.
 * getView then wires the views, loads the order's chat page in a WebView, and in the st2cr
 * direction shows the arrived store message in a dialog while a notice sound plays. Past messages
 * are loaded from a file into a spinner, and choosing one copies it into the input box. Sending
 * saves the trimmed message to that history, then returns MSG and ORD with RES_SUCCESS.
 */
package nn.util.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import nn.com.crMsgType;
import nn.util.NoticePlayer;

import ttt.bedalo.gs.R;
import ttt.htong.data.msgHistory;
import ttt.htong.gs.Global;

public class CrChatActivity extends Activity {
	
	/**
	 * Result code set when a message is sent. Leaving any other way does not set it.
	 */
	public static final int RES_SUCCESS = 1;

	private WebView mWvChat = null;
	private EditText mTo = null;
	private EditText mStore;
	private Spinner mMsgHistory;
	private EditText mMsg;
	private Button mSend ;
	private ViewGroup mToLayer = null;
	private ViewGroup mFsLayer = null;
	private EditText mFrMsg = null;
	private crMsgType mType = crMsgType.none;
	/**
	 * The store message from the STMSG extra. It is shown only in the st2cr direction.
	 */
	private String mStMsg = null; 
	private ArrayList<String> mMsgData = new ArrayList<>();
	/**
	 * History file path, which is the app's files directory plus chatmsg. It is set in getView.
	 */
	private String mMsgPath = null;
	private msgHistory mSavedMsg = null;
	private int mOrd = 0;
	private NoticePlayer mPlayer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cr_chat);
		try {
			Intent intent = getIntent();
			mOrd = intent.getIntExtra("ORD", 0);
			// Any TYPE other than "2CR", including a missing one, gives the cr2st direction.
			if ("2CR".equals(intent.getStringExtra("TYPE"))) {
				mType = crMsgType.st2cr;
			} else {
				mType = crMsgType.cr2st;
			}
			mStMsg = intent.getStringExtra("STMSG");

			// This must run before the two setText calls below, because it is what assigns mStore
			// and mTo.
			getView();

			mStore.setText(getIntent().getStringExtra("STORE"));
			mTo.setText(getIntent().getStringExtra("TO"));
		} catch (Exception e) {
			Log.e("", "", e);
		}
	}

	private void getView() throws Exception {
		mMsgHistory = (Spinner) findViewById(R.id.crchat_spnMsgHistory);
		mMsg = (EditText) findViewById(R.id.crchat_msg);
		mSend = (Button) findViewById(R.id.crchat_send);
		mStore = (EditText) findViewById(R.id.crchat_store);
		mTo = (EditText) findViewById(R.id.crchat_to);		
		
		mWvChat = (WebView) this.findViewById(R.id.crchat_wvchat);
		
		try {
			WebSettings settings = mWvChat.getSettings();
			settings.setJavaScriptEnabled(true);
		} catch (Exception e) {
			Log.e("CrChatActivity", "", e);
		}
		
		// The page URL is the configured ChatView address plus the login query string and this
		// order's number.
		mWvChat.loadUrl(Global.cfgData.wvData.ChatView + "?" + Global.Login.getQueryString("id", "pw", true) + "&ord=" + mOrd);
		mToLayer = (ViewGroup) this.findViewById(R.id.crchat_tolayer);
		mFsLayer = (ViewGroup) this.findViewById(R.id.crchat_fslayer);
		mFrMsg = (EditText) this.findViewById(R.id.crchat_fsmsg); 
		
		switch(mType) {
		case st2cr: 
			// The message box, dialog and notice sound are used only if the layout has the
			// crchat_fsmsg view.
			if (mFrMsg != null) {
				mFrMsg.setText(mStMsg);
				popupStMsg(mStMsg);
				mPlayer = new NoticePlayer(this, R.raw.stmsg_arrive, 5, true);
				mPlayer.start();
			}
			break;
			
		case cr2st:
			// In cr2st there is no incoming store message, so its area is hidden.
			mFsLayer.setVisibility(View.GONE);
			break;
			
		default:
			break;
		}

		mMsgPath = this.getFilesDir() + "/chatmsg"; 

		mSavedMsg = msgHistory.load(mMsgPath);
		// With no saved history, the spinner gets no adapter. The history then starts from the
		// empty list the field was given.
		if (mSavedMsg != null && mSavedMsg.Msg != null) {
			mMsgData = mSavedMsg.Msg;
			// A blank first entry means the spinner's initial selection puts an empty string in
			// the input box, not a saved message.
			mMsgData.add(0, "");
			ArrayAdapter<String>  adapter = new ArrayAdapter<String>(this, 	android.R.layout.simple_spinner_item, mMsgData);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
			mMsgHistory.setAdapter(adapter);
			mMsgHistory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {  
					String data = parent.getItemAtPosition(position).toString();  
					// Showing selected spinner item  
					mMsg.setText(data);

				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
		
		mSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String msg = mMsg.getText().toString();
				
				Intent intent = getIntent();

				// An empty or whitespace-only message shows a toast and keeps the activity open.
				if (msg == null || msg.trim().length() <= 0 || intent == null) {
					Toast.makeText(CrChatActivity.this, "메시지를 입력하지 않았습니다", Toast.LENGTH_SHORT).show();
		            return;
				} else {
					save(msg.trim());
				}
				
				// The extras are put on the launching intent itself, which is then returned as the
				// result data.
				intent.putExtra("MSG", msg.trim());
				intent.putExtra("ORD", mOrd);
				CrChatActivity.this.setResult(RES_SUCCESS, getIntent());
				CrChatActivity.this.finish();
			}
		});

		mMsg.setText("");
	}

	/**
	 * Appends msg to the history and writes the whole list to mMsgPath. An exact duplicate is
	 * skipped without writing. Errors are only logged, so sending still goes ahead.
	 */
	private void save(String msg) {
		try {
			if (mMsgData == null) {
				mMsgData = new ArrayList<String>(); 
			}
			for (String m : mMsgData) {
				if (m != null && m.equals(msg)) {
					return;
				}
			}
			mMsgData.add(msg);

			if (mSavedMsg == null) {
				mSavedMsg = new msgHistory();
			}
			mSavedMsg.Msg = mMsgData;
			mSavedMsg.save(mMsgPath);
		} catch (Exception e) {
			Log.e("", "", e);
		}
	}

	/**
	 * Shows the arrived store message; closing it stops the notice sound.
	 * @param msg
	 * @throws Exception
	 */
	private void popupStMsg(String msg) throws Exception {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("상점메시지 도착");
		builder.setMessage(msg);
		builder.setCancelable(true);

		builder.setPositiveButton("확인", new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialog, int which) {
	        	dialog.dismiss();
	        }
	    });

		// Both the dismiss and cancel listeners stop the sound, so it stops however the dialog is
		// closed.
		final AlertDialog dialog = builder.create();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mPlayer != null) {mPlayer.stopPlay();}
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mPlayer != null) {mPlayer.stopPlay();}
			}
		});

		dialog.show();
	}
	
	@Override
	public void onDestroy() {
		// Stops the notice sound if the activity ends while it is still playing.
		if (mPlayer != null) {mPlayer.stopPlay();}
		super.onDestroy();
	}	
}
