/*
 * Keeps card and cash authorization results and the merchant details behind them in a local SQLite
 * database, and reads them back as AuthCursor, vanResponse or vanFrInfo objects. The constructors
 * open the database through dbHelper; a writable open also loads the schema version from VER into
 * mCurVer. insert(vanResponse, vanFrInfo) writes one AUTH row and then adds a STORE row for its
 * ST_BIZID/ST_CATID pair if none exists. Most read methods left-join AUTH with STORE on that pair.
 * All methods share the one mDb handle, and close() sets it to null.
 */
package ttt.pay.van;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ttt.pay.util.cmUtil;
import ttt.pay.util.errUtil;

public class dbAuth {
	/**
	 * Directory name handed to dbHelper together with the database name.
	 */
	public static final String DBDIR = "tttpay";
	public static final String DBNAMEx = "swauth";
	/**
	 * Null if opening failed in a constructor or after close(); most methods then do nothing and
	 * return 0 or null.
	 */
	protected SQLiteDatabase mDb;
	/**
	 * Set only by checkVersion; stays null for read-only instances, when AUTH is missing, or when
	 * reading VER fails.
	 */
	public String mCurVer= null;
	/**
	 * Exceptions from init are logged and swallowed, so a failed open leaves mDb null instead of
	 * throwing.
	 */
	public dbAuth( Context ctx, String dbname ) {
		try {
			init( ctx,dbname, false );
		} catch( Exception e ) {
			Log.e("dbAuth","",e );
			errUtil.w( e );
		}		
	}
	public dbAuth( Context ctx,String dbname, boolean bReadonly ) {
		try {
			init( ctx, dbname, bReadonly );
		} catch( Exception e ) {
			Log.e("dbAuth","",e );
			errUtil.w( e );
		}		
	}
	
	protected void init( Context ctx, String dbname, boolean bReadonly ) throws Exception {
		// The database version given to the helper is 3, with no cursor factory.
		dbHelper dbhlpr = new dbHelper( ctx, DBDIR, dbname, null, 3 );
		if ( bReadonly )
			mDb = dbhlpr.getReadableDatabase();
		else 
			mDb = dbhlpr.getWritableDatabase();
		
		// Only writable opens read the version, so mCurVer is never filled on a read-only
		// instance.
		if ( !bReadonly )
			checkVersion();
	}
	
	public void close() {
		try {
			if ( mDb != null && mDb.isOpen() ) {
				mDb.close();
				// Clearing the field makes a second close() a no-op and lets the null checks
				// elsewhere skip work.
				mDb = null;
			}
		} catch( Exception e ) {
			Log.e("","", e );
			errUtil.w( e );
		}
	}
	
