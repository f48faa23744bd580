/*
 * Holds five width integers and a default comma-separated width string. setWidth fills the
 * integers from text, and Simple XML saves the object to XML and restores it.
 */
package ttt.htong.gs.pref;

import android.util.Log;

import java.io.StringReader;
import java.io.StringWriter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Root
public class prefOrdWidInfo
{
	@Element(required=false)
	public String Def = "8,25,30,30,5";
	/**
	 * These elements are required: XML missing any of Wait through Sep fails to parse, and
	 * fromString then logs the error and leaves this object unchanged.
	 */
	@Element
	public int Wait = 8;
	@Element
	public int From = 25;
	@Element
	public int To = 30;
	@Element
	public int Cnt = 30;
	@Element
	public int Sep = 5;
	@Element(required = false)
	public String SepTxt = null;
	
	/**
	 * Null or empty input falls back to Def. Values fill the slots in order and missing ones stay
	 * 0, so "8,25" gives 8,25,0,0,0. Non-numeric text, or more than five values, throws.
	 */
	public int[] parseWidth(String str)
	{
		if (str == null || str.length() <= 0)
			str = Def;
		
		String[] texts = str.split(",");
		int[] arr = new int[5];
		for (int i = 0; i < arr.length; i++)
		{
			arr[i] = 0;
		}
		
		for (int i = 0; i < texts.length; i++)
		{
			arr[i] = Integer.valueOf(texts[i]);
		}
		return arr;
	}

	/**
	 * Slots map in order to Wait, From, To, Cnt and Sep; Def is not changed.
	 */
	public void setWidth(String str)
	{
		int[] nums = parseWidth(str);
		Wait = nums[0];
		From = nums[1];
		To = nums[2];
		Cnt = nums[3];
		Sep = nums[4];
	}

	@Override
	public String toString()
	{
		try
		{
			Serializer serializer = new Persister(); // Implementation of Serializer interface
			StringWriter writer = new StringWriter();
			serializer.write(this, writer);      
			return  writer.toString();
		} 
		catch (Exception e) 
		{
			Log.e("prefOrdWidInfo.toString", "Fail parse.", e);
		}
		return null;
	}
	
	public void fromString(String src) 
	{
		try
		{
			StringReader xml = new StringReader(src);
			Serializer serializer = new Persister();
			prefOrdWidInfo item = serializer.read(prefOrdWidInfo.class, xml);
			
			this.Def = item.Def;
			this.Wait = item.Wait;
			this.From = item.From;
			this.To = item.To;
			this.Cnt = item.Cnt;
			this.Sep = item.Sep;
			this.SepTxt = item.SepTxt;
			xml.close();
		}
		catch (Exception e) 
		{
			Log.e("prefOrdWidInfo", "fromString", e);
		}
	}

}
