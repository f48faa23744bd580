package ttt.pay.util;

public class vrtString {
	private String[] mStr;
	public vrtString(String targetStr, String delimstr)
	{
		if( targetStr != null && delimstr != null ) {
			// Always splits on 0x1C, and delimstr is only checked for null. Trailing empty fields
			// are dropped, so get returns null for them.
			mStr = targetStr.split("\u001c");
		}
	}

	public String get(int idx) {
		if( mStr != null && mStr.length > idx ) {
			String strt = mStr[idx];
			if( strt != null ) {
				strt = strt.trim();
			}

			return strt;
		}
		return null;

	}
}
