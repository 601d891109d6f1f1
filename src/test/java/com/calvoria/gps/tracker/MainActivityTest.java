package com.calvoria.gps.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.calvoria.gps.tracker.activity.MainActivity;
import com.calvoria.gps.tracker.net.AccountData;
import com.calvoria.gps.tracker.net.HttpFetcher;
import com.calvoria.gps.tracker.service.GoogleLocService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTestCase
{
	@Test
	public void deviceCheckAddsThisPhoneOnceThenFindsIt () throws Exception
	{
		server.pay ("dan@example.com", 10);
		HttpFetcher.fetch (BASE + "assets/add?email=dan@example.com&name=Dan&logged_in=true&device_id=car&asset_name=car");

		assertEquals (MainActivity.class.getName (), nextScreen (signUp ("dan@example.com", "Dan")));
		assertEquals ("Successfully added", ShadowToast.getTextOfLatestToast ());
		assertTrue (prefs.getBoolean ("findergpstracker_deviceAdd", false));

		assertEquals (MainActivity.class.getName (), nextScreen (signUp ("dan@example.com", "Dan")));
		assertEquals ("This device already exist ", ShadowToast.getTextOfLatestToast ());
	}

	@Test
	public void emailWithPlusSignAndNameWithAmpersandAddThisPhone () throws Exception
	{
		server.pay ("ann+gps@example.com", 10);

		assertEquals (MainActivity.class.getName (), nextScreen (signUp ("ann+gps@example.com", "Ann & Lee")));
		assertEquals ("Successfully added", ShadowToast.getTextOfLatestToast ());
	}

	@Test
	public void phoneOfAnotherAccountIsRefused () throws Exception
	{
		prefs.edit ().putString ("findergpstracker_account_uuid", "phone").commit ();
		server.pay ("eve@example.com", 10);
		HttpFetcher.fetch (BASE + "assets/add?email=eve@example.com&name=Eve&logged_in=true&device_id=phone&asset_name=eve");
		server.pay ("dan@example.com", 10);

		assertEquals (MainActivity.class.getName (), nextScreen (signUp ("dan@example.com", "Dan")));
		assertTrue (ShadowToast.getTextOfLatestToast ().startsWith ("Sorry, you cannot add a device."));
		assertFalse (prefs.getBoolean ("findergpstracker_deviceAdd", true));
	}

	@Test
	public void accountButtonShowsAccountAndValidity () throws Exception
	{
		prefs.edit ().putString ("findergpstracker_email", "pat@example.com").putString ("findergpstracker_name", "Pat")
				.putString ("findergpstracker_tracking_deviceID", "phone").commit ();
		server.pay ("pat@example.com", 10);
		server.pay ("pat@example.com", 5);
		HttpFetcher.fetch (BASE + "assets/add?email=pat@example.com&name=Pat&logged_in=true&device_id=phone&asset_name=pat");
		AccountData.paidStatus = null;

		Activity activity = Robolectric.setupActivity (MainActivity.class);
		waitFor (() -> AccountData.paidStatus != null && prefs.contains ("findergpstracker_validity_credit"));
		activity.findViewById (R.id.account).performClick ();

		String shown = ((TextView) activity.findViewById (R.id.account_info)).getText ().toString ();
		assertTrue (shown, shown.matches ("Status: Paid\nTotal spent: 15\nTotal spent with validity: 15\nDays of credit left: (29|30)\nThis device paid: true"));
	}

	@Test
	public void trackingSwitchStartsAndStopsTheService () throws Exception
	{
		Activity activity = Robolectric.setupActivity (MainActivity.class);

		activity.findViewById (R.id.tracking).performClick ();
		waitFor (() -> shadowOf (RuntimeEnvironment.getApplication ()).peekNextStartedService () != null);
		assertEquals (GoogleLocService.class.getName (), shadowOf (RuntimeEnvironment.getApplication ()).getNextStartedService ().getComponent ().getClassName ());
		assertEquals ("service is running", ShadowToast.getTextOfLatestToast ());
		assertTrue (prefs.getBoolean ("findergpstracker_tracking_status", false));

		activity.findViewById (R.id.tracking).performClick ();
		waitFor (() -> shadowOf (RuntimeEnvironment.getApplication ()).getNextStoppedService () != null);
		assertEquals ("Service is not running", ShadowToast.getTextOfLatestToast ());
	}
}