	/**
	 * Releases the handle when the object is collected if close() was never called; that happens
	 * at no fixed time.
	 */
	@Override
	protected void finalize() {
    	close();
    }

	
	/**
	 * Runs arbitrary SQL; errors are logged and not thrown.
	 */
	public void execute( String qry ) {
		try {
			if ( mDb != null ) {
				mDb.execSQL( qry );
			}
		} catch( Exception e ) {
			Log.e("","", e );
			errUtil.w( e );
		}
	}

	
	/**
	 * Returns the new AT_SEQ, or 0 if the database is closed or the AUTH insert fails. If only the
	 * STORE insert fails, the already-read sequence is still returned.
	 */
	public int insert( vanResponse r, vanFrInfo fr ) {
		String qry;
		int seq = 0;
		try {
			if ( mDb != null ) {

				String cardno = cmUtil.fixCardNo( r.mCardNo );
				
				// quoteValue turns empty values into NULL and doubles quotes. AT_TOTAL is
				// formatted with %d, and AT_SUC is stored as 'Y' or 'N'. The v2lDate result goes
				// in without quoting, so it must already be a complete SQL literal.
				qry = String.format( "insert into AUTH( " +
						"AT_AUTHNO, AT_AUTHDATE, AT_TOTAL, AT_CARDNO, AT_ISCODE, "+
						"AT_ISNAME, AT_ACCODE, AT_ACNAME, AT_MSG1, AT_MSG2, "+
						"AT_CMT1, AT_TYPE, AT_INPUT, AT_CASHTYPE, AT_VAN, "+
						"AT_TRKEY, AT_SUC, AT_ERRCODE, AT_HAL, "+
						"AT_BIZID, AT_CATID, "+
						"AT_CMT2, AT_CASHCANCEL, AT_HPINFO, AT_CLERK ) "+
						"values( %1$s, %2$s, %3$d, %4$s, %5$s, %6$s, %7$s, %8$s, %9$s, %10$s, %11$s, %12$s, %13$s, %14$s, %15$s, %16$s, %17$s, %18$s, %19$s, %20$s, %21$s, %22$s, %23$s, %24$s, %25$s )",
						quoteValue(r.mAuthNo), cmUtil.v2lDate( r.mAuthDate ), r.mTotal, quoteValue( cardno ),
						quoteValue( r.mIsCode ), quoteValue( r.mIsName ), quoteValue( r.mAcCode ), quoteValue( r.mAcName ),
						quoteValue( r.mMsg1 ), quoteValue( r.mMsg2 ), quoteValue( r.mCmt1 ), quoteValue( requestTypeHelper.toDb(  r.mReqType ) ),
						quoteValue( inputTypeHelper.toDb( r.mInput ) ),quoteValue( cashTypeHelper.toDb( r.mCashType) ),
						quoteValue( vanTypeHelper.toDb( r.mVan) ), quoteValue( r.mTrKey ), quoteValue( r.mSuc?"Y":"N"), quoteValue( r.mErrCode ),
						quoteValue( r.mHal ), quoteValue( fr.mBizId ), quoteValue( fr.mCatId ), quoteValue( r.mCmt2 ), quoteValue( cashCancelReasonHelper.toStr( r.mCashCancel ) ),
						quoteValue( r.mHpInfo ), quoteValue( r.mClerk )  );
				Log.d("", qry );
				mDb.execSQL( qry );
				// Read before the STORE insert, so this is the AUTH row's rowid; reading it
				// afterwards could return the STORE row's id instead.
				seq = qryInt( "select last_insert_rowid()" );
				insert( fr );
			}
		} catch( Exception e ) {
			Log.e("","", e );
			errUtil.w( e );
		}
		return seq;
	}

	/**
	 * Marks a row as registered with the server, so it drops out of getUnsended unless AT_REGPTS
	 * is still 'N'. SQL errors propagate to the caller.
	 */
	public void regDone( int seq ) {
		if ( mDb != null ) {
			String qry = "update AUTH set AT_REGSRV='Y' where AT_SEQ=" + seq;
			
			mDb.execSQL( qry );
		}
	}
	
	/**
	 * Returns column 0 of the first row, or 0 when the query yields no rows.
	 */
	public int qryInt( String qry ) {
		int ret = 0;
		
		Cursor c = mDb.rawQuery( qry, null );
		
		if ( c != null ) {
			if ( c.moveToFirst() ) {
				if ( !c.isAfterLast() ) 
					ret = c.getInt(0);
			}		
			c.close();
		}
		
		return ret;	
	}
	
	/**
	 * Returns column 0 of the first row as text, or null when there are no rows.
	 */
	public String qryString( String qry ) {
		String ret = null;
		
		Cursor c = mDb.rawQuery( qry, null );
		
		if ( c != null ) {
			if ( c.moveToFirst() ) {
				if ( !c.isAfterLast() ) 
					ret = c.getString(0);
			}		
			c.close();
		}
		
		return ret;	
	}

	/**
	 * Adds the merchant only when no STORE row has the same ST_BIZID/ST_CATID pair, so existing
	 * store details are never overwritten here.
	 */
	public void insert( vanFrInfo fr ) throws Exception {
		String qry = "select count(*) from STORE where ST_BIZID=? and ST_CATID=?";
		boolean bExist = false;
		Cursor c = mDb.rawQuery(qry, new String[] { String.valueOf( fr.mBizId ), String.valueOf( fr.mCatId ) });
		if ( c != null ) {
			if ( c.moveToFirst() && !c.isAfterLast() ) {
				if ( c.getInt(0) > 0 ) 
					bExist = true;
			}
			c.close();
		}
		if ( !bExist ) {
			qry = String.format( "insert into STORE( ST_BIZID, ST_CATID, ST_NAME, ST_TEL, ST_CEO, ST_ADDR, ST_FRNO, ST_PW, ST_UDID ) values( %1$s, %2$s, %3$s, %4$s, %5$s, %6$s, %7$s, %8$s, %9$s )",
					quoteValue( fr.mBizId ), quoteValue( fr.mCatId ), quoteValue( fr.mName ), quoteValue( fr.mTel ), 
					quoteValue( fr.mCeo ), quoteValue( fr.mAddr ), quoteValue( fr.mFrNo ), quoteValue( fr.mPw ), quoteValue( fr.mUdId ) );

			mDb.execSQL( qry );
		}
		
	}
	
