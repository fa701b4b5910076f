/*
 * Runs on each alarm broadcast and ends the missed-call service once its end time has passed. It
 * loads the stored record from DbHandler, turns the current time into a GMT string, parses that
 * string and the record's after-24-hours string with parseDate, and compares the two. When the end
 * time is reached and the network country code equals the record's SIM country location code, it
 * dials the deactivation code. It then sends the release request, or marks it pending when
 * offline, and clears missCallStatus.
 */
package com.calbevex.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.calbevex.constantMethods.ConstantMethods;
import com.calbevex.setterGetter.MissCallDbData;

import in.dorvitix.db.DbHandler;

import java.util.Date;

public class MisscallAlertCheckReceiver extends BroadcastReceiver {
	/**
	 * Set at the start of onReceive and read by callForward, so callForward only works after
	 * onReceive has assigned it.
	 */
	Context mContext;
	SharedPreferences share;
	ConstantMethods cms = new ConstantMethods();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("MisscallAlertCheckReceiver", "MisscallAlertCheckReceiver");

		mContext = context;
		share = mContext.getSharedPreferences("myPref", Context.MODE_PRIVATE);

		// get simCountryCode and NetworkCountryCode
		String[] arr = cms.GetCountryNetworkZipCode(mContext);

		// get database information
		MissCallDbData miss = new DbHandler(mContext).getMissCallData();
		
		Date currentDateTime = cms.getDateInDateType();
		// Both times go through the same dd-MMM-yy HH:mm:ss text, so they are compared to the
		// whole second. An unparsable string gives null, and the compareTo below then throws into
		// the catch.
		String gmtTime=cms.convertLocalTimestampGMT(currentDateTime.getTime());
		
		try {

			if (miss != null) {

				Date d1=cms.parseDate(gmtTime);
				Date d2=cms.parseDate(miss.getAfter24HoursGmtTime());
				Log.e("InnerReceiver",""+miss.getAfter24HoursGmtTime()+" "+d1+" "+d2+" "+arr[1].equals(miss.getSimCountryLocationCode()));
				// check miss call time status
				// and then compare Network code AND SIM code
					if (d1.compareTo(d2) >= 0 && arr[1].equals(miss.getSimCountryLocationCode())) {

					String callForwardString = "##21#";

					callForward(callForwardString);

					// deactivate Miss Call
					if (cms.isNetworkAvailable(mContext)) {
						cms.freeDidNumber(mContext, miss);

					} else {

						// update info as pending
						new DbHandler(mContext).updateMissCallData(1, 0);

					}
					

					SharedPreferences.Editor editor = share.edit();
					editor.putBoolean("missCallStatus", false);

					editor.commit();
				}
				}
			Log.e("MisscallAlertCheckReceiver", "MisscallAlertCheckReceiver");
		} catch (Exception e) {
			Log.e("MisscallAlertCheckReceiver", "" + e);
			cms.saveErrors("MisscallAlertCheckReceiver ::"+e.getMessage()+" "+e);
		}
	}

	/*
	 * this method set and call the deactivation request
	 */
	public void callForward(String callForwardString) {
		
		Intent intentCallForward = new Intent(Intent.ACTION_CALL);
		Uri mmiCode = Uri.fromParts("tel", callForwardString, "#");
		intentCallForward.setData(mmiCode);
		// A receiver has no activity task, so the call screen needs FLAG_ACTIVITY_NEW_TASK to
		// start. ACTION_CALL dials straight away and needs the call permission.
		intentCallForward.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intentCallForward);

	}

}
