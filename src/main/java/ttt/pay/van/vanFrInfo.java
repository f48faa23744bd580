package ttt.pay.van;

import android.content.Context;
import android.util.Log;

import java.io.StringReader;
import java.io.StringWriter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import ttt.pay.util.ioUtil;

/*
 * 가맹점 INFO
 * */

@Root
public class vanFrInfo {
	/**
	 * required = false lets fromXml accept XML that lacks any element. Missing fields stay null.
	 */
	@Element( required = false )
	public String mMsg;
	@Element( required = false )
	public String mUdId;	//사업자 등록 번호
	@Element( required = false )
	public String mName;
	@Element( required = false )
	public String mBizId;	//가맹점 사업자 번호 
	@Element( required = false )
	public String mCatId;	//가맹점 CAT ID 
	@Element( required = false )
	public String mCeo;		//가맹점 CEO
	@Element( required = false )
	public String mFrNo;	//가맹점 가맹번호
	@Element( required = false )
	public String mTel;		//가맹점 전화번호
	@Element( required = false )
	public String mAddr;	//가맹점 주소 
	@Element( required = false )
	public String mPw;
	
	//default constructor
	public vanFrInfo (){}
	
	//Constructor
	public vanFrInfo(String pName, String pBizId, String pCatId, String pCeo, String pFrNo, String pTel, String pAddr, String pPw )
	{
		mName = pName;
		mBizId = pBizId;
		mCatId = pCatId;
		mCeo = pCeo;
		mFrNo = pFrNo;
		mTel = pTel;
		mAddr = pAddr;
		mPw = pPw;
	}
	
	//다운로드 되었는지 여부를 알려준다.
	//업체이름이 있는지 대표자 이름이 있는지 여부를 돌려 주기로 한다.
	public boolean isDownloaded() {
		// Only mCeo and mName are checked. A filled mBizId or mCatId alone still gives false.
		boolean zResult = false;
		if( mCeo != null && mCeo.length() > 0 
				&& mName != null && mName.length() > 0)
		{
			zResult = true;
		}
		return zResult;
	}
	
	@Override
	public String toString() {
		// Null fields print as "". mMsg and mUdId are not printed, while mPw is.
		return String.format( "store-name:%1$s, ceo:%2$s, biz-id:%3$s, cat-id:%4$s, tel:%5$s, fr-no:%6$s, addr:%7$s, pw:%8$s"
							, mName == null ? "" : mName
							, mCeo == null ? "" : mCeo
							, mBizId == null ? "" : mBizId
							, mCatId == null ? "" : mCatId
							, mTel == null ? "" : mTel
							, mFrNo == null ? "" : mFrNo
							, mAddr == null ? "" : mAddr
							, mPw == null ? "" : mPw
				);
	}

	//XML parser
	public static vanFrInfo fromXml( String pXmlString )
	{
		// Returns null on any parse error, including a null input, which makes StringReader throw.
		// The exception is logged.
		vanFrInfo zResult = null;
		try{
			StringReader zSrc = new StringReader( pXmlString );
			Serializer zSerializer = new Persister();
			zResult = zSerializer.read( vanFrInfo.class, zSrc );
		}
		catch( Exception e ){
			Log.e( "vanFrInfo", "fromXml parse failed", e );
		}
		return zResult;
	}
	
	//XML String 가져오기
	//---------------------------------------------------------
	public  String toXmlString()
	{
		// Returns null if serialization fails. The exception is discarded.
		String zResult = null;
		StringWriter zWriter = new StringWriter();
		try
		{
			Persister zPersist = new Persister();
			zPersist.write( this, zWriter );
			zResult = zWriter.toString();
		}
		catch( Exception e )
		{}
		return zResult;
	}

	public static vanFrInfo fromAsset( Context pContext, String pFileName )
	{
		vanFrInfo zResult = null;
		// Returns whatever ioUtil.fromAsset gives, cast to vanFrInfo.
		zResult = (vanFrInfo)ioUtil.fromAsset( pContext, pFileName, vanFrInfo.class );
		
		return zResult;
	}
	
}
