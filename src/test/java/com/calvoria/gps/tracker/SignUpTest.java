package com.calvoria.gps.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calvoria.gps.tracker.activity.MainActivity;
import com.calvoria.gps.tracker.activity.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends ServerTestCase
{
	@Test
	public void newAccountSignsUpAndEndsOnPayment () throws Exception
	{
		Activity activity = signUp ("ann@example.com", "Ann Lee");

		assertEquals (PaymentActivity.class.getName (), nextScreen (activity));
		assertEquals ("You are no longer a trial user", ShadowToast.getTextOfLatestToast ());
		assertTrue (prefs.getBoolean ("finder_login", false));
		assertEquals ("Ann Lee", prefs.getString ("findergpstracker_name", null));
	}

	@Test
	public void refusedOrUnansweredSignUpToasts () throws Exception
	{
		signUp ("", "Ann");
		waitFor (() -> ShadowToast.getTextOfLatestToast () != null);
		assertEquals ("Authentication failed. Please try again later...", ShadowToast.getTextOfLatestToast ());

		ShadowToast.reset ();
		server.stop ();
		signUp ("ann@example.com", "Ann");
		waitFor (() -> ShadowToast.getTextOfLatestToast () != null);
		assertEquals ("Server Error :( Please wait!", ShadowToast.getTextOfLatestToast ());
	}

	@Test
	public void paidAndTrialAccountsPassTheGate () throws Exception
	{
		server.pay ("paid@example.com", 10);
		assertEquals (MainActivity.class.getName (), nextScreen (signUp ("paid@example.com", "Paid")));
		assertTrue (prefs.getBoolean ("finder_isuserpaid", false));

		server.allowTrial ("trial@example.com");
		assertEquals (MainActivity.class.getName (), nextScreen (signUp ("trial@example.com", "Trial")));
		assertTrue (prefs.getBoolean ("finder_isusertrialallowed", false));
	}
}
