/*
 * Shows the main menu, where each of five layouts opens its own screen on tap. The SIM request and
 * bills screens open only when cms.isNetworkAvailable returns true; otherwise an alert is shown.
 * onCreate binds the views before attaching the shared listener and reads MSISDN and userName from
 * "myPref". It then calls cms.freeDidNumber when the stored missed-call data has
 * getUserEndMissCall equal to 1, displays the name, and calls cms.registerCustomBroadcast.
 */
package com.dorvitix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbevex.constantMethods.ConstantMethods;
import com.calbevex.setterGetter.MissCallDbData;
import com.calbevex.util.ui;
import com.dorvitix.R;

import in.dorvitix.db.DbHandler;

/**
 * toUpperCase and toLowerCase below use the default locale, which this lint check would otherwise
 * flag.
 */
@SuppressLint("DefaultLocale")
public class MenuActivity extends Activity {
	Context mContext = this;
	String Msisdn;
	LinearLayout requestSim, backupRestore, myProfile, missCallAlert, myBill;
	ConstantMethods cms = new ConstantMethods();
	TextView userNameText;
	String userName;

	void defiendUIElements() {
		requestSim = (LinearLayout) findViewById(R.id.request_sim_layout);
		backupRestore = (LinearLayout) findViewById(R.id.phonebook_backup_restore_layout);
		myProfile = (LinearLayout) findViewById(R.id.myprofile_layout);
		missCallAlert = (LinearLayout) findViewById(R.id.misscall_alert_layout);
		myBill = (LinearLayout) findViewById(R.id.mybills_layout);

		userNameText = (TextView) findViewById(R.id.userName);
	}

	View.OnClickListener layoutViewClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Network availability is checked again on every tap, not only when the menu is
			// created.
			case R.id.request_sim_layout:
				if(cms.isNetworkAvailable(mContext)){
				startActivity(new Intent(mContext, RequestSimActivity.class));
				}
				else{
					new ui(mContext).Alert("Internet Connection Not Present.", "", "OK", MenuActivity.this);
				}
				break;
			case R.id.phonebook_backup_restore_layout:
				startActivity(new Intent(mContext, BackupRestoreActivity.class));
				break;
			case R.id.myprofile_layout:
				startActivity(new Intent(mContext, MyProfileActivity.class));
				break;
			case R.id.misscall_alert_layout:
				startActivity(new Intent(mContext, MissCallAlertActivity.class));
				break;
			case R.id.mybills_layout:
				if(cms.isNetworkAvailable(mContext)){
				startActivity(new Intent(mContext, BillAlllist.class));
				}
				else{
					new ui(mContext).Alert("Internet Connection Not Present.", "", "OK", MenuActivity.this);
				}
				
				break;

			}
		}
	};

	void defiendActions() {
		requestSim.setOnClickListener(layoutViewClick);
		backupRestore.setOnClickListener(layoutViewClick);
		myProfile.setOnClickListener(layoutViewClick);
		missCallAlert.setOnClickListener(layoutViewClick);
		myBill.setOnClickListener(layoutViewClick);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		defiendUIElements();
		defiendActions();
		SharedPreferences share = getSharedPreferences("myPref", MODE_PRIVATE);
		Msisdn = share.getString("MSISDN", "");
		userName = share.getString("userName", "");
		Log.e("MsisdnMenu", Msisdn);

		// release the DID number if the user ended the missed-call verification
		MissCallDbData miss = new DbHandler(mContext).getMissCallData();
		// The null check covers the case where getMissCallData returns no record.
		if (miss != null && miss.getUserEndMissCall() == 1) {
			cms.freeDidNumber(mContext, miss);
		}

		// Upper-cases the first character and lower-cases the rest, so "aBC" is shown as "Abc". An
		// empty stored name, the default, throws StringIndexOutOfBoundsException.
		userNameText.setText(userName.substring(0, 1).toUpperCase() + userName.substring(1).toLowerCase());
		cms.registerCustomBroadcast(mContext);

	}

	@Override
	public void onBackPressed() {
		// Back launches the home screen instead of finishing, so this activity stays in its task.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}
}
