/*
 * Exercises the miss-call alert against AppServers, whose freeDids and takenDids track which DID
 * numbers are handed out. Switching on takes a DID, stores it through DbHandler with an end 24
 * hours later and opens the forwarding codes; switching off dials the cancel code and returns the
 * DID to freeDids. Other tests fire the hourly and ten-second alarms by hand, showing that an
 * expired alert ends and that a switch-off made offline is released later.
 */
package com.dorvitix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.calbevex.constantMethods.ConstantMethods;
import com.calbevex.setterGetter.MissCallDbData;
import com.dorvitix.Idle;
import com.dorvitix.R;

import in.dorvitix.db.DbHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import standin.AppServers;

@RunWith(RobolectricTestRunner.class)
public class MissCallTest {

	static final long HOUR = 60 * 60 * 1000L;

	AppServers server;
	Application app = RuntimeEnvironment.getApplication();
	DbHandler db = new DbHandler(app);
	ConstantMethods cms = new ConstantMethods();

	@Before
	public void setUp() throws Exception {
		server = AppServers.start();
		app.getSharedPreferences("myPref", 0).edit().putString("userName", "Asha")
				.putString("MSISDN", "919812345678").commit();
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Both country codes are set to in, so the phone counts as on its home network and the
		// stored location code is 91.
		shadowOf(telephony).setSimCountryIso("in");
		shadowOf(telephony).setNetworkCountryIso("in");
	}

	static String status(Activity alert) {
		return RegisterTest.text(alert, R.id.currentStatus);
	}

	static int circle(Activity alert) {
		// Reads which drawable resource the button background was built from, telling the green on
		// circle from the red off circle.
		return shadowOf(alert.findViewById(R.id.misscall_button_image).getBackground()).getCreatedFromResId();
	}

	static String dialled(Intent call) {
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// For a tel URI, the scheme-specific part is the dialled string itself, such as ##21#.
		return call.getData().getSchemeSpecificPart();
	}

	/** A stored alert on a DID that the server gave out. */
	String storeAlert(long endsIn) {
		// Takes a DID the way the server does, so its later release can be seen in freeDids; a
		// negative endsIn stores an alert that has already expired.
		String did = server.freeDids.poll();
		server.takenDids.add(did);
		long now = System.currentTimeMillis();
		db.InsertMissCallData(did, cms.convertLocalTimestampGMT(now), "91", cms.convertLocalTimestampGMT(now + endsIn));
		app.getSharedPreferences("myPref", 0).edit().putBoolean("missCallStatus", true).commit();
		return did;
	}

	/** Fires the repeating alarm for the action as the AlarmManager does. */
	void fireAlarm(String action) throws PendingIntent.CanceledException {
		// Registering first puts the alarms into the AlarmManager's list, where the loop below
		// finds them even when no menu was opened.
		cms.registerCustomBroadcast(app);
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				// Sending the pending intent delivers its broadcast as the real alarm would, and
				// idling the main looper afterwards lets the receiver run.
				alarm.operation.send();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void onGivesForwardingCodesForANewDidAndOffReleasesIt() throws Exception {
		final Activity alert = Robolectric.setupActivity(MissCallAlertActivity.class);
		assertEquals("Current Status: OFF", status(alert));
		alert.findViewById(R.id.misscall_button_image).performClick();
		Idle.until(() -> shadowOf(alert).peekNextStartedActivity() != null);

		Intent forwardIntent = shadowOf(alert).getNextStartedActivity();
		String did = forwardIntent.getStringExtra("didnum");
		assertTrue(server.takenDids.contains(did));
		MissCallDbData stored = db.getMissCallData();
		assertEquals(did, stored.getDIDNumber());
		assertEquals("91", stored.getSimCountryLocationCode());
		// The stored end time must be 24 hours after activation, within 2,000 ms for the gap
		// between the two timestamps.
		assertEquals(24 * HOUR, cms.parseDate(stored.getAfter24HoursGmtTime()).getTime()
				- cms.parseDate(stored.getMissCallActivateGmtTime()).getTime(), 2000);
		assertEquals("Current Status: ON", status(alert));
		assertEquals(R.drawable.xml_circel_green, circle(alert));

		Activity forward = Robolectric.buildActivity(MissCallForward.class, forwardIntent).setup().get();
		int[] rows = { R.id.always_forward_layout, R.id.busy_forward_layout, R.id.unanswered_forward_layout,
				R.id.unreachable_forward_layout };
		int[] numbers = { R.id.always_forward_number, R.id.busy_forward_number, R.id.unanswered_forward_number,
				R.id.unreachable_forward_number };
		// Always, busy, unanswered and unreachable forwarding use the codes 21, 67, 61 and 62,
		// each built as **code*DID#; tapping a row dials exactly the text it shows.
		String[] codes = { "**21*", "**67*", "**61*", "**62*" };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(codes[i] + did + "#", RegisterTest.text(forward, numbers[i]));
			forward.findViewById(rows[i]).performClick();
			assertEquals(codes[i] + did + "#", dialled(shadowOf(forward).getNextStartedActivity()));
		}
		forward.findViewById(R.id.button_close).performClick();
		assertEquals(MenuActivity.class.getName(), shadowOf(forward).getNextStartedActivity().getComponent().getClassName());

		alert.findViewById(R.id.misscall_button_image).performClick();
		// Switching off dials ##21# and flips the status at once, while the DID's release to the
		// server finishes in the background.
		assertEquals("##21#", dialled(shadowOf(alert).getNextStartedActivity()));
		assertEquals("Current Status: OFF", status(alert));
		assertEquals(R.drawable.xml_circel_red, circle(alert));
		Idle.until(() -> db.getMissCallData() == null);
		assertTrue(server.freeDids.contains(did));
	}

