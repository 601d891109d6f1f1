package com.calvoria.gps.tracker.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.calvoria.gps.tracker.net.AccountData;
import com.calvoria.gps.tracker.net.HttpFetcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoTask extends AsyncTask
{
	
	private final Activity activity;
	private ProgressDialog progressDialog;
	
	SharedPreferences prefs = null;
	private String email = null;
	private String name = null;
	
	
	// constructor
	public AccountInfoTask (final Activity activity)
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
		
	// parses the response and updates the account data
		protected void parseAccountInfo (String result)
		{
			// clean up progressDialog
			progressDialog.dismiss();
			
			try
			{
				JSONArray jsonArray = new JSONArray (result);
				JSONObject jsonObject = jsonArray.getJSONObject (0);
				
				Log.d ("JSON_STRING", jsonObject.toString());
				
				String totalSpentTillNow = jsonObject.getString("total_spent_till_now");
				String totalSpentWithValidity = jsonObject.getString("total_spent_with_validity");
				String hasPaid = jsonObject.getString("has_paid");
				
				if(hasPaid.equals("true"))
				{
					AccountData.paidStatus = "Paid";
				}
				else
				{
					AccountData.paidStatus = "Not Paid";
				}
				
				Log.d ("JSON_STRING", totalSpentTillNow);
				Log.d ("JSON_STRING", totalSpentWithValidity);
				Log.d ("JSON_STRING", hasPaid);
				Log.d ("JSON_STRING", AccountData.paidStatus);
				
				AccountData.totalSpentTillNow = totalSpentTillNow;
				AccountData.totalSpentWithValidity = totalSpentWithValidity;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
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
		parseAccountInfo ((String) result);
	}
	
	// shows the progress dialog before the request
	@Override
	protected void onPreExecute()
	{
		progressDialog.setMessage ("Checking Account Info, please wait.");
		progressDialog.show();
	}
}
