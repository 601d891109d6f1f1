package com.calvoria.gps.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.calvoria.gps.tracker.activity.SignUpActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stub.TrackerServer;

// runs the app against the stand-in server of stubs/, reached through the HTTP proxy settings
public abstract class ServerTestCase
{
	protected static final String BASE = "http://www.tracker-service.example/app/";
	protected TrackerServer server;
	protected SharedPreferences prefs;

	@Before
	public void startServer () throws Exception
	{
		server = new TrackerServer (0);
		System.setProperty ("http.proxyHost", "127.0.0.1");
		System.setProperty ("http.proxyPort", String.valueOf (server.port ()));
		prefs = RuntimeEnvironment.getApplication ().getSharedPreferences ("FINDEGPSTRACKING_RPREFS", Context.MODE_PRIVATE);
	}

	@After
	public void stopServer ()
	{
		server.stop ();
	}

	// lets background requests finish and their results run on the main looper
	protected static void waitFor (BooleanSupplier condition) throws InterruptedException
	{
		for (long end = System.currentTimeMillis () + 10000; System.currentTimeMillis () < end; Thread.sleep (20))
		{
			ShadowLooper.idleMainLooper ();
			if (condition.getAsBoolean ())
			{
				return;
			}
		}
		throw new AssertionError ("timed out");
	}

	// types email and name into the sign-up screen and taps sign up
	protected static Activity signUp (String email, String name)
	{
		Activity activity = Robolectric.setupActivity (SignUpActivity.class);
		((EditText) activity.findViewById (R.id.email)).setText (email);
		((EditText) activity.findViewById (R.id.name)).setText (name);
		activity.findViewById (R.id.sign_up).performClick ();
		return activity;
	}

	// waits for the task chain to open the next screen and returns its class name
	protected static String nextScreen (Activity activity) throws InterruptedException
	{
		waitFor (() -> shadowOf (activity).peekNextStartedActivity () != null);
		return shadowOf (activity).getNextStartedActivity ().getComponent ().getClassName ();
	}
}
