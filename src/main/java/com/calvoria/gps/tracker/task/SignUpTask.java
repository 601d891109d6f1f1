package com.calvoria.gps.tracker.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.calvoria.gps.tracker.net.HttpFetcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpTask extends AsyncTask
{
	
	private final Activity activity;
	private ProgressDialog progressDialog;
	
	SharedPreferences prefs = null;
	private String email = null;
	private String name = null;
	
	
	// constructor
	public SignUpTask (final Activity activity)
	{
		this.activity = activity;
		progressDialog = new ProgressDialog (this.activity);
		
		prefs = this.activity.getSharedPreferences("FINDEGPSTRACKING_RPREFS", Context.MODE_PRIVATE);
		email = prefs.getString("findergpstracker_email", null);
		name = prefs.getString("findergpstracker_name", null);

		
	}
	
	// fetches the response in background
	protected String request (String... urls)
	{
		return HttpFetcher.fetch (urls[0]);
	}
		
	// handles the sign up response and checks the paid status
	protected void handleSignUp (String result)
	{
		// clean up progressDialog
		progressDialog.dismiss();
		
		try
		{
			JSONArray jsonArray = new JSONArray (result);
			JSONObject jsonObject = jsonArray.getJSONObject (0);
			String signUpResponse = jsonObject.getString ("success");

			// possible user signUp
			if (signUpResponse.equals ("true"))
			{
				String signUpStatus = jsonObject.getString ("message");
				if(signUpStatus.equals("logged_in"))
				{
					Toast.makeText (this.activity, "You are successfully signed up.", Toast.LENGTH_LONG).show();
					prefs.edit().putBoolean("finder_login", true).commit();
				}
				
				if(signUpStatus.equals("signed_up"))
				{
					Toast.makeText (this.activity, "This account is already in use. You are now logging in...", Toast.LENGTH_LONG).show();
					prefs.edit().putBoolean("finder_login", true).commit();
				}
				
				//go to paid status url to know user's status
				
				new PaidStatusTask (this.activity).execute (new String[] { "http://www.tracker-service.example/app/users/checkifpaid?email="+ Uri.encode (email) + "&name="+Uri.encode (name)+"&logged_in=true"});
				
				

			}
			// possible user signUp failure
			else 
			{
				Toast.makeText (this.activity, "Authentication failed. Please try again later...", Toast.LENGTH_LONG).show();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Toast.makeText (this.activity, "Server Error :( Please wait!", Toast.LENGTH_LONG ).show();
		}
	}
	
	// runs the request in background
	@Override
	protected Object doInBackground (Object... urls)
	{
		return request ((String[]) urls);
	}
	
	// handles the response on the ui thread
	@Override
	protected void onPostExecute (Object result)
	{
		handleSignUp ((String) result);
	}
	
	// shows the progress dialog before the request
	@Override
	protected void onPreExecute()
	{
		progressDialog.setMessage ("Signing up, please wait.");
		progressDialog.show();
	}
}
