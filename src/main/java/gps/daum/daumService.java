package gps.daum;

import android.util.Log;

import java.net.URLEncoder;

import nn.util.webClient;

/**
 * Geocodes an address: GET Url?q=address (UTF-8), answered by daumGeoResult's XML.
 */
public class daumService {
	/**
	 * Geocoding endpoint, R.string.geocode_url; set from a Context at start-up. While null every
	 * request fails.
	 */
	public static String Url = null;
	private final int TIMEOUT = 10;

	/**
	 * Requests on a new thread and hands the parsed result, or null on any failure, to cb there.
	 */
	public void getAddrLonLat(final String addr, final daumRun cb)
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				daumGeoResult r = null;
				try {
					String xml = webClient.httpReq(Url + "?q=" + URLEncoder.encode(addr, "UTF-8"), "GET", TIMEOUT);
					r = daumGeoResult.from(xml);
				} catch (Exception e) {
					Log.e("daumService", "", e);
				}
				cb.run(r);
			}
		}).start();
	}
}
