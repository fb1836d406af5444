/*
 * Checks whether any contact phone number ends with the given number, using a LIKE pattern with a
 * leading wildcard; getCts returns true when the query finds at least one row.
 */
package cn.brirovia.callblocker.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.Contacts;

public class SelectNumber {
	Context context;
	String number;
	public SelectNumber(Context _context,String _number){
		this.context=_context;
		this.number=_number;
	}
	public boolean getCts(){
		Cursor cursor=context.getContentResolver()
		.query(Contacts.Phones.CONTENT_URI, null, "number like ?", new String[]{"%"+number},
		"name ASC");
		int count=cursor.getCount();
		cursor.close();
		if(count>0) return true;
		else return false;
	}
}
