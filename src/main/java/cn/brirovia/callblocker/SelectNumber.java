/*
 * Checks whether a phone number belongs to a contact, using the legacy Contacts.Phones provider.
 */
package cn.brirovia.callblocker;

import android.content.Context;
import android.database.Cursor;
import android.provider.Contacts;

public class SelectNumber {
	String number;
	Context context;
	
	public SelectNumber(Context context,String number)
	{
		this.context=context;
		this.number=number;
	}
	
	public boolean getCts()//是否在通讯录//在返回真
	{	
		
    	// The pattern %number matches any stored number ending in these digits, so 12345 also
    	// matches 0012345.
    	Cursor cursor=context.getContentResolver().query(Contacts.Phones.CONTENT_URI,null,"number like ?", new String[]{"%"+number}, "name ASC");//查找是否在通讯录
    	
    	System.out.println(cursor.getCount()+"count"); 
    	boolean cts;
    	if(cursor.getCount()>0)
    	{
    		cts=true;
    	}
    	else
    	{
    		cts=false;
    	}
    	cursor.close();
    	return cts;
	}
}
