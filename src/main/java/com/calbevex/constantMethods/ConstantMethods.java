/*
 * Stateless helpers used by the receivers: country dialing codes looked up from the SIM and
 * network ISO codes, a local-versus-international number check, timestamp formatting and parsing,
 * connectivity and device queries, alarm setup for the two check broadcasts, the release request,
 * and an error log appended on external storage. Strings from convertLocalTimestampGMT are read
 * back by parseDate and Time_In_Gmt, which use the same dd-MMM-yy HH:mm:ss pattern. Month names
 * follow the default locale on both sides.
 */
package com.calbevex.constantMethods;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.calbevex.network.MissCallDeactivateTask;
import com.calbevex.setterGetter.MissCallDbData;
import com.dorvitix.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

public class ConstantMethods {

	
	/*
	 * this method return the Country ZipCode
	 */
	public String GetCountryZipCode(Context context) {
		String CountryZipCode = "";
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String CountryID = manager.getSimCountryIso().toUpperCase();
		String[] rl = context.getResources().getStringArray(R.array.CountryCodes);
		for (int i = 0; i < rl.length; i++) {
			// Each resource entry has the form code,ISO. For example, "44,GB" yields "44" when the
			// SIM ISO is "gb". If no entry matches, the result stays empty.
			String[] g = rl[i].split(",");
			if (g[1].trim().equals(CountryID.trim())) {
				CountryZipCode = g[0];
				break;
			}
		}
		return CountryZipCode;
	}

	/*
	 * this method return the Country ZipCode
	 * it returns simCountryCode and networkCountrycode
	 */
	public String[] GetCountryNetworkZipCode(Context context) {
		String CountryZipCode = "";
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String CountryID = manager.getSimCountryIso().toUpperCase();
		String[] rl = context.getResources().getStringArray(R.array.CountryCodes);
		for (int i = 0; i < rl.length; i++) {
			String[] g = rl[i].split(",");
			if (g[1].trim().equals(CountryID.trim())) {
				CountryZipCode = g[0];
				break;
			}
		}
		// NetworkCountry
		String NetworkZipCode = "";
		// The network ISO is looked up in the same table. The result holds the SIM code at index 0
		// and the network code at index 1, and callers read index 1.
		String NetworkID = manager.getNetworkCountryIso().toUpperCase();
		String[] nt = context.getResources().getStringArray(R.array.CountryCodes);
		for (int i = 0; i < nt.length; i++) {
			String[] g = nt[i].split(",");
			if (g[1].trim().equals(NetworkID.trim())) {
				NetworkZipCode = g[0];
				break;
			}
		}
		String[] sim_data = { CountryZipCode, NetworkZipCode };
		return sim_data;
	}

	/* this method will check whether the given number is local number(call) 
	 * or
	 * this method will check whether the given number is International number(call)
	 * return true or false
	 */
	public boolean getInternationalStatus(Context context, String number) {
		boolean plus_status = number.startsWith("+");
		boolean zero_status = number.startsWith("00");
		boolean inter_staus = false;
		String countryCode = GetCountryZipCode(context);
		if (plus_status) {
			String final_code = "+" + countryCode;
			// indexOf finds the prefix anywhere in the number. With code 44, "+4420…" gives false
			// and "+1555…" gives true. A number that starts with neither + nor 00 always gives
			// false, and an empty code always gives false.
			if (number.indexOf(final_code) == -1) {
				inter_staus = true;
			}
		} else if (zero_status) {
			String final_code = "00" + countryCode;
			if (number.indexOf(final_code) == -1) {
				inter_staus = true;
			}
		}
		return inter_staus;
	}

	/*
	 * convert local time into GMT
	 */
	public String convertLocalTimestampGMT(long millis) {

		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.setTimeZone(TimeZone.getTimeZone("GMT"));

		calendar.setTimeInMillis(millis);

		// The formatter's zone is set to GMT as well, because formatting uses the formatter's zone
		// and not the calendar's.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

		String dateString = sdf.format(calendar.getTime());

		return dateString;

	}

	/*
	 * convert local time into LocalTImeStamp
	 */
	public String convertIntoLocalTimestamp(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getDefault());

		calendar.setTimeInMillis(millis);

		// This uses the same pattern as the GMT version but the device's zone, so the two strings
		// differ by the zone offset.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy HH:mm:ss");

		String dateString = sdf.format(calendar.getTime());

