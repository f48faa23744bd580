/*
 * Loads an XML settings object from an app asset with the Simple XML Persister and, after parsing,
 * builds a 32-byte key by permuting a fixed digit string with the swap positions listed in MixIdx.
 * fromAsset is the only path that fills mEncKey, so an instance made any other way returns null
 * from getEncKey.
 */
package ttt.htong.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import nn.office.headerType;
import nn.util.ioEnc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Root
public class config 
{
	@Element(required=false)
	public String Gate = "http://gate.example/"; // gate mgr url
	
	@Element(required = false)
	public headerType HeaderType = headerType.htong;
	
	@Element(required = false)
	public ioEnc EncMode = ioEnc.none;
	
	@Element(required = false)
	public String MixIdx = null;
	
	//when init, parse MixIdx, full 0123456789 digit using at consruct
	private byte[] mEncKey = null;
	
	@Element(required = false)
	public String HeaderName = "샘플앱";
	
	@Element(required = false)
	public String Name = "샘플앱 관리자";
	
	/**
	 * Returns null when the asset is empty, missing or fails to parse; errors are logged, not
	 * thrown.
	 */
	public static config fromAsset(Context ctx, String file)
	{
		String Temp = "";
		BufferedReader br = null;
		
        try
        {
        	AssetManager am = ctx.getAssets();  
			InputStream is = am.open(file); 
			InputStreamReader isr = new InputStreamReader(is);
			
		    br = new BufferedReader(isr);
		    String line = br.readLine();
		    while (line != null) 
		    {
		    	// Lines are joined without separators, so any newline inside an element's text is
		    	// lost.
		    	Temp += line;
		        line = br.readLine();
		    }
		    
		    if (Temp.length()>0)
		    {
				StringReader reader = new StringReader(Temp);
		        Serializer serializer = new Persister();

		        config data = serializer.read(config.class, reader);
		        if (data!=null) data.parseEncKey();
		        
		        return data;
		    }
        }
        catch(Exception e)
        { Log.e("config", "fromAsset", e); }
        finally
        {
        	if (br!=null)
        	{
        		try { br.close(); }
        		catch(Exception e) {}
        	}
        }
        
		return null;
	}

	private void parseEncKey()
	{
		int[] MixIdx = getMixIdx();
		byte[] Org = "12345678901234561234567890123456".getBytes();
		
		if (MixIdx!=null)
		{
			for (int i=0; i<MixIdx.length; i++)
			{
				// Each entry swaps position i with entry mod 32; for MixIdx "3,40" the steps swap
				// bytes 0 and 3, then bytes 1 and 8.
				int Tmp = MixIdx[i] % Org.length;
				byte b = Org[Tmp];
				Org[Tmp] = Org[i];
				Org[i] = b;
			}
		}
		
		mEncKey = Org;
	}
	
	private int[] getMixIdx()
	{
		if (MixIdx==null || MixIdx.length()<=0) return null;
		String[] strs = MixIdx.split(",");
		if (strs==null || strs.length<=0) return null;
		
		int[] Mix = new int[strs.length];
		for (int i=0; i<strs.length; i++)
		{
			Mix[i] = 0;
			
			// An entry that is not an integer, such as "x" in "5,x", stays 0 and so swaps position
			// i with position 0.
			try { Mix[i] = Integer.parseInt(strs[i]); }
			catch(Exception e) {}
		}
		
		return Mix;
	}
	
	public byte[] getEncKey()
	{ return mEncKey; }
}
