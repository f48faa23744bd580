package ttt.pay.van;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import ttt.pay.util.errUtil;

// vanAuth DB
// 역할: Local DB에 접근한다.
//       1. 결제 결과 Local 저장
//		 2. 결제 조정 등의 데이터 제공
public class udDbAuth extends dbAuth
{
	public udDbAuth( Context pContext, String pDbPath ){
		super( pContext, pDbPath );
	}
	//Public Constructor 정의시 Parent의 Constructor에 그대로 전달하도록 한다. 
	
	/*
	 * Constructor overloading
	 */
	public udDbAuth( Context pContext, String pDbPath, boolean pReadOnly ){
		super( pContext, pDbPath, pReadOnly );
	}
	
	/*
	 * Constructor를 통해 전달받은 DB Path와 조회/입력 여부를 이용하여
	 * DB를 Open/Create 한다.
	 * 입력 모드인 경우 Version을 확인한다.
	 */
	@Override
	protected void init(Context pContext, String pDbPath, boolean pReadOnly) throws Exception{
		//Ver 3으로 DB Upgrade 진행.
		//Upgrade 작업은 dbHelper의 onUpgrade 함수를 이용한다.
		udDbHelper udDbHlpr = new udDbHelper( pContext, pDbPath, null, 3 );

		// Opening with version 3 makes SQLiteOpenHelper run onCreate or onUpgrade first when the
		// file is new or older.
		if( pReadOnly ) mDb = udDbHlpr.getReadableDatabase();
		else			mDb = udDbHlpr.getWritableDatabase();
		
		// checkVersion is only run in write mode.
		if( !pReadOnly ) checkVersion();
	}

	//AUTH의 AT_REGPTS 상태를 'Y'로 업데이트한다.
	public void regUdDone( int pSeq ){
		// If no database is open, the call does nothing.
		if( mDb != null ){
			String zSql;
			zSql = "update AUTH set AT_REGPTS='Y' where AT_SEQ=" + pSeq;
			mDb.execSQL( zSql );
		}
	}

	//미전송 건을 반환한다.
	public AuthCursor getCdUnsended()
	{
		AuthCursor zResult = null;
		
		try
		{
			if( mDb != null ){
				// Oldest unsent rows come first, by REG. Null is returned if no database is open
				// or the query fails.
				Cursor zCursor = mDb.rawQuery( "select * from CDAUTHINFO where SENDED='N' order by REG", null );
				zResult = new AuthCursor( zCursor );
			}
		}
		catch( Exception e ){
			Log.e("","", e );
			errUtil.w( e );
		}
		return zResult;
	}
}
