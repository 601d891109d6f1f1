package com.calvoria.gps.tracker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calvoria.gps.tracker.R;
import com.calvoria.gps.tracker.task.SignUpTask;

import java.util.UUID;

public class SignUpActivity extends Activity
{
	SharedPreferences prefs = null;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_sign_up);
		prefs = getSharedPreferences ("FINDEGPSTRACKING_RPREFS", Context.MODE_PRIVATE);

		findViewById (R.id.sign_up).setOnClickListener (new View.OnClickListener ()
		{
			@Override
			public void onClick (View view)
			{
				String email = ((EditText) findViewById (R.id.email)).getText ().toString ();
				String name = ((EditText) findViewById (R.id.name)).getText ().toString ();
				SharedPreferences.Editor editor = prefs.edit ().putString ("findergpstracker_email", email).putString ("findergpstracker_name", name);
				// this phone's id on the account, made once
				if (!prefs.contains ("findergpstracker_account_uuid"))
				{
					editor.putString ("findergpstracker_account_uuid", UUID.randomUUID ().toString ());
				}
				editor.commit ();
				new SignUpTask (SignUpActivity.this).execute (new String[] { "http://www.tracker-service.example/app/users/signup?email=" + Uri.encode (email) + "&name=" + Uri.encode (name) + "&logged_in=true" });
			}
		});
	}
}