	/**
	 * Checks only for AUTH; every read method, including the STORE-only ones, uses it as its gate.
	 */
	private boolean existTable() {
		boolean ret = false;
		if ( mDb == null ) return false;
		
		Cursor c = mDb.rawQuery( "select count(*) from sqlite_master where type='table' and name='AUTH'", null );
		if ( c != null ) {
			if ( c.moveToFirst() ) {
				if ( c.getInt(0) > 0 ) ret = true;
				Log.d("",ret?"테이블이 존재함":"테이블을 존재하지 않음");
			}
			c.close();
		}
		return ret;
	}
	
	/**
	 * Creates AUTH, STORE and VER, seeds VER with '1', and reports success by re-checking that
	 * AUTH exists. Each statement is logged before it runs.
	 */
	private boolean createTable() {
		if ( mDb == null ) return false;
		
		Log.d("","create table AUTH( "+
				    "AT_SEQ integer primary key autoincrement, " +
				    "AT_SUC varchar(1), "+
				    "AT_AUTHNO varchar(50), " +
				    "AT_AUTHDATE varchar(25), " +
				    "AT_TOTAL integer, " +
				    "AT_HAL varchar(2), " +
				    "AT_CARDNO varchar(20), " +
				    "AT_ISCODE varchar(5), " +
				    "AT_ISNAME varchar(50), " +
				    "AT_ACCODE varchar(5), " +
				    "AT_ACNAME varchar(50), " +
				    "AT_MSG1 varchar(200), " +
				    "AT_MSG2 varchar(200), " +
				    "AT_CMT1 varchar(200), " +
				    "AT_CMT2 varchar(200), " +
				    "AT_TYPE varchar(3), " +
				    "AT_INPUT varchar(3), " +
				    "AT_CASHTYPE varchar(3), " +
				    "AT_CASHCANCEL varchar(20), " +
				    "AT_VAN varchar(15), " +
				    "AT_TRKEY varchar(50), " +
				    "AT_ERRCODE varchar(20), " +
				    "AT_BIZID varchar(20), " +
				    "AT_CATID varchar(20), " +
				    "AT_REGSRV varchar(1) default('N'), "+
				    "AT_OPTINFO varchar(20), " +
				    "AT_REG timestamp default (datetime('now','localtime')), " +
				    "AT_DEL varchar(1) default('N') " +
			    ") " );
		// AT_REGSRV and AT_DEL default to 'N', and AT_REG takes the local time of insertion; the
		// date filters in getRows and getUnsended compare against AT_REG.
		mDb.execSQL("create table AUTH( "+
			    "AT_SEQ integer primary key autoincrement, " +
			    "AT_SUC varchar(1), "+
			    "AT_AUTHNO varchar(50), " +
			    "AT_AUTHDATE varchar(25), " +
			    "AT_TOTAL integer, " +
			    "AT_HAL varchar(2), " +
			    "AT_CARDNO varchar(20), " +
			    "AT_ISCODE varchar(5), " +
			    "AT_ISNAME varchar(50), " +
			    "AT_ACCODE varchar(5), " +
			    "AT_ACNAME varchar(50), " +
			    "AT_MSG1 varchar(200), " +
			    "AT_MSG2 varchar(200), " +
			    "AT_CMT1 varchar(200), " +
			    "AT_CMT2 varchar(200), " +
			    "AT_TYPE varchar(3), " +
			    "AT_INPUT varchar(3), " +
			    "AT_CASHTYPE varchar(3), " +
			    "AT_CASHCANCEL varchar(20), " +
			    "AT_VAN varchar(15), " +
			    "AT_TRKEY varchar(50), " +
			    "AT_ERRCODE varchar(20), " +
			    "AT_BIZID varchar(20), " +
			    "AT_CATID varchar(20), " +
			    "AT_REGSRV varchar(1) default('N'), "+
			    "AT_OPTINFO varchar(20), " +
			    "AT_REG timestamp default (datetime('now','localtime')), " +
			    "AT_DEL varchar(1) default('N') " +
		    ") " );			
		Log.d("","create table STORE( "+
			    "ST_SEQ integer PRIMARY KEY   AUTOINCREMENT, " +
			    "ST_NAME varchar(100), " +
			    "ST_BIZID varchar(50) not null, " +
			    "ST_CATID varchar(20) not null, " +
			    "ST_CEO varchar(50), " +
			    "ST_ADDR varchar(200), " +
			    "ST_FRNO varchar(20), " +
			    "ST_TEL varchar(20), " +
			    "ST_PW varchar(20)," +
			    "UNIQUE (ST_BIZID, ST_CATID) ON CONFLICT REPLACE )");			
		// Under ON CONFLICT REPLACE, inserting an existing ST_BIZID/ST_CATID pair deletes the old
		// row and stores a new one with a new ST_SEQ.
		mDb.execSQL("create table STORE( "+
			    "ST_SEQ integer PRIMARY KEY   AUTOINCREMENT, " +
			    "ST_NAME varchar(100), " +
			    "ST_BIZID varchar(50) not null, " +
			    "ST_CATID varchar(20) not null, " +
			    "ST_CEO varchar(50), " +
			    "ST_ADDR varchar(200), " +
			    "ST_FRNO varchar(20), " +
			    "ST_TEL varchar(20), " +
			    "ST_PW varchar(20)," +
			    "UNIQUE (ST_BIZID, ST_CATID) ON CONFLICT REPLACE )");
		Log.d("","create table VER( V_VERSION varchar(10) default '1' )" );
		mDb.execSQL( "create table VER( V_VERSION varchar(10) default '1' )" );
		Log.d("","insert into VER( V_VERSION ) values( '1' )" );
		// VER holds a single row, which checkVersion reads.
		mDb.execSQL( "insert into VER( V_VERSION ) values( '1' )" );
		return existTable();
	}
	
	
	// quotes a value as an SQL literal; empty values become NULL
	private String quoteValue( String value ) {
    	// An empty string is treated the same as null.
    	if ( value ==  null || value.length()<=0 )
    		return "NULL";
    	// For example, O'Neil becomes 'O''Neil'.
    	return "'" + value.replace( "'", "''" ) + "'";
    }
    	
