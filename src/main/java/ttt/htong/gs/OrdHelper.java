/*
 * Converts an Ord to XML text and back with the Simple XML Persister, using in-memory string
 * streams. Both directions return null for null input and also after logging any serialization
 * error, so a caller cannot tell a null input from a failed conversion.
 */
package ttt.htong.gs;

import android.util.Log;

import java.io.StringReader;
import java.io.StringWriter;

import nn.srv.Ord;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class OrdHelper {

	// 변환
    public static String toString(Ord orderData) {
    	
    	if (orderData==null)
    		return null;
    	
    	StringWriter sw = new StringWriter();
    	
		try {
            // Serialize data object to a string
    		Serializer serializer = new Persister();
    		serializer.write(orderData, sw);
            
		
		} catch (Exception e1) {
			Log.e("OrdHelper.toString","",e1);
			return null;
		}
		
		return sw.toString();
	
    }
    

	// 변환
    public static Ord fromString(String orderData) {

    	if (orderData==null) {
    		return null;
    	}
    	
		try {
			
			StringReader sr = new StringReader(orderData);
			
			// Deserialize data object from a string
			Serializer serializer = new Persister();
			// read throws when the text does not match the Ord mapping, and that is caught below.
			return serializer.read(Ord.class, sr);

		} catch (Exception e1) {
			Log.e("OrdHelper.fromString","",e1);
			return null;
		}
		
    	
	}
}
