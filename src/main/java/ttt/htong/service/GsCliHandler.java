/*
 * Android Handler that ignores REMOTE_CLOSE messages and passes every other message on to the base
 * Handler.
 */
package ttt.htong.service;

import android.os.Handler;
import android.os.Message;

public class GsCliHandler extends Handler {

	public static final int REMOTE_CLOSE = 500;
	
	@Override
	public void handleMessage(Message msg){
		
		switch(msg.what){
		case REMOTE_CLOSE:
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
