package com.calvoria.gps.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.calvoria.gps.tracker.service.GoogleLocService;

public class SchedulerEventReceiver extends BroadcastReceiver
{
	
	SharedPreferences prefs = null;
    private Boolean trackingStatus = false;
   
	@Override
	public void onReceive (final Context context, Intent intent)
	{
		prefs = context.getSharedPreferences("FINDEGPSTRACKING_RPREFS", Context.MODE_PRIVATE);
		trackingStatus = prefs.getBoolean("findergpstracker_tracking_status", false);
		Log.d("broadcast_receiver_tracking_status", String.valueOf(trackingStatus));
		
		try
		{
	
		PhoneStateListener phoneListener = new PhoneStateListener ()
		{
			@Override
			public void onCallStateChanged (int state, String incomingNumber)
			{
				switch (state)
				{
					case TelephonyManager.CALL_STATE_IDLE:
					case TelephonyManager.CALL_STATE_OFFHOOK:
					case TelephonyManager.CALL_STATE_RINGING:
					{
					}
					break;
                
					default:
						Log.d ("com.calvoria.gps.tracker", "Unknown phone state=" + state);
				}
			}
		};
		
		//check internet connectivity
		ConnectivityManager cm =
		        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    
		    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		    boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
		    
		    
		    if(isConnected)
		    {
		        if(trackingStatus)
		        {
    context.startService(new Intent(context, GoogleLocService.class));
   Toast.makeText(context, "service is running" , Toast.LENGTH_SHORT).show();

		     }else if(trackingStatus==false){
		        	   context.stopService(new Intent(context, GoogleLocService.class));
		        	   Toast.makeText(context, "Service is not running" , Toast.LENGTH_SHORT).show(); 
		           }
		    }
		}
		catch (Exception e)
		{ e.printStackTrace(); }
	}
	

}
