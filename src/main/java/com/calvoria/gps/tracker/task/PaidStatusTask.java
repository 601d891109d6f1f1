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

import com.calvoria.gps.tracker.activity.PaymentActivity;
import com.calvoria.gps.tracker.net.HttpFetcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaidStatusTask extends AsyncTask {

	private final Activity activity;
	private ProgressDialog progressDialog;

	SharedPreferences prefs = null;
	private String email = null;
	private String name = null;

	// constructor
	public PaidStatusTask(final Activity activity) {
		this.activity = activity;
		progressDialog = new ProgressDialog(this.activity);

		prefs = this.activity.getSharedPreferences("FINDEGPSTRACKING_RPREFS",
				Context.MODE_PRIVATE);
		email = prefs.getString("findergpstracker_email", null);
		name = prefs.getString("findergpstracker_name", null);

	}

	// fetches the response in background
	protected String request(String... urls) {
		return HttpFetcher.fetch(urls[0]);
	}

	// handles the paid status and continues with the device check or payment
	protected void handlePaidStatus(String result) {
		// clean up progressDialog
		progressDialog.dismiss();

		try {
			JSONArray jsonArray = new JSONArray(result);
			Log.d("User_Paid", jsonArray.toString());
			JSONObject jsonObject = jsonArray.getJSONObject(0);

			// paid user
			if (jsonObject.getString("has_paid").equals("true")) {
				Toast.makeText(this.activity, "You are a paid user",
						Toast.LENGTH_LONG).show();
				prefs.edit().putBoolean("finder_isuserpaid", true).commit();
				new DeviceCheckTask(this.activity)
						.execute(new String[] { "http://www.tracker-service.example/app/checkforassets?email="
								+ Uri.encode(email) + "&name=" + Uri.encode(name) + "&logged_in=true" });
			}
			// possible user trial allowed
			else if (jsonObject.getString("allow_trial").equals("true")
					&& jsonObject.getString("has_paid").equals("false")) {
				Toast.makeText(this.activity, "You are a trial user",
						Toast.LENGTH_LONG).show();
				prefs.edit().putBoolean("finder_isusertrialallowed", true)
						.commit();
				new DeviceCheckTask(this.activity)
						.execute(new String[] { "http://www.tracker-service.example/app/checkforassets?email="
								+ Uri.encode(email) + "&name=" + Uri.encode(name) + "&logged_in=true" });
			}
			// trial no longer allowed
			else if (jsonObject.getString("allow_trial").equals("false")
					&& jsonObject.getString("has_paid").equals("false")) {
				Toast.makeText(this.activity, "You are no longer a trial user",
						Toast.LENGTH_LONG).show();

				prefs.edit().putBoolean("finder_isusertrialallowed", false)
						.commit();
				Intent intent = new Intent(this.activity,
						PaymentActivity.class);
				this.activity.startActivity(intent);
				this.activity.finish();
			} else {
				Toast.makeText(this.activity, "You are not a paid user",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(this.activity,
						PaymentActivity.class);
				this.activity.startActivity(intent);
				this.activity.finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// runs the request in background
	@Override
	protected Object doInBackground(Object... urls) {
		return request((String[]) urls);
	}

	// handles the response on the ui thread
	@Override
	protected void onPostExecute(Object result) {
		handlePaidStatus((String) result);
	}

	// shows the progress dialog before the request
	@Override
	protected void onPreExecute() {
		progressDialog.setMessage("Checking user's account info...");
		progressDialog.show();
	}

}
