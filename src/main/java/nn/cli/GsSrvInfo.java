/*
 * Describes a server endpoint and its update info, written to and read from XML by toString() and
 * fromString(). getPort picks one of mListenCount consecutive ports starting at mPort, and newVer
 * compares the installed version name with mVer. The openDownMsg variants show non-cancelable
 * dialogs that open mNewPkgUrl or mMarketUrl through VIEW intents, and can end the process when
 * their exit flag is set.
 */
package nn.cli;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import nn.util.adIoUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

import ttt.htong.gs.Global;

@Root
public class GsSrvInfo {
	@Element(required=false)
	public String mAddr;
	@Element(required=false)
	public int mPort;
	@Element(required=false)
	public String mVer;
	@Element(required=false)
	public String mNewPkgUrl;

	@Element(required=false)
	public boolean mSuc;
	@Element(required=false)
	public String mMsg;
	@Element(required=false)
	public int mVerCode;
	@Element(required=false)
	public String mMarketUrl;
	
	/**
	 * Number of listening ports; getPort spreads clients over mPort to mPort + mListenCount - 1,
	 * and zero or less means mPort alone.
	 */
	@Element(required=false)
	public int mListenCount;
	
	public GsSrvInfo()
	{
	}
	
	public GsSrvInfo(String addr, int port, String version, String pkgurl, String suc, String msg)
	{
		mAddr = addr;
		mPort = port;
		mVer = version;
		mNewPkgUrl = pkgurl;
		// mSuc is true only for the text "suc" in any letter case; null or any other value gives
		// false.
		mSuc = "suc".equalsIgnoreCase(suc);
		mMsg = msg;
	}
	
	/**
	 * With a key, the offset is the integer adIoUtil.readNIncFile returns for it, taken modulo
	 * mListenCount: with mPort 9000, mListenCount 4 and a value of 10, the result is 9002. A null
	 * key or any exception, including division by zero when mListenCount is 0, falls back to
	 * getPort().
	 */
	public int getPort(String key)
	{
		if (key == null) {
			return getPort();
		}
		try {
			int exist = adIoUtil.readNIncFile(key);
			return mPort + exist % mListenCount;
		} catch (Exception ex) {
			// fall back to a random listen port
		}
		return getPort();
	}
	
	private int getPort()
	{
		if (mListenCount > 0) {
			Calendar cal = Calendar.getInstance(Locale.KOREA);
			// Seeded with the current time in milliseconds, so calls within the same millisecond
			// pick the same port.
			Random rnd = new Random(cal.getTime().getTime());

			// nextInt(mListenCount) yields 0 to mListenCount - 1; with mPort 9000 and 3 listeners
			// the port is 9000, 9001 or 9002.
			int port = mPort + rnd.nextInt(mListenCount);
			return port;
		}
		return mPort;
	}
	
	public boolean newVer(Context c)
	{
		try {
			// Test mode and users whose login id starts with Global.TestId never get an update
			// prompt.
			if(Global.TestMode) return false;
			if(Global.TestId != null && Global.Login.User != null && Global.Login.User.startsWith(Global.TestId)) return false;
			PackageManager pm = c.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(c.getPackageName(), 0);
			
			// Any difference counts as a new version, older or newer; a null installed version
			// name throws into the catch and gives false.
			return !pi.versionName.equals(this.mVer);
		} catch (Exception ex) {
			Log.e("cliGsSrv.newVer", "", ex);
		}
		return false;
	}
       	
