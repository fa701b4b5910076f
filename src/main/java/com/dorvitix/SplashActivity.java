/*
 * Startup screen that waits a delay read from a string resource, then opens GetStartedActivity
 * when no MSISDN is saved in the "myPref" preferences and MenuActivity otherwise, finishing itself
 * either way.
 */
package com.dorvitix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;

import com.dorvitix.activity.GetStartedActivity;
import com.dorvitix.activity.MenuActivity;

public class SplashActivity extends Activity {
	Context mContext = this;
	String Msisdn;

	int SPLASHTIME = 0;

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);

		// getting splash time from string file...
		SPLASHTIME = Integer
				.parseInt(getResources().getString(R.string.splash_screen_time));

		handler.postDelayed(run, SPLASHTIME * 1000);

	}

	// leaving the splash before the delay ends opens no next screen
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(run);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.splash, menu);
		return true;
	}

	Runnable run = new Runnable() {

		@Override
		public void run() {
			SharedPreferences share;

			share = getSharedPreferences("myPref", MODE_PRIVATE);

			// A missing MSISDN key falls back to the empty string.
			Msisdn = share.getString("MSISDN", "");

			Log.e("MsisdnSplash", "" + Msisdn);

			if (Msisdn == "") {
				startActivity(new Intent(mContext, GetStartedActivity.class));
				finish();

			} else {
				startActivity(new Intent(mContext, MenuActivity.class));
				finish();
			}
		}
	};

}