    // converts yyMMddHHmmss into a quoted 'yyyy-MM-dd HH:mm:ss' literal
    private String qDatex( String value ) {
    	// A value shorter than 12 characters leaves the missing parts empty; for example, 8
    	// characters "aabbccdd" give '20aa-bb-cc dd::'.
    	if ( value ==  null || value.length()<=0 )
			return "NULL";
		return String.format("'%s-%s-%s %s:%s:%s'",
			(value.length()>=2)?("20" + value.substring(0,2)):"",
			(value.length()>=4)?(value.substring(2,4)):"",
			(value.length()>=6)?(value.substring(4,6)):"",
			(value.length()>=8)?(value.substring(6,8)):"",
			(value.length()>=10)?(value.substring(8,10)):"",
			(value.length()>=12)?(value.substring(10,12)):"");
    }
	/**
	 * Lists rows not flagged deleted, newest AT_AUTHDATE first. The left join keeps AUTH rows that
	 * have no STORE match, with null ST_ columns. Returns null when the database is closed, AUTH
	 * is missing or the query fails. The caller must close the returned cursor.
	 */
	public AuthCursor getAllRows() {
		String qry;
		Cursor c;
		try {
			if ( mDb != null ) {
				if ( existTable() ) { 
					qry = "select * from AUTH left join STORE on ST_BIZID=AT_BIZID and ST_CATID=AT_CATID where AT_DEL='N' order by AT_AUTHDATE desc";
					Log.d("",qry );
					c = mDb.rawQuery( qry, null );
					return new AuthCursor( c );
				}
			}
		} catch( Exception e ) {
			Log.e("","", e );
			errUtil.w( e );
		}
		return null;
	}

