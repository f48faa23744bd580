/*
 * Lets the user set five column widths (elapsed time, shop name, destination, order content,
 * separator) in a dialog, with one labelled seek bar per width. The five widths are held in int
 * fields. parseVal fills them from a comma-joined string using Global.pref.OrdWidth.parseWidth, at
 * construction, in onSetInitialValue, and again from the persisted string whenever the dialog view
 * is built. Each bar's listener writes the bar's progress back into its field. On OK, valueChanged
 * joins the fields into "wait,from,to,cnt,sep", persists the string when persistence is on and
 * hands it to the change listener.
 */
package nn.util.seekbar;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ttt.htong.gs.Global;

public class OrdWidPref extends DialogPreference {
  /**
   * Namespace for reading the standard android: attributes; "min" is read with a null namespace
   * instead.
   */
  private static final String androidns="http://schemas.android.com/apk/res/android";

  private SeekBar mWait, mFrom, mTo, mCnt, mSep; // 경과시간, 상점명, 목적지, 주문내용, 구분자
  private TextView mWaitTxt, mFromTxt, mToTxt, mCntTxt, mSepTxt;
  private int mMax, mMin;
  private String mDlgMsg, mDefault;
  private Context mCtx;
  private int mWaitWid, mFromWid, mToWid, mCntWid, mSepWid;  // 경과시간, 상점명, 목적지, 주문내용, 구분자 칼럼넓이

  public OrdWidPref(Context context, AttributeSet attrs) { 
    super(context,attrs); 
    mCtx = context; 
    // This value is replaced two lines below by the XML defaultValue attribute.
    mDefault = Global.pref.OrdWidth.Def;
    mDlgMsg = attrs.getAttributeValue(androidns,"dialogMessage");
    mMin = attrs.getAttributeIntValue(null, "min", 1);
    mDefault = attrs.getAttributeValue(androidns, "defaultValue");
    parseVal(mDefault);
    // Upper bound shared by all five bars, 100 when the attribute is absent; read after parseVal,
    // which does not use it.
    mMax = attrs.getAttributeIntValue(androidns, "max", 100);
  }

  @Override
  protected View onCreateDialogView () {
    // The five blocks below have the same shape: a label, then a bar whose listener copies
    // progress n into its width field and shows it in the label, for user drags and programmatic
    // setProgress alike.
    SeekBar.OnSeekBarChangeListener seekLs = null;
    LinearLayout.LayoutParams params;
    LinearLayout ll = new LinearLayout(mCtx);
    ll.setOrientation(LinearLayout.VERTICAL); 
    ll.setPadding(6,6,6,6);

    mWaitTxt = new TextView(mCtx);
    mWaitTxt.setGravity(Gravity.LEFT);
    mWaitTxt.setTextSize(17);
    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
    ll.addView(mWaitTxt, params); 
    mWait = new SeekBar(mCtx);
    seekLs = new SeekBar.OnSeekBarChangeListener() {
      @Override public void onStopTrackingTouch (SeekBar s) {}
      @Override public void onStartTrackingTouch (SeekBar s) {}
      @Override public void onProgressChanged (SeekBar s, int n, boolean user) {
        mWaitTxt.setText("경과시간 폭 : "+n); mWaitWid=n;
      }
    };
    mWait.setOnSeekBarChangeListener(seekLs);
    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
    ll.addView(mWait, params); 

    mFromTxt = new TextView(mCtx);
    mFromTxt.setGravity(Gravity.LEFT);
    mFromTxt.setTextSize(17);
    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
    ll.addView(mFromTxt, params); 
    mFrom = new SeekBar(mCtx);
    seekLs = new SeekBar.OnSeekBarChangeListener() {
      @Override public void onStopTrackingTouch (SeekBar s) {}
      @Override public void onStartTrackingTouch (SeekBar s) {}
      @Override public void onProgressChanged (SeekBar s, int n, boolean user) {
        mFromTxt.setText("상점명 폭 : "+n); mFromWid=n;
      }
    };
    mFrom.setOnSeekBarChangeListener(seekLs);
    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
    ll.addView(mFrom, params); 

    mToTxt = new TextView(mCtx);
    mToTxt.setGravity(Gravity.LEFT);
    mToTxt.setTextSize(17);
    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
    ll.addView(mToTxt, params); 
    mTo = new SeekBar(mCtx);
    seekLs = new SeekBar.OnSeekBarChangeListener() {
      @Override public void onStopTrackingTouch (SeekBar s) {}
      @Override public void onStartTrackingTouch (SeekBar s) {}
      @Override public void onProgressChanged (SeekBar s, int n, boolean user) {
        mToTxt.setText("목적지 폭 : "+n); mToWid=n;
      }
    };
    mTo.setOnSeekBarChangeListener(seekLs);
    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
    ll.addView(mTo, params); 

    mCntTxt = new TextView(mCtx);
    mCntTxt.setGravity(Gravity.LEFT);
    mCntTxt.setTextSize(17);
    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
    ll.addView(mCntTxt, params); 
    mCnt = new SeekBar(mCtx);
    seekLs = new SeekBar.OnSeekBarChangeListener() {
      @Override public void onStopTrackingTouch (SeekBar s) {}
      @Override public void onStartTrackingTouch (SeekBar s) {}
      @Override public void onProgressChanged (SeekBar s, int n, boolean user) {
        mCntTxt.setText("주문내용 폭 : "+n); mCntWid=n;
      }
    };
    mCnt.setOnSeekBarChangeListener(seekLs);
    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
    ll.addView(mCnt, params); 

    mSepTxt = new TextView(mCtx);
    mSepTxt.setGravity(Gravity.LEFT);
    mSepTxt.setTextSize(17);
    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
    ll.addView(mSepTxt, params); 
    mSep = new SeekBar(mCtx);
    seekLs = new SeekBar.OnSeekBarChangeListener() {
      @Override public void onStopTrackingTouch (SeekBar s) {}
      @Override public void onStartTrackingTouch (SeekBar s) {}
      @Override public void onProgressChanged (SeekBar s, int n, boolean user) {
        mSepTxt.setText("분리문자 폭 : "+n); mSepWid=n;
      }
    };
    mSep.setOnSeekBarChangeListener(seekLs);
    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
    ll.addView(mSep, params); 

    // Max is set before any setProgress call because SeekBar clamps progress to the current max
    // (100 by default), so a saved width of 150 with mMax 200 would otherwise be cut to 100.
    SeekBar[] skba = new SeekBar[]{ mWait, mFrom, mTo, mCnt, mSep };
    for (int i=0; i < skba.length; i++) skba[i].setMax(mMax);

    // Reloads the saved string so the bars show the last saved widths, not values left in the
    // fields by a cancelled dialog.
    if (shouldPersist()) {
      this.parseVal(this.getPersistedString(mDefault));
    }

    // Plain labels; a setProgress below that changes a bar from its initial 0 fires the listener
    // and replaces the label with "label : n", while a width of 0 keeps this plain text.
    mWaitTxt.setText("경과시간 폭");
    mFromTxt.setText("상점명 폭");
    mToTxt.setText("목적지 폭");
    mCntTxt.setText("주문내용 폭");
    mSepTxt.setText("분리문자 폭");
    mWait.setProgress(mWaitWid);
    mFrom.setProgress(mFromWid);
    mTo.setProgress(mToWid);
    mCnt.setProgress(mCntWid);
    mSep.setProgress(mSepWid);
    return ll; 
  }