		return dateString;
	}

	/*
	 * return the difference in minutes between the given current date and GMT date
	 */
	public int Time_In_Gmt(String currentDate, String gmtDate) {
		int minutes = 0;
		try {
			DateFormat df = new SimpleDateFormat("dd-MMM-yy HH:mm:ss");

			Date date1 = df.parse(gmtDate);
			Date date2 = df.parse(currentDate);

			System.out.println("StartTime:" + date1);
			System.out.println("EndTime:" + date2);

			long diff = date2.getTime() - date1.getTime();
			// The subtraction is current minus GMT, and integer division cuts toward zero, so 90
			// seconds gives 1 and -90 seconds gives -1. Any parse failure returns 0.
			minutes = (int) (diff / (60 * 1000));

		} catch (Exception e) {
			System.out.println(e);
		}
		return minutes;

	}

	/*
	 * check for network connectivity
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so the null check must come
		// before isConnected.
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * get UID of the specified package
	 * **/
	public int getID(String pckg_name, Context context) {
		int id = -1;
		try {
			// Returns -1 when the package is not installed or the lookup throws for any reason.
			id = context.getPackageManager().getApplicationInfo(pckg_name, 0).uid;
		} catch (Exception e) {
		}
		return id;
	}

	/**
	 * this method converts the byte into KB
	 * **/
	public String bytes2KB(long bytes) {
		BigDecimal filesize = new BigDecimal(bytes);
		BigDecimal kilobyte = new BigDecimal(1024);
		// Rounds up before ceil, so 1 byte gives 1, 1024 gives 1, 1025 gives 2, and 0 gives 0.
		float returnValue = filesize.divide(kilobyte, 2, RoundingMode.UP).floatValue();
		int ireturnValue = (int) Math.ceil(returnValue);
		return ireturnValue + "";
	}
	
	
	/*
	 * this method register the custom Intents and set Repeating Time
	 */
	public void registerCustomBroadcast(Context context){
		
		// Both PendingIntents use request code 0 but have different actions, so they stay
		// separate. Calling this again replaces each alarm rather than adding a second one.
		PendingIntent MissCallAlert = PendingIntent.getBroadcast(
				context, 0, new Intent(
						"Misscall_Alert_Check_Action"), 0);
		PendingIntent PendingMissCallAlert = PendingIntent.getBroadcast(
				context, 0, new Intent(
						"Pending_Misscall_Alert_Check_Action"), 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + 5000, // after 5 sec
				AlarmManager.INTERVAL_HOUR, // repeat every hour
				MissCallAlert);
		// The pending check fires every 10 seconds, and the end-time check fires hourly. Both
		// start 5 seconds after registration and wake the device.
		am.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + 5000, // after 5 sec
				1000 * 10, // repeat every 10 sec
				PendingMissCallAlert);

		
		
	}
	
	
	/*
	 * this method return the sim number(serial number)
	 */

	public String getSimNo(Context mContext) {

		TelephonyManager telephoneMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String ICCID = telephoneMgr.getSimSerialNumber();
		return ICCID;
	}
	

	/*
	 * get system date
	 */
	@SuppressWarnings("unused")
	public static String getDate() {

		Date now = new Date();
		// Unlike the other patterns, this one has a four-digit year, so parseDate cannot read its
		// output.
		String date = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").format(now);

		return date;

	}
	/*
	 * get system date in Date Type
	 */
	@SuppressWarnings("unused")
	public Date getDateInDateType() {

		Date now = new Date();
		
		return now;

	}

	/*
	 * this method convert into required date format
	 */
	@SuppressWarnings("unused")
	public static String convertDate(String data) {
		String formatDate = null;
		try {
			// This converts a numeric-month, four-digit-year string into the month-name form. It
			// returns null if the input doesn't match.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"dd-MM-yyyy HH:mm:ss");
			Date parseDate = formatter.parse(data);
			formatDate = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
					.format(parseDate);
		} catch (Exception e) {
		}
		return formatDate;
	}
	
	public Date parseDate(String date) {
		Date d1 = null;
	    try {
	        // No zone is set, so a GMT string is read as local time. Comparing two strings parsed
	        // this way still gives the right order. A bad string returns null.
	        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy HH:mm:ss");
	       d1 =  sdf.parse(date);
	    } catch (Exception ex) {
	    }
	    return d1;
	}
	
	/*
	 * get phone imei no
	 */
	public String getImeiNo(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String device_Imei = tm.getDeviceId();
		return device_Imei;

	}
	
	/*
	 * get phone number
	 */
	public String getMobileNo(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String phoneNumber = tm.getLine1Number();
		return phoneNumber;
	}
	
	/*
	 * this method will deactivate the miss call
	 */
	public void freeDidNumber(Context mContext, MissCallDbData miss) {
		try {

			// Miss Call Deactivate request
			Hashtable<String, String> ht = new Hashtable<String, String>();
			String[] keys = { "strDIDNumber"};
			// Hashtable rejects null values, so a record without a DID number throws here and is
			// only logged.
			String[] values = { miss.getDIDNumber()};
			for (int i = 0; i < keys.length; i++) {
				ht.put(keys[i], values[i]);
			}

			// The request is named ReleaseDID and carries only the strDIDNumber entry. Sending it
			// is left to MissCallDeactivateTask.
			new MissCallDeactivateTask(mContext,ht,"ReleaseDID").execute();
					

		} catch (Exception e) {
			Log.e("Exception in FreeDid", "" + e);
		}
	}
	

	
	private static final String ERROR_DIRECTORY_NAME = "DorviTix/Error";
	
	// save error log
	public void saveErrors(String error) {
		try {
			Log.e("inCatchtry", "inCatchTry");
			// The log lives at DorviTix/Error/Error.txt under the public external storage root. If
			// mkdirs fails, only a log line is written, and createNewFile then throws an
			// IOException that is caught below.
			File mediaStorageDir = new File(
					Environment.getExternalStoragePublicDirectory(""),
					ERROR_DIRECTORY_NAME);

			// Create the storage directory if it does not exist
			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					Log.d(ERROR_DIRECTORY_NAME,
							"Oops! Failed create " + ERROR_DIRECTORY_NAME
									+ " directory");
				}
			}
			File mediaFile;

			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "Error.txt");
			if (!mediaFile.exists())
				mediaFile.createNewFile();

			// Append mode keeps earlier entries, and each call adds exactly one line.
			FileWriter fw = new FileWriter(mediaFile, true); // the true will
																// append the
																// new data
			BufferedWriter buf = new BufferedWriter(fw);
			buf.append(error);
			buf.newLine();
			buf.flush();
			buf.close();

			Log.e("inCatchtry", "inCatchTry");
		} catch (IOException io) {
			Log.e("IoException", "" + io);
		}

	}

}
