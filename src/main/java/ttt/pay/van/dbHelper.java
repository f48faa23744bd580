/*
 * Opens the app's SQLite database from its internal files directory and defines the schema: AUTH
 * holds approval records, STORE holds merchant and terminal data, and VER holds a single version
 * row. SQLiteOpenHelper calls onCreate on first open to build all three tables, and calls
 * onUpgrade when the version passed to the constructor is higher than the stored one. onUpgrade
 * does not read the version numbers: it checks each listed column against the CREATE text kept in
 * sqlite_master (columnExists, then hasRow) and adds any absent one through qryColumn. Each step
 * logs failures and carries on instead of throwing.
 */
package ttt.pay.van;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import ttt.pay.util.errUtil;

public class dbHelper extends SQLiteOpenHelper{

	private String mExtFolderxx = "htong";
	/**
	 * Pairs a column name with the ALTER TABLE statement that adds it; onUpgrade runs mQry only
	 * when mCol is not found.
	 */
	private class columnQuery {
		public String mCol;
		public String mQry;
		public columnQuery(){}
		public columnQuery( String col, String qry) { mCol = col; mQry = qry; }
	}

	/**
	 * Only context, filePath and v reach the parent; the database file lives at getPath(context,
	 * filePath), and the factory is always passed as null.
	 */
	public dbHelper( Context context, String n, String filePath, SQLiteDatabase.CursorFactory factory, int v) {
		super( context, getPath( context, filePath), null, v);
	}

	/**
	 * Builds "<filesDir>/<filePath>", so filePath "van.db" opens "<filesDir>/van.db". On an
	 * exception the result is null, and SQLiteOpenHelper treats a null name as an in-memory
	 * database.
	 */
	public static String getPath( Context context, String filePath) {

		String res = null;

		try {
			res = context.getFilesDir().getAbsolutePath() + "/" + filePath;
			Log.d( "dbHelper", "Db path:"+res);
		}
		catch( Exception e) {
			Log.e("", "", e);
			res = null;
		}
		
		return res;
	}

	/**
	 * Falls back to filePath unchanged when external storage cannot be used. For example, folder
	 * "x" and file "a.db" give "<external root>/x/a.db" only if checkExternalStorage("x") returns
	 * true.
	 */
	public static String getPath( String extFolder, String filePath) {

		String res = null;

		try {
			res = filePath;
			if( checkExternalStorage( extFolder)) {
				res = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + extFolder + "/" + filePath;
			}
			Log.d( "dbHelper", "Db path:"+res);
		}
		catch( Exception e) {
			Log.e("", "", e);
			res = null;
		}
		
		return res;
	}

	/**
	 * Returns true only when the storage is mounted and the folder exists afterwards. Any
	 * exception is logged and yields false.
	 */
	public static boolean checkExternalStorage( String extFolder) {

		Boolean res = false;

		try {
			// 외장디스크가 마운트되어 있으면 폴더를 준비한다.
			if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String extFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + extFolder + "/";

				File extDir = new File( extFilePath);
    			// mkdir creates only the last path segment, so the external root must already
    			// exist.
    			if( extDir.exists() == false) extDir.mkdir();
    			res = extDir.exists();	// 외장 폴더에 접근할수 있으면..
			}
		}
		catch( Exception e) {
			Log.e("", "", e);
		}

