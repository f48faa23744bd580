/*
 * Sends a payment request to the activity ttt.pay.isp1.MainActivity through Intent extras and
 * carries its result back the same way. The caller fills a Param and passes it to ispCall, which
 * checks it and starts the activity for a result. The called side rebuilds the Param with
 * getCallParam, then hands a vanResponse to setReturn; the caller reads that result back with
 * getReturn. Each pair must use the same extra keys, and enums cross as strings through
 * vanTypeHelper, ispCallTypeHelper, requestTypeHelper and cashTypeHelper.
 */
package ttt.pay.van;

import android.app.Activity;
import android.content.Intent;

public class htIsp1 {
	
	public static final String IspPakage = "ttt.pay.isp1";
	public static final String IspClass = IspPakage + ".MainActivity";

	// 액티비티 결과 받기
	public static vanResponse getReturn( Intent data) {

		// Returns null when no Intent came back. A missing string extra leaves its field null, and
		// a missing TOTAL becomes 0.
		vanResponse res = null;

		if( data != null) {
			res = new vanResponse();
			
			res.mVan = vanTypeHelper.fromDb( data.getStringExtra("VAN"));
			res.mAuthNo = data.getStringExtra( "AUTHNO");
			res.mAuthDate = data.getStringExtra( "AUTHDATE");
			res.mCardNo = data.getStringExtra( "CARDNO");
			res.mCmt1 = data.getStringExtra( "CMT1");
			res.mCmt2 = data.getStringExtra( "CMT2");
			res.mIsName = data.getStringExtra( "ISNAME");
			res.mAcName = data.getStringExtra( "ACNAME");
			res.mReqType = requestTypeHelper.fromStr( data.getStringExtra( "REQTYPE"));
			res.mCashType = cashTypeHelper.fromStr( data.getStringExtra( "CASHTYPE"));
			res.mHal = data.getStringExtra( "HAL");
			res.mTotal = data.getIntExtra( "TOTAL", 0);
		}

		return res;
	}

	// 액티비티 결과 넘기기
	public static void setReturn( Activity parentActivity, vanResponse res) {

		Intent intent = new Intent();

		// When res is null the Intent is discarded and no result is set. A result is also set only
		// when parentActivity is non-null.
		if( res != null) {
			intent.putExtra( "VAN", vanTypeHelper.toDb( res.mVan));
			intent.putExtra( "AUTHNO", res.mAuthNo);
			intent.putExtra( "AUTHDATE", res.mAuthDate);
			intent.putExtra( "CARDNO", res.mCardNo);
			intent.putExtra( "CMT1", res.mCmt1);
			intent.putExtra( "CMT2", res.mCmt2);
			intent.putExtra( "ISNAME", res.mIsName);
			intent.putExtra( "ACNAME", res.mAcName);
			intent.putExtra( "REQTYPE", requestTypeHelper.toStr( res.mReqType));
			intent.putExtra( "CASHTYPE", cashTypeHelper.toStr( res.mCashType));
			intent.putExtra( "HAL", res.mHal);
			intent.putExtra( "TOTAL", res.mTotal);

			if( parentActivity != null) {
				parentActivity.setResult( Activity.RESULT_OK, intent);
			}
		}
	}

	// 등록되어 있는 Param값을 읽어온다.
	public static Param getCallParam( Intent data) {
		Param res = null;

		if( data != null) {
			// Goes through the String-van constructor, so the VAN text is converted by
			// vanTypeHelper.fromDb and hyphens are stripped from BIZID.
			res = new Param( data.getStringExtra("DBNAME"), data.getStringExtra("STORENAME"),
					data.getStringExtra("BIZID"), data.getStringExtra("CEO"),
					data.getStringExtra("STORETEL"), data.getStringExtra("ADDR"), data.getStringExtra("PW"),
					data.getStringExtra("VAN"), data.getStringExtra("CATID"),
					data.getIntExtra("TOTAL", 0), data.getIntExtra("SUPPLY", 0), data.getIntExtra("TAX", 0),
					ispCallTypeHelper.fromStr( data.getStringExtra("CALLTYPE")),
					data.getStringExtra("PRODUCT"), data.getStringExtra("COMINFO"),
					data.getStringExtra("CMDR"), data.getStringExtra("CLERK"),
					data.getStringExtra("CMT1"), data.getStringExtra("CMT2"),
					data.getStringExtra("AUTHNO"), data.getStringExtra("AUTHDATE"));
		}

		return res;
	}

