package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the system's contacts (contacts/phones), call log (call_log/calls) and SMS (sms,
 * and sms/inbox for type 1) providers, on one SQLite database in memory. Runs and tests register
 * it under the authorities "contacts", "call_log" and "sms"; the app's manifest does not.
 */
public class SystemProviders extends ContentProvider {
	SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table phones(_id integer primary key, name text, number text)");
		db.execSQL("create table calls(_id integer primary key, number text, name text,"
				+ " type integer, date integer)");
		db.execSQL("create table sms(_id integer primary key, address text, person text,"
				+ " body text, date integer, type integer)");
		return true;
	}

	static String table(Uri uri) {
		switch (uri.getAuthority()) {
		case "contacts":
			return "phones";
		case "call_log":
			return "calls";
		default:
			return "sms";
		}
	}

	/** sms/inbox is the part of sms with type 1. */
	static boolean inbox(Uri uri) {
		return "inbox".equals(uri.getLastPathSegment());
	}

	static String where(Uri uri, String selection) {
		if (!inbox(uri)) {
			return selection;
		}
		return selection == null ? "type=1" : "type=1 and (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The sort order goes into the statement as given, so a trailing "limit" works.
		return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null,
				sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (inbox(uri)) {
			values.put("type", 1);
		}
		long id = db.insert(table(uri), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = db.delete(table(uri), where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Throws here, whereas the system's call log and SMS providers update rows.
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		// Gives null for every uri, whereas the system's providers return MIME types.
		return null;
	}
}
