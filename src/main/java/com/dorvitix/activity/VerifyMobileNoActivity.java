/*
 * Asks the user to confirm the mobile number given in the mobileNo extra before a verification
 * code is requested. Yes sends a RegisterCustomer SOAP request, built from the stored IMEI, the
 * number and the stored email, on a background task. A reply is handed to Verify_number together
 * with the number. Edit instead opens GetStartedActivity with flag 1, and transition animations
 * are set when the screen opens and when it pauses.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbevex.constantMethods.ConstantMethods;
import com.calbevex.util.ui;
import com.dorvitix.R;

import in.mirivik.config.Config;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class VerifyMobileNoActivity extends Activity {
	
	LinearLayout yes,edit;
	TextView mobileNoText;
	/**
	 * The number without a plus sign. It is shown with one prefixed and sent as it is.
	 */
	String mobileNo;
	Context mContext=this;
	ConstantMethods cms = new ConstantMethods();
	ProgressDialog mprogress;
	
	String Msisdn;
	 String email;

	public void defineUI(){
		mobileNoText = (TextView) findViewById(R.id.mobileNoText);
		yes = (LinearLayout) findViewById(R.id.yes);
		edit = (LinearLayout)findViewById( R.id.edit);
		
	}
	
	public void defineUIAction(){
		yes.setOnClickListener(linear);
		edit.setOnClickListener(linear);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.pull_in_from_bottom,
    			R.anim.hold_y);
        setContentView(R.layout.activity_verification_sms);
       
        defineUI();
        defineUIAction();
        
        Intent intent = getIntent();
        // getExtras() must be non-null here, so this screen has to be started with the mobileNo
        // extra.
        mobileNo = intent.getExtras().getString("mobileNo");
        mobileNoText.setText("+" + mobileNo);
        
        
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		// Leaving plays hold_y and push_out_to_bottom, the counterpart of the pull-in used on
		// entry.
		overridePendingTransition(R.anim.hold_y,
    			R.anim.push_out_to_bottom);
		super.onPause();
	}
	
	
	View.OnClickListener linear = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			
			case R.id.yes:
				// Without a network, no request is sent and the screen stays as it is.
				if (cms.isNetworkAvailable(mContext)) {
					new SendVerification().execute();
				}
				else{
					ui uiObject = new ui(mContext);
					uiObject.Alert("Internet Connection Not Present.", "", "OK", VerifyMobileNoActivity.this);
				}
			
				
				break;
			
			case R.id.edit:
				Intent intent1 = new Intent(VerifyMobileNoActivity.this,GetStartedActivity.class);
				// This screen is not finished, so Back returns to the confirmation.
				intent1.putExtra("flag", "1");
				startActivity(intent1);
				
				break;
				

			default:
				break;
			}
			
		}
	};
	
	/**
	 * Sends the RegisterCustomer request off the main thread. The reply, when present, carries the
	 * code that the next screen checks.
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
			// Missing preferences fall back to a single space for IMEI and an empty string for the
			// email, and the request is still sent.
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
				// Network errors are printed and swallowed, which leaves response unset, so
				// onPostExecute reports the failure.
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
						new ui(mContext).Alert("Verification code could not be sent. Please try again.", "", "OK", VerifyMobileNoActivity.this);
						return;
					}
					
					// The raw reply goes on as the RESPONSE extra. Finishing first keeps this
					// screen out of the back stack, and the flag suppresses the transition.
					Intent successIntent = new Intent(VerifyMobileNoActivity.this, Verify_number.class);
					successIntent.putExtra("RESPONSE", response.toString());
					successIntent.putExtra("mobileNo", mobileNo);
					successIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					finish();
					startActivity(successIntent);

				}
			});

		}

	}

}
