/*
 * Holds four optional view strings stored under an XML root named config, read from a file or a
 * string and written back to XML through the Simple XML Persister. Every entry point logs failures
 * and returns null rather than throwing.
 */
package ttt.htong.data;

import android.util.Log;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Root(name = "config")
public class webviewData 
{
	@Element(required=false,name="NoticeView")
	public String NoticeView;
	
	@Element(required=false,name="UpdateView")
	public String UpdateView;

	@Element(required=false,name="SalaryView")
	public String SalaryView;
	
	@Element(required=false,name="ChatView")
	public String ChatView;
	

	@Override
	public String toString()
	{
        StringWriter MSWriter;
        StringBuffer mSbWriter;

		MSWriter = new StringWriter();
        mSbWriter = MSWriter.getBuffer(); // mSbWriter 이게 스트링으로 받아들인부분

		try
		{
			Persister serializer = new Persister();
			serializer.write(this, MSWriter);

		} catch (Exception e) {
			Log.e("", "", e);
			// Null, not partial text, when writing fails.
			return null;
		} 

        return mSbWriter.toString();
	}
	
	public static webviewData load(String file)
	{
		try
		{
			Serializer serializer = new Persister();
			File f = new File(file);
			// A missing file yields null, the same result as a parse failure.
			if (f.exists()) return serializer.read(webviewData.class, f);
		}
	     catch(Exception e)
	     { Log.e("", "", e); }
	     
		return null;		
	}

	 public static webviewData fromString(String xmlStr)
     {
		 	try
		 	{
		 		  // Null or blank input returns null without calling the parser; the XML is read
		 		  // straight from the string.
		 		  if(xmlStr != null && xmlStr.trim().length() > 0) {
		 			 StringReader xmlreader = new StringReader(xmlStr);
		 			 Serializer serializer = new Persister();
			 		  
		 		return serializer.read(webviewData.class, xmlStr);
		 		  }
		 	}
		 	catch(Exception e)
		 	{ Log.e("", "", e); }
		 	
		return null;  
     }
	
}
