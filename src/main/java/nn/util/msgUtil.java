/*
 * Shows short toasts with recoloured text and background, and a confirm dialog that runs a task
 * from its positive button. The colouring only happens when the toast has a view containing the
 * standard message text view; otherwise the toast shows uncoloured.
 */
package nn.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class msgUtil {

    public static void showToast(Context ctx, String msg) {
        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        // getView can return null, so both the text lookup and the background change are guarded.
        TextView msgView = toast.getView() != null ? (TextView)toast.getView().findViewById(android.R.id.message) : null;
        if( msgView != null) {
            msgView.setTextColor(Color.RED);
        }
        View view = toast.getView();
        if(view != null)
            view.setBackgroundColor(Color.YELLOW);
        toast.show();
    }

    /**
     * Same as above with caller-supplied colours, given as ARGB ints.
     */
    public static void showToast(Context ctx, String msg, int txtColor, int bgColor) {
        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        TextView msgView = toast.getView() != null ? (TextView)toast.getView().findViewById(android.R.id.message) : null;
        if( msgView != null) {
            msgView.setTextColor(txtColor);
        }
        View view = toast.getView();
        if(view != null)
            view.setBackgroundColor(bgColor);
        toast.show();
    }

    /**
     * run executes on the positive button before the dialog closes and must not be null. The
     * negative button or back only cancels the dialog.
     */
    public static void askMsg(Context ctx, String title, String msg, final Runnable run) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.setCancelable(true);

        if(title != null)
            alertDialogBuilder.setTitle(title);

        alertDialogBuilder.setMessage(msg).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        run.run();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
