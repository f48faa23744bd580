/*
 * Keeps a list of distinct message strings and persists it to a file as XML with the Simple XML
 * Persister; load and save log failures instead of throwing.
 */
package ttt.htong.data;

import android.util.Log;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Root
public class msgHistory 
{
	@ElementList(required=false)
	public ArrayList<String> Msg = new ArrayList<String>();
		
	public void add(String mymsg)
	{
		// Recreates the list when it is null; a string already present is not added twice, and
		// null entries are skipped during the equality check.
		if (Msg==null) Msg = new ArrayList<String>();
		
		for (String m : Msg)
		{
			if (m==null) continue;
			if (m.equals(mymsg)) return; 
		}
		
		Msg.add(mymsg);
	}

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
			// Returns null instead of partial XML when serialization fails.
			return null;
		} 

        return mSbWriter.toString();
	}
	
	public void save(String file)
	{
		try
		{		
			if (Msg!=null && Msg.size()>0)
			{
				// Walks backward so removing an index does not shift entries still to be visited;
				// null and whitespace-only entries are dropped before sorting, since natural-order
				// sorting throws on null.
				for (int i=Msg.size()-1; i>=0; i--)
				{
					String m = Msg.get(i);
					if (m==null || m.trim().length()<=0)
					{ Msg.remove(i); continue; }
				}
			}
			
			Collections.sort(Msg);
			
			Persister serializer1 = new Persister();
			File target = new File(file);
			
			serializer1.write(this, target);
		}
		catch(Exception e)
		{ Log.e("", "", e); }		
	}
	public static msgHistory load(String file)
	{
		try
		{
			Serializer serializer = new Persister();
			File f = new File(file);
			if (f.exists()) return serializer.read(msgHistory.class, f);
		}
	     catch(Exception e)
	     { Log.e("", "", e); }
	     
		return null;		
	}
}
