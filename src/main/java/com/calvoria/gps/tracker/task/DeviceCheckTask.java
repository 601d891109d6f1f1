package com.calvoria.gps.tracker.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.calvoria.gps.tracker.activity.MainActivity;
import com.calvoria.gps.tracker.net.HttpFetcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCheckTask extends AsyncTask
{
	
	private final Activity activity;
	private ProgressDialog progressDialog;
	
	SharedPreferences prefs = null;
	private String accountUuid = null;
	private String email = null;
	private String name = null;
	private String deviceId = null;
	private int index=0;
	private int deviceFound=0;
	
	
	// constructor
	public DeviceCheckTask (final Activity activity)
	{
		this.activity = activity;
		progressDialog = new ProgressDialog (this.activity);
		
		prefs = this.activity.getSharedPreferences("FINDEGPSTRACKING_RPREFS", Context.MODE_PRIVATE);
		email = prefs.getString("findergpstracker_email", null);
		name = prefs.getString("findergpstracker_name", null);
		accountUuid = prefs.getString("findergpstracker_account_uuid", null);
		
	}
	
	// fetches the response in background
	protected String request (String... urls)
	{
		return HttpFetcher.fetch (urls[0]);
	}
		
	// checks whether this device is registered and adds it otherwise
		protected void checkDevices (String result)
		{
			// clean up progressDialog
			if (progressDialog.isShowing ())
			{
				progressDialog.dismiss();
			}
			
			try
			{
				JSONArray jsonArray = new JSONArray (result);
				
				Log.d ("ASEETS_NAME", result);
				Log.d ("ASEETS_NAME", String.valueOf(jsonArray.length()));
				deviceId = accountUuid;
			 	prefs.edit().putString("findergpstracker_tracking_deviceID", deviceId).commit();
			 	
				for(index=0; index<jsonArray.length(); index++)
				{
					JSONObject accountObject = jsonArray.getJSONObject (index);
					JSONArray assetsListArray = accountObject.getJSONArray("assets");
					Log.d ("ASEETS_NAME", assetsListArray.toString());
					Log.d ("ASEETS_NAME", String.valueOf(assetsListArray.length()));
					if(assetsListArray.length()>0)
					{
						for(int indexAsset=0; indexAsset< assetsListArray.length(); indexAsset++)
						{
					      JSONObject assetObject = assetsListArray.getJSONObject(indexAsset);
					      String deviceNumber = assetObject.getString("device_number");
					      Log.d("ASEETS_NAME", deviceNumber);
					      Log.d ("Add_asset", "this account has registered device");
					      
					      if(deviceNumber.equals("XMVT" +deviceId))
					      {
							Intent intent = new Intent (this.activity, MainActivity.class);
							this.activity.startActivity (intent);
							this.activity.finish();
							deviceFound=1;
						    Log.d ("Add_asset", "this device already exists");
							prefs.edit().putBoolean("findergpstracker_deviceAdd", true).commit();
							Toast.makeText (this.activity, "This device already exist ", Toast.LENGTH_SHORT).show();
					      }
					    
						}
					
						if (deviceFound == 0)
						{
							//post to server
							Toast.makeText (this.activity, "This device will be added to server ", Toast.LENGTH_SHORT).show();
							Log.d ("Add_asset", "this account has devices and this device will be added too");
							new AddAssetTask (this.activity).execute (new String[] {"http://www.tracker-service.example/app/assets/add?email=" + Uri.encode (email) + "&name="+Uri.encode (name)+"&logged_in=true&device_id="+deviceId + "&asset_name="+Uri.encode (email)+"_mobile&sim_number=reg_id="});
							prefs.edit().putString("findergpstracker_tracking_deviceID", deviceId).commit();
						}
					}
					else
					{
						//post to server
						Log.d ("Add_asset", "no device is associated with this account and this device is going to be added");
						new AddAssetTask (this.activity).execute (new String[] { "http://www.tracker-service.example/app/assets/add?email=" + Uri.encode (email) + "&name="+Uri.encode (name)+"&logged_in=true&device_id="+deviceId + "&asset_name="+Uri.encode (email)+"_mobile&sim_number=reg_id="});
						prefs.edit().putString("findergpstracker_tracking_deviceID", deviceId).commit();

					}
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
		checkDevices ((String) result);
	}
	
	// shows the progress dialog before the request
	@Override
	protected void onPreExecute()
	{
		progressDialog.setMessage ("Checking your device, please wait.");
		progressDialog.show();
	}
}