  /**
   * Shows a dialog whose positive button opens mNewPkgUrl; title and message are set only when
   * non-null. When exit is true, either button ends the process with System.exit(0), so the
   * dismiss or cancel call after it is not reached.
   */
  public void openDownMsg(final Context c, String title, String msg, final boolean exit)
  {
    AlertDialog.Builder dialog = new AlertDialog.Builder(c);
    dialog.setCancelable(false);
    if(title != null) dialog.setTitle(title);
    
    if(msg != null) dialog.setMessage(msg);
    
    dialog.setPositiveButton("다운 받기", new DialogInterface.OnClickListener() {
      public void onClick(final DialogInterface dialog, int which) {
        try {
          Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(GsSrvInfo.this.mNewPkgUrl));
          c.startActivity(intent);
          if(exit)
            System.exit(0);
        } catch (Exception e) {
          Log.e("GsSRvInfo", "", e);
        }
        dialog.dismiss();
      }
    }).setNegativeButton("닫기", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        if(exit) {
          System.exit(0);
        }
        dialog.cancel();
      }
    });

    AlertDialog alert = dialog.create();
    alert.show();
  }
  
  /**
   * Offers the store page and the direct download twice, as buttons in a custom vertical layout
   * and as the dialog's own buttons. The layout buttons only launch their intent and leave the
   * dialog open, while any of the dialog's own buttons closes it.
   */
  public void openDownMsg2xx(final Context c, String title, final boolean exit)
  {
    AlertDialog.Builder dialog = new AlertDialog.Builder(c);
    dialog.setCancelable(false);
    if(title != null) dialog.setTitle(title);
    
    dialog.setMessage("새 버전을 설치하실 수 있습니다. 설치방법을 선택해 주세요. 웹다운로드는 다운로드된 파일을 터치하면 설치가 진행됩니다.");
    
    Button btn1 = new Button(c);
    btn1.setText("플레이스토어");
    final Button btn2 = new Button(c);
    btn2.setText("웹다운로드(기본)");
    
    LinearLayout lin = new LinearLayout(c);
    lin.setOrientation(LinearLayout.VERTICAL);
    // The web download button is added first, so it sits above the store button.
    lin.addView(btn2);
    lin.addView(btn1);
    dialog.setView(lin);
    
    btn1.setOnClickListener(new Button.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          Intent goMarket = new Intent(Intent.ACTION_VIEW);
          goMarket.setData(Uri.parse(GsSrvInfo.this.mMarketUrl));
          c.startActivity(goMarket);
        } catch (Exception ex) {
          Log.e("", "", ex);
        }
      }});
    
    btn2.setOnClickListener(new Button.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(GsSrvInfo.this.mNewPkgUrl));
          c.startActivity(intent);
        } catch (Exception e) {
          Log.e("GsSRvInfo", "", e);
        }
      }});
    
    dialog.setPositiveButton("플레이스토어(기본)", new DialogInterface.OnClickListener() {
      public void onClick(final DialogInterface dialog, int which) {
        try {
          Intent goMarket = new Intent(Intent.ACTION_VIEW);
          goMarket.setData(Uri.parse(GsSrvInfo.this.mMarketUrl));
          c.startActivity(goMarket);
          dialog.dismiss();
        } catch (Exception ex) {
          Log.e("", "", ex);
        }
        dialog.dismiss();
      }
    }).setNeutralButton("웹다운로드", new DialogInterface.OnClickListener() {
      public void onClick(final DialogInterface dialog, int which) {
        try {
          Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(GsSrvInfo.this.mNewPkgUrl));
          c.startActivity(intent);
          if(exit)
            ((ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(c.getPackageName());
        } catch (Exception e) {
        	Log.e("GsSRvInfo", "", e);
        }
      }
    }).setNegativeButton("닫기", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        if(exit) {
          ((ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(c.getPackageName());
        }
        dialog.cancel();
      }
    });

    AlertDialog alert = dialog.create();
    alert.show();
  }
  
  /**
   * Same choices as openDownMsg2xx, but the store button comes first and the only dialog button is
   * close, so with cancel disabled it is the one way to dismiss the dialog.
   */
  public void openDownMsg2(final Context c, String title, final boolean exit)
  {
    AlertDialog.Builder dialog = new AlertDialog.Builder(c);
    dialog.setCancelable(false);
    if(title != null) dialog.setTitle(title);
    
    dialog.setMessage("새 버전을 설치하실 수 있습니다. 설치방법을 선택해 주세요. 웹다운로드는 다운로드된 파일을 터치하면 설치가 진행됩니다.");
    
    Button btn1 = new Button(c);
    btn1.setText("원스토어(기본)");
    Button btn2 = new Button(c);
    btn2.setText("웹다운로드");
    
    LinearLayout lin = new LinearLayout(c);
    lin.setOrientation(LinearLayout.VERTICAL);
    lin.addView(btn1);
    lin.addView(btn2);
    dialog.setView(lin);
    
    btn1.setOnClickListener(new Button.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          Intent goMarket = new Intent(Intent.ACTION_VIEW);
          goMarket.setData(Uri.parse(GsSrvInfo.this.mMarketUrl));
          c.startActivity(goMarket);
        } catch (Exception ex) {
          Log.e("", "", ex);
        }
      }});
    
    btn2.setOnClickListener(new Button.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(GsSrvInfo.this.mNewPkgUrl));
          c.startActivity(intent);
        } catch (Exception e) {
        	Log.e("GsSRvInfo", "", e);
        }
      }});

    dialog.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        if(exit) {
          System.exit(0);
        }
        dialog.cancel();
      }
    });

    AlertDialog alert = dialog.create();
    alert.show();
  }

  @Override
  public String toString()
  {
    // Serializes the annotated fields to XML with Simple; returns null when writing fails, so
    // callers must check for null.
    try {
      StringWriter out = new StringWriter();
      new Persister().write(this, out);
      return out.toString();
    } catch (Exception e) {
      Log.e("GsSrvInfo.toString", "Fail parse.", e);
    }
    return null;
  }
  
  /**
   * Reads into a temporary instance and copies all nine fields only after the read succeeds, so a
   * malformed string is logged and leaves this object unchanged.
   */
  public void fromString(String str)
  {
    try {
      StringReader reader = new StringReader(str);
      GsSrvInfo si = new Persister().read(GsSrvInfo.class, reader);
      this.mAddr = si.mAddr;
      this.mPort = si.mPort;
      this.mVer = si.mVer;
      this.mNewPkgUrl = si.mNewPkgUrl;
      this.mSuc = si.mSuc;
      this.mMsg = si.mMsg;
      this.mVerCode = si.mVerCode;
      this.mMarketUrl = si.mMarketUrl;
      this.mListenCount = si.mListenCount;
      
      reader.close();
    } catch (Exception e) {
      Log.e("dsLogin", "fromString", e);
    }
  }
}
