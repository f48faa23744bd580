/*
 * Shows a notice message in a window that lets touches reach windows behind it, optionally
 * repeating a sound, and closes on the OK button or on a touch outside the window. create packs
 * title, text, sound id and delay into Intent extras. onCreate reads the extras and calls getView
 * to bind the views and start the NoticePlayer, and onDestroy stops the player.
 */
package nn.util.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import nn.util.NoticePlayer;

import ttt.bedalo.gs.R;

public class NoticeActivity extends Activity {

    private TextView mTxt = null ;
    private Button mOk = null ;

    private String mMsg = null ;
    private int mSndId = 0 ;

    private NoticePlayer mPlayer = null ;
    private int mDelaySec = 0 ;

    private String mTitle = null ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NOT_TOUCH_MODAL passes touches outside the window to windows behind it.
        // WATCH_OUTSIDE_TOUCH also delivers them here as ACTION_OUTSIDE, which onTouchEvent uses.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) ;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH ) ;
        setContentView(R.layout.activity_notice);

        // Any failure while reading extras or binding views is only logged, and the notice stays
        // open.
        try {
            Intent ints = getIntent() ;
            mMsg = ints.getStringExtra("TEXT") ;
            mSndId = ints.getIntExtra("SND", 0) ;
            mDelaySec = ints.getIntExtra( "DELAYSEC", 0) ;
            mTitle = ints.getStringExtra( "TITLE") ;
            getView() ;

            if ( mTitle != null && mTitle.length() > 0 )
                setTitle( mTitle ) ;

        }
        catch(Exception e )
        {
            Log.e( "NoticeActivity", "", e ) ;
        }



    }

    /**
     * Throws if the OK button is missing, since mOk is used without a null check; onCreate catches
     * that.
     */
    private void getView() throws Exception {

        mTxt = (TextView)findViewById( R.id.ntact_txt );
        mOk = (Button) findViewById( R.id.ntact_ok );

        if ( mMsg != null  && mTxt != null )
            mTxt.setText( mMsg );

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Sound plays only for a positive id, and a delay of zero or less becomes 5.
        if ( mSndId > 0 ) {
            mPlayer = new NoticePlayer( this, mSndId, mDelaySec > 0 ? mDelaySec : 5 , true ) ;
            mPlayer.start() ;
        }


    }

    @Override
    public void onDestroy()
    {
        // The player is stopped here so its sound does not outlive the notice.
        if ( mPlayer != null ) {
            mPlayer.stopPlay() ;
        }

        super.onDestroy();
    }
    @Override
    public boolean onTouchEvent( MotionEvent motionEvent )
    {
        // a touch outside the window closes the notice
        if ( MotionEvent.ACTION_OUTSIDE == motionEvent.getAction() )
        {
            finish () ;
            return true;
        }

        return super.onTouchEvent( motionEvent);
    }

    /**
     * A null or empty title keeps the activity's default title, and sndId 0 shows the message
     * without sound.
     */
    public static void create( Context ctx, String title, String msg, int sndId, int delaySec ) {
        Intent intent = new Intent( ctx, NoticeActivity.class ) ;
        intent.putExtra( "TEXT", msg ) ;
        intent.putExtra( "SND", sndId) ;
        intent.putExtra( "DELAYSEC", delaySec) ;
        intent.putExtra( "TITLE", title) ;
        ctx.startActivity( intent ) ;
    }
}
