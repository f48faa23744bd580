/*
 * Delivers positions from the Google Play fused location client, taking the newest entry of each
 * batch, updating both map screens and Global.MyLastPos on every fix, and sending to the service
 * only when the device has moved far enough or enough time has passed. create checks permission,
 * builds the request from preference values, seeds mLastLoc from the last known location and
 * registers the callback on the main looper; stop removes it. mLastLoc and mLastTime are the
 * throttle state shared by updateLoc and the last-location task.
 */
package ttt.htong.gps;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.List;

import nn.srv.nnLoc;

import ttt.htong.gs.Global;
import ttt.htong.service.GsCli2;

public class GpsTest2 extends gpsClient
{
	private int PROVIDER_MINSEC = 5;
	private int PROVIDER_MINDIST = 2;
	private int MINSEC = 10;
	private int MINDIST = 10;
	
	private Context mCtx;
	private boolean mPmsOk;
	private FusedLocationProviderClient mGpsCli;
	private GsCli2 mCli;
	
	private LocationCallback mLocUpdate = new LocationCallback()
	{
		@Override
		public void onLocationResult(LocationResult r) 
		{
			super.onLocationResult(r);
			List<Location> l = r.getLocations();
			// A batch can hold several fixes; only the most recent, the last element, is used.
			if (l.size()>0)
			{
				Location loc = l.get(l.size()-1);				
				updateLoc(loc);
			}			
		}
	};
	
	private Location mLastLoc = null;
	private long mLastTime = 0L;

	@Override
	public void create(final Context ctx, final GsCli2 cli) 
	{
		try 
		{
			mCtx = ctx;
			mCli = cli;
			
			// Without a context or permission nothing is registered, and getLastLocation stays
			// null.
			mPmsOk = checkPerission();
			if (mCtx!=null && mPmsOk)
			{
				mGpsCli = LocationServices.getFusedLocationProviderClient(mCtx);
				
				LocationRequest r = new LocationRequest();
				r.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
				
				// Interval and fastest interval both equal the preference in seconds times 1000,
				// so fixes are requested once per that period.
				r.setInterval(Global.pref.getGpsProviderMinSec() * 1000);
				r.setFastestInterval(Global.pref.getGpsProviderMinSec() * 1000);
				r.setSmallestDisplacement(Global.pref.getGpsProviderMinDist());				
				
				// Requested before registration so the first fix can be measured against the
				// stored last location.
				updateLastLocation();		
				
				mGpsCli.requestLocationUpdates(r, mLocUpdate, Looper.getMainLooper());
			}
		} 
		catch (Exception e) 
		{ 
			Log.e("", "", e); 
		}		
	}
	
	private boolean checkPerission()
	{
		// A null context counts as permitted; either fine or coarse location is enough.
		if (mCtx==null) return true;
		if (ActivityCompat.checkSelfPermission(mCtx, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED ||
			ActivityCompat.checkSelfPermission(mCtx, Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED) return true;
		
		return false;
	}	
	
	@Override
	public void doTest() 
	{ }

	@Override
	public void stop() 
	{
		if (mCtx!=null)
			Toast.makeText(mCtx, "Gps is stopped.", Toast.LENGTH_SHORT).show();
		if (mGpsCli!=null) mGpsCli.removeLocationUpdates(mLocUpdate);
	}

	@Override
	public void checkGps(Context ctx) 
	{
		
	}
	
	private void updateLoc(Location location)
	{
		try
		{
			SmartMapActivity.updateGsLonLat(location.getLongitude(), location.getLatitude(), true);
			MapActivity.updateGsLonLat(location.getLongitude(), location.getLatitude(), true);
			
			nnLoc loc = new nnLoc(location.getLongitude(), location.getLatitude(), true);
			Global.MyLastPos = loc;
					
			// With no previous fix the distance stays 0, and since mLastTime starts at 0 the
			// elapsed seconds are huge, so the first fix normally passes the throttle.
			float dd = 0.0f;
			if (mLastLoc!=null && location!=null)
				dd = mLastLoc.distanceTo(location);
			
			long sec = (System.currentTimeMillis() - mLastTime) / 1000;			
			// A fix is dropped only when both distance and time are under their minimums; with 10
			// m and 30 s, moving 4 m after 12 s is skipped, but 4 m after 31 s is sent.
			if (dd < Global.pref.getGpsMinDist() && sec < Global.pref.getGpsMinSec())
				return;			
		
			mLastTime = System.currentTimeMillis();
			
			mLastLoc = location;
			if (!Global.Service.sendToService(loc)) 
			{ if (mCli!=null) mCli.writeUTF(loc.toString()); } 
		}
		catch(Exception e)
		{ Log.e("GpsTest.updateLoc", "", e);  }
	}
	
	private void initializePermission()
	{
		// mCtx must be an Activity here; the rationale dialog is shown first when the system asks
		// for it, and both paths request with code 100.
		if(ActivityCompat.shouldShowRequestPermissionRationale((Activity)mCtx, Global.GPS_REQUIRED_PERMISSIONS[0]))
		{
			AlertDialog.Builder dlg = new AlertDialog.Builder(mCtx);
			dlg.setMessage("기사어플을 실행하려면 위치 접근 권한이 필요합니다.");
			dlg.setPositiveButton("확인", new DialogInterface.OnClickListener()
			{
	            @Override
	            public void onClick(DialogInterface dialog, int which) 
	            {
	            	ActivityCompat.requestPermissions((Activity)mCtx, Global.GPS_REQUIRED_PERMISSIONS, 100);
            		dialog.dismiss();
	            }
	        });
			dlg.show();
		}
		else
			ActivityCompat.requestPermissions((Activity)mCtx, Global.GPS_REQUIRED_PERMISSIONS, 100);
	}
	
	private void updateLastLocation()
	{
		try
		{
			if (mGpsCli!=null)
			{
				mGpsCli.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>()
				{
					@Override
					public void onComplete(Task<Location> task) 
					{
						// A failed lookup leaves mLastLoc unchanged; a successful one may still
						// store null when no location is known.
						if (task.isSuccessful()) mLastLoc = task.getResult();
					}					
				});
			}
		}
		catch(Exception e)
		{
			Log.e("", "", e);
		}
	}

	@Override
	public Location getLastLocation()
	{ return mLastLoc; }
}
