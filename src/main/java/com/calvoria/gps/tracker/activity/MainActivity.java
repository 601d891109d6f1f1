package com.calvoria.gps.tracker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.calvoria.gps.tracker.R;
import com.calvoria.gps.tracker.SchedulerEventReceiver;
import com.calvoria.gps.tracker.net.AccountData;
import com.calvoria.gps.tracker.task.AccountInfoTask;
import com.calvoria.gps.tracker.task.AssetValidityTask;

public class MainActivity extends Activity
{
	SharedPreferences prefs = null;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_main);
		prefs = getSharedPreferences ("FINDEGPSTRACKING_RPREFS", Context.MODE_PRIVATE);
		String email = prefs.getString ("findergpstracker_email", null);
		String name = prefs.getString ("findergpstracker_name", null);

		// the tracking service needs the location permission
		requestPermissions (new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 0);
		new AccountInfoTask (this).execute (new String[] { "http://www.tracker-service.example/app/users/checkifpaid?email=" + Uri.encode (email) + "&name=" + Uri.encode (name) + "&logged_in=true" });
		new AssetValidityTask (this).execute (new String[] { "http://www.tracker-service.example/app/checkforassets?email=" + Uri.encode (email) + "&name=" + Uri.encode (name) + "&logged_in=true" });

		final TextView accountInfo = findViewById (R.id.account_info);
		findViewById (R.id.account).setOnClickListener (new View.OnClickListener ()
		{
			@Override
			public void onClick (View view)
			{
				accountInfo.setText (getString (R.string.account_info, AccountData.paidStatus, AccountData.totalSpentTillNow, AccountData.totalSpentWithValidity,
						prefs.getString ("findergpstracker_validity_credit", ""), prefs.getString ("findergpstracker_tracking_deviceStatus", "")));
			}
		});

		Switch tracking = findViewById (R.id.tracking);
		tracking.setChecked (prefs.getBoolean ("findergpstracker_tracking_status", false));
		tracking.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener ()
		{
			@Override
			public void onCheckedChanged (CompoundButton button, boolean isChecked)
			{
				// the receiver starts or stops the tracking service
				prefs.edit ().putBoolean ("findergpstracker_tracking_status", isChecked).commit ();
				sendBroadcast (new Intent (MainActivity.this, SchedulerEventReceiver.class));
			}
		});
	}
}
