package ttt.htong.gs;

import java.util.Calendar;
import java.util.Locale;

import nn.srv.nrPolicy;

/**
 * mStart is minutes since midnight, and 0 disables the refresh check.
 */
public class Policy {
	public static int mStart = 0;		// 영업 시작시
	public static int mEnd = 0;		// 영업 종료시
	public static int mNightTime = 0 ;	// 심야할증
	
	public static void set(nrPolicy dt) {
		mStart = dt.mStart;
		mEnd = dt.mEnd;
		mNightTime = dt.mNight;
	}
	
	public static boolean mNextDayRefreshed = false ; 
	public static boolean needRefresh()
	{
		boolean b = false;
		if (mStart!=0) {
			try
			{
				// 설정된 시작시간 + 2분 이내로 정의
					final Calendar  c = Calendar.getInstance(Locale.KOREA);
	
					// Example with mStart 540 (09:00): at 09:01 curtime is 1 and this returns true
					// once. From 09:02 on the flag is set without a refresh. Up to 09:00 curtime
					// is not above 0 and the flag is cleared, so the next day refreshes again.
					int curtime = ((c.get(Calendar.HOUR_OF_DAY) * 60) + c.get(Calendar.MINUTE))-mStart;
					if (!mNextDayRefreshed&&curtime>0&&curtime<2) {
						return b = mNextDayRefreshed = true;
					}
					else if (curtime>=2) {
						mNextDayRefreshed = true;
					}
					else if (curtime<=0) mNextDayRefreshed = false;
	
			}
			catch(Exception ex) {}
		}
		return b;
	}
}
