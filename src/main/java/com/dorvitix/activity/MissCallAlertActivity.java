/*
 * Shows and toggles the missed-call alert state, keeping the on/off flag in the "myPref" shared
 * preferences and the current DID number record in the local database. Tapping the power icon
 * either turns alerts off or asks the server for an unused DID through MissCallAlertTask. Turning
 * off frees the DID on the server when online, or updates only the local record when offline, and
 * then dials a code that cancels forwarding. The task's reply reaches onNetworkComplete, which
 * parses it, stores the DID with a 24-hour window, switches the UI to ON and opens MissCallForward
 * with the number. onCreate must run defineUI before setStatusMissCall, because that method writes
 * to the views defineUI looks up.
 */
package com.dorvitix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevex.constantMethods.ConstantMethods;
import com.calbevex.network.MissCallAlertTask;
import com.calbevex.network.NetworkTaskCompleteListener;
import com.calbevex.setterGetter.MissCallDbData;
import com.calbevex.util.ui;
import com.dorvitix.R;

import in.dorvitix.db.DbHandler;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONObject;

public class MissCallAlertActivity extends Activity implements NetworkTaskCompleteListener{

	Context mContext = this;
	TextView currentStatus, tapPower, missCallDisable, userName;
	ImageView missCallIcon;
	String Msisdn,user;
	/**
	 * Read once in onCreate to paint the initial state; the click handler reads its own fresh copy
	 * from preferences instead of this field.
	 */
	boolean  missCallStatus = false;
	ConstantMethods cms = new ConstantMethods();
	
	public void defineUI() {
		userName = (TextView) findViewById(R.id.userName);
		currentStatus = (TextView) findViewById(R.id.currentStatus);
		tapPower = (TextView) findViewById(R.id.tapPower);
		missCallDisable = (TextView) findViewById(R.id.disable);
		missCallIcon = (ImageView) findViewById(R.id.misscall_button_image);
	
	}

	void definedActions() {

		missCallIcon.setOnClickListener(imageViewwClick);
	}
	
	/**
	 * Reads the stored flag at tap time, so the action taken is the opposite of whatever
	 * setStatusMissCall last persisted.
	 */
	View.OnClickListener imageViewwClick = new View.OnClickListener() { 
		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.misscall_button_image:
				{
					try{ 
						SharedPreferences share=getSharedPreferences("myPref",MODE_PRIVATE);
						boolean missCallStatus=share.getBoolean("missCallStatus", false); //default false
						Msisdn= share.getString("MSISDN","");
						// The ON branch checks this for null before reading it.
						MissCallDbData miss=new DbHandler(mContext).getMissCallData();
						if(missCallStatus){
							// Online, the DID is released on the server; offline, only the local
							// record is updated with updateMissCallData(1, 0).
							if(cms.isNetworkAvailable(mContext)){
								cms.freeDidNumber(mContext, miss);
							}
							else{new DbHandler(mContext).updateMissCallData(1, 0);}
							// MMI code that cancels unconditional call forwarding
							String callForwardString= "##21#";
							callForward(callForwardString);
							// The UI and stored flag switch to OFF as soon as the dial intent is
							// started, without waiting for any result.
							setStatusMissCall(false);
						}
						else{
							if(cms.isNetworkAvailable(mContext)){
								if(miss!=null){
									// A stored record whose getUserEndMissCall() is 1 is released
									// before a new DID is requested.
									if (miss.getUserEndMissCall()==1) {
										cms.freeDidNumber(mContext, miss);

									}
								}

								// request an unused DID number for this MSISDN
								try {
									// One parameter pair maps strIndianNumber to the stored
									// MSISDN, which is the empty string if none was saved.
									Hashtable<String, String> ht = new Hashtable<String, String>();
									String[] keys = { "strIndianNumber" };
									String[] values = { Msisdn };
									for (int i = 0; i < keys.length; i++) {

										ht.put(keys[i], values[i]);
									}
									// Runs asynchronously, so alerts are not turned ON here; that
									// happens later in onNetworkComplete once the reply arrives.
									new MissCallAlertTask(mContext, ht,"GetUnusedDID", true)
									.execute();

								} catch (Exception e) {	
									Log.e("Exception in MissCallAlertTask",
											"" + e);
									cms.saveErrors("SendRequestToServer ::"+e.getMessage() + " " + e);
								}
							}
							else{
								new ui(mContext).Alert("No Network Connection", "", "OK", MissCallAlertActivity.this);
								}
							
						}
					}
					catch(Exception e){
						Log.e("Exception in MissCallAlertTask",
								"" + e);
						cms.saveErrors("Error in MisscallActivity ::" + e.getMessage() + " " + e);
						// Any failure in the toggle is logged, saved through saveErrors and shown
						// to the user in an alert.
						new ui(MissCallAlertActivity.this).Alert("Error in MisscallActivity", "" + e, "OK", MissCallAlertActivity.this);
					}
				}

			default:
				break;
			}
		}
	};


	/**
	 * Updates the four status views and persists the flag with commit(), which writes
	 * synchronously so the next tap reads the new value. Exceptions are logged and saved, not
	 * rethrown.
	 */
	public void setStatusMissCall(boolean status) {
		if (status == true) {
			try {
				currentStatus.setText("Current Status: ON");
				missCallIcon.setBackgroundResource(R.drawable.xml_circel_green);
				tapPower.setText("Tap power icon to turn OFF");
				missCallDisable.setText("Missed Call Alerts are Enabled");
				SharedPreferences share=getSharedPreferences("myPref",MODE_PRIVATE);
				SharedPreferences.Editor editor=share.edit();
				editor.putBoolean("missCallStatus", true);
				editor.commit();

			} catch (Exception e) {
				Log.e("Error in MIsscall Activity when true", "" + e);
				cms.saveErrors("Error in MIsscall Activity when true ::" + e.getMessage() + " " + e);
			}
		}

		else {
			try {
				currentStatus.setText("Current Status: OFF");
				missCallIcon.setBackgroundResource(R.drawable.xml_circel_red);
				tapPower.setText("Tap power icon to turn ON");
				missCallDisable.setText("Missed Call Alerts are Disabled");
				SharedPreferences share=getSharedPreferences("myPref",MODE_PRIVATE);
				SharedPreferences.Editor editor=share.edit();
				editor.putBoolean("missCallStatus", false);
				editor.commit();

			} catch (Exception e) {
				Log.e("Error in MIsscall Activity when false", "" + e);
				cms.saveErrors("Error in MIsscall Activity when false ::" + e.getMessage() + " " + e);
			}
		}
	}
	
