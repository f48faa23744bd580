/*
 * Serves as the base of every message type. It holds the dataType attribute and an optional error
 * message. It turns an instance into XML text or into a byte frame with a length prefix. Its
 * static desr reads dataType from incoming XML and picks the concrete subclass to build.
 * Subclasses set dataType in their constructors, and that value must match a case in desr for the
 * message to be read back.
 */
package nn.srv;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.ByteBuffer;

import nn.com.xmlProto;
import nn.srv.banking.nrCancelSend;
import nn.srv.banking.nrCfrmAccntBalance;
import nn.srv.banking.nrConfirmAccnt;
import nn.srv.banking.nrRectAccnt;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Root public abstract class nrData {
	@Element(required = false) public String mErrMsg;
	/**
	 * Written as an XML attribute so that desr can find it before it knows which class to
	 * instantiate.
	 */
	@Attribute  public int dataType;
	
	/**
	 * Returns null on failure instead of throwing, and stores the exception in the static mExp.
	 */
	@Override
	public String toString() {		
		try {
			StringWriter writer = new StringWriter();
			Serializer s = new Persister();			
			s.write(this, writer);
			return writer.toString();
		} catch (Exception e) {
			mExp = e;			
		}		
		return null;
	}
	
	/**
	 * Same serialization as toString, but it throws on failure.
	 */
	public String getString() throws Exception {
		StringWriter writer = new StringWriter();
		Serializer s = new Persister();
		s.write(this, writer);
		return writer.toString();
	}
	
	/**
	 * Encodes with the platform default charset and writes a 4-byte big-endian length before the
	 * bytes. A 10-byte XML string gives a 14-byte array that starts 0,0,0,10. It returns the whole
	 * backing array, so the flip does not affect the result.
	 */
	public byte[] getUtfBytes() throws Exception {
		byte[] bts = getString().getBytes();
		ByteBuffer bf = ByteBuffer.allocate(bts.length + 4);
		bf.putInt(bts.length);
		bf.put(bts);
		bf.flip();
		return bf.array();
	}
	
	/**
	 * Encodes as UTF-8 into a direct buffer. After the flip, position is 0 and limit is length+4,
	 * so the buffer is ready to write out as-is.
	 */
	public ByteBuffer getUtfBuffer() throws Exception {
		byte[] ba = getString().getBytes("UTF-8");
		if (ba != null) {
			ByteBuffer bf = ByteBuffer.allocateDirect(ba.length + 4); //size + data 형태로 처리			
			bf.putInt(ba.length);
			bf.put(ba);
			bf.flip();
			return bf;
		} else {
			return null;
		}		
	}
	
	/**
	 * Reads dataType with a default of 0. Any value without a case, including 0, leaves ret null.
	 * Reading with strict set to false lets XML elements that the target class does not declare be
	 * ignored.
	 */
	public static nrData desr(String s) throws Exception {
		nrData ret = null;
		int dataType = xmlProto.findAttrInt(s, null, "dataType", 0);		
		StringReader reader = new StringReader(s);		
		Serializer serial = new Persister();
		
		switch (dataType) {
		case 1:
			ret = serial.read(nrLogin.class, reader, false);
			break;
		case 3:
			ret = serial.read(nrAssign.class, reader, false);
			break;
		case 4:
			ret = serial.read(nrOrd.class, reader, false);
			break;
		case 5:
			ret = serial.read(nrDone.class, reader, false);
			break;
		case 6:
			ret = serial.read(nrEstm.class, reader, false);
			break;
		case 7:
			ret = serial.read(nrAddrReq.class, reader, false);
			break;
		case 9:
			ret = serial.read(nrRemain.class, reader, false);
			break;
		case 10:
			ret = serial.read(nrCon.class, reader, false);
			break;
		case 11:
			ret = serial.read(nrNew.class, reader, false);
			break;
		case 12:
			ret = serial.read(nrReLogin.class, reader, false);
			break;
		case 13:
			ret = serial.read(nrNotice.class, reader, false);
			break;		
		case 15:
			ret = serial.read(nrAskGsChange.class, reader, false);
			break;
		case 16:
			ret = serial.read(nrGsChange.class, reader, false);
			break;
		case 17:
			ret = serial.read(nrStateChange.class, reader, false);
			break;
		case 18:
			ret = serial.read(nrAskAssign.class, reader, false);
			break;		
		case 22:
			ret = serial.read(nrPw.class, reader, false);
			break;
		case 23:
			ret = serial.read(nrGstPay.class, reader, false);
			break;
		case 24:
			ret = serial.read(nrAlive.class, reader, false);
			break;
		case 31:
			ret = serial.read(nrCdStoreInfo.class, reader, false);
			break;
		case 29:
			ret = serial.read(nrPickup.class, reader, false);
			break;
		case 32:
			ret = serial.read(nrCfg.class, reader, false);
			break;
		case 34:
			ret = serial.read(nrStopGps.class, reader, false);
			break;
		case 35:
			ret = serial.read(nrStartGps.class, reader, false);
			break;
		case 36:
			ret = serial.read(nrAskAssignCancel.class, reader, false);
			break;
		case 39:
			ret = serial.read(nrMsg.class, reader, false);
			break;
		case 40:
			ret = serial.read(nrOfcState.class, reader, false);
			break;
		case 41:
			ret = serial.read(nrLogout.class, reader, false);
			break;
		
		case 43:
			ret = serial.read(nrCdStoreInfo2.class, reader, false);
			break;
		case 44:
			ret = serial.read(nrLookup.class, reader, false);
			break;
		case 45:
			ret = serial.read(nrWork.class, reader, false);
			break;
		case 46:
			ret = serial.read(nrPpayCancel.class, reader, false);
			break;
		case 47:
			ret = serial.read(nrAllAs.class, reader, false);
			break;
		case 48:
			ret = serial.read(nrReceipt.class, reader, false);
			break;
		case 49:
			ret = serial.read(nrPolicy.class, reader, false);
			break;				
		case 50:
			ret = serial.read(nrModify.class, reader, false);
			break;
		case 51:
			ret = serial.read(nrEditCall.class, reader, false);
			break;
		case 52 : 
			ret = serial.read(nrChkLastCd.class, reader, false);
			break;		
		case 53 : 
			ret = serial.read(nrCdStoreInfo3.class, reader, false);
			break;
			
		case 54 : 
			ret = serial.read(nrCdAuthInfo3.class, reader, false);
			break;
			
		case 55:	
			ret = serial.read(nrCdAuthRetry.class, reader, false);
			break;
		case 56 : 
			ret = serial.read(nrStoreList.class, reader, false);
			break;
			
		case 57:	
			ret = serial.read(nrCallEdit.class, reader, false);
			break;
		case 58:	
			ret = serial.read(nrCashProc.class, reader, false);
			break;
		case 59:	
			ret = serial.read(nrCancelDone.class, reader, false);
			break;	
		case 60:	
			ret = serial.read(nrSee.class, reader, false);
			break;
		case 61:	
			ret = serial.read(nrPtDelay.class, reader, false);
			break;		
		case 62:	
			ret = serial.read(nrMacro.class, reader, false);
			break;
		// Types 100, 101 and 102 all deserialize to nrOrdList.
		case 100:
			ret = serial.read(nrOrdList.class, reader, false);
			break;
		case 101:
			ret = serial.read(nrOrdList.class, reader, false);
			break;
		case 102:
			ret = serial.read(nrOrdList.class, reader, false);
			break;			
			/** 200 번 부터는 계좌조회 입니다. */
		case 200 : 
			ret = serial.read(nrRectAccnt.class, reader, false);
			break;
		case 201 : 
			ret = serial.read(nrConfirmAccnt.class, reader, false);
			break;
		case 202 : 
			ret = serial.read(nrCfrmAccntBalance.class, reader, false);
			break;
		case 203:
			ret = serial.read(nrCancelSend.class, reader, false);
			break;
		}		
		return ret;
	}
	
	/**
	 * Static, so it holds only the last toString failure across all instances and threads.
	 */
	protected static Exception mExp;
	
	public static Exception getException() {
		return mExp;
	}
	
	public String getErrorMessage() {
		return mErrMsg;
	}
	
	protected void setErrorMessage(String msg) {
		mErrMsg = msg;
	}
}
