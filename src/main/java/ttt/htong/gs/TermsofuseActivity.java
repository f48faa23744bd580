/*
 * Shows the terms of use in a WebView and records agreement as an empty marker file in the app's
 * files directory. Result 1 means agreed and 2 means disagreed.
 */
package ttt.htong.gs;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import java.io.File;

import ttt.bedalo.gs.R;

public class TermsofuseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_termsofuse);

		Button btnAgree = (Button) findViewById(R.id.tou_btn_agree);
		Button btnDisagree = (Button) findViewById(R.id.tou_btn_disagree);
		Button btnClose = (Button) findViewById(R.id.tou_btn_close);
		
		WebView wv = (WebView) findViewById(R.id.tou_wv_termsofuse);
		wv.loadUrl("http://terms.example/cfg/termsofuse/G");
		
		// If the user has already agreed, only Close is shown, and result 1 is set in advance so
		// that leaving by Back still reports agreement.
		if (agreeFileExists()) {
			btnAgree.setVisibility(View.GONE);
			btnDisagree.setVisibility(View.GONE);
			setResult(1);
		}
		else {
			btnClose.setVisibility(View.GONE);
		}

		btnAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					File f = new File(getFilesDir(), "termsofuse_agree");
					if (!f.exists()) {
						f.createNewFile();
					}

					// Result 1 is set only when creating the marker did not throw; otherwise the
					// activity finishes with the default result.
					setResult(1);
				} catch (Exception e) {
					Log.e("", "", e);
				}
				finish();
			}
		});

		btnDisagree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(2);
				finish();
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(1);
				finish();
			}
		});
	}

	private boolean agreeFileExists()
	{
		File f = new File(getFilesDir(), "termsofuse_agree");
		return f.exists();
	}	
}
