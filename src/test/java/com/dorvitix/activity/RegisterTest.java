/*
 * Walks the number verification flow. The number check is reached from the registration form, and
 * its Yes asks the server to send a code and then opens Verify_number. The code screen saves
 * MSISDN and opens the menu only for the right code. Codes are read back from server.sms, and the
 * tests cover a resend, a wrong code, an unreachable server, a reply with no code and a missing
 * network.
 */
package com.dorvitix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvitix.Idle;
import com.dorvitix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AppServers;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	AppServers server;

	@Before
	public void startServer() throws Exception {
		server = AppServers.start();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String alertTitle() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Gives an empty string while no dialog exists, so Idle.until conditions can compare it
		// before any alert is shown.
		return alert == null ? "" : String.valueOf(shadowOf(alert).getTitle());
	}

	String codeSentTo(String number) {
		String code = null;
		// Keeps the last SMS sent to the number, so after a resend it returns the new code instead
		// of the first one.
		for (String[] sms : server.sms) {
			if (sms[0].equals(number)) {
				code = sms[1];
			}
		}
		return code;
	}

	static Activity numberCheck(String number) {
		Activity start = GetStartedTest.fill("Ravi Kumar", "ravi@mail.example", number);
		start.findViewById(R.id.accept_continue_layout).performClick();
		// Accept starts the number check, and that intent is reused to build
		// VerifyMobileNoActivity with the entered details.
		return Robolectric.buildActivity(VerifyMobileNoActivity.class, shadowOf(start).getNextStartedActivity())
				.setup().get();
	}

	/** Yes on the number check: gives the code screen. */
	static Activity codeScreen(final Activity check) throws InterruptedException {
		check.findViewById(R.id.yes).performClick();
		// Yes waits on the server's reply, so the test polls until the code screen's intent
		// appears; peek leaves the intent in place for getNextStartedActivity.
		Idle.until(() -> shadowOf(check).peekNextStartedActivity() != null);
		Intent code = shadowOf(check).getNextStartedActivity();
		assertEquals(Verify_number.class.getName(), code.getComponent().getClassName());
		return Robolectric.buildActivity(Verify_number.class, code).setup().get();
	}

	@Test
	public void theCodeFromTheSmsVerifiesTheNumberAfterAResend() throws Exception {
		Activity check = numberCheck("919700000001");
		// Edit returns to the form with the name and email filled in, showing the stored first
		// name Ravi instead of the full Ravi Kumar.
		check.findViewById(R.id.edit).performClick();
		Activity edit = Robolectric.buildActivity(GetStartedActivity.class,
				shadowOf(check).getNextStartedActivity()).setup().get();
		assertEquals("Ravi", text(edit, R.id.customer_name));
		assertEquals("ravi@mail.example", text(edit, R.id.customer_emailId));

		final Verify_number verify = (Verify_number) codeScreen(check);
		String first = codeSentTo("919700000001");
		verify.findViewById(R.id.resend_button).performClick();
		// The resend shows a progress dialog until the server answers, so once the dialog closes
		// the new SMS has been recorded.
		Idle.until(() -> !verify.mprogress.isShowing());
		String code = codeSentTo("919700000001");
		assertNotEquals(first, code);

		((EditText) verify.findViewById(R.id.verifyText)).setText(code);
		verify.findViewById(R.id.verify_button).performClick();
		assertEquals("919700000001", verify.getSharedPreferences("myPref", 0).getString("MSISDN", null));
		assertEquals(MenuActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongCodeSaysInvalidAndSavesNothing() throws Exception {
		Activity verify = codeScreen(numberCheck("919700000002"));
		((EditText) verify.findViewById(R.id.verifyText)).setText("12");
		verify.findViewById(R.id.verify_button).performClick();
		assertEquals("Invalid code", alertTitle());
		assertEquals("", verify.getSharedPreferences("myPref", 0).getString("MSISDN", ""));
		assertEquals(null, shadowOf(verify).getNextStartedActivity());
	}

	@Test
	public void anUnansweredYesAndACodelessAnswerVerifyNothing() throws Exception {
		Activity check = numberCheck("919700000004");
		server.down = true;
		check.findViewById(R.id.yes).performClick();
		Idle.until(() -> "Verification code could not be sent. Please try again.".equals(alertTitle()));
		assertEquals(null, shadowOf(check).getNextStartedActivity());

		Activity verify = Robolectric.buildActivity(Verify_number.class,
				new Intent().putExtra("RESPONSE", "{}").putExtra("mobileNo", "919700000004")).setup().get();
		((EditText) verify.findViewById(R.id.verifyText)).setText("1234");
		verify.findViewById(R.id.verify_button).performClick();
		assertEquals("Invalid code", alertTitle());
	}

	@Test
	public void withoutNetworkYesSaysSo() {
		Activity check = Robolectric.buildActivity(VerifyMobileNoActivity.class,
				new Intent().putExtra("mobileNo", "919700000003")).setup().get();
		// With no active network, Yes shows its alert synchronously, so no waiting is needed.
		shadowOf((ConnectivityManager) check.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		check.findViewById(R.id.yes).performClick();
		assertEquals("Internet Connection Not Present.", alertTitle());
	}
}