	@Test
	public void withNoFreeDidSaysNumberNotFound() throws Exception {
		// Empties the DID pool for this test only, restoring it in finally even when an assertion
		// fails.
		List<String> pool = new ArrayList<String>(server.freeDids);
		server.freeDids.clear();
		try {
			final Activity alert = Robolectric.setupActivity(MissCallAlertActivity.class);
			alert.findViewById(R.id.misscall_button_image).performClick();
			Idle.until(() -> !"".equals(RegisterTest.alertTitle()));
			assertEquals("Number not found", RegisterTest.alertTitle());
			assertEquals("Current Status: OFF", status(alert));
			assertNull(db.getMissCallData());
		} finally {
			server.freeDids.addAll(pool);
		}
	}

	@Test
	public void hourlyCheckEndsAnAlertWhose24HoursHavePassedOnTheHomeNetwork() throws Exception {
		// For an alert that ended an hour ago, one run of the hourly alarm dials the cancel code
		// from the application context, clears missCallStatus and releases the DID.
		String did = storeAlert(-HOUR);
		fireAlarm("Misscall_Alert_Check_Action");
		assertEquals("##21#", dialled(shadowOf(app).getNextStartedActivity()));
		assertFalse(app.getSharedPreferences("myPref", 0).getBoolean("missCallStatus", true));
		Idle.until(() -> db.getMissCallData() == null);
		assertTrue(server.freeDids.contains(did));
	}

	@Test
	public void offlineOffLeavesAReleaseThatTheAlarmAndTheMenuSendOnceOnline() throws Exception {
		String did = storeAlert(HOUR);
		Activity alert = Robolectric.setupActivity(MissCallAlertActivity.class);
		ConnectivityManager network = (ConnectivityManager) alert.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// A null active network leaves the app with no connection, so switching off only dials
		// ##21# and marks the stored alert with getUserEndMissCall 1, while the DID stays taken.
		shadowOf(network).setActiveNetworkInfo(null);
		alert.findViewById(R.id.misscall_button_image).performClick();
		assertEquals("##21#", dialled(shadowOf(alert).getNextStartedActivity()));
		assertEquals("Current Status: OFF", status(alert));
		assertEquals(1, db.getMissCallData().getUserEndMissCall());
		assertTrue(server.takenDids.contains(did));

		shadowOf(network).setActiveNetworkInfo(online);
		// Once the phone is online again, one run of the ten-second pending alarm sends the
		// release and deletes the stored row.
		fireAlarm("Pending_Misscall_Alert_Check_Action");
		Idle.until(() -> db.getMissCallData() == null);
		assertTrue(server.freeDids.contains(did));

		did = storeAlert(HOUR);
		// Puts a new alert into the same pending-release state the offline switch-off left;
		// opening MenuActivity alone must then release it.
		db.updateMissCallData(1, 0);
		Robolectric.setupActivity(MenuActivity.class);
		Idle.until(() -> db.getMissCallData() == null);
		assertTrue(server.freeDids.contains(did));
	}
}