		return res.booleanValue();
	}

	/**
	 * Any column added in onUpgrade must also appear in these CREATE statements, or fresh installs
	 * and upgraded installs end up with different schemas.
	 */
	@Override
	public void onCreate( SQLiteDatabase db) {
		
		String newTable = null;
		String insert = null;
		
		// 승인정보 테이블
		newTable = "create table AUTH( " +
				"AT_SEQ integer primary key autoincrement, " +			// 승인정보 아이디
				"AT_SUC varchar(1), " +									// Y 성공 / N 실패
				"AT_AUTHNO varchar(50), " +								// 승인번호
				"AT_AUTHDATE varchar(25), " +							// 승인일시
				"AT_TOTAL integer, " +									// 승인금액
				"AT_HAL varchar(2), " +									// 할부기간
				"AT_CARDNO varchar(20), " +								// 카드번호
				"AT_ISCODE varchar(5), " +								// 발급사코드
				"AT_ISNAME varchar(50), " +								// 발급사명
				"AT_ACCODE varchar(5), " +								// Van사 매입사 코드
				"AT_ACNAME varchar(50), " +								// Van사 매입사 명
				"AT_MSG1 varchar(200), " +								// 메시지-1
				"AT_MSG2 varchar(200), " +								// 메시지-2
				"AT_CMT1 varchar(200), " +								// 부가메시지-1
				"AT_CMT2 varchar(200), " +								// 부가메시지-2
				"AT_TYPE varchar(3), " +									// 거래타입 : Van사별 구분용
				"AT_INPUT varchar(3), " +								// 입력구분 : INK키인 / INC카드리딩
				"AT_CASHTYPE varchar(3), " +								// 현금타입
				"AT_CASHCANCEL varchar(20), " +							// 원 현금승인번호
				"AT_VAN varchar(15), " +									// 밴사 코드
				"AT_TRKEY varchar(50), " +								// 거래고유번호
				"AT_ERRCODE varchar(20), " +								// 에러코드
				"AT_BIZID varchar(20), " +								// 사업자번호
				"AT_CATID varchar(20), " +								// 단말기번호
				"AT_REGSRV varchar(1) default('N'), " +					// 서버전송여부
				"AT_REGPTS varchar(1) default('N'), " +					// 포인트전송여부
				"AT_OPTINFO varchar(20), " +								// 부가정보
				"AT_HPINFO varchar(25)," +								// 핸드폰번호 또는 이메일
				"AT_CLERK varchar(60)," +								// 고용인정보
				"AT_REG timestamp default (datetime('now','localtime')), " +
				"AT_DEL varchar(1) default('N') ) ";
		// AT_REGSRV, AT_REGPTS and AT_DEL start as 'N', and AT_REG takes the local time when the
		// row is inserted.
		Log.d( "", newTable);
		db.execSQL( newTable);
		
		// 가맹정보
		newTable = "create table STORE( " +
				"ST_SEQ integer PRIMARY KEY   AUTOINCREMENT, " +			// 가맹점 아이디
				"ST_NAME varchar(100), " +								// 가맹점명
				"ST_BIZID varchar(50) not null, " +						// 사업자번호
				"ST_CATID varchar(20) not null, " +						// 단말기번호
				"ST_CEO varchar(50), " +									// 대표자명
				"ST_ADDR varchar(200), " +								// 주소
				"ST_FRNO varchar(20), " +								// 가맹점 전화
				"ST_TEL varchar(20), " +									// 가맹점 연락처
				"ST_PW varchar(20) , " +									// 벤패스워드
				"ST_UDID varchar(30), " +								// 등록단말번호
				"UNIQUE (ST_BIZID, ST_CATID) ON CONFLICT REPLACE )";
		// Because of UNIQUE (ST_BIZID, ST_CATID) ON CONFLICT REPLACE, inserting a row with an
		// existing business and terminal pair deletes the old row and stores the new one with a
		// new ST_SEQ.
		Log.d( "", newTable);
		db.execSQL( newTable);

		// 버젼
		newTable = "create table VER( V_VERSION varchar(10) default '1' )";
		Log.d( "", newTable);
		db.execSQL( newTable);
		
		// Version 은 1로만 입력하자.
		insert = "insert into VER( V_VERSION ) values( '1' )";
		// VER gets exactly one row, holding '1'.
		Log.d( "", insert);
		db.execSQL( insert);
	}

	/**
	 * Safe to run more than once, because a column is added only when columnExists reports it
	 * missing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		try {
			/*
			* 버젼비교하지 않고 기형성된 컬럼정보와 비교하여 부족하면 추가 한다.
			* 
			* alter문은 add column 1개씩만 지원하므로 컬럼별로 실행하고, 
			* 오류가 발생하여도 다음 컬럼을 계속 진행한다.
			* 
			* */
			
			Log.i( "dbHelper", "db onUpgrade called.");

			// 컬럼 정보를 비교하여 부족한 컬럼은 추가한다.
			columnQuery[] storeCol = new columnQuery[] 
					{ new columnQuery( "ST_UDID", "alter table STORE add column ST_UDID varchar(30)")};

			// To add a column later, append an entry here and add the same column to onCreate.
			columnQuery[] authCol = new columnQuery[] 
					{
					 new columnQuery("AT_REGPTS", "alter table AUTH add column AT_REGPTS varchar(1) default('N')"), 
					 new columnQuery("AT_HPINFO", "alter table AUTH add column AT_HPINFO varchar(25)"), 
					 new columnQuery("AT_CASHCANCEL", "alter table AUTH add column AT_CASHCANCEL varchar(20)"), 
					 new columnQuery("AT_CLERK", "alter table AUTH add column AT_CLERK varchar(60)") 
					};

			// 1) 컬럼 정보를 비교하여 없는 컬럼은 만든다.
			for( int i = 0; i < storeCol.length; i++) {
				
				columnQuery temp = storeCol[i]; 
				
				if( columnExists( db, "STORE", temp.mCol) == false) {
					qryColumn( db, temp.mQry);
					Log.i("dbHelper", "add STORE column. " + temp.mCol);
				}
			}

			// 2) 컬럼 정보를 비교하여 없는 컬럼은 만든다.
			for( int i = 0; i < authCol.length; i++) {
				
				columnQuery temp = authCol[i]; 
				
				if( columnExists( db, "AUTH", temp.mCol) == false) {
					// qryColumn catches its own errors, so a failed ALTER still lets the loop try
					// the remaining columns.
					qryColumn( db, temp.mQry);
					Log.i("dbHelper", "add STORE column. " + temp.mCol);
				}
			}
			
			// 3) 최종적으로 각 테이블에 컬럼을 확인한다.
			for( int i = 0; i < storeCol.length; i++) {
				
				columnQuery temp = storeCol[i]; 
				
				// This pass and the next only log; a column that is still missing is not reported
				// as an error.
				if( columnExists( db, "STORE", temp.mCol)) {
					Log.i("dbHelper", "STORE column add succeed. " + temp.mCol);
				}
			}
			for( int i = 0; i < authCol.length; i++) {
				
				columnQuery temp = authCol[i]; 
				
				if( columnExists( db, "AUTH", temp.mCol)) {
					Log.i("dbHelper", "AUTH column add succeed." + temp.mCol);
				}
			}
		}
		catch(Exception e) {
			// Reached only by errors outside qryColumn and columnExists, which both handle their
			// own exceptions.
			errUtil.w( e);
			Log.e("", "", e);
		}
	}
	
	/**
	 * Logs through errUtil and Log and swallows the exception, so the caller never sees a failure.
	 */
	private void qryColumn( SQLiteDatabase db, String qry) {
		
		try {
			db.execSQL( qry);
		}
		catch( Exception e) {
			errUtil.w( e);
			Log.e("", "", e);
		}
	}
	
	/**
	 * Works because SQLite rewrites the stored CREATE text in sqlite_master when ADD COLUMN
	 * succeeds. The match is a textual LIKE, so the name appearing anywhere in that text counts as
	 * present. Query errors yield false.
	 */
	private boolean columnExists( SQLiteDatabase db, String table, String column) {

		boolean res = false;
		
		try {
			String qry = "select * from sqlite_master where name = '" + table + "' " +
					"and sql like '%" + column + "%' ";
			
			if( hasRow( db, qry)) {
				res = true;	
			}
		}
		catch( Exception e) {
			errUtil.w( e);
			Log.e("", "", e);
		}
		
		return res;
	}
	
	/**
	 * Exceptions from rawQuery pass to the caller; the cursor is closed whether or not a row was
	 * found.
	 */
	private boolean hasRow( SQLiteDatabase db, String query) throws Exception {

		Cursor c = null;
		boolean res = false;
		
		c = db.rawQuery( query, null);
		
		if( c != null) { 
			if( c.moveToFirst()) {
				res = true;
			}
			c.close();
		}

		return res;
	}
	
	/**
	 * Runs one statement and only logs a failure; unlike qryColumn it does not report to errUtil.
	 */
	private void udExec( SQLiteDatabase db, String qry) {
		
		try {
			db.execSQL( qry);
		}
		catch( Exception e) {
			Log.e("", "", e);
		}
	};
}
