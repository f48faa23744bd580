package nn.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

// 지정한 시간 뒤에 UI 스레드에서 한 번 실행한다.
public class delayRun {
    public delayRun(Context ctx, long delayMs, Runnable run) {
        new Handler(Looper.getMainLooper()).postDelayed(run, delayMs);
    }
}
