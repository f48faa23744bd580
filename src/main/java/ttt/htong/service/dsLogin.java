/*
 * Holds a login id, password and device, and converts them to and from XML with Simple XML.
 * ServiceHandler writes that XML to a file and reads it back for auto login.
 */
package ttt.htong.service;

import android.util.Log;

import java.io.StringReader;
import java.io.StringWriter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Root
public class dsLogin {
	/**
	 * No element is required, so XML missing any of them still parses, with that field left null.
	 */
	@Element(required = false)
	public String mId; //아이디
	@Element(required = false)
	public String mPw; //비번
	@Element(required = false)
	public String mDevice;
	public dsLogin(){}
	public dsLogin(String id, String pw, String device){
		mId = id; mPw = pw; mDevice = device;
	}
	
	@Override
	public String toString(){
		// Stays null if serialization throws, so toString can return null.
		String ret = null;
		Serializer srl = new Persister();
		try{
			StringWriter w = new StringWriter();
			srl.write(this, w);
			ret = w.toString();
		}catch(Exception e){
			Log.e("GsSrvInfo.toString", "Fail parse.", e);
		}
		return ret;
	}
	
	public void fromString(String xmlString){
		Serializer srl = new Persister();
		try{
			StringReader r = new StringReader(xmlString);
			// The XML is read into a new object and its fields are copied over, so on null input
			// or a parse failure this object keeps its previous values.
			dsLogin item = srl.read(dsLogin.class, r);
			mId = item.mId;
			mPw = item.mPw;
			mDevice = item.mDevice;
			r.close();
		}catch(Exception e){
			Log.e("dsLogin", "fromString",e);
		}
	}
}
