/*
 * Checks the code the user types against the SMSCode value in the JSON reply passed in as
 * RESPONSE. A match stores the number under MSISDN in the myPref preferences and opens
 * MenuActivity. A mismatch, or no parsed code, brings the Invalid code message. Resend repeats the
 * same RegisterCustomer request, and its reply replaces the code used by the next check, so only
 * the latest code is accepted.
 */
package com.dorvitix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbevex.constantMethods.ConstantMethods;
import com.calbevex.util.ui;
import com.dorvitix.R;

import in.mirivik.config.Config;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Verify_number extends Activity{
	Context mContext = this;
	ConstantMethods cms = new ConstantMethods();
	LinearLayout verifybutton;
	/**
	 * The expected code. It is parsed in onCreate, replaced after each resend, and stays null when
	 * parsing fails.
	 */
	String smscode;
	TextView resendbutton;
	EditText verifytxt;
	
	ProgressDialog mprogress;
	 String IMEI, userEmail;
	ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();
	String RESPONSE, MSISDN, mobileNo;
	
	
	
	public void defineUI(){
		verifybutton = (LinearLayout) findViewById(R.id.verify_button);
		resendbutton = (TextView) findViewById(R.id.resend_button);
		verifytxt = (EditText) findViewById(R.id.verifyText);
		
	}
	
	public void defineUIAction(){
		verifybutton.setOnClickListener(linear);
		resendbutton.setOnClickListener(text);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_number);
		defineUI();
		defineUIAction();
		
		
		Intent intent = getIntent();
		// Both extras come from VerifyMobileNoActivity after a successful request.
		RESPONSE = intent.getStringExtra("RESPONSE");
		mobileNo = intent.getStringExtra("mobileNo");
		
		JSONObject jObject;
		try {
			jObject = new JSONObject(RESPONSE);
			// getString throws JSONException when the key is absent, which leaves smscode null.
			smscode = jObject.getString("SMSCode");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	View.OnClickListener linear = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			
			case R.id.verify_button:
				// Only the stored code is trimmed. For a stored code of 1234 followed by a space,
				// typing 1234 matches, but typed spaces make it fail.
				String enteredCode = verifytxt.getText().toString();
				// no code came with the response: nothing can match it
				if(smscode != null && enteredCode.equals(smscode.trim())){
					
					SharedPreferences share = getSharedPreferences("myPref",MODE_PRIVATE);
					SharedPreferences.Editor editor = share.edit();
					editor.putString("MSISDN", mobileNo);
					// commit writes synchronously, so the number is saved before MenuActivity
					// starts.
					editor.commit();
					
					Intent intent = new Intent(Verify_number.this,MenuActivity.class);
					// Finishing first removes this screen from the back stack.
					finish();
					startActivity(intent);
					
				}
				else{
					ui uicode = new ui(mContext);
					uicode.Alert("Invalid code", "", "OK", Verify_number.this);
				}
				
				break;
				

			default:
				break;
			}
			
		}
	};
	View.OnClickListener text = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.resend_button:
				// Each tap starts a new task, which sends the same request again with the number
				// received from the previous screen.
				new SendVerification().execute();
				break;
				

			default:
				break;
			}
			
		}
	};
	
	/**
	 * The same request the previous screen sends, reused here to resend the code.
	 */
	class SendVerification extends AsyncTask<String, String, String> {
		Object response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mprogress = new ProgressDialog(mContext);
			mprogress.setCancelable(false);
			mprogress.setMessage("Loading...");
			mprogress.show();

		}

		@Override
		protected String doInBackground(String... args) {
			SharedPreferences share = getSharedPreferences("myPref", MODE_PRIVATE);
			// Same defaults as the first request: a single space for a missing IMEI and an empty
			// email.
			String IMEI = share.getString("IMEI", " ");
			String MSISDN =mobileNo;
			String userEmail = share.getString("userEMAIL", "");

			String NAMESPACE = "http://api.service.example/API/";
			String METHOD_NAME = "RegisterCustomer";
			String SOAP_ACTION = "http://api.service.example/API/RegisterCustomer";
			String URL = "https://api.service.example/api/travelapp.asmx";

			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

			Request.addProperty("IMEI", IMEI);
			Request.addProperty("LocalMSISDN", MSISDN);
			Request.addProperty("EmailID", userEmail);
			Log.e("ttttttt", MSISDN);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(Request);
			HttpTransportSE httpTransport = new HttpTransportSE(URL, Config.timeOut);

			try {
				// Errors are printed and swallowed, and only response staying null signals the
				// failure.
				httpTransport.call(SOAP_ACTION, envelope);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

			// Get the SoapResult from the envelope body.
			try {
				response = envelope.getResponse();
				// The response carries the verification code, so it is not logged
				Log.i("Result for request ", response != null ? "received" : "empty");
			} catch (SoapFault e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String result) {

			runOnUiThread(new Runnable() {
				public void run() {
					mprogress.dismiss();
					if (response == null) {
						new ui(mContext).Alert("Code could not be resent. Please try again.", "", "OK", Verify_number.this);
						return;
					}
					// the resent SMS carries a new code
					try {
						// If the new reply has no SMSCode, getString throws before the assignment,
						// so the old code stays in force.
						smscode = new JSONObject(response.toString()).getString("SMSCode");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		}

	}

}
