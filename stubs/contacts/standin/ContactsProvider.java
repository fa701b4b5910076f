/*
 * Stand-in for the device's contacts provider (authority com.android.contacts), which the host
 * doesn't have: raw contacts and their data rows in an in-memory SQLite database. It takes the
 * RawContacts and Data inserts of a restore and answers the Phone query with each phone row's
 * number and its contact's display name, in the sort order asked for. Tests register it with
 * Robolectric.setupContentProvider; each new instance starts with no contacts.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

public class ContactsProvider extends ContentProvider {

	static final int RAW_CONTACTS = 1, DATA = 2, PHONES = 3;
	static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
	}

	SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_type TEXT, account_name TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT)");
		db.execSQL("CREATE VIEW phones AS SELECT p._id AS _id, p.raw_contact_id AS raw_contact_id, p.data1 AS "
				+ Phone.NUMBER + ", n.data1 AS " + Phone.DISPLAY_NAME + " FROM data p LEFT JOIN data n"
				+ " ON n.raw_contact_id = p.raw_contact_id AND n.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE
				+ "' WHERE p.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (MATCHER.match(uri) != PHONES) {
			throw new IllegalArgumentException("no query for " + uri);
		}
		return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		switch (MATCHER.match(uri)) {
		case RAW_CONTACTS:
			return ContentUris.withAppendedId(uri, db.insertOrThrow("raw_contacts", "account_type", values));
		case DATA:
			return ContentUris.withAppendedId(uri, db.insertOrThrow("data", null, values));
		default:
			throw new IllegalArgumentException("no insert for " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("update " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("delete " + uri);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
