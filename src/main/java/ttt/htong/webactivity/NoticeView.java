/*
 * Shows a notice page in a web view. onCreate takes the page address from the launching intent's
 * "URL" extra, looks up the web view and enables JavaScript, then loads the page. Any exception
 * during setup is only logged, so the screen stays blank.
 */
package ttt.htong.webactivity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;

public class NoticeView extends Activity {
    private WebView mWV = null;
    private String mUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_view);
        try {
            setTitle("공지보기");
            mUrl = getIntent().getStringExtra("URL");
            getView();
            load();
        } catch (Exception e) {
            Log.e("NoticeView", "", e);
        }
    }

    private void getView() throws Exception {
        mWV = (WebView) findViewById(R.id.wv1);
        WebSettings ws = mWV.getSettings();
        if(ws!=null) {
            ws.setJavaScriptEnabled(true);
        }
    }
    private void load() throws Exception {
        if(mUrl!=null){
            // Whatever Global.Login.getQueryString returns is joined after a "?" onto the URL from
            // the intent, and a missing extra loads nothing.
            String url = mUrl + "?" + Global.Login.getQueryString("id", "pw", true);
            mWV.loadUrl(url);
        }
    }
}