/**
 * ACTION_CALL dials directly, which needs the CALL_PHONE permission. Uri.fromParts encodes the
 * code, so its '#' characters stay part of the number instead of starting a fragment.
 */
public void callForward(String callForwardString){
		
		Intent intentCallForward = new Intent(Intent.ACTION_CALL);
		Uri mmiCode = Uri.fromParts("tel", callForwardString,"#");
		intentCallForward.setData(mmiCode);
		startActivity(intentCallForward);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_misscall);
		defineUI();
		definedActions();
		
		SharedPreferences share=getSharedPreferences("myPref",MODE_PRIVATE);
		missCallStatus=share.getBoolean("missCallStatus", false); //default false
		user= share.getString("userName",""); 
		setStatusMissCall(missCallStatus);
	}

	@Override
	public void onNetworkComplete(String result) {

		// Every raw reply, including null, is recorded through saveErrors before parsing.
		cms.saveErrors("GetResponseFromServer::" + result);
		if (result != null) {
			try {

				// The JSON arrives wrapped in a text envelope. Stripping the prefix and the "; }"
				// suffix unwraps it: GetUnusedDIDResponse{GetUnusedDIDResult={"Success":true,...};
				// } becomes {"Success":true,...}.
				String s = result.replace("GetUnusedDIDResponse{GetUnusedDIDResult=", "");
				String k = s.replace("; }", "");
				JSONObject obj = new JSONObject(k);
				boolean boolResult = obj.getBoolean("Success");

				if (boolResult==true) {
					// only a success carries the DID number
					String didNumber = obj.getString("DIDNumber");
										
					// Start of the DID window in GMT; the end is computed below as now plus 24
					// hours.
					Date currentDateTime = cms.getDateInDateType();	
					final String gmtTime = cms.convertLocalTimestampGMT(currentDateTime
							.getTime()); 
					String[] arr = cms.GetCountryNetworkZipCode(mContext);
						
					Calendar cal = Calendar.getInstance();
					cal.setTime(new Date());
					// Adding 24 to HOUR_OF_DAY rolls over into the next day, e.g. 15:00 becomes
					// 15:00 the following day.
					cal.add(Calendar.HOUR_OF_DAY, 24);
					Date dateAfter24Hours = cal.getTime();
					final String After24HourGmtTime = cms.convertLocalTimestampGMT(dateAfter24Hours
							.getTime());
					
					// The record is saved before the UI switches to ON and before MissCallForward
					// opens; only the first element of arr is stored.
					new DbHandler(mContext).InsertMissCallData(didNumber, gmtTime, arr[0], After24HourGmtTime);
					setStatusMissCall(true);
					Intent intent = new Intent(this, MissCallForward.class); 
					intent.putExtra("didnum", didNumber);
					startActivity(intent);
				}

				else {
					// Shown when the reply parses but Success is false.
					new ui(mContext).Alert("Number not found", " Please contact DorviTix team", "OK", this);
				}
			} 
			catch (Exception e) {

				// A malformed body or a missing key lands here and is only logged and saved, so
				// the UI stays as it was.
				Log.e("GetResponseFromServer", "" + e);
				cms.saveErrors("GetResponseFromServer ::"+e.getMessage() + " " + e);
			}
		}
	}
	
}
