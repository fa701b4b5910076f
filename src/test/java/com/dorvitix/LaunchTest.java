/*
 * Checks where the splash screen leads: with no MSISDN saved in the myPref preferences it opens
 * GetStartedActivity, and with one saved it opens MenuActivity. Both tests share landing, which
 * advances the main looper by the splash delay and then reads the activity the splash started.
 */
package com.dorvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Menu;

import com.dorvitix.activity.GetStartedActivity;
import com.dorvitix.activity.MenuActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	static String landing(Activity splash) {
		// The delay comes from the splash_screen_time string, read as whole seconds; idling the
		// looper for that long runs the splash's delayed hand-off.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(
				Integer.parseInt(splash.getString(R.string.splash_screen_time))));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void withoutNumberOpensGetStarted() {
		Activity splash = Robolectric.setupActivity(SplashActivity.class);
		Menu menu = new RoboMenu(splash);
		assertTrue(splash.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle());
		assertEquals(GetStartedActivity.class.getName(), landing(splash));
	}

	@Test
	public void withSavedNumberOpensMenu() {
		// commit writes synchronously, so the number is saved before the splash activity is set
		// up.
		RuntimeEnvironment.getApplication().getSharedPreferences("myPref", Context.MODE_PRIVATE).edit()
				.putString("MSISDN", "919812345678").commit();
		assertEquals(MenuActivity.class.getName(), landing(Robolectric.setupActivity(SplashActivity.class)));
	}
}
