/*
 * Holds client timing settings with built-in defaults, optionally overridden by the client.xml
 * asset; elements absent from the XML keep the constructor defaults because Simple builds the
 * object through the no-argument constructor. Both loaders log and return null on failure.
 */
package nn.cli;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import nn.util.logUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

@Root(name="client")		
public class clientConfig {
	@Element(required=false)
	public long SelectInterval;				//SEC
	@Element(required=false)
	public long ServerAliveInterval;
	@Element(required=false)
	public long ReconnectInterval;
	@Element(required=false)
	public long ServerAliveReady;
	@Element(required=false)
	public long ThreadWait;
	@Element(required=false)
	public long ThreadMaxWait;
	@Element(required=false)
	public int ConnectTimeoutSec;
	
	public clientConfig()
	{
		SelectInterval		= 3;
		ServerAliveInterval = 60; 
		ReconnectInterval	= 3;		
		ServerAliveReady	= 10;
		ThreadWait			= 100;		//0.1초.
		ThreadMaxWait		= 3;
		ConnectTimeoutSec   = 3;
	}
	
	public static clientConfig fromResource(Context context)
	{
		InputStream in = null;
		try {
			in = context.getAssets().open("client.xml");
			InputStreamReader ir = new InputStreamReader(in);
			
			BufferedReader bf = new BufferedReader(ir);
			String txt = bf.readLine();
			String xml = "";
			while(txt != null) {
				// Lines are joined with no separator, so text content that spans lines loses its
				// line breaks.
				xml = xml + txt;
				txt = bf.readLine();
			}
			
			// An empty asset yields null, the same as a read failure.
			if (xml.length() > 0)
				return clientConfig.fromString(xml);
		} catch (Exception e) {
			Log.e("clientConfig", "fromResource", e);
			logUtil.w(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
		return null;
	}
	
	public static clientConfig fromString(String xml)
	{
		try {
			StringReader reader = new StringReader(xml);
			// A default strict read: an element with no matching field fails the parse and gives
			// null.
			return new Persister().read(clientConfig.class, reader);
		} catch (Exception e) {
			Log.e("clientConfig.fromSting", "", e);
			logUtil.w(e);
		}
		return null;
	}
}
