/*
 * Modal dialog for an office command that asks the driver to accept an order assignment or a
 * change, with a looping alarm until answered. Either constructor stores itself in INST, fills the
 * Ord fields and builds the view and sound in init. It then reports receipt to the service at
 * once. Accept sends nnAssign or nnGsChange depending on the ask type, deny sends a negative
 * nnAnswer, and both close the dialog. dismiss and cancel stop and release the player once, then
 * clear INST.
 */
package ttt.htong.gs;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import nn.com.askType;
import nn.srv.Ord;
import nn.srv.checkType;
import nn.srv.nnAnswer;
import nn.srv.nnAssign;
import nn.srv.nnCheckRecv;
import nn.srv.nnGsChange;
import nn.util.logUtil;

import ttt.bedalo.gs.R;

/**
 *  지사로 부터 배차 받을 경우
 *
 */
public class OfficeCmdDlg extends Dialog {
    /**
     * Points at the dialog currently showing so other code can reach it; each constructor sets it
     * and dismiss and cancel clear it.
     */
    public static OfficeCmdDlg INST = null;
    private Context mCtx;
    private askType mType = askType.none;
    private Ord mOrd;
    private boolean mStop = false;
    private int mSound = 0;
    private int mSndId = 0;
    private boolean mIsPlaying = false;
    private boolean mIsReleased = false;
    private MediaPlayer mMP = null;

    private int mAsSeq;
    private int mFromGs;
    private int mToGs;

    /**
     * Builds its own Ord from the given addresses and order sequence, and keeps the assignment
     * sequence and the two gs numbers that accepting a change sends.
     */
    public OfficeCmdDlg(Context ctx, int asSeq, int ordSeq,  String fromJuso, String toJuso, int fromGs, int toGs, askType ask) {
        super(ctx);

        INST = this;
        setContentView(R.layout.officecmd);
        mCtx = ctx;
        mOrd = new Ord();
        mOrd.FROM = fromJuso;
        mOrd.TO = toJuso;
        mOrd.nSEQ = ordSeq;
        mAsSeq = asSeq;
        mType = ask;
        mFromGs = fromGs;
        mToGs = toGs;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        init();
        sendCheck();        //  지사의 배차 요청에 대해 수령 됐음, gs 의 지사 변경 요청에 대해 수령 됐음 을 전송.
    }

    /**
     *  지사의 지시를 받았다.
     *  알람 울리자.
     *
     * @param ctx
     * @param ord           주문내역
     * @param ask           배차 or 지사변경
     */
    public OfficeCmdDlg(Context ctx, Ord ord, askType ask) {
        super(ctx);

        INST = this;
        setContentView(R.layout.officecmd);
        mCtx = ctx;
        // The caller's Ord is used as given; mAsSeq, mFromGs and mToGs stay 0 with this
        // constructor.
        mOrd = ord;
        mType = ask;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        init();
        sendCheck();        //  지사의 배차 요청에 대해 수령 됐음, gs 의 지사 변경 요청에 대해 수령 됐음 을 전송.
    }

    private void sendCheck() {
        // Only assign and gschg produce a receipt; any other ask type sends nothing.
        switch(mType) {
            case assign:
                Global.Service.sendToService(new nnCheckRecv(checkType.askAssign, mOrd.nSEQ)) ;
                break;
            case gschg:
                Global.Service.sendToService(new nnCheckRecv(checkType.askGsChange, mOrd.nSEQ)) ;
                break;
        }
    }

    private void init() {
        // The dialog is not cancelable and onKeyDown swallows the back key, so it closes only
        // through its two buttons or a direct dismiss or cancel call.
        setCancelable(false);
        setTitle(mType == askType.assign?"기사배정 요청":"기사변경 요청");

        TextView from = (TextView)findViewById(R.id.txt_cmd_from);
        TextView to = (TextView)findViewById(R.id.txt_cmd_to);
        TextView question = (TextView)findViewById(R.id.txt_cmd_question);
        Button ok = (Button)findViewById(R.id.btn_cmd_ok);
        Button deny = (Button)findViewById(R.id.btn_cmd_deny);

        mSndId = (mType == askType.assign?R.raw.ofc_cmd_assign2:R.raw.ofc_cmd_change);
        question.setText(mType == askType.assign?"기사배정을 수락하시겠습니까?":"기사변경을 수락하시겠습니까?");
        to.setText(mOrd.TO != null ? mOrd.TO : "");
        from.setText(mOrd.FROM != null ? mOrd.FROM : "");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(mType) {
                    case assign:
                        // Assignment is requested only if the order is still in Global.Data;
                        // otherwise a toast explains why. The dialog is dismissed in either case.
                        if(Global.Data.getOrd(mOrd.nSEQ) != null)
                            Global.Service.sendToService( new nnAssign(mOrd.nSEQ, Global.Login.User)) ;
                        else
                            Toast.makeText(mCtx,
                                    "다른 기사에게 배정요청되었거나 오더가 존재하지 않아서 배정을 요청할 수 없습니다.",
                                    Toast.LENGTH_SHORT).show();
                        break;

                    case gschg:
                        Global.Service.sendToService(new nnGsChange(mAsSeq, mFromGs, mToGs));
                        break;
                }
                dismiss();
            }
        });

        deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Denial sends the same negative answer for both ask types, identified by the
                // order sequence.
                Global.Service.sendToService(new nnAnswer(false, mType, mOrd.nSEQ));
                dismiss() ;
            }
        });

        mMP = MediaPlayer.create(mCtx, mSndId);
        // Looping keeps the alarm going until the dialog closes; if playback does complete, the
        // listener releases the player and marks it released.
        mMP.setLooping(true);
        mMP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    mp.release();
                }
                catch(Exception e) {
                    logUtil.w(e);
                    Log.e("OfficeCmdDlg", "", e);
                }
                mIsReleased = true;
            }
        });
        mMP.start();
    }

    private synchronized boolean isStop() {
        return mStop;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        try {
            // The released flag prevents a second release after completion or an earlier close;
            // errors from stop or release are logged and closing goes on.
            if(!mIsReleased) {
                mMP.stop();
                mMP.release();
                mIsReleased = true;
            }
        }
        catch(Exception e) {
            logUtil.w(e);
            Log.e("OfficeCmdDlg", "", e);
        }
        OfficeCmdDlg.INST = null;
        super.dismiss() ;
    }

    @Override
    public void cancel() {
        try {
            if(!mIsReleased) {
                mMP.stop();
                mMP.release();
                mIsReleased = true;
            }
        }
        catch(Exception e) {
            logUtil.w(e);
            Log.e("OfficeCmdDlg", "", e);
        }
        OfficeCmdDlg.INST = null;
        super.cancel() ;
    }
}
