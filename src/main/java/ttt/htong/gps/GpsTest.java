/*
 * Feeds device positions from the platform GPS provider to the app's service, falling back to
 * writing over the GsCli2 connection when the service does not accept them, and pushes each fix to
 * both map screens. create registers for updates and seeds from the last known fix;
 * onLocationChanged routes real fixes through updateLoc, while the test thread sends simulated
 * ones directly. checkGps re-registers when no fix has arrived for ten minutes. mStart guards
 * registration, and mLastUpdate and mLastRestart are nanoTime stamps shared by updateLoc and
 * checkGps.
 */
package ttt.htong.gps;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Random;

import nn.com.storeInf;
import nn.srv.Ord;
import nn.srv.nnLoc;
import nn.util.logUtil;

import ttt.htong.gs.Global;
import ttt.htong.service.GsCli2;
import ttt.pay.util.errUtil;

public class GpsTest extends gpsClient implements LocationListener
{
	private int MINSEC = 10;//10초에 한개씩 등록한다.
	private int MINDIST = 10;//10m
	private boolean mStart = false;
	private GsCli2 mCli = null;
	private LocationManager mLM;
	private Context mCtx;
	private Location mLastLoc;
	private long mLastUpdate, mLastRestart;
	private long mChanged = 0;//for test. count how many time changed to gps
	private boolean mTestCalled = false;
	
	@Override
	public void create(final Context ctx, GsCli2 c) 
	{
		try
		{
			// Both timers start now so checkGps does not restart before ten minutes have passed.
			mLastRestart = mLastUpdate = System.nanoTime();
			
			// stop clears mStart, so the following check normally falls through and registration
			// repeats with the new context and client.
			if (mStart) stop();
			if (mStart) return;
			
			mStart = true;
			mCtx = ctx;
			mCli = c;
				
						
			mLM = (LocationManager)mCtx.getSystemService(Context.LOCATION_SERVICE);
			if (mLM!=null)
			{
				Criteria c2 = new Criteria();
				c2.setAccuracy(Criteria.ACCURACY_FINE);
				c2.setAltitudeRequired(false);
				c2.setBearingRequired(false);
				c2.setCostAllowed(true);
				
				// Updates arrive at most every MINSEC*1000 = 10000 ms and after moving MINDIST =
				// 10 m.
				mLM.requestLocationUpdates(LocationManager.GPS_PROVIDER, MINSEC*1000, MINDIST, this);
												
				mLastLoc = mLM.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (mLastLoc!=null)
				{
					Log.d("", "Find first location. lon: " + mLastLoc.getLongitude() + ", lat: "+ mLastLoc.getLatitude());
					updateLoc(mLastLoc);
				}
			}
						
		}
		catch(Exception e)
		{
			Log.e("GpsTest", "", e);
			logUtil.w(e);
		}				
	}