  @Override
  protected void onBindDialogView (View v) {
    super.onBindDialogView(v);
    // Repeats the max-then-progress order on every bind, for the same clamping reason as in
    // onCreateDialogView.
    mWait.setMax(mMax);
    mWait.setProgress(mWaitWid);
    mFrom.setMax(mMax);
    mFrom.setProgress(mFromWid);
    mTo.setMax(mMax);
    mTo.setProgress(mToWid);
    mCnt.setMax(mMax);
    mCnt.setProgress(mCntWid);
    mSep.setMax(mMax);
    mSep.setProgress(mSepWid);
  }

  @Override
  protected void onSetInitialValue (boolean rst, Object ndval) { // rst: true w/값, false,다른 곳에서 설정
    super.onSetInitialValue(rst,ndval);
    // With rst true the saved string is used, falling back to mDefault; otherwise mDefault is
    // parsed and ndval is not read.
    if (rst) {
      this.parseVal(shouldPersist()? this.getPersistedString(mDefault): mDefault);
    }
    else parseVal(mDefault);
  } 

  /* wait,from,to,cnt,sep */
  private void parseVal (String s) {
    // The array must hold at least five entries, in the same order valueChanged writes them.
    int[] na = Global.pref.OrdWidth.parseWidth(s);
    mWaitWid= na[0]; mFromWid= na[1];
    mToWid= na[2]; mCntWid= na[3]; mSepWid= na[4];
  }

  private void valueChanged () {  // dialog-ok 
    // For example, widths 5, 20, 15, 30 and 1 give "5,20,15,30,1", the form parseVal reads back.
    String v = String.format("%d,%d,%d,%d,%d", mWaitWid, mFromWid, mToWid, mCntWid, mSepWid);
    if (this.shouldPersist()) this.persistString(v);
    // The listener receives the same string that was just persisted.
    this.callChangeListener(v); // 다른 곳에서도 이 값을 사용토록
  }

  @Override
  public void onClick (DialogInterface d, int which) { // dialog-ok, cancel(-2)은 무동작
    // Only the positive button saves; any other button leaves the stored string as it was, though
    // the fields keep the bar values until the next parse.
    if (which == DialogInterface.BUTTON_POSITIVE) {
      this.valueChanged();
      d.dismiss();
    }
  }
}
