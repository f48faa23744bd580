/*
 * Shows an update page for this app in a web view. onCreate reads the "ID" intent extra, and
 * getView then wires the views. It loads the "view" page under Global.cfgData.wvData.UpdateView,
 * passing the URL-encoded id and this package's version name and code. The "all" button loads the
 * "l" page with the same parameters, and the close button finishes the activity.
 */
package ttt.htong.webactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.net.URLEncoder;

import nn.util.logUtil;

import ttt.bedalo.gs.R;
import ttt.htong.gs.Global;

public class UpdateViewActivity extends Activity {
    private Button mBtnClose;
    private Button mBtnAll;
    private PackageInfo mPkgInfo;
    private String mId;
    private WebView mWv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_view);
        try{
            Intent it = getIntent();
            if(it!=null){
                mId = it.getStringExtra("ID");
            }

            getView();
        }catch (Exception e){
            logUtil.w(e);
            Log.e("", "", e);
        }
    }

    private void getView() throws Exception{
        mWv = (WebView)findViewById(R.id.uptv_wv);
        mWv.getSettings().setSupportMultipleWindows(true);
        // Loading each clicked URL in this same view and returning true keeps navigation inside
        // the activity.
        mWv.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mBtnClose = (Button)findViewById(R.id.uptv_btn_close);
        mBtnAll = (Button)findViewById(R.id.uptv_btn_all);
        // If this lookup throws, onCreate's catch only logs it and neither button gets a listener.
        mPkgInfo = getPackageManager().getPackageInfo(getPackageName(),0);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateViewActivity.this.finish();
            }
        });
        mBtnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String esId = URLEncoder.encode(mId);
                // The base string is joined with no separator, so the page name and its query
                // follow right after its last character.
                String surl = Global.cfgData.wvData.UpdateView + "l?type=G&id="+esId+"&vername="+ mPkgInfo.versionName+"&vercode="+mPkgInfo.versionCode;
                mWv.loadUrl(surl);
            }
        });

        String esId = URLEncoder.encode(mId);
        String surl = Global.cfgData.wvData.UpdateView + "view?type=G&id="+esId+"&vername="+ mPkgInfo.versionName+"&vercode="+mPkgInfo.versionCode;
        mWv.loadUrl(surl);
    }
}