	/***
	 *  통신 오류 등에 의해 미전송 거래만을 얻는다..
	 * @param from
	 * @param to
	 * @return
	 */
	public AuthCursor getUnsended( String from, String to ) {
		String qry;
		Cursor c;
		try {
			if ( mDb != null ) {
				if ( existTable() ) {
					// A null from drops the date condition. Otherwise rows run from AT_REG >= from
					// up to but not including the day after to, so from equal to to covers that
					// whole day. This query does not filter on AT_DEL.
					qry = "select * from AUTH left join STORE on ST_BIZID=AT_BIZID and ST_CATID=AT_CATID where "+
							( ( from != null ) ? "AT_REG>=? and AT_REG<datetime(?, '+1 day') and ":"" )  +
							"(AT_REGSRV='N' or AT_REGPTS='N') "+
							"order by AT_AUTHDATE desc";
					Log.d("", qry);
					// String.valueOf turns a null to into the text "null".
					String[] args = ( from != null ) ? new String[] { from, String.valueOf( to ) } : null;
					c = mDb.rawQuery(qry, args);
					return new AuthCursor( c );
				}
			}
		} catch( Exception e ) {
			Log.e("","", e );
			errUtil.w( e );
		}
		return null;
	}
	public AuthCursor getUnsended() {
		String qry;
		Cursor c;
		try {
			if ( mDb != null ) {
				if ( existTable() ) { 
					// Same as the ranged version, with no date condition.
					qry = "select * from AUTH left join STORE on ST_BIZID=AT_BIZID and ST_CATID=AT_CATID where (AT_REGSRV='N' or AT_REGPTS='N') order by AT_AUTHDATE desc";
					Log.d("",qry );
					c = mDb.rawQuery( qry, null );
					return new AuthCursor( c );
				}
			}
		} catch( Exception e ) {
			Log.e("","", e );
			errUtil.w( e );
		}
		return null;
	}
		
