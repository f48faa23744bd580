package nn.util;

import android.content.Intent;

public class activityHelper {
    /**
     * "[key] = value\n" for each extra, for the log. Returns "null" when the intent is null or has
     * no extras. Non-String extras print as null.
     */
    public static String getResultExtra(Intent intent) {
        String resultText = "null";
        try {
            if (intent != null) {
                resultText = "";
                for (String key : intent.getExtras().keySet()) {
                    resultText += "[" + key + "] = " + intent.getStringExtra(key) + "\n";
                }
            }
        } catch (Exception ex) {
            resultText = "null";
        }
        return resultText;
    }
}
