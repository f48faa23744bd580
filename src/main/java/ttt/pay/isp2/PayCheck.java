/*
 * Retries delivery of stored payment records that have not yet reached their servers. run first
 * deletes card-auth rows acknowledged through addRetryReply. It then loads AUTH rows missing a
 * server or Okcheck registration into the parallel lists mUsList and mStore, and unsent card-auth
 * rows into mCdAuthList. A worker thread registers the AUTH rows through doReg and posts the
 * resulting flag writes to the UI thread. The same worker sends the card-auth rows to
 * Global.Service as one nnCdAuthRetry, and mBusy holds off the next run until it ends.
 */
package ttt.pay.isp2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import nn.srv.localAuthInfo;
import nn.srv.nnCdAuthInfo3;
import nn.srv.nnCdAuthRetry;
import nn.srv.nrCdAuthRetry;
import nn.util.logUtil;

import ttt.htong.gs.Global;
import ttt.pay.isp1.srvData;
import ttt.pay.udid.OkcheckApprovalSource;
import ttt.pay.udid.OkcheckCommonResult;
import ttt.pay.udid.OkcheckModuleFactory;
import ttt.pay.van.AuthCursor;
import ttt.pay.van.dbAuthHelper;
import ttt.pay.van.requestType;
import ttt.pay.van.udDbAuth;
import ttt.pay.van.vanFrInfo;
import ttt.pay.van.vanResponse;

