/*
 * Cuts fixed-width fields out of byte or string buffers and returns them trimmed, or as an int
 * that is 0 on failure.
 */
package ttt.pay.util;

import android.util.Log;

public class txtUtil {
	public static String getString(byte[] raw, int offset, int size)
	{
		// Only offset is checked, so an offset plus size past the array end makes the String
		// constructor throw. The bytes are decoded with the platform default charset.
		if( raw != null && raw.length > offset ) {
			return (new String(raw, offset, size)).trim();
		}
		return null;
	}

    public static String getString(byte[] raw, int offset, int size, String charset)
    {
        try {
            if (raw != null && raw.length > offset) {
                return (new String(raw, offset, size, charset)).trim();
            }
        }catch( Exception ex ) {
            Log.e("", "", ex);
        }
        return null;
    }

	public static int getInt(byte[] raw, int offset, int size)
	{
		return cmUtil.toInt(getString(raw, offset,size));
	}
	
	public static String getString(String raw, int offset, int size)
	{
		String ret = null;
		if( raw != null  &&  raw.length() > offset) {
			// The end is clamped to the string length, e.g. "AB 12" with offset 2 and size 10
			// returns "12".
			int cutSz = offset+size > raw.length() ? raw.length() : offset+size;
			String buf = raw.substring(offset, cutSz);
			ret = buf != null ? buf.trim() : null;
		}
		return ret;
	}
	public static int getInt(String raw, int offset, int size) {
		int ret = 0;
		try {
			if (raw != null && raw.length() > offset) {
				int cutSz = offset + size > raw.length() ? raw.length() : offset + size;
				String buf = raw.substring(offset,cutSz);
				buf = buf != null ? buf.trim() : null;

				ret = Integer.parseInt(buf);
			}
		}catch( Exception ex ) {
			Log.e("", "", ex);
		}
		return ret;
	}
	
	public static String getChars(byte[] raw, int offset, int size)
	{
		if( raw != null && raw.length > offset ) {
			// Decodes to the end of the array first, so size counts characters, not bytes, and a
			// size that is too large is clamped.
			String rt = new String(raw, offset, raw.length-offset);
			rt = rt.substring(0, rt.length() < size ? rt.length() : size).trim();
			return rt;
		}
		return null;
	}
}
