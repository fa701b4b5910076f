/*
 * Collects a customer's name, email and mobile number, checking each field as it is typed and
 * again when the user accepts. onCreate inflates the layout and calls defineUI before
 * defineUIAction and registerValidation, because the latter two use the views that defineUI looks
 * up. When the starting intent has a "flag" extra, the fields are filled from the "myPref"
 * preferences. Accepting stores the first word of the name, the email and a false missCallStatus
 * in those preferences, then closes this screen and opens VerifyMobileNoActivity with the number
 * as the "mobileNo" extra.
 */
package com.dorvitix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorvitix.R;

import in.mirivik.common.Validation;

import java.util.StringTokenizer;

public class GetStartedActivity extends Activity {
	Context mContext = this;
	String Msisdn;
	String flag = null;
	Validation valid = new Validation();
	private EditText customerName, customerEmail, customerMobile;

	private LinearLayout termCondition, acceptContinue;

	/**
	 * A single listener serves both layouts and branches on the id of the tapped view.
	 */
	View.OnClickListener linear = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.term_condition_layout:
				startActivity(new Intent(mContext, Treams_conditionActivity.class));
				break;
			case R.id.accept_continue_layout:
				if (checkValidation()) {
					Log.e("MSISDN In GetStartedActivity", customerMobile.getText().toString());
					// Only a[0] is read afterwards. The array holds ten tokens, so a name of
					// eleven or more words throws ArrayIndexOutOfBoundsException.
					String[] a = new String[10];
					int j = 0;
					String userName;
					// only the first word of the entered name is kept
					if (customerName.getText().toString().contains(" ")) {
						StringTokenizer st = new StringTokenizer(customerName.getText().toString(), " ");

						while (st.hasMoreTokens()) {
							a[j] = st.nextToken();
							j++;
						}
						// For "first second" the tokens are "first" and "second", so userName
						// becomes "first".
						userName = a[0];
					} else {
						userName = customerName.getText().toString();
					}
					SharedPreferences share = getSharedPreferences("myPref", MODE_PRIVATE);
					SharedPreferences.Editor editor = share.edit();
					editor.putString("userName", userName);
					editor.putString("userEMAIL", customerEmail.getText().toString());
					editor.putBoolean("missCallStatus", false);

					// commit() writes synchronously, so the values are stored before this screen
					// finishes and the next one starts.
					editor.commit();
					Intent intent = new Intent(GetStartedActivity.this, VerifyMobileNoActivity.class);
					intent.putExtra("mobileNo", customerMobile.getText().toString());
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					// finish() only marks the activity to close, so the following startActivity
					// still runs, and Back will not return to this form.
					finish();
					startActivity(intent);
				}
				break;

			}
		}
	};

	public void defineUI() {
		customerName = (EditText) findViewById(R.id.customer_name);
		customerEmail = (EditText) findViewById(R.id.customer_emailId);
		customerMobile = (EditText) findViewById(R.id.customer_contactNo);
		termCondition = (LinearLayout) findViewById(R.id.term_condition_layout);
		acceptContinue = (LinearLayout) findViewById(R.id.accept_continue_layout);

	}

	public void defineUIAction() {
		termCondition.setOnClickListener(linear);
		acceptContinue.setOnClickListener(linear);
	}

	/**
	 * Each watcher runs its check after every edit and ignores the boolean result. Any visible
	 * effect comes from what Validation does with the field.
	 */
	public void registerValidation() {
		customerName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				valid.isValidName(customerName);
			}
		});

		customerMobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				valid.isValidMobileNo(customerMobile);
			}
		});

		customerEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				valid.isValidEmail(customerEmail);
			}
		});
	}

	/**
	 * Every check runs even after one fails, so all three fields are validated on each submit, not
	 * only the first bad one.
	 */
	private boolean checkValidation() {
		boolean ret = true;

		if (!valid.isValidName(customerName))
			ret = false;
		if (!valid.isValidEmail(customerEmail))
			ret = false;
		if (!valid.isValidMobileNo(customerMobile))
			ret = false;

		return ret;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_started_detail);

		defineUI();
		defineUIAction();
		registerValidation();
		// The value of the extra is never read. Any non-null "flag" triggers the prefill. The
		// number comes from the "MSISDN" key, which this class does not write.
		flag = getIntent().getStringExtra("flag");
		if (flag != null) {
			SharedPreferences share = getSharedPreferences("myPref", MODE_PRIVATE);
			customerName.setText(share.getString("userName", ""));
			customerEmail.setText(share.getString("userEMAIL", ""));
			customerMobile.setText(share.getString("MSISDN", ""));
		}
	}

}