public class PayCheck {
	private interface onSrvDone {
		void onDone();
	}
	public PayCheck(Activity ctx) {
		mCtx = ctx;
		mUsList = new ArrayList<vanResponse>();
		mStore = new ArrayList<vanFrInfo>();
		mCdAuthList = new ArrayList<nnCdAuthInfo3>();
		mRetryReply = new ArrayList<localAuthInfo>();
	}
	public int mLast = 0;
	public void run() {
		try {
			// Nothing is sent or deleted while Global.NetInfo reports the network unavailable;
			// queued acknowledgements wait for a later run.
			if(Global.NetInfo.isEnable() == false) return;
			// A call made while the previous worker is still sending leaves the lists alone.
			if(mBusy) return;
			mUsList.clear();
			mStore.clear();
			udDbAuth db = GlobalPay.Db.getDb(mCtx);
			// 성공된 전송 삭제
			if(mRetryReply.size() > 0) {
				for(localAuthInfo info:mRetryReply) {
					logUtil.w("retry auth delete. local-seq:" + info.LocalSeq + ", ord:" + info.OrdSeq); 
					String sql = "delete from CDAUTHINFO where SEQ=" + info.LocalSeq;
					db.execute(sql);
				}
				mRetryReply.clear();
			}
			// 삭제 --> 완료
			AuthCursor c = db.getUnsended();
			if(c != null) {
				if(c.moveFirst() == true) {
					while(c.isAfterLast() == false) {
						vanResponse r = dbAuthHelper.c2Response(c);
						vanFrInfo u = dbAuthHelper.c2FrInfo(c);
						// Rows with both flags set are skipped. r and u are added together so that
						// index i of mUsList and mStore describes the same payment, which doReg
						// relies on.
						if(r.mRegSrv == false || r.mRegPts == false) {
							mUsList.add(r);
							mStore.add(u);
						}
						c.moveToNext();
					}
				}
				c.close();
			}

			mCdAuthList.clear();
			c = db.getCdUnsended();
			if(c != null) {
				if(c.moveFirst() == true) {
					while(c.isAfterLast() == false) {
						nnCdAuthInfo3 info = getRow2Cd(c);
						mCdAuthList.add(info);
						c.moveToNext();
					}
				}
				c.close();
			}
			// This connection is closed before the worker starts; the UI callback opens its own.
			db.close();
			if(mUsList.size() > 0 || mCdAuthList.size() > 0) {
				Thread th = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
						// 거래 등록
						if(mUsList.size() > 0) {
							doReg(new onSrvDone() {
								@Override
								public void onDone() {
									// doReg left its outcomes on the vanResponse objects; regDone
									// and regUdDone persist each target's flag separately.
									mCtx.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											logUtil.w("Pay check finish unregisteration.");
											udDbAuth db = GlobalPay.Db.getDb(mCtx);
											for(vanResponse r:mUsList) {
												if(r.mRegSrv == true) db.regDone(r.mSeq);
												if(r.mRegPts == true) db.regUdDone(r.mSeq);
											}
											db.close();
										}
									});
								}
							});
						}
						// 승인관련 전송
						if(mCdAuthList.size() > 0) {
							nnCdAuthRetry retry = new nnCdAuthRetry();
							retry.mData = mCdAuthList;
							if(retry.mData != null) {
								for(nnCdAuthInfo3 info:retry.mData) {
									logUtil.w("auth send retry. ord:" + info.mOrdSeq + ", authno:" + info.mAuthNo);
								}
							}
							Global.Service.sendToService(retry);
						}
						} finally {
							// Released on the UI thread, after the flag writes already queued there.
							mCtx.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mBusy = false;
								}
							});
						}
					}
				});
				// Set on the calling thread before start, so there is no moment where the worker
				// runs while mBusy is false.
				mBusy = true;
				th.start();
			}
		}
		catch(Exception ex) {
			logUtil.w(ex);
			Log.e("PayCheck", "", ex);
		}
	}
	/**
	 * For each row, only targets still unflagged are tried, and each boolean outcome is stored on
	 * the vanResponse. onDone runs once after the loop; an exception mid-loop is logged and skips
	 * onDone, so that run persists no flags.
	 */
	public void doReg(onSrvDone onDone) {
		try {
			for(int i = 0; i < mUsList.size(); i++) {
				vanFrInfo udinfo = 	mStore.get(i);
				vanResponse r = mUsList.get(i);
				if(r.mRegSrv == false) r.mRegSrv = srvData.sendToSrv(r, udinfo);
				if(r.mRegPts == false) r.mRegPts = sendUdSrv(r, udinfo);
			}
			onDone.onDone();  // 끝남 알림
		}
		catch(Exception ex) {
			logUtil.w(ex);
			Log.e("PayCheck", "", ex);
		}
	}
	/**
	 * Removes AUTH rows registered on both targets (neither flag 'N') whose AT_REG is over a month
	 * before SQLite's current time; rows still unsent are kept at any age.
	 */
	public static void deleteOldPay(Context cxt) {
		udDbAuth db = GlobalPay.Db.getDb(cxt);
		db.execute("delete from AUTH where AT_REGSRV<>'N' and AT_REGPTS<>'N' and AT_REG<datetime('now', '-1 month')");
		db.close();
	}
	/**
	 * Returns true only when the Okcheck result is non-null and successful; null arguments, a
	 * failed result or any exception give false.
	 */
	public static boolean sendUdSrv(vanResponse airps, vanFrInfo udinfo) {
		boolean bret = false;
		if(airps == null || udinfo == null) return bret;
		try {
			OkcheckApprovalSource as = new OkcheckApprovalSource();
			as.setUserID(udinfo.mUdId);
			as.setUserName(Global.Login.Name);
			// Hyphens are stripped from the business number and the phone, and a null value is
			// sent as an empty string.
			as.setRegNum((udinfo.mBizId != null) ? udinfo.mBizId.replace("-", "") : "");
			as.setTid(udinfo.mCatId);
			as.setApprovalMobile((airps.mHpInfo != null) ? airps.mHpInfo.replace("-", "") : "");
			as.setApprovalDate(airps.mAuthDate);
			as.setIssueComName(airps.mIsName);
			as.setBuyerName(airps.mAcName);
			as.setApprovalNum(airps.mAuthNo);
			as.setCardNum(airps.mCardNo);
			as.setHalbu(airps.mHal);
			
			// VAT is one eleventh of the total, rounded: 11000 gives tax 1000 and price 10000,
			// while 10000 gives tax round(909.09)=909 and price 9091. Price plus tax always equals
			// total.
			int tax = Math.round((float)airps.mTotal / 11f);
			int total = airps.mTotal;
			int price = total - tax;
			
			as.setReqPrice(price);
			as.setReqVat(tax);
			as.setReqTotal(total);
			
			if(airps.mReqType == requestType.bcCancel) {
				as.setKindInfo("043010");
			}
			else {
				as.setKindInfo("021010");
			}
			
			OkcheckCommonResult ocr = OkcheckModuleFactory.createOkcheckModule("YOUR_OKCHECK_ID", "YOUR_OKCHECK_KEY").registApprovalSource(as);
			if(ocr != null && ocr.isSuccess()) {
				bret = true;
				logUtil.w("Okcheck reg success. udid:" + udinfo.mUdId + 
						", cat-id:" + udinfo.mCatId + 
						", order:" + airps.mCmt2 + 
						", authno:" + airps.mAuthNo + 
						", authdate:" + airps.mAuthDate);
			}
			else {
				logUtil.w("Okcheck reg fail. udid:" + udinfo.mUdId + 
						", cat-id:" + udinfo.mCatId + 
						", order:" + airps.mCmt2 + 
						", authno:" + airps.mAuthNo + 
						", authdate:" + airps.mAuthDate + 
						", err:" + (ocr != null ? ocr.getMessage() : "") );
				
			}
		}
		catch(Exception ex) {
			logUtil.w(ex);
		}
		return bret;
	}
	//-----------------------------------------------------	
	private Activity mCtx = null;
	private ArrayList<vanResponse> mUsList;
	private ArrayList<vanFrInfo> mStore;
	private ArrayList<nnCdAuthInfo3> mCdAuthList;
	private ArrayList<localAuthInfo> mRetryReply;
	private volatile boolean mBusy = false;
	/**
	 * info exists before any column is read, so a failing read returns a partly filled object;
	 * null comes back only for a null cursor.
	 */
	private nnCdAuthInfo3 getRow2Cd(AuthCursor c) {
		nnCdAuthInfo3 info = null;
		if(c != null) {
			try {
				info = new nnCdAuthInfo3();
				info.mStoreSeq = c.getString("STORESEQ");
				info.mOrdSeq = c.getInt("ORDSEQ");
				info.mReqType = c.getString("REQTYPE");
				info.mAuthDate = c.getString("AUTHDATE");
				info.mAuthNo = c.getString("AUTHNO");
				info.mIsName = c.getString("ISNAME");
				info.mCardNo = c.getString("CARDNO");
				info.mAcName = c.getString("ACNAME");
				info.mTotal = c.getInt("TOTAL");
				info.mTrKey = c.getString("TRKEY");
				info.mVanMsg1 = c.getString("VANMSG1");
				info.mVanMsg2 = c.getString("VANMSG2");
				info.mCashType = c.getString("CASHTYPE");
				info.mTotal = c.getInt("TOTAL");
				info.mRcptNo = c.getString("RCPTNO");
				info.mPayedVan = c.getString("PAYEDVAN");
				info.mLocalSeq = c.getInt("SEQ");
			}
			catch(Exception ex) {
				logUtil.w(ex);
			}
		}
		return info;
	}
	/**
	 * Queues acknowledged local rows; the next run that finds the network enabled and no worker
	 * busy deletes them from CDAUTHINFO.
	 */
	public void addRetryReply(ArrayList<nrCdAuthRetry> retry) {
		try {
			if(retry != null && retry.size() > 0) {
				for(nrCdAuthRetry info:retry) {
					if(info != null && info.mData != null && info.mData.size() > 0) {
						for(localAuthInfo ret:info.mData) {
							mRetryReply.add(ret);
						}
					}
				}
			}
		}
		catch(Exception ex) {
			logUtil.w(ex);
		}
	}
}
