package com.calvoria.gps.tracker.activity;

// stands in for billing, which is not rebuilt: it only tells that the account must be paid for

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.calvoria.gps.tracker.R;

public class PaymentActivity extends Activity
{
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		TextView text = new TextView (this);
		text.setText (R.string.payment_needed);
		setContentView (text);
	}
}
