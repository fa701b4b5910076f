/*
 * Checks the registration form: the errors each field shows as text is entered, and that Accept
 * starts nothing while any field is invalid. With valid input it must save the first name and
 * email and open the number check with a plus-prefixed number. The terms row must open the terms
 * screen.
 */
package com.dorvitix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvitix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetStartedTest {

	/**
	 * Setting the text alone raises the field errors, as the tests read them straight afterwards
	 * without any click.
	 */
	static Activity fill(String name, String email, String number) {
		Activity activity = Robolectric.setupActivity(GetStartedActivity.class);
		((EditText) activity.findViewById(R.id.customer_name)).setText(name);
		((EditText) activity.findViewById(R.id.customer_emailId)).setText(email);
		((EditText) activity.findViewById(R.id.customer_contactNo)).setText(number);
		return activity;
	}

	static CharSequence error(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getError();
	}

	@Test
	public void invalidFieldsShowTheirErrorsAndAcceptGoesNowhere() {
		// Each field breaks a different rule: a digit in the name, an email with nothing after the
		// at sign, and an 11-digit number where the valid example has 12 digits.
		Activity activity = fill("Asha2", "asha@", "91981234567");
		assertEquals("Cannot be numeric", error(activity, R.id.customer_name).toString());
		assertEquals("Invalid", error(activity, R.id.customer_emailId).toString());
		assertEquals("Invalid", error(activity, R.id.customer_contactNo).toString());

		((EditText) activity.findViewById(R.id.customer_name)).setText(" Asha");
		assertEquals("Cannot starts with space", error(activity, R.id.customer_name).toString());

		activity.findViewById(R.id.accept_continue_layout).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void acceptSavesFirstNameAndEmailAndOpensTheNumberCheck() {
		Activity activity = fill("Asha Rao", "asha@mail.example", "919812345678");
		assertNull(error(activity, R.id.customer_contactNo));
		activity.findViewById(R.id.accept_continue_layout).performClick();

		SharedPreferences pref = activity.getSharedPreferences("myPref", 0);
		// Only the first word of the full name is stored, so Asha Rao is saved as Asha.
		assertEquals("Asha", pref.getString("userName", null));
		assertEquals("asha@mail.example", pref.getString("userEMAIL", null));
		Intent check = shadowOf(activity).getNextStartedActivity();
		Activity verify = Robolectric.buildActivity(VerifyMobileNoActivity.class, check).setup().get();
		// The number check shows the entered number with a leading plus added.
		assertEquals("+919812345678", ((TextView) verify.findViewById(R.id.mobileNoText)).getText().toString());
	}

	@Test
	public void termsOpensTheTermsScreen() {
		Activity activity = Robolectric.setupActivity(GetStartedActivity.class);
		activity.findViewById(R.id.term_condition_layout).performClick();
		Intent terms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Treams_conditionActivity.class.getName(), terms.getComponent().getClassName());
		// Only checks that the terms screen builds with content, not what it says.
		assertNotNull(Robolectric.buildActivity(Treams_conditionActivity.class, terms).setup().get()
				.findViewById(android.R.id.content));
	}
}
