package nn.util;

import android.content.Context;
import android.util.TypedValue;

public class osUtil {
    public static int dipToPixel(Context ctx, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, ctx.getResources().getDisplayMetrics());
    }

    // 호출한 곳의 스택 (로그용). 앞의 두 줄(getStackTrace, stackTrace)은 뺀다.
    public static String stackTrace() {
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        for (int i = 2; i < st.length; i++) {
            sb.append("\n\tat ").append(st[i]);
        }
        return sb.toString();
    }
}
