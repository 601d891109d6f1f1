package com.calvoria.gps.tracker.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.calvoria.gps.tracker.activity.MainActivity;
import com.calvoria.gps.tracker.net.HttpFetcher;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAssetTask extends AsyncTask
{
	
	private final Activity activity;
	private ProgressDialog progressDialog;
	
	SharedPreferences prefs = null;
	private Boolean deviceAdded=false;

	
	// constructor
	public AddAssetTask (final Activity activity)
	{
		this.activity = activity;
		progressDialog = new ProgressDialog (activity);
		prefs = this.activity.getSharedPreferences("FINDEGPSTRACKING_RPREFS", Context.MODE_PRIVATE);
	}
	
	// fetches the response in background
	protected String request (String... urls)
	{
		return HttpFetcher.fetch (urls[0]);
	}
		
	// parses the response and opens the main activity
	protected void parseAddResult (String result)
	{
		// clean up
		if (progressDialog.isShowing ())
		{
			progressDialog.dismiss();
		}
	
		try
		{
			JSONObject jsonObject = new JSONObject (result);
			Log.d ("Add_asset", String.valueOf(jsonObject));
			
				String addResponse = jsonObject.getString ("success");
				// device added
				if (addResponse.equals ("true"))
				{
					Toast.makeText (activity.getApplicationContext(), "Successfully added", Toast.LENGTH_LONG).show();
					Log.d ("Add_asset", "success = true");
					Log.d ("Add_asset", "device added successfully");
	                //go to main activity
					Intent intent = new Intent (activity, MainActivity.class);
					// remember that the device has been added
					prefs.edit().putBoolean("findergpstracker_deviceAdd", true).commit();
					activity.startActivity (intent);
					activity.finish();
				}
				else
				{ 
					Toast.makeText (activity.getApplicationContext(), "Sorry, you cannot add a device. This device or sim or name has already been registered. Please login via the account where this device has been registered", Toast.LENGTH_LONG).show();
					Log.d ("Add_asset", "success = false");
					Log.d ("Add_asset", "Sorry, you can not add a device. This device or sim or name has already been registered. Please login via the account where this device has been registered");
                                                       
					Intent intent = new Intent (activity, MainActivity.class);
					prefs.edit().putBoolean("findergpstracker_deviceAdd", false).commit();
					activity.startActivity (intent);
					activity.finish();
				}

			}
		catch (JSONException e) 
		{
			e.printStackTrace ();
			Toast.makeText (activity.getApplicationContext(), "Server Error :( Please wait!", Toast.LENGTH_LONG ).show();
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
		parseAddResult ((String) result);
	}
	
	// shows the progress dialog before the request
	@Override
	protected void onPreExecute()
	{
		progressDialog.setMessage ("Device is adding up, please wait.");
		progressDialog.show();
	}
}
