/*
 * Retries a missed-call release that was left pending, on each broadcast of its short repeating
 * alarm. It loads the stored record and calls freeDidNumber only when the user-end flag is 1 and a
 * network is connected; otherwise it does nothing until the next broadcast.
 */
package com.calbevex.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.calbevex.constantMethods.ConstantMethods;
import com.calbevex.setterGetter.MissCallDbData;

import in.dorvitix.db.DbHandler;

public class PendingCheckMisscallReceiver extends BroadcastReceiver {

	Context mContext;
	SharedPreferences share;
	ConstantMethods cms = new ConstantMethods();

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.e("PendingCheckMisscallReceiver", "PendingCheckMisscallReceiver");
		mContext = context;

		// get database information
		MissCallDbData miss = new DbHandler(mContext).getMissCallData();
		try {

			if (miss != null) {

				// check the user end miss call flag
				Log.e("miss.getUserEndMissCall()", "" + miss.getUserEndMissCall());
				// Any value other than 1 sends no request and leaves the record as it is.
				if (miss.getUserEndMissCall() == 1) {
					Log.e("miss.getUserEndMissCall()", "" + miss.getUserEndMissCall());

					if (cms.isNetworkAvailable(mContext)) {
						cms.freeDidNumber(mContext, miss);

					} 

				}
			}
			Log.e("PendingCheckMisscallReceiver", "PendingCheckMisscallReceiver");
		} catch (Exception e) {
			Log.e("PendingCheckMisscallReceiver", "" + e);
			cms.saveErrors("PendingCheckMisscallReceiver::"+e.getMessage()+" "+e);
		}
	}

}
