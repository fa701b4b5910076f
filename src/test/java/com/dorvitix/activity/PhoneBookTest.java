/*
 * Tests phone-book backup and restore against AppServers, using a ContactsProvider registered at
 * the contacts authority that holds two people before each test. A backup gives a password that
 * keys the uploaded JSON in server.backups. The restore screen lists the stored passwords, and its
 * dialog either restores the contacts or deletes the backup. Registering the provider again leaves
 * an empty phone book.
 */
package com.dorvitix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.ListView;

import com.dorvitix.Idle;
import com.dorvitix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AppServers;
import standin.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {

	AppServers server;
	ContentResolver contacts = RuntimeEnvironment.getApplication().getContentResolver();

	@Before
	public void setUp() throws Exception {
		server = AppServers.start();
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		addContact("Meera", "+33612345678");
		addContact("arjun", "+819012345678");
	}

	void addContact(String name, String number) {
		// Each contact needs a raw contact row first; its id links a name row and a phone row in
		// the data table.
		long id = ContentUris.parseId(contacts.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues data = new ContentValues();
		data.put(ContactsContract.Data.RAW_CONTACT_ID, id);
		data.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		data.put(StructuredName.DISPLAY_NAME, name);
		contacts.insert(ContactsContract.Data.CONTENT_URI, data);
		// The same ContentValues is reused, so the phone row keeps the raw contact id and display
		// name, and only the MIME type and number change.
		data.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		data.put(Phone.NUMBER, number);
		contacts.insert(ContactsContract.Data.CONTENT_URI, data);
	}

	String phoneBook() {
		StringBuilder book = new StringBuilder();
		// Sorted by display name so the expected string has a fixed order; the expected Meera
		// before arjun puts capitals first.
		Cursor phones = contacts.query(Phone.CONTENT_URI, null, null, null, Phone.DISPLAY_NAME + " ASC");
		while (phones.moveToNext()) {
			book.append(phones.getString(phones.getColumnIndex(Phone.DISPLAY_NAME))).append(' ')
					.append(phones.getString(phones.getColumnIndex(Phone.NUMBER))).append(';');
		}
		phones.close();
		return book.toString();
	}

	/** Backup: gives the password shown on the message screen. */
	String backup() throws InterruptedException {
		final Activity backupRestore = Robolectric.setupActivity(BackupRestoreActivity.class);
		backupRestore.findViewById(R.id.bnr_backup_layout).performClick();
		// The backup runs in the background, so the test waits until it starts the message screen
		// before reading the password there.
		Idle.until(() -> shadowOf(backupRestore).peekNextStartedActivity() != null);
		Activity message = Robolectric.buildActivity(BackupMessageActivity.class,
				shadowOf(backupRestore).getNextStartedActivity()).setup().get();
		String password = RegisterTest.text(message, R.id.backup_message_password);
		message.findViewById(R.id.backup_message_ok).performClick();
		assertTrue(message.isFinishing());
		return password;
	}

	/** Taps the only stored password on the restore screen and answers the dialog. */
	static Activity restoreScreen(int button) {
		Activity restore = Robolectric.setupActivity(RestoreMessageActivity.class);
		ListView passwords = (ListView) restore.findViewById(R.id.password_listview);
		// Expects exactly one stored password, the one this test's own backup made; the positive
		// button restores it and the negative deletes it.
		assertEquals(1, passwords.getAdapter().getCount());
		passwords.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return restore;
	}

	@Test
	public void backupThenRestoreIntoEmptiedContacts() throws Exception {
		String password = backup();
		// The uploaded JSON lists arjun before Meera, the reverse of the sorted phone book, which
		// fixes the order in which the backup writes its entries.
		assertEquals("{\"dictServer\":[{\"phoneNumber\":\"+819012345678\",\"fullName\":\"arjun\"},"
				+ "{\"phoneNumber\":\"+33612345678\",\"fullName\":\"Meera\"}]}", server.backups.get(password));

		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		assertEquals("", phoneBook());
		restoreScreen(DialogInterface.BUTTON_POSITIVE);
		Idle.until(() -> "Info".equals(RegisterTest.alertTitle()));
		assertEquals("Meera +33612345678;arjun +819012345678;", phoneBook());
	}

	@Test
	public void anEmptyBackupRestoresAtOnce() throws Exception {
		// Empties the contacts before backing up; restoring that empty backup must still end on
		// the Info alert.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		backup();
		restoreScreen(DialogInterface.BUTTON_POSITIVE);
		Idle.until(() -> "Info".equals(RegisterTest.alertTitle()));
	}

	@Test
	public void anUnansweredDeleteIsTold() throws Exception {
		backup();
		server.down = true;
		// With the server down, deleting must report failure instead of removing the password.
		restoreScreen(DialogInterface.BUTTON_NEGATIVE);
		Idle.until(() -> "Backup could not be deleted. Please try again.".equals(RegisterTest.alertTitle()));
	}

	@Test
	public void deleteRemovesTheBackupAndItsPassword() throws Exception {
		String password = backup();
		final ListView passwords = (ListView) restoreScreen(DialogInterface.BUTTON_NEGATIVE)
				.findViewById(R.id.password_listview);
		// The password list empties asynchronously once the server confirms the delete.
		Idle.until(() -> passwords.getAdapter().getCount() == 0);
		assertFalse(server.backups.containsKey(password));
	}
}
