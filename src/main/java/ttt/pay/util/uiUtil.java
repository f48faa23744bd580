/*
 * Shows a dialog with zmsg as its body, a title only when msg is non-empty, and one confirm button
 * that dismisses it.
 */
package ttt.pay.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class uiUtil {
    public static void popMsg(Context ctx, String msg, String zmsg) {
        AlertDialog.Builder dg = new AlertDialog.Builder(ctx);
        if( msg != null && msg.length() > 0 )
            dg.setTitle(msg);
        dg.setMessage(zmsg);

        dg.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dg.show();
    }
}
