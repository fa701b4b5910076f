/*
 * Shows the RESPONSE text from the launching intent. When OK is tapped, it opens MenuActivity and
 * finishes itself, so Back does not return here.
 */
package com.dorvitix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvitix.R;

public class SimrequestSuccess extends Activity{
LinearLayout okbutton;
TextView simtxt;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_requestsim_successs);
	simtxt = (TextView) findViewById(R.id.simtext);
	Intent intent = getIntent();
	String RESPONSE = intent.getStringExtra("RESPONSE");
	// A missing extra shows as the text null, because of the string concatenation.
	simtxt.setText(""+RESPONSE);
	
	okbutton = (LinearLayout) findViewById(R.id.ok);
	okbutton.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SimrequestSuccess.this,MenuActivity.class);
			finish();
			startActivity(intent);

		}
	});
}
}
