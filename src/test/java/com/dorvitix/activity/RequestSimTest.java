/*
 * Robolectric tests that drive the SIM request flow from the menu into RequestSimActivity, choose
 * countries and a travel date, submit to the in-process server and check what it recorded and what
 * the success screen shows. They also cover failures: a server that does not answer, and a submit
 * with missing fields. The server object is shared by every test in the JVM, so its recorded lists
 * keep growing from test to test. register() must run first, because it seeds the preferences that
 * supply the e-mail and number the server later receives.
 */
package com.dorvitix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvitix.Idle;
import com.dorvitix.R;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AppServers;

@RunWith(RobolectricTestRunner.class)
public class RequestSimTest {

	/**
	 * Shared by all tests; start() in register() clears the down flag, which one test sets.
	 */
	AppServers server;

	@Before
	public void register() throws Exception {
		server = AppServers.start();
		// commit() writes synchronously, so these values are stored before any activity reads
		// them; recorded[1] and recorded[2] are expected to equal them.
		RuntimeEnvironment.getApplication().getSharedPreferences("myPref", 0).edit().putString("userName", "Asha")
				.putString("userEMAIL", "asha@mail.example").putString("MSISDN", "919812345678").commit();
	}

	/** Request SIM from the menu, once the countries have loaded. */
	static Activity requestSim() throws InterruptedException {
		Activity menu = Robolectric.setupActivity(MenuActivity.class);
		menu.findViewById(R.id.request_sim_layout).performClick();
		// The menu only queues an Intent; the activity has to be built from it here.
		final Activity request = Robolectric.buildActivity(RequestSimActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		// The country button showing "FR" is taken as the sign that the country list has arrived
		// from the server.
		Idle.until(() -> "FR".equals(RegisterTest.text(request, R.id.button_country)));
		return request;
	}

	@Test
	public void picksCountriesAndDateAndSendsTheRequest() throws Exception {
		final Activity request = requestSim();
		request.findViewById(R.id.button_country).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView countries = (ListView) picker.findViewById(R.id.list_viewCountry);
		// Positions 0 and 2 of the seeded list must be France and Japan for the assertion below;
		// the picks are joined with commas in click order.
		countries.performItemClick(null, 0, 0);
		countries.performItemClick(null, 2, 2);
		picker.findViewById(R.id.getresult).performClick();
		assertEquals("France,Japan", RegisterTest.text(request, R.id.txt_destination));

		request.findViewById(R.id.button_calander).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		// Sets yesterday, then expects today's day: for example, on day 10 the picker still reads
		// 10 afterwards, so the dialog does not accept a past day.
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		day.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(day.get(Calendar.DAY_OF_MONTH), date.getDatePicker().getDayOfMonth());
		day.add(Calendar.DAY_OF_MONTH, 30);
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// The date is 30 days ahead of today, then confirmed.
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the queued date callback so the text field is filled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// No zero padding, and month + 1 because Calendar months count from 0: day 5 with MONTH 2
		// gives "5-3-" and then the year.
		String travel = day.get(Calendar.DAY_OF_MONTH) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.YEAR);
		assertEquals(travel, RegisterTest.text(request, R.id.txt_destination1));

		// Counted before the click because earlier tests may already have added entries; this
		// request lands at this index.
		int sent = server.simRequests.size();
		request.findViewById(R.id.layoutsubmit).performClick();
		// The next activity starts only after the server has answered.
		Idle.until(() -> shadowOf(request).peekNextStartedActivity() != null);
		String[] recorded = server.simRequests.get(sent);
		// Entries are {travel details, e-mail, number, reference}.
		assertTrue(recorded[0].contains("countries France,Japan on date " + travel));
		assertEquals("asha@mail.example", recorded[1]);
		assertEquals("919812345678", recorded[2]);

		Activity success = Robolectric.buildActivity(SimrequestSuccess.class,
				shadowOf(request).getNextStartedActivity()).setup().get();
		// The reference is generated by the server and has to be passed through to the success
		// screen.
		assertTrue(RegisterTest.text(success, R.id.simtext).endsWith("Reference number: " + recorded[3]));
		success.findViewById(R.id.ok).performClick();
		Intent menu = shadowOf(success).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
	}

	@Test
	public void anUnreachableServerIsToldForTheRequestAndTheCountries() throws Exception {
		Activity request = requestSim();
		((EditText) request.findViewById(R.id.txt_destination)).setText("France");
		((EditText) request.findViewById(R.id.txt_destination1)).setText("1-1-2027");
		// The server now closes every connection without answering.
		server.down = true;
		request.findViewById(R.id.layoutsubmit).performClick();
		Idle.until(() -> "SIM request could not be sent. Please try again.".equals(RegisterTest.alertTitle()));
		// A failed send must not move on to the success screen.
		assertEquals(null, shadowOf(request).getNextStartedActivity());

		// The server is still down, so loading the countries fails; the click afterwards only has
		// to not throw.
		Activity again = Robolectric.setupActivity(RequestSimActivity.class);
		Idle.until(() -> "Countries could not be loaded. Please try again.".equals(RegisterTest.alertTitle()));
		again.findViewById(R.id.button_country).performClick();
	}

	@Test
	public void submitWantsACountryThenADate() throws Exception {
		Activity request = requestSim();
		request.findViewById(R.id.layoutsubmit).performClick();
		// Checked without waiting, so this check runs synchronously in the click handler; the
		// country is checked before the date.
		assertEquals("Please select country.", RegisterTest.alertTitle());
		((EditText) request.findViewById(R.id.txt_destination)).setText("France");
		request.findViewById(R.id.layoutsubmit).performClick();
		assertEquals("Please enter date.", RegisterTest.alertTitle());
		assertEquals(null, shadowOf(request).getNextStartedActivity());
	}
}