	@Override
	public void doTest() 
	{
		// Runs once per instance, and only in test mode; the flag is set before the mode check, so
		// a later switch to test mode starts nothing.
		if (mTestCalled) return;
		mTestCalled = true;
		
		if (!Global.TestMode) return;
		
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				double dt1 = 0.0, dt2 = 0.0;
				try
				{
					Thread.sleep(15000);
					// If at least five real fixes arrived in the first 15 seconds, no simulated
					// points are produced.
					if (mChanged>=5) return;
					
					// The base point is the first order's guest coordinate, or its store's
					// coordinate when the guest latitude is 0.0.
					if (Global.Data.mMySeq!=null && Global.Data.mMySeq.size()>0)
					{
						for (Ord o : Global.Data.mMySeq)
						{
							if (o.mGstLat!=0.0)
							{
								dt1 = o.mGstLat;
								dt2 = o.mGstLon;
							}
							else
							{
								storeInf s = Global.Data.getStore(o.FROMSEQ);
								if (s!=null)
								{
									dt1 = s.mLat;
									dt2 = s.mLon;
								}
							}
							break;
						}
					}
					
					Random r = new Random();
					while (true)
					{					
						Thread.sleep(5000);
						if (dt2!=0)
						{
							//random point around the base position
							double lon, lat;
							// nextInt(100) > 50 holds for 49 of 100 values, and f/400 is below
							// 0.0025, so each point lies within 0.0025 degrees of the base on each
							// axis.
							if (r.nextInt(100) > 50)
							{ 
								float f = r.nextFloat();
								lon = dt2 + ((double)f) /400.0;
							}
							else
							{
								float f = r.nextFloat();
								lon = dt2 - ((double)f) /400.0;
							}
							
							
							if (r.nextInt(100) > 50)
							{ 
								float f = r.nextFloat();
								lat = dt1 + ((double)f) /400.0;
							}
							else
							{
								float f = r.nextFloat();
								lat = dt1 - ((double)f) /400.0;
							}
							
							nnLoc loc = new nnLoc(lon, lat, true);
							if (!Global.Service.sendToService(loc))
							{ if (mCli!=null) mCli.writeUTF(loc.toString()); }
												
							MapActivity.updateGsLonLat(lon, lat, true);
						}
						
						//if location point is not stored yet
						if (dt2==0.0 && Global.Data.mMySeq!=null && Global.Data.mMySeq.size()>0)
						{
							for (Ord o : Global.Data.mMySeq)
							{
								if (o.mGstLat!=0.0)
								{
									dt1 = o.mGstLat;
									dt2 = o.mGstLon;
								}
								else
								{
									storeInf s = Global.Data.getStore(o.FROMSEQ);
									if (s!=null)
									{
										dt1 = s.mLat;
										dt2 = s.mLon;
									}
								}
								break;
							}
						}
					}
				}
				catch(Exception e)
				{ }
			}			
		}).start();
	}

	@Override
	public void stop()
	{
		if (mStart)
		{
			mLM.removeUpdates(this);
			mStart = false;
			mCtx = null;
			mCli = null;
		}
	}
	

	@Override
	public void onLocationChanged(Location location) 
	{
		Log.d("", "Location upate. lon: " + location.getLongitude() + ", lat: " + location.getLatitude());
		updateLoc(location);
		
		if (Global.TestMode)
		{
			// Post-increment compares the old value, so after Long.MAX_VALUE the counter is reset
			// to 1 rather than left negative.
			if (mChanged++ == Long.MAX_VALUE) mChanged = 1;
		}
	}

	@Override
	public void onProviderDisabled(String arg0) 
	{
		Log.i("GpsTest", "Gps disable");
		// Reports a zero position with the flag false when GPS is turned off.
		Global.Service.sendToService(new nnLoc(0.0, 0.0, false));
	}	

	@Override
	public void onProviderEnabled(String arg0) 
	{ 
		Log.i("GpsTest", "Gps enable"); 
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) 
	{}
	
	/**
	 * Updates here store the fix in mLastLoc, so getLastLocation returns the newest position.
	 */
	private void updateLoc(Location location)
	{
		try
		{
			mLastUpdate = System.nanoTime();
			mLastLoc = location;
			
			nnLoc loc = new nnLoc(location.getLongitude(), location.getLatitude(), true);
			// Falls back to writing the location text over the client connection only when the
			// service send returns false.
			if (!Global.Service.sendToService(loc)) 
			{ if (mCli!=null) mCli.writeUTF(loc.toString()); }
				
			MapActivity.updateGsLonLat(location.getLongitude(), location.getLatitude(), true);
			
			Global.MyLastPos = loc;
			SmartMapActivity.updateGsLonLat(location.getLongitude(), location.getLatitude(), true);
		}
		catch(Exception e)
		{
			Log.e("GpsTest.updateLoc", "", e);
			logUtil.w(e);
		}
	}
	
	@Override
	public void checkGps(Context ctx) 
	{
		try
		{
			//if not rcvd enough
			long sec = (System.nanoTime() - mLastUpdate) / 1000000000;
			// Example: 720 seconds without a fix exceeds 600, so re-registration is considered.
			if (sec > 10*60)
			{
				//not restart more than 10 min
				if ((System.nanoTime() - mLastRestart)/ 1000000000 > 10*60)
				{
					LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
					if (lm!=null)
					{	
						// Re-registration happens only when the GPS provider is enabled, and only
						// then is mLastRestart stamped.
						if (mStart) lm.removeUpdates(this);
						
						if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
						{
							lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, MINSEC*1000, MINDIST, this);
							mStart = true;
							mLastRestart = System.nanoTime();
						}
					}
				}
				
				// Reset whether or not a restart happened, so the next attempt waits another ten
				// minutes.
				mLastUpdate = System.nanoTime();
			}
		}
		catch(Exception e)
		{ Log.e("", "", e); errUtil.w(e); }
	}

	@Override
	public Location getLastLocation()
	{ return mLastLoc; }	
}
