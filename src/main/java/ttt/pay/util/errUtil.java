/*
 * Appends timestamped text and exception stack traces to the one log file at mPath, and can show,
 * check for or delete that file. mPath must be set before w is called.
 */
package ttt.pay.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class errUtil {
	public static String mPath;
	/**
	 * YYYY-MM-DD HH:MM:SS
	 * @return Current time
	 */
	private static String time() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.KOREA);
		return df.format(new Date());
	}
	/**
	 * Write data to log file with time
	 * @param data String to write
	 */
	public synchronized static void w(String data) {
		if (data != null) {
			try {
		        File logFile = new File(mPath);       
		        if (!logFile.exists())
		        {
		        	logFile.createNewFile();
		        }
			    // The file is opened in append mode and closed on each call, so each entry adds
			    // one [time] line to the end. synchronized keeps concurrent writes from mixing
			    // within one call.
			    FileWriter out = new FileWriter(logFile, true);
			    try {
			        out.write("[" + time() + "] " + data + "\n");
			    } finally {
			        out.close();
			    }
			}
			catch(IOException ex) {
				Log.e("errUtil", "", ex);
			}		
		}
	}
	
	public static void errToFile(Exception ex)
	{
		try {
			StringBuilder explain = new StringBuilder();			
			explain.append(ex.toString() + "\n");
			
			StackTraceElement[] ierrs = ex.getStackTrace();
			for( StackTraceElement e : ierrs ) {
				explain.append( e.toString() );	
				explain.append( "\n");
			}
			String exa = explain.toString();
			// w adds its own [time] prefix, so this first entry shows the time twice, and the
			// trace follows as a second entry.
			errUtil.w("[" + errUtil.time() + "] ");
			errUtil.w(exa);		
		} catch( Exception err ) {
			Log.e("errUtil", "",err);
		}
	}
	/**
	 * Write exception to log file
	 * @param ex Exception
	 */
	public synchronized static void w(Exception ex)
	{
		// Holding the class lock across errToFile keeps its two writes adjacent; a direct call to
		// errToFile does not.
		errToFile(ex);
	}
	
	/**
	 * Shows the error log in a dialog.
	 * @param ctx
	 */
	public static void display(Context ctx) {
		String data = ioUtil.readAll(mPath);
		if( data != null && data.length() > 0 ) {
			uiUtil.popMsg(ctx, null, data);
		}
	}
	/**
	 * Whether the error log file exists.
	 */
	public static boolean errExists() {
		if( mPath != null )
			return (new File(mPath)).exists();
		return false;
	}

	public static void delete() {
		try {
			if (mPath != null) {
				File f = new File(mPath);
				if (f.exists()) {
					f.delete();
				}
			}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Unlike delete, a failure here, including a null mPath, is logged.
	 */
	public static void clearErrLog()
	{
		try {
			new File(mPath).delete();
		}catch( Exception ex ) {
			Log.e("errUtil", "", ex);
		}
	}
}
