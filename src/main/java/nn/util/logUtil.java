/*
 * Appends timestamped lines to one log file whose path callers must set in mPath first; until then
 * every write is skipped without notice. Writes go through one append stream that is opened lazily
 * and flushed after each line. delete closes that stream before removing the file, so the next
 * write reopens and recreates it. The exception helpers format an exception and its stack trace as
 * one entry, and writeSysInfo records network, device, power and login details as another.
 */
package nn.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ttt.htong.gs.Global;

public class logUtil {
    /**
     * Opened on the first write and kept open; the two synchronized methods that share it lock on
     * the class.
     */
    private static FileOutputStream mFW;
    /**
     * w, errExists and delete do nothing or return false while this is null.
     */
    public static String mPath = null;

    private static String time() {
        // Formats the current time in the default time zone as year-month-day and 24-hour
        // hour:minute:second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
        String getTime = sdf.format(new Date());
        return getTime;
    }

    /**
     * Returns the whole log as a string in the platform charset, or null if the file is missing or
     * reading fails.
     */
    private static String readLog() {
        String err = null;
        File f = new File(mPath);
        if(f.exists()) {
            try {
                FileInputStream fis = new FileInputStream(f);
                byte[] data = new byte[(int)f.length()];
                fis.read(data);
                fis.close();
                err = new String(data);
            }
            catch(Exception ex) {
            }
        }
        return err;
    }

    /**
     * Synchronized with delete, so a line is never written while the stream is being closed or
     * reopened.
     */
    synchronized public static void w(String txt) {
        try {
            if(txt != null && mPath != null) {
                if(mFW == null) {
                    File f = new File(mPath);
                    if(f.exists() == false)
                        f.createNewFile();

                    // Opens in append mode, so earlier entries stay in the file; the stream then
                    // stays open until delete.
                    mFW = new FileOutputStream(mPath, true);
                }

                String wLine = "[" + time() + "] " + txt + "\n";
                // Encoded in the platform default charset.
                byte[] data = wLine.getBytes();
                if(data != null && data.length > 0) {
                    mFW.write(data);
                    mFW.flush();
                }
            }
        }
        catch(Exception ex) {
            Log.e("logUtil", "", ex);
        }
    }

    /**
     * Builds one entry: an optional title line, the exception's toString, then one stack frame per
     * line. A null title leaves an empty first line, and a null exception throws inside the try
     * and is only logged.
     */
    public static void errToFile(String title, Exception ex) {
        try {
            StringBuilder sb = new StringBuilder();
            String s = ex.toString() + "\n";
            sb.append(s);
            StackTraceElement[] eles;
            eles = ex.getStackTrace();
            for(StackTraceElement e : eles) {
                sb.append(e.toString());
                sb.append("\n");
            }

            String runLog = sb.toString();
            String logA = (title == null) ? "\n" : title + "\n" ;
            w(logA + runLog);
        }
        catch(Exception ex1) {
            Log.e("logUtil", "", ex1);
        }
    }

    public static void w(Exception ex) {
        errToFile(null, ex);
    }

    public static void w(String title, Exception ex) {
        errToFile(title, ex);
    }

    /**
     * Checks only that the file exists, not whether it holds any error entries.
     */
    public static boolean errExists() {
        if(mPath != null) {
            File f = new File(mPath);
            return f.exists();
        }
        else
            return false;
    }

    /**
     * Closes the stream first, so the next w reopens and recreates the file. Returns true only
     * when mPath is set and the file is gone afterwards; an error while closing returns false
     * without deleting.
     */
    synchronized public static boolean delete() {
        try {
            if(mPath != null) {
                if(mFW != null) {
                    mFW.close();
                    mFW = null;
                }
                File f = new File(mPath);
                if(f.exists())
                    f.delete();

                return ! f.exists();
            }
        }
        catch(Exception ex) {
        }

        return false;
    }

    /**
     * The result of delete is ignored.
     */
    public static void clear() {
        try {
            delete();
        }
        catch(Exception ex) {
            Log.e("logUtil", "", ex);
        }
    }

    private static String readAll(String fileName) {
        try {
            File fIn = new File(fileName);
            FileInputStream fileIS = new FileInputStream(fIn);
            String rs = convertStreamToString(fileIS);
            fileIS.close();
            return rs;
        }
        catch(Exception ex) {
            return null;
        }
    }

    /**
     * Lines are rejoined with \n, so \r\n endings become \n and a non-empty result always ends
     * with a newline.
     */
    private static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }

        reader.close();
        return sb.toString();
    }

    /**
     * Nothing is written for a null context. Each probe has its own catch, so a failing probe only
     * leaves its line out or blank while the remaining lines are still written.
     */
    public static void writeSysInfo(Context ctx) {
        try {
            String sysInfo = "";
            String netType = "";
            if(ctx != null) {
                try {
                    ConnectivityManager manager = (ConnectivityManager)
                            ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if(manager == null)
                        netType = "Network type : NOT SUPPORTED";
                    else {
                        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                        if(activeNetwork == null)
                            netType = "Network type : UNKNOWN";
                        else {
                            // Network types other than Wi-Fi and mobile leave netType empty, so
                            // the entry starts with a blank line.
                            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                                netType = "Network type : WIFI";
                            else if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                                netType = "Network type : MOBILE";
                        }
                    }
                }
                catch(Exception ex) {
                }
                sysInfo += netType;
                sysInfo += ("\nBrand : " + Build.BRAND);
                sysInfo += ("\nModel : " + Build.MODEL);
                sysInfo += ("\nAndroid SDK : " + Build.VERSION.SDK_INT);
                TelephonyManager tManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
                // null일때도 있음..(커스텀 롬에 따라 다를듯)
                try {
                    sysInfo += ("\nNetworkOperatorName : " + tManager.getNetworkOperatorName());
                    sysInfo += ("\nSimOperatorName : " + tManager.getSimOperatorName());
                }
                catch(Exception ex1) {
                }

                try {
                    sysInfo += ("\n" + checkBatteryMode(ctx));
                }
                catch(Exception ex1) {
                }

                // The login fields are read from the app-wide Global state as they are at call
                // time.
                sysInfo += ("\nID     : " + Global.Login.User);
                sysInfo += ("\nOffice : " + Global.Login.OfcSeq);
                sysInfo += ("\nCmdr   : " + Global.Login.Cmdr);
                w(sysInfo);
            }
        }
        catch(Exception ex) {
            Log.e("logUtil", "", ex);
        }
    }

    /**
     * Picks a check by SDK level: from Marshmallow on, whether the app is exempt from battery
     * optimisation; on Lollipop, whether power save mode is on; below that, a fixed text. Any
     * failure keeps the initial "Detect fail" text.
     */
    private static String checkBatteryMode(Context ctx) {
        String retVal = "Doze mode : Detect fail";
        PowerManager powerManager = null;
        try {
            powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            String pkg = ctx.getPackageName();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                retVal = "Doze mode : " + (powerManager.isIgnoringBatteryOptimizations(pkg) ? "Battery optimization" : "Not battery optimization");
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                retVal = "Doze mode : " + (powerManager.isPowerSaveMode() ? "Power save mode on" : "Power save mode off");
            } else {
                retVal = "Doze mode : SDK version < 16";
            }
        }
        catch(Exception ex) {
        }

        return retVal;
    }
}
