/*
 * Base of the relay messages: each subclass is an XML document whose root carries an int dataType
 * attribute, set by the subclass constructors. desr reads that attribute first and picks the
 * concrete class to deserialize the whole text into, while toString writes any instance back to
 * XML. A new message type needs a constructor that sets an unused tag and a matching case in desr,
 * or it can be sent but never read back.
 */
package nn.srv;

import java.io.StringReader;
import java.io.StringWriter;

import nn.com.xmlProto;
import nn.srv.banking.nnCfrmAccntBalance;
import nn.srv.banking.nnConfirmAccnt;
import nn.srv.banking.nnRectAccnt;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Root
public abstract class  nnData 
{
	static public nnData desr(String res)
	{
		nnData req=null;

		// The tag is pulled from the raw text before any parsing, because read needs the target
		// class. A tag with no case below, such as 0, leaves req null.
		int nn_dataType = xmlProto.findAttrInt(res, null, "dataType", 0);
		
		try 
		{
			StringReader sr = new StringReader(res);
			// A fresh Persister is made per call. The false argument selects non-strict reading,
			// so elements and attributes the class does not declare are skipped instead of
			// failing.
			Serializer serializer = new Persister();

			switch(nn_dataType)
			{
			case 1:
				req = serializer.read(nnLogin.class, sr, false);
				break;
			case 2:
				req = serializer.read(nnReq.class, sr, false);
				break;
			case 3:
				req = serializer.read(nnAssign.class, sr, false);
				break;
			case 4:
				req = serializer.read(nnOrd.class, sr, false);
				break;
			case 5:
				req = serializer.read(nnDone.class, sr, false);
				break;
			case 6:
				req = serializer.read(nnEstm.class, sr, false);
				break;
			case 7:
				req = serializer.read(nnAddrReq.class, sr, false);
				break;
			
			case 9:
				req = serializer.read(nnRemain.class, sr, false);
				break;
			case 10:
				req = serializer.read(nnCon.class, sr, false);
				break;	
				
			case 12:
				req = serializer.read(nnReLogin.class, sr, false);
				break;

			case 16:
				req = serializer.read(nnGsChange.class, sr, false);
				break;
			
			case 17:
				req = serializer.read(nnStateChange.class, sr, false);
				break;	

			case 19:
				req = serializer.read(nnMsgReq.class, sr, false);
				break;
			case 20:
				req = serializer.read(nnOfMsg.class, sr, false);
				break;
			case 21:
				req = serializer.read(nnAnswer.class, sr, false);
				break;
			case 22:
				req = serializer.read(nnPw.class, sr, false);
				break;

			case 24:
				req = serializer.read(nnAlive.class, sr, false);
				break;
			case 25:
				req = serializer.read(nnPpayReq.class, sr, false);
				break;
			case 26:
				req = serializer.read(nnCardPay.class, sr, false);
				break;
			case 27:
				req = serializer.read(nnOrdPrice.class, sr, false);
				break;
			case 28:
				req = serializer.read(nnAsCancel.class, sr, false);
				break;
			case 29:
				req = serializer.read(nnPickup.class, sr, false);
				break;
			case 30:
				req = serializer.read(nnCdAuthInfo.class, sr, false);
				break;
			case 31:
				req = serializer.read(nnCdStoreInfo.class, sr, false);
				break;
			
			case 33:
				req = serializer.read(nnLoc.class, sr, false);
				break;
			case 37:
				req = serializer.read(nnCheckRecv.class, sr, false);
				break;
			case 39:
				req = serializer.read(nnMsg.class, sr, false);
				break;

			case 42:
				req = serializer.read(nnCdAuthInfo2.class, sr, false);
				break;
			case 43:
				req = serializer.read(nnCdStoreInfo2.class, sr, false);
				break;
			case 44:
				req = serializer.read(nnLookup.class, sr, false);
				break;

			case 46:
				req = serializer.read(nnPpayCancel.class, sr, false);
				break;
			case 48:
				req = serializer.read(nnReceipt.class, sr, false);
				break;

			case 52:
				req = serializer.read(nnChkLastCd.class, sr, false);
				break;
			case 53:
				req = serializer.read(nnCdStoreInfo3.class, sr, false);
				break;
			case 54:
				req = serializer.read(nnCdAuthInfo3.class, sr, false);
				break;
			case 55:
				req = serializer.read(nnCdAuthRetry.class, sr, false);
				break;
			case 56:
				req = serializer.read(nnStoreList.class, sr, false);
				break;
			case 57:
				req = serializer.read(nnCallEdit.class, sr, false);
				break;
			case 58:
				req = serializer.read(nnCashProc.class, sr, false);
				break;
			case 59:
				req = serializer.read(nnCancelDone.class, sr, false);
				break;
			case 60:
				req = serializer.read(nnSee.class, sr, false);
				break;

			// Tags 100, 101 and 102 all read as nnReq, whose inherited dataType field then keeps
			// the actual tag from the XML.
			case 100:
			case 101:
			case 102:
				req = serializer.read(nnReq.class, sr, false);
				break;
				
			// Tags from 200 up map to the account classes in the banking package.
			case 200 : req = serializer.read(nnRectAccnt.class, sr, false);
				break;
			case 201 : req = serializer.read(nnConfirmAccnt.class, sr, false);
				break;
			case 202 : req = serializer.read(nnCfrmAccntBalance.class, sr, false);
				break;
				
			default:
				req = null;
			}
		} 
		catch (Exception ex) 
		{
			// Any read failure, such as malformed XML or a missing required element, is swallowed
			// and reported only as null, so callers must null-check the result.
			req=null;
		}
		return req;
	}

	public nnData()
	{
	}

	/**
	 * reqtiation Message 구분.
	 * Xml 메시지의 Root key값이고 항상 포함 되어있음.
	 */
	@Attribute
	public int							dataType	= 0;
	
	/**
	 * Holds the last exception from toString. It carries no annotation, so the Persister neither
	 * writes nor reads it.
	 */
	protected Exception	mExp;

	public int getType()
	{
		return dataType;
	}

	public String toString()
	{
		StringWriter sw = new StringWriter();
		Serializer serializer = new Persister();

		try 
		{
			// Writes the annotated fields of the runtime subclass, with dataType as the root
			// attribute.
			serializer.write(this, sw);
		} 
		catch (Exception e) 
		{
			// On failure the exception is kept in mExp and null is returned instead of being
			// thrown, so a null result means serialization failed.
			mExp = e;
			return null;
		}
		return sw.toString();
	}
}
