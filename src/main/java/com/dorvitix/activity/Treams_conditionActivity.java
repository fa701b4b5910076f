/*
 * Opens the terms-and-conditions screen by inflating its layout once the activity is created.
 */
package com.dorvitix.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dorvitix.R;

/**
 * Shows the terms and conditions.
 */
public class Treams_conditionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_treams_condition);
	}
}