	public AuthCursor getRows(String from, String to ) {
		String qry;
		Cursor c;
		try {
			if ( mDb != null ) {
				if ( existTable() ) { 
					// The range includes the whole of the to day because of the '+1 day' upper
					// bound; from and to are expected as yyyy-MM-dd text to compare with AT_REG.
					qry = "select * from AUTH left join STORE on ST_BIZID=AT_BIZID and ST_CATID=AT_CATID where AT_REG>=? and AT_REG<datetime(?, '+1 day') order by AT_AUTHDATE desc";
					Log.d("",qry );
					c = mDb.rawQuery( qry, new String[] { String.valueOf( from ), String.valueOf( to ) } );
					return new AuthCursor( c );
				}
			}
		} catch( Exception e ) {
			Log.e("","", e );
			errUtil.w( e );
		}
		return null;
	}
	/**
	 * Produces a single-day window for d.
	 */
	public AuthCursor getRows(Date d) throws Exception {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA );
		String dd = fmt.format(d);
		return getRows( dd, dd );
	}
	/**
	 * Converts yyMMdd into yyyy-MM-dd; an unparsable value throws ParseException. SimpleDateFormat
	 * places two-digit years within 80 years before and 20 after the current time.
	 */
	public AuthCursor getRowsByShortDate(String from, String to) throws Exception {
		SimpleDateFormat fmt = new SimpleDateFormat("yyMMdd", Locale.KOREA );
		Date from_d = fmt.parse( from );
		Date to_d = fmt.parse( to );
		fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA );
		return getRows( fmt.format(from_d), fmt.format( to_d ) );
	}

	/**
	 * Uses only the first matching undeleted row and returns null when none matches; database
	 * errors propagate.
	 */
	public vanResponse getAuthx(String authNo) throws Exception {
		vanResponse r = null;
		String qry="";
		Cursor c;
		
		AuthCursor ac;

		if ( mDb != null ) {
			if ( existTable() ) {
				qry = "select * from AUTH left join STORE on ST_BIZID=AT_BIZID and ST_CATID=AT_CATID where AT_AUTHNO=? and AT_DEL='N'";
				Log.d("",qry );
				c = mDb.rawQuery(qry, new String[] { String.valueOf( authNo ) });
				ac = new AuthCursor( c );
				if ( ac.moveFirst() && !ac.isAfterLast() ) {
					r = dbAuthHelper.c2Response(ac);
				}
				ac.close();
			}
		}
		return r;
	}

	/**
	 * Looks up one undeleted row by AT_SEQ and returns null if none is found.
	 */
	public vanResponse getAuth(int seq) throws Exception {
		vanResponse r = null;
		String qry;
		Cursor c;
		AuthCursor ac;
		if ( mDb != null ) {
			if ( existTable() ) {
				qry = "select * from AUTH left join STORE on ST_BIZID=AT_BIZID and ST_CATID=AT_CATID where AT_SEQ=" + seq + " and AT_DEL='N'";
				Log.d("",qry );
				c =  mDb.rawQuery(qry,null);
				ac = new AuthCursor( c );
				if ( ac.moveFirst() && !ac.isAfterLast() ) {
					r = dbAuthHelper.c2Response( ac );
				}
				ac.close();
			}
		}
		return r;
	}

	public vanFrInfo getBizById(String sBizId, String sCatId) throws Exception {
		vanFrInfo fr = null;
		String qry;
		Cursor c;
		if ( mDb != null ) {
			if ( existTable() ) {
				// Reads STORE alone, but still returns null unless the AUTH table exists.
				qry = "select s.* from STORE s where ST_BIZID=? and ST_CATID=?";
				Log.d("",qry );
				c =  mDb.rawQuery(qry,new String[] { String.valueOf( sBizId ), String.valueOf( sCatId ) });
				AuthCursor ac = new AuthCursor( c );
				if ( ac.moveFirst() && !ac.isAfterLast() ) {
					fr = dbAuthHelper.c2FrInfo(ac);
				}
				ac.close();
			}
		}
		return fr;
	}
	/**
	 * sCatId is not used in the query; the store is found through the AUTH row's own
	 * ST_BIZID/ST_CATID.
	 */
	public vanFrInfo getBiz( String sAuthNo, String sCatId ) throws Exception {
		vanFrInfo fr = null;
		String qry;
		Cursor c;
		if ( mDb != null ) {
			if ( existTable() ) {
				// Selecting s.* yields only STORE columns. An AUTH row without a store gives a row
				// of NULLs, so the result is a vanFrInfo with null fields rather than null.
				qry = "select s.* from AUTH left join STORE s on ST_BIZID=AT_BIZID and ST_CATID=AT_CATID where AT_AUTHNO=? and AT_DEL='N'";
				Log.d("",qry );
				c =  mDb.rawQuery(qry,new String[] { String.valueOf( sAuthNo ) });
				AuthCursor ac = new AuthCursor( c );
				if ( ac.moveFirst() && !ac.isAfterLast() ) {
					fr = dbAuthHelper.c2FrInfo(ac);
				}
				ac.close();
			}
		}
		return fr;
	}

	public vanFrInfo getBiz( int seq  ) throws Exception {
		vanFrInfo fr = null;
		String qry;
		Cursor c;
		if ( mDb != null ) {
			if ( existTable() ) {
				qry = "select s.* from AUTH left join STORE s on ST_BIZID=AT_BIZID and ST_CATID=AT_CATID where AT_SEQ=" + seq + " and AT_DEL='N'";
				Log.d("",qry );
				c =  mDb.rawQuery(qry,null);
				AuthCursor ac = new AuthCursor( c );
				if ( ac.moveFirst() && !ac.isAfterLast() ) {
					fr = dbAuthHelper.c2FrInfo(ac);
				}
				ac.close();
			}
		}
		return fr;
	}
	/**
	 * Removes every merchant; joined reads then show null ST_ columns until insert adds stores
	 * again.
	 */
	public void deleteAllFr() {
		if ( mDb != null && existTable() ) {
			mDb.execSQL( "delete from STORE" );
		}
	}
	/**
	 * Reads the first VER row into mCurVer when AUTH exists; errors are logged and leave mCurVer
	 * unchanged.
	 */
	protected void checkVersion() {
		try {
			if ( mDb != null ) {
				if ( existTable() ) { 
					Log.d("","select V_VERSION from VER" );
					Cursor c = mDb.rawQuery( "select V_VERSION from VER", null );
					AuthCursor ac = new AuthCursor(c);
					if ( ac.moveFirst() && !ac.isAfterLast() ) {
						mCurVer = ac.getString("V_VERSION");
					}
					ac.close();
				}
			}
		} catch( Exception e ) {
			Log.e("","", e );
			errUtil.w( e );
		}
		Log.d("dbAuth", "Auth table ver is " + ( ( mCurVer != null )?mCurVer:"" ) );
	}


}
