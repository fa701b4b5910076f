/*
 * Android UI helpers built around a stored Context: dialogs that can finish a given Activity from
 * a button, and a byte total of network traffic for two apps looked up by package name. The two
 * byte-returning dialog methods share the field result, which their button listeners set to 1 or
 * 2. Dialogs are built and shown without blocking, so the listeners run later, when a button is
 * clicked.
 */
package com.calbevex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.TrafficStats;
import android.text.Html;

import com.calbevex.constantMethods.ConstantMethods;
import com.dorvitix.R;

public class ui {
	Context mContext;

	public ui(Context context) {
		mContext = context;
	}

	// alert box
	public void createAlertDialog(String message, final Activity act) {

		// Built on the stored context instead of on act; OK dismisses and then finishes act when
		// it is non-null, while Cancel only lets the dialog close.
		new AlertDialog.Builder(mContext)
				.setTitle("Alert")
				.setIcon(R.drawable.alert_black)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						if (act != null) {
							act.finish();
						}
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();

	}

	// bytes sent and received by the maps and browser apps
	public long getDataUsageBrowserAndMap(ConstantMethods cms) {
		long send = 0,recived = 0;
		long totalMapUsage=0,totalBrowserUsage = 0;
		// A getID result of -1 marks an app that was not found, and that app then adds 0 to the
		// total.
		int uidMap = cms.getID("com.google.android.apps.maps", mContext);
		int uidBrowser = cms.getID("com.android.browser", mContext);
		if (uidMap != -1) {
			// TrafficStats counts bytes since device boot, so the sum is cumulative, not per
			// session; send and recived are reused for the second app.
			send = TrafficStats.getUidTxBytes(uidMap);
			recived = TrafficStats.getUidRxBytes(uidMap);
			totalMapUsage = send + recived;
		}
		if (uidBrowser != -1) {
			send = TrafficStats.getUidTxBytes(uidBrowser);
			recived = TrafficStats.getUidRxBytes(uidBrowser);
			totalBrowserUsage = send + recived;
		}
		long total_usage= totalMapUsage + totalBrowserUsage;

		return total_usage;
	}
	byte result;
	public byte newAlert(String AlertTitle, String Message, String ButtonType1,
			String ButtonType2, final Activity act) {
		final byte YES = 1;
		final byte NO = 2;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(act);
		if (!"".equals(AlertTitle))
			alertDialog
					.setTitle(Html.fromHtml("<font color='#500000'><b>"
							+ AlertTitle + "</b></font>"));

		if (!"".equals(Message))
			alertDialog.setMessage(Html.fromHtml("<font color='#500000'>"
					+ Message + "</b></font>"));

		// Button 1 is added only if it reads YES or OK in any case. Button 2 is looked at only
		// when button 1 is non-empty, and it must read NO or CANCEL; any other label adds no
		// button.
		if (!"".equals(ButtonType1)) {

			if (ButtonType1.toUpperCase().equals("YES")
					|| ButtonType1.toUpperCase().equals("OK")) {

				alertDialog.setPositiveButton(ButtonType1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result = YES;
							}
						});
			}
			if (!"".equals(ButtonType2)) {
				if (ButtonType2.toUpperCase().equals("NO")
						|| ButtonType2.toUpperCase().equals("CANCEL"))
					alertDialog.setNegativeButton(ButtonType2,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result = NO;
									act.finish();
								}
							});
			}
		}
		alertDialog.setCancelable(false);
		alertDialog.show();

		return result;
	}

	public byte Alert(String AlertTitle, String Message, String ButtonType,
			final Activity act) {
		final byte YES = 1;
		final byte NO = 2;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(act);
		alertDialog.setIcon(R.drawable.alert_black);
		if (!"".equals(AlertTitle))
			alertDialog
					.setTitle(Html.fromHtml("<font color='#500000'><b>"
							+ AlertTitle + "</b></font>"));

		if (!"".equals(Message))
			alertDialog.setMessage(Html.fromHtml("<font color='#500000'>"
					+ Message + "</b></font>"));

		// A ButtonType of "OK/Cancel" splits into two labels: OK becomes the positive button and
		// Cancel the negative one, which also finishes act. Every label other than YES or OK is
		// set as the negative button, so with several such labels the last one wins.
		final String[] arrButton = ButtonType.split("/");
		for (byte i = 0; i < arrButton.length; i++) {
			if (arrButton[i].toUpperCase().equals("YES")
					|| arrButton[i].toUpperCase().equals("OK")) {

				alertDialog.setPositiveButton(arrButton[i],
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result = YES;

							}
						});
			} else
				alertDialog.setNegativeButton(arrButton[i],
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result = NO;
								act.finish();
							}
						});

		}
		alertDialog.setCancelable(false);
		alertDialog.show();

		return result;
	}

}
