package nn.ncallui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

// 버튼 하나짜리 메시지 대화상자
public class MessageBox {
    // listener 가 null 이면 버튼은 닫기만 한다.
    public static void show(Context ctx, String title, String msg, String button, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder b = new AlertDialog.Builder(ctx);
        if (title != null) b.setTitle(title);
        b.setMessage(msg);
        b.setPositiveButton(button, listener);
        b.show();
    }

    // 확인을 누르면 act 를 끝낸다. 다른 방법으로는 닫을 수 없다.
    public static void exitMsg(final Activity act, String title, String msg, String button) {
        AlertDialog.Builder b = new AlertDialog.Builder(act);
        if (title != null) b.setTitle(title);
        b.setMessage(msg);
        b.setCancelable(false);
        b.setPositiveButton(button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                act.finish();
            }
        });
        b.show();
    }
}
