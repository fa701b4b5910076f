/*
 * Drives the My bills screen against AppServers: opening it from the menu, waiting for a country's
 * invoice list, ticking bills into a running total, and opening a bill's detail to email it. It
 * also covers the alerts for an unreachable server and for a number with no invoices. The helpers
 * wait through Idle.until because the list and the alerts arrive from background work.
 */
package com.dorvitix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvitix.Idle;
import com.dorvitix.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AppServers;

@RunWith(RobolectricTestRunner.class)
public class BillsTest {

	AppServers server;

	@Before
	public void startServer() throws Exception {
		server = AppServers.start();
	}

	/** My bills from the menu for the number, once the answer shows. */
	static Activity myBills(String number) {
		// The menu and the bills screen read the user name and number from myPref, so both are
		// saved before MenuActivity is set up; the number decides which invoices come back, as
		// 919800000000 gets none.
		RuntimeEnvironment.getApplication().getSharedPreferences("myPref", 0).edit().putString("userName", "Asha")
				.putString("MSISDN", number).commit();
		Activity menu = Robolectric.setupActivity(MenuActivity.class);
		menu.findViewById(R.id.mybills_layout).performClick();
		// The intent started by the menu click is reused to build BillAlllist, so whatever the
		// menu put on it reaches the bills screen.
		return Robolectric.buildActivity(BillAlllist.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	/** The bills listed for the country, once shown. */
	static ListView bills(Activity activity, final String country) throws InterruptedException {
		final ListView list = (ListView) activity.findViewById(R.id.listView1);
		// Waits for a first row whose col5 is the country, because the list is refilled when the
		// spinner changes and a check on the row count alone could pass on the previous country's
		// rows.
		Idle.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
				&& country.equals(((Map<?, ?>) list.getAdapter().getItem(0)).get("col5")));
		return list;
	}

	static String total(Activity activity) {
		return RegisterTest.text(activity, R.id.totalofbill);
	}

	static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Gives an empty string while no dialog exists yet, so Idle.until conditions can call
		// equals on it before any alert appears.
		return alert == null ? "" : String.valueOf(shadowOf(alert).getMessage());
	}

	@Test
	public void listsBillsByCountryWithARunningTotal() throws Exception {
		Activity activity = myBills("919812345678");
		ListView france = bills(activity, "France");
		Spinner countries = (Spinner) activity.findViewById(R.id.osversions);
		assertEquals(2, countries.getAdapter().getCount());
		assertEquals(2, france.getAdapter().getCount());
		View first = france.getAdapter().getView(0, null, france);
		View second = france.getAdapter().getView(1, null, france);
		assertEquals("INV-2026-0311", ((TextView) first.findViewById(R.id.Textsix)).getText().toString());
		assertEquals("12.50", ((TextView) first.findViewById(R.id.TextFourth)).getText().toString());

		// Each check box toggles its bill in the total: ticking 12.50 gives 12.5, adding the
		// second bill's 7.25 gives 19.75, unticking the first leaves 7.25, and unticking both
		// returns 0.0.
		first.findViewById(R.id.check1).performClick();
		assertEquals("12.5", total(activity));
		second.findViewById(R.id.check1).performClick();
		assertEquals("19.75", total(activity));
		first.findViewById(R.id.check1).performClick();
		assertEquals("7.25", total(activity));
		second.findViewById(R.id.check1).performClick();
		assertEquals("0.0", total(activity));

		countries.setSelection(1);
		ListView japan = bills(activity, "Japan");
		assertEquals(1, japan.getAdapter().getCount());
	}

	@Test
	public void detailShowsTheBillAndEmailsIt() throws Exception {
		Activity activity = myBills("919812345678");
		bills(activity, "France").performItemClick(null, 0, 0);
		final Activity detail = Robolectric.buildActivity(BillDetailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("INV-2026-0311", RegisterTest.text(detail, R.id.txtbillnoValue));
		assertEquals("AC-1001", RegisterTest.text(detail, R.id.txtaccountcodeValue));
		assertEquals("France", RegisterTest.text(detail, R.id.txtnamecountryValue));
		assertEquals("12.50", RegisterTest.text(detail, R.id.txtdAmountValue));

		// Counts the mails already recorded, so the assertion reads the entry this click adds.
		int sent = server.mails.size();
		detail.findViewById(R.id.buttonEmail).performClick();
		Idle.until(() -> "Email Sent Successfully".equals(alertMessage()));
		assertEquals("asha@mail.example 5001", server.mails.get(sent)[0] + " " + server.mails.get(sent)[1]);
	}

	@Test
	public void anUnreachableServerIsNeitherNoInvoiceNorASentMail() throws Exception {
		Activity activity = myBills("919812345678");
		bills(activity, "France").performItemClick(null, 0, 0);
		Activity detail = Robolectric.buildActivity(BillDetailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// With the server marked down, both the email and the reloaded invoice list must show
		// their own failure messages, not a success or the no-invoice alert.
		server.down = true;
		detail.findViewById(R.id.buttonEmail).performClick();
		Idle.until(() -> "Email could not be sent. Please try again.".equals(alertMessage()));

		myBills("919812345678");
		Idle.until(() -> "Invoices could not be loaded. Please try again.".equals(alertMessage()));
	}

	@Test
	public void aNumberWithoutInvoicesIsToldAndTheScreenCloses() throws Exception {
		Activity activity = myBills("919800000000");
		Idle.until(() -> "Invoice not available".equals(alertMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
