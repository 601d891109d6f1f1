package com.calvoria.gps.tracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.calvoria.gps.tracker.activity.MainActivity;
import com.calvoria.gps.tracker.net.HttpFetcher;
import com.calvoria.gps.tracker.service.GoogleLocService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GoogleLocServiceTest extends ServerTestCase
{
	private static Location fix (double latitude, double longitude)
	{
		Location location = new Location (LocationManager.GPS_PROVIDER);
		location.setLatitude (latitude);
		location.setLongitude (longitude);
		return location;
	}

	@Test
	public void fixesReachTheServerWhileTracking () throws Exception
	{
		Application app = RuntimeEnvironment.getApplication ();
		shadowOf (app).grantPermissions (Manifest.permission.ACCESS_FINE_LOCATION);
		prefs.edit ().putString ("findergpstracker_email", "pat@example.com").putString ("findergpstracker_name", "Pat Lee")
				.putString ("findergpstracker_tracking_deviceID", "phone").commit ();
		server.pay ("pat@example.com", 10);
		HttpFetcher.fetch (BASE + "assets/add?email=pat@example.com&name=Pat&logged_in=true&device_id=phone&asset_name=pat");
		LocationManager locationManager = app.getSystemService (LocationManager.class);

		Activity activity = Robolectric.setupActivity (MainActivity.class);
		activity.findViewById (R.id.tracking).performClick ();
		waitFor (() -> shadowOf (app).peekNextStartedService () != null);
		ServiceController<GoogleLocService> service = Robolectric.buildService (GoogleLocService.class, shadowOf (app).getNextStartedService ()).create ().startCommand (0, 1);
		shadowOf (locationManager).simulateLocation (fix (52.5, 13.25));
		shadowOf (locationManager).simulateLocation (fix (48.75, 2.5));
		waitFor (() -> server.fixes ("XMVTphone").size () == 2);
		assertEquals (Arrays.asList ("52.5,13.25", "48.75,2.5"), server.fixes ("XMVTphone"));

		activity.findViewById (R.id.tracking).performClick ();
		waitFor (() -> shadowOf (app).getNextStoppedService () != null);
		service.destroy ();
		shadowOf (locationManager).simulateLocation (fix (40.5, 3.5));
		ShadowLooper.idleMainLooper ();
		Thread.sleep (500);
		assertEquals (2, server.fixes ("XMVTphone").size ());
	}
}