	// Van으로 요청파라미터 넘김
	public static String ispCall( Activity parentActivity, int requestCode, Param param) {

		// A null return does not prove that the activity was started: it is also null when
		// parentActivity or param is null.
		String resMsg = null;

		if( parentActivity != null && param != null) {

			// 수신값 검증 : 조회일때는 검증하지 않음 
			if( param.isLookup() == false) {
				// Checks stop at the first failure, in this order: VAN, terminal number, store
				// name. A value made only of spaces counts as missing. These checks differ from
				// Param.isValid, which is not called here.
				if( param.Van == vanType.none) {
					resMsg = "밴사가 지정되지 않았습니다."; 
				}
				else if( param.CatId == null || param.CatId.trim().length() <= 0) {
					resMsg = "단말기번호가 없습니다."; 
				}
				else if( param.Name == null || param.Name.trim().length() <= 0) {
					resMsg = "가맹점명이 없습니다."; 
				}
			}

			if( resMsg == null) {

				Intent intent = new Intent();
				// Targets the activity by explicit package and class names. If that activity is
				// not installed, startActivityForResult throws ActivityNotFoundException, and it
				// is not caught here.
				intent.setClassName ( htIsp1.IspPakage, htIsp1.IspClass );	
				// 1. 파라미터 전달				
				intent.putExtra("DBNAME", param.DbName );
				intent.putExtra("STORENAME", param.Name);
				intent.putExtra("BIZID", param.BizId);
				intent.putExtra("CEO", param.Ceo);
				intent.putExtra("STORETEL", param.Tel);
				intent.putExtra("VAN", vanTypeHelper.toDb( param.Van));
				intent.putExtra("CATID", param.CatId);
				intent.putExtra("TOTAL", param.Total);
				intent.putExtra("SUPPLY", param.Supply);
				intent.putExtra("TAX", param.Tax);
				intent.putExtra("CALLTYPE", ispCallTypeHelper.toStr( param.CallType));
				intent.putExtra("PRODUCT", param.Product);
				intent.putExtra("COMINFO", param.ComInfo);
				intent.putExtra("CMDR", param.Cmdr);
				intent.putExtra("CLERK", param.Clerk);
				intent.putExtra("CMT1", param.Cmt1);
				intent.putExtra("CMT2", param.Cmt2);
				intent.putExtra("ADDR", param.Addr);
				intent.putExtra("PW", param.VanPw);
				intent.putExtra("AUTHNO", param.AuthNo);
				intent.putExtra("AUTHDATE", param.AuthDate);

				// 2. 액티비티를 호출한다.
				parentActivity.startActivityForResult( intent, requestCode);
			}
		}

		return resMsg;
	}

	// 넘어온 파라미터
	public static class Param {

		// 승인일자
		public String AuthDate;	
		// 승인번호
		public String AuthNo;	
		// 밴사
		public vanType Van = vanType.none;
		// 사업자번호
		public String BizId;
		// 대표자명
		public String Ceo;
		// 가맹점 전화
		public String Tel;
		// 단말기번호
		public String CatId;
		// 가맹점명
		public String Name;
		// 금액 - 콤마없이 순금액
		public int Total;
		// 물품공급가 - 콤마없이 순금액
		public int Supply;
		// 부가세 - 콤마없이 순금액
		public int Tax;
		// 승인요청 구분 타입
		public ispCallType CallType;		
		// 물품명
		public String Product;
		// 인식된 카드정보
		public String ComInfo;
		// 테이블번호/주문정보
		public String Cmdr;
		// 사원명
		public String Clerk;
		// 비고1
		public String Cmt1;
		// 비고2
		public String Cmt2;
		// 주소
		public String Addr;
		// 벤패스워드
		public String VanPw;
		// 데이터베이스명
		public String DbName;

		public Param() {
			
		}
		
