/*
 * Creates and upgrades a local SQLite database under the app's files folder, through
 * SQLiteOpenHelper. onCreate builds the AUTH, STORE, VER and CDAUTHINFO tables and seeds one VER
 * row and one STORE row. onUpgrade ignores the version numbers: it adds any AUTH or STORE column
 * missing from the stored schema, then creates CDAUTHINFO if it is absent. The column and table
 * checks share hasRow, and both paths use mQryCdAuthTbl, so the CDAUTHINFO definition stays
 * identical.
 */
package ttt.pay.van;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import ttt.pay.util.errUtil;

// vanDbHelper
// 역할: DB의 생성/업그레이드를 책임진다.
//       Generic DB Helper에서는 테이블 생성을, 호출자에서는 결제결과, 승인, 취소 등의 업무에 따른 DB 검색/입력/변경을 수행한다. 
public class udDbHelper extends SQLiteOpenHelper{
	//DB 파일은 앱의 /files 폴더에 들어간다.
	public udDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// getPath is static so it can run before super; it turns the bare name into an absolute
		// path under getFilesDir. The factory argument is not passed on; null is given instead.
		super(context, getPath( context, name ), null, version);
	}

	/*
	 * Context의 files 폴더 아래의 DB 파일 Path를 구한다.
	 * 실패시 null을 돌려준다.
	 */
	public static String getPath( Context pContext, String pDbName ){
		// Stays null if getFilesDir or the concatenation throws; the exception is only logged.
		String zResult = null;
		try{
			zResult = pContext.getFilesDir().getAbsolutePath() + "/" + pDbName;
			Log.d( "dbHelper", "Db path:" + zResult );
		}
		catch( Exception e){
			Log.e("","", e );
		}
		return zResult;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		//AUTH DB table 생성 
		String zAuthTable = "create table AUTH( AT_SEQ integer primary key autoincrement, AT_SUC varchar(1), AT_AUTHNO varchar(50), AT_AUTHDATE varchar(25), AT_TOTAL integer, AT_HAL varchar(2), AT_CARDNO varchar(20), AT_ISCODE varchar(5), AT_ISNAME varchar(50), AT_ACCODE varchar(5), AT_ACNAME varchar(50), AT_MSG1 varchar(200), AT_MSG2 varchar(200), AT_CMT1 varchar(200), AT_CMT2 varchar(200), AT_TYPE varchar(3), AT_INPUT varchar(3), AT_CASHTYPE varchar(3), AT_CASHCANCEL varchar(20), AT_VAN varchar(15), AT_TRKEY varchar(50), AT_ERRCODE varchar(20), AT_BIZID varchar(20), AT_CATID varchar(20), AT_REGSRV varchar(1) default('N'), AT_REGPTS varchar(1) default('N'), AT_OPTINFO varchar(20), AT_HPINFO varchar(25),AT_CLERK varchar(60),AT_REG timestamp default (datetime('now','localtime')), AT_DEL varchar(1) default('N') ) ";				
		Log.d( "", zAuthTable );
		db.execSQL( zAuthTable );
		
		//STORE table 생성. 사업자 등록 정보를 담는다. 
		String zStoreTable="create table STORE( ST_SEQ integer PRIMARY KEY   AUTOINCREMENT, ST_NAME varchar(100), ST_BIZID varchar(50) not null, ST_CATID varchar(20) not null, ST_CEO varchar(50), ST_ADDR varchar(200), ST_FRNO varchar(20), ST_TEL varchar(20), ST_PW varchar(20) , ST_UDID varchar(30), UNIQUE (ST_BIZID, ST_CATID) ON CONFLICT REPLACE )";
		Log.d("", zStoreTable );
		db.execSQL( zStoreTable );
		
		//VERSION table 생성.
		String zVerTable = "create table VER( V_VERSION varchar(10) default '1' )";
		Log.d("", zVerTable );
		db.execSQL( zVerTable );
		// VER gets exactly one row, holding '1', at creation time.
		String zVerRecord = "insert into VER( V_VERSION ) values( '1' )";
		Log.d("", zVerRecord );
		db.execSQL( zVerRecord );
		
		//기본 Store 정보 저장 
		//테스트 가맹점
		vanFrInfo zTestStore = new vanFrInfo();
		zTestStore.mBizId = "1138656537";
		zTestStore.mCatId = "1515127556";
		zTestStore.mCeo = "홍길동";
		zTestStore.mTel = "010-0000-0000";
		zTestStore.mFrNo = "1515127556";
		zTestStore.mPw = null;
		zTestStore.mAddr = "서울시 예시구 예시동 1-1 번지 예시빌딩 101호";
		
		// quoteValue turns null or empty fields into NULL. mName is never set above, so ST_NAME is
		// stored as NULL, and the null mPw gives NULL for ST_PW. STORE's UNIQUE (ST_BIZID,
		// ST_CATID) ON CONFLICT REPLACE makes a later insert of the same pair replace this row.
		String zStoreRecord = String.format( "insert into STORE( ST_BIZID, ST_CATID, ST_NAME, ST_TEL, ST_CEO, ST_ADDR, ST_FRNO, ST_PW ) values( %1$s, %2$s, %3$s, %4$s, %5$s, %6$s, %7$s, %8$s )", quoteValue(zTestStore.mBizId ), quoteValue(zTestStore.mCatId ), quoteValue(zTestStore.mName ), quoteValue(zTestStore.mTel ), quoteValue(zTestStore.mCeo), quoteValue(zTestStore.mAddr), quoteValue( zTestStore.mFrNo ), quoteValue( zTestStore.mPw ) );
		db.execSQL( zStoreRecord );

		//신용결제/현금영수증 CD정보를 담는다. 
		db.execSQL( mQryCdAuthTbl );
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try
		{
			Log.d( "udDbHelper", "db onUpgrade called." );
			// oldVersion과 관계없이 STORE/AUTH Table에 없는 Field를 추가한다.

			String zQryStAddCol1a = "alter table STORE add column ST_UDID varchar(30)" ;
			
			String zQryAtAddCol1a = "alter table AUTH add column AT_REGPTS varchar(1) default('N')" ;
			String zQryAtAddCol1b = "alter table AUTH add column AT_HPINFO varchar(25)" ;
			String zQryAtAddCol1c = "alter table AUTH add column AT_CASHCANCEL varchar(20)" ;
			String zQryAtAddCol1d = "alter table AUTH add column AT_CLERK varchar(60)" ;
			
			// Each entry pairs a column name with the ALTER statement that adds it. A new column
			// must go both here and in onCreate's CREATE TABLE, so old and new installs end up
			// with the same schema.
			columnQuery zStQueries[] = {
					(new columnQuery( "ST_UDID", zQryStAddCol1a )),
			};
			columnQuery zAtQueries[] = {
					(new columnQuery( "AT_REGPTS", zQryAtAddCol1a )),
					(new columnQuery( "AT_HPINFO", zQryAtAddCol1b )),
					(new columnQuery( "AT_CASHCANCEL", zQryAtAddCol1c )),
					(new columnQuery( "AT_CLERK", zQryAtAddCol1d ))	
			};
			
			for( int zQueryIdx = 0; zQueryIdx < zStQueries.length; zQueryIdx++ )
			{
				columnQuery zQryCol = zStQueries[ zQueryIdx ];
				// columnExists is a substring match on the stored CREATE statement text, not a
				// lookup of real column names.
				if( columnExists( db, "STORE", zQryCol.mCol ) == false)
				{
					// qryColumn catches its own exceptions, so one failed ALTER does not stop the
					// remaining columns from being tried.
					qryColumn( db, zQryCol.mQry );
					Log.d( "udDbHelper", "add STORE column. " + zQryCol.mCol );
				}
			}
			
			for( int zQueryIdx = 0; zQueryIdx < zAtQueries.length; zQueryIdx++ )
			{
				columnQuery zQryCol = zAtQueries[ zQueryIdx ];
				if( columnExists ( db, "AUTH", zQryCol.mCol) == false )
				{
					qryColumn( db, zQryCol.mQry );
					Log.d( "udDbHelper", "add STORE column. " + zQryCol.mCol );
				}
			}
			
			// 추가된 column을 조회해서 결과를 기록한다.

			for( int zQueryIdx = 0; zQueryIdx < zStQueries.length; zQueryIdx++ )
			{
				// This second pass only logs; it changes nothing in the schema.
				columnQuery zQryCol = zStQueries[ zQueryIdx ];
				if( columnExists( db, "STORE", zQryCol.mCol ) == true )
				{
					Log.d( "udDbHelper", "STORE column add succeed. " + zQryCol.mCol );
				}
			}
			
			for( int zQueryIdx = 0; zQueryIdx < zAtQueries.length; zQueryIdx++ )
			{
				columnQuery zQryCol = zAtQueries[ zQueryIdx ];
				if( columnExists ( db, "AUTH", zQryCol.mCol) == true  )
				{
					Log.d( "udDbHelper", "AUTH column add succeed." + zQryCol.mCol );
				}
			}
			
			//auth에 필요한 DB table 추가 
			if( tableExists( db, "CDAUTHINFO" ) == false )
			{
				//Stored card 입력시의 CD Info Table 확인한다.
				//없으면 table을 추가한다. 
				db.execSQL( mQryCdAuthTbl );
				// CDAUTHINFO is created only when tableExists found no row, because CREATE TABLE
				// on an existing table throws.
				Log.i( "uddb", "auth-db-table created." );
			}
			
			Log.i( "uddb", "Local db updated." );
		}
		catch( Exception e )
		{
			// Any exception is logged and swallowed, so onUpgrade returns normally and opening the
			// database continues.
			errUtil.w( e );
			Log.e( "", "", e );
		}
	}
	
	private void qryColumn( SQLiteDatabase db, String pQryCol )
	{
		try
		{			
			db.execSQL( pQryCol );
		}
		catch( Exception e )
		{
			errUtil.w( e );
			Log.e( "", "", e );
		}
	}
	
	// Column 존재 여부를 sqlite_master의 table 정의에서 LIKE 검색으로 확인한다.
	private boolean columnExists( SQLiteDatabase db, String pTable, String pColumn )
	{
		try
		{
			// For pTable "AUTH" and pColumn "AT_CLERK", this builds: select * from sqlite_master
			// where name = 'AUTH' and sql like '%AT_CLERK%'.
			String zQry = "select * from sqlite_master where name = '" + pTable + "' and sql like '%" + pColumn + "%' ";
			if( hasRow( db, zQry ) == true )
			{
				return true;
			}
		}
		catch( Exception e )
		{
			errUtil.w( e );
			Log.e( "", "", e );
		}
		return false;
	}
	
	// select query를 받은 후, rawQuery시에 result cursor가 있는지 확인.
	private boolean hasRow( SQLiteDatabase db, String pQry ) throws Exception
	{
		// The cursor is closed on both paths. moveToFirst returning false means the query produced
		// no rows.
		Cursor zCursor = db.rawQuery( pQry, null );
		if( zCursor != null )
		{
			if( zCursor.moveToFirst() )
			{
				zCursor.close();
				return true;
			}
			zCursor.close();
		}
		return false;
	}
	
	// SQL용
	private String quoteValue( String pValue )
	{
		// For example, "abc" becomes 'abc', while null and "" both become the unquoted SQL keyword
		// NULL.
		if( pValue != null && pValue.length() > 0 )
		{
			return "'"+ pValue + "'";
		}
		return "NULL";
	}
	
	/**
	 * A holder pairing a column name with its ALTER statement, read by onUpgrade's loops.
	 */
	private class columnQuery
	{
		public String mCol;
		public String mQry;
		
		public columnQuery(  ){}
		public columnQuery( String pColumn, String pQuery )
		{
			mCol = pColumn;
			mQry = pQuery;
		}
		
	}
	
	// Table 존재 여부를 확인한다.
	public boolean tableExists ( SQLiteDatabase db, String pTableName) throws Exception
	{
		// The type='table' filter keeps an index or view with the same name from counting as the
		// table.
		String zArgs = "SELECT name FROM sqlite_master WHERE type='table' AND name='" + pTableName + "'";
		return hasRow( db, zArgs );
	}
	
	//신용/현금영수증 CARD 정보 table 생성 query

	private String mQryCdAuthTbl = "create table CDAUTHINFO ( SEQ integer primary key autoincrement, STORESEQ varchar(60) , ORDSEQ integer, REQTYPE varchar(20) , AUTHDATE varchar(30) , AUTHNO varchar(30) , ISNAME varchar(40) , CARDNO varchar(40) , ACNAME varchar(40) , TRKEY varchar(60) , VANMSG1 varchar(100) , VANMSG2 varchar(100) , CASHTYPE varchar(20) , TOTAL integer, RCPTNO varchar(60) , PAYEDVAN varchar(40), SENDED varchar(1), REG timestamp default (datetime('now','localtime'))  )";
	
} //End of class
