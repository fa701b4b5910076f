/*
 * Checks the main menu for a user registered in myPref: the greeting capitalises the stored name,
 * exactly two repeating alarms are scheduled, and back goes to the home screen. Each of the five
 * entries must open its own screen. The profile screen must show the stored details exactly as
 * saved, and its OK must return to the menu.
 */
package com.dorvitix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dorvitix.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void register() {
		// The name is stored as aSHA, so the menu's Asha shows that the greeting normalises case,
		// while the profile shows the raw value.
		RuntimeEnvironment.getApplication().getSharedPreferences("myPref", 0).edit().putString("userName", "aSHA")
				.putString("userEMAIL", "asha@mail.example").putString("MSISDN", "919812345678").commit();
	}

	@Test
	public void greetsByNameRegistersBothAlarmsAndBackGoesHome() {
		Activity menu = Robolectric.setupActivity(MenuActivity.class);
		assertEquals("Asha", ((TextView) menu.findViewById(R.id.userName)).getText().toString());

		AlarmManager alarms = (AlarmManager) menu.getSystemService(Context.ALARM_SERVICE);
		Map<String, Long> intervals = new HashMap<String, Long>();
		// Keys each scheduled alarm by the action of its pending intent; two alarms with the same
		// action would collapse into one entry and fail the size check.
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			intervals.put(shadowOf(alarm.operation).getSavedIntent().getAction(), alarm.getIntervalMs());
		}
		assertEquals(2, intervals.size());
		// The miss-call check repeats every hour, 3,600,000 ms, and the pending check every ten
		// seconds, 10,000 ms.
		assertEquals(60 * 60 * 1000L, (long) intervals.get("Misscall_Alert_Check_Action"));
		assertEquals(10 * 1000L, (long) intervals.get("Pending_Misscall_Alert_Check_Action"));

		// Back starts a MAIN intent in the HOME category, which is the launcher's home screen.
		menu.onBackPressed();
		Intent home = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void opensTheFiveScreens() {
		Activity menu = Robolectric.setupActivity(MenuActivity.class);
		int[] entries = { R.id.request_sim_layout, R.id.phonebook_backup_restore_layout, R.id.myprofile_layout,
				R.id.misscall_alert_layout, R.id.mybills_layout };
		Class<?>[] screens = { RequestSimActivity.class, BackupRestoreActivity.class, MyProfileActivity.class,
				MissCallAlertActivity.class, BillAlllist.class };
		// getNextStartedActivity removes the intent it returns, so each click is read on its own;
		// a click that starts nothing gives null and fails on getComponent.
		for (int i = 0; i < entries.length; i++) {
			menu.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void profileShowsTheStoredDetailsAndOkOpensTheMenu() {
		Activity profile = Robolectric.setupActivity(MyProfileActivity.class);
		assertEquals("aSHA", ((TextView) profile.findViewById(R.id.textName)).getText().toString());
		assertEquals("919812345678", ((TextView) profile.findViewById(R.id.textContact)).getText().toString());
		assertEquals("asha@mail.example", ((TextView) profile.findViewById(R.id.textEmail)).getText().toString());
		profile.findViewById(R.id.ok_click).performClick();
		assertEquals(MenuActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}
}
