/*
 * Queries the active network through ConnectivityManager: whether it is connected or connecting,
 * and what its type name is. A null context, a missing service or no active network gives false or
 * an empty string. Exceptions are logged through logUtil and give the same results.
 */
package nn.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class netUtil {
    public static boolean isDataConnected(Context ctx) {
        boolean isConnected = false;
        if(ctx != null) {
            try {
                ConnectivityManager manager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = (manager != null) ? manager.getActiveNetworkInfo() : null;
                // A network that is still connecting counts as connected.
                isConnected = (info != null) ? info.isConnectedOrConnecting() : false;
            }
            catch(Exception ex) {
                logUtil.w(ex);
            }
        }

        return isConnected;
    }

    public static String networkType(Context ctx) {
        String netType = "";
        if(ctx != null) {
            try {
                ConnectivityManager manager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = (manager != null) ? manager.getActiveNetworkInfo() : null;
                netType = (info != null) ? info.getTypeName() : "";
            }
            catch(Exception ex) {
                logUtil.w(ex);
                netType = "";
            }
        }

        return netType;
    }

}
