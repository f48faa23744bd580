/*
 * Shows the page at the URL passed in the "URL" intent extra inside a WebView, with an OK button
 * that closes the screen. A missing or empty URL finishes the activity at once. Errors while
 * reading the extra or finding views are logged and not rethrown.
 */
package ttt.htong.gs;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import nn.util.logUtil;

import ttt.bedalo.gs.R;

public class PapReceiptActivity extends Activity {

	private WebView mWvReceipt = null;
	private Button mBtnOk = null;
	
	private String mUrl = null;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_papreceipt);
		
		try {
			mUrl = this.getIntent().getStringExtra("URL");
			getView();
		} catch (Exception e) {
			logUtil.w(e);
			Log.e("","",e);
		}
	}
 
	private void getView() throws Exception {
		mWvReceipt = (WebView) findViewById(R.id.wvPapReceipt);
		mBtnOk = (Button) findViewById(R.id.paprcpt_ok);
		
		if (mUrl==null||mUrl.length() <= 0) {
			finish();
		}
		else {
			mWvReceipt.loadUrl(mUrl);
		}
		
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ok 버튼이 눌리면 현재창을 닫는다
				finish();
			}
		});
	}
	
}
