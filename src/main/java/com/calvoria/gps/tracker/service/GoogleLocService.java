package com.calvoria.gps.tracker.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;

import com.calvoria.gps.tracker.net.HttpFetcher;

// sends each GPS fix of this phone to the tracking server while started
public class GoogleLocService extends Service implements LocationListener
{
	SharedPreferences prefs = null;
	private LocationManager locationManager = null;

	@Override
	public int onStartCommand (Intent intent, int flags, int startId)
	{
		prefs = getSharedPreferences ("FINDEGPSTRACKING_RPREFS", Context.MODE_PRIVATE);
		locationManager = (LocationManager) getSystemService (Context.LOCATION_SERVICE);
		locationManager.requestLocationUpdates (LocationManager.GPS_PROVIDER, 0, 0, this);
		return START_STICKY;
	}

	@Override
	public void onLocationChanged (Location location)
	{
		final String url = "http://www.tracker-service.example/app/assets/track?email=" + Uri.encode (prefs.getString ("findergpstracker_email", null))
				+ "&name=" + Uri.encode (prefs.getString ("findergpstracker_name", null)) + "&logged_in=true&device_id=" + prefs.getString ("findergpstracker_tracking_deviceID", null)
				+ "&latitude=" + location.getLatitude () + "&longitude=" + location.getLongitude ();
		// off the main thread, in order
		AsyncTask.execute (new Runnable ()
		{
			@Override
			public void run ()
			{
				HttpFetcher.fetch (url);
			}
		});
	}

	@Override
	public void onDestroy ()
	{
		if (locationManager != null)
		{
			locationManager.removeUpdates (this);
		}
		super.onDestroy ();
	}

	@Override
	public IBinder onBind (Intent intent)
	{
		return null;
	}
}