		/**
		 * Takes the VAN as its stored string and converts it with vanTypeHelper.fromDb. A BizId
		 * such as "123-45-67890" is stored as "1234567890", and null stays null.
		 */
		public Param( String dbName, String name, String bizId, String ceo, String tel, String addr, String vanPw, 
				String van, String cat, int total, int supply, int tax, ispCallType callType, String product, String comInfo,
				String cmdr, String clerk, String cmt1, String cmt2, String authNo, String authDate) {
			DbName = dbName;
			Name = name;
			BizId = (bizId != null) ? bizId.replaceAll("-","") : bizId;
			Ceo = ceo;
			Tel = tel;
			Van = vanTypeHelper.fromDb(van); 
			CatId = cat; 
			Total = total; 
			Supply = supply;	
			Tax = tax;
			CallType = callType;
			Product = product; 
			ComInfo = comInfo;
			Cmdr = cmdr;
			Clerk = clerk;
			Cmt1 = cmt1;
			Cmt2 = cmt2;
			Addr = addr;
			VanPw = vanPw;
			AuthNo = authNo;
			AuthDate = authDate;
		}

		/**
		 * Same as the constructor above except that the VAN is already a vanType and is stored as
		 * given.
		 */
		public Param( String dbName, String name, String bizId, String ceo, String tel, String addr, String vanPw, 
				vanType van, String cat, int total, int supply, int tax, ispCallType callType, String product, String comInfo,
				String cmdr, String clerk, String cmt1, String cmt2, String authNo, String authDate) {
			DbName = dbName;
			Name = name;
			BizId = (bizId != null) ? bizId.replaceAll("-","") : bizId;
			Ceo = ceo;
			Tel = tel;
			Van = van; 
			CatId = cat; 
			Total = total; 
			Supply = supply;	
			Tax = tax;
			CallType = callType;
			Product = product; 
			ComInfo = comInfo;
			Cmdr = cmdr;
			Clerk = clerk;
			Cmt1 = cmt1;
			Cmt2 = cmt2;
			Addr = addr;
			VanPw = vanPw;
			AuthNo = authNo;
			AuthDate = authDate;
		}

		// 입력조건 검사
		public boolean isValid(){
			// A lookup is always valid. Otherwise the Van must be set, BizId and CatId must not be
			// blank, and Total must be above 0; for example, Total 0 gives false.
			boolean res = true;
			
			// 조회일때는 검사하지 않음
			if( isLookup() == false) {
				if( Van == null || Van == vanType.none) res = false; 
				else {
					if( BizId == null || BizId.trim().length() <= 0) res = false; 
					else {
						if( CatId == null || CatId.trim().length() <= 0 || Total <= 0) res = false; 
					}
				}
			}

			return res;
		}

		// 조회타입 검사
		public boolean isLookup() {
			if( CallType == ispCallType.lookup) {
				return true;
			}
			else {
				return false;
			}
		}
		
		// 가맹점 기본정보를 포함하고 있는지 검사
		public boolean containsStoreInfo() {
			// Independent of CallType: true only when Van is set and BizId, CatId, Name and Tel
			// are all non-blank.
			boolean res = false;
			
			if( Van != null && Van != vanType.none &&
				BizId != null && BizId.trim().length() > 0 &&
				CatId != null && CatId.trim().length() > 0 &&
				Name != null && Name.trim().length() > 0 &&
				Tel != null && Tel.trim().length() > 0 ) {
				res = true;
			}
			
			return res;
		}

		// Param 객체의 전체내역을 string 리턴한다.
		public String toString() {
			
			// AuthNo, AuthDate and VanPw are not included in the text.
			return String.format("db-name:%s, store-name:%s, biz-id:%s, ceo:%s, tel:%s, addr:%s, van:%s, catid:%s, total:%d, " +
								"supply:%d, tax:%d, calltype:%s, product:%s, cominfo:%s, cmdr:%s, clerk:%s, cmt1:%s, cmt2:%s", 
								DbName, Name, BizId, Ceo, Tel, Addr, vanTypeHelper.toDb( Van), CatId, Total, 
								Supply, Tax, ispCallTypeHelper.toStr( CallType), Product, ComInfo, Cmdr, Clerk, Cmt1, Cmt2);
		}
	}	
}
