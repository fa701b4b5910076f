/*
 * Shows the saved name, contact number and email from the "myPref" shared preferences and opens
 * MenuActivity when the OK area is tapped.
 */
package com.dorvitix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvitix.R;

public class MyProfileActivity extends Activity implements View.OnClickListener {
TextView txtname,txtcontact,txtemail;
LinearLayout okclick;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.my_profile_layout);
	txtname= (TextView) findViewById(R.id.textName);
	txtcontact= (TextView) findViewById(R.id.textContact);
	txtemail= (TextView) findViewById(R.id.textEmail);
	okclick=(LinearLayout) findViewById(R.id.ok_click);
	okclick.setOnClickListener(this);

	Log.i("filll", "heloo profile");
	// Uses the same "myPref" file and MSISDN and userName keys that MissCallAlertActivity reads;
	// missing values show as empty text.
	SharedPreferences share=getSharedPreferences("myPref",MODE_PRIVATE);
	txtcontact.setText(share.getString("MSISDN",""));
	txtname.setText(share.getString("userName", ""));
	txtemail.setText(share.getString("userEMAIL", ""));
	
	
	}
	
	/**
	 * The activity is its own click listener and is registered only on the OK layout, so every
	 * click here opens MenuActivity.
	 */
	public void onClick(View v) {
		Intent intent=new Intent(this, MenuActivity.class);
		startActivity(intent);
		
	}


}
