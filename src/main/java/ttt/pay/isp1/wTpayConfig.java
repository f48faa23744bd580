/*
 * Holds a server address list read from an XML asset with Simple XML and hands out one entry.
 * fromAsset joins the asset's lines, deserializes them with a Persister and returns the instance.
 * getSrv then picks either a random entry or a given index from ServerList.
 */
package ttt.pay.isp1;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import nn.util.logUtil;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

@Root(name="config")
public class wTpayConfig {
	/**
	 * Optional element: when the XML has no list, ServerList stays null and both getSrv overloads
	 * return null.
	 */
	@ElementList(required=false)
	public List<String> ServerList = null;
	
	public wTpayConfig() {
	}
	
	public String getSrv() {
		if(ServerList != null) {
			// Seeded with the current time in milliseconds so each call draws an index in
			// 0..size-1; the list must be non-empty, since nextInt(0) throws.
			long seed = Calendar.getInstance().getTime().getTime();
			Random rnd = new Random(seed);
			int idx = rnd.nextInt(ServerList.size());
			return ServerList.get(idx);
		}
		return null;
	}
	public String getSrv(int idx) {
		if(ServerList != null) {
			return ServerList.get(idx);
		}
		return null;
	}
	public static wTpayConfig fromAsset(Context cxt, String name) {
		BufferedReader br = null;
		try {
			Persister s = new Persister();
			InputStream inp = cxt.getAssets().open(name);
			InputStreamReader inr = new InputStreamReader(inp);
			br = new BufferedReader(inr);
			String line = br.readLine();
			String str = "";
			while(line != null) {
				str += line;
				line = br.readLine();
			}
			// An empty asset or any read or parse failure (logged) yields null, and the reader is
			// closed in finally either way.
			if(str.length() > 0) {
				StringReader sr = new StringReader(str);
				wTpayConfig cfg = s.read(wTpayConfig.class, sr);
				return cfg;
			}
		} catch(Exception ex) {
			Log.e("wTpayConfig", "fromAsset", ex);
			logUtil.w(ex);
		} finally {
			if(br != null) {
				try {
					br.close();
				} catch(Exception ce) {
				}
			}
		}
		return null;
	}
}
