/*
 * Appends a NumAndName for every phone in the legacy Contacts.Phones provider to the list passed
 * in, which the caller keeps and reads afterwards.
 */
package cn.brirovia.callblocker.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.Contacts;

import cn.brirovia.callblocker.bean.NumAndName;

import java.util.ArrayList;

/**
 * Fills the caller's list with every contact phone, from the same provider that SelectNumber
 * reads.
 */
public class GetContacts {
	Context context;
	ArrayList<NumAndName> cts;

	public GetContacts(Context context, ArrayList<NumAndName> cts) {
		this.context = context;
		this.cts = cts;
	}

	public void getCts() {
		// Rows come sorted by name in ascending order and are added after whatever the list
		// already holds. The list is never cleared.
		Cursor cursor = context.getContentResolver().query(Contacts.Phones.CONTENT_URI,
				new String[] { Contacts.Phones.NUMBER, Contacts.Phones.NAME }, null, null,
				"name ASC");
		while (cursor.moveToNext()) {
			cts.add(new NumAndName(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
	}
}
