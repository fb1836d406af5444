/*
 * Purges old call and SMS records. It reads the retention option from GetState and turns it into a
 * span in milliseconds. It then collects the ids of rows in the Record table whose stored time is
 * older than that span, and deletes those rows one by one.
 */
package cn.brirovia.callblocker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DelRecord {
	Context context;
	final String dbName = "Record";
	final long dayInMill=24 * 60 * 60 * 1000;
	
	public DelRecord(Context context)
	{
		this.context=context;		
		
	}
	public void delDb()
	{
		GetState gs = new GetState(context);
		int i = gs.getTime();
		long time = 0L;
		// Options 0, 1 and 3 are whole days, so option 0 gives 7 × 86,400,000 = 604,800,000 ms;
		// any other option leaves time at 0 and nothing is deleted.
		if (i == 0)
			time = 7*dayInMill;
		else if (i == 1)
			time = 14*dayInMill;
		else if (i == 2)
			time = 2627999942L;
		else if (i == 3)
			time = 60*dayInMill;

		if (time == 0)
			return;
		
		SqlOpen sqlOpen = new SqlOpen(context, dbName);
		SQLiteDatabase db = sqlOpen.getWritableDatabase();
		
		Cursor cursor=db.query(dbName, null,"smsOrCall=? or smsOrCall=?" ,new String[]{"200","100"},null, null, null);
		Calendar calendar = Calendar.getInstance();
		long curtime = calendar.getTimeInMillis();
		List<Integer> myId=new ArrayList<Integer>();
		while(cursor.moveToNext())
		{
			int myid=cursor.getInt(cursor.getColumnIndex("id"));
			long lgd=cursor.getLong(cursor.getColumnIndex("type"));
			// The type column is read as a time in milliseconds, so this is the record's age.
			long tmi2=curtime - lgd;
			System.out.println("tmi2="+tmi2);
			if ( tmi2 > time)
			{
				myId.add(myid);
			}
		}
		// Ids are gathered first and deleted after the scan, so the table is not changed while the
		// cursor walks it.
		if(myId.size()>0)
		{
			int j=0;
			for (int k = 0; k < myId.size(); k++) {
				j=myId.get(k);
				//删除记录
				db.execSQL("delete from " + dbName + " where id='" + j + "'");
			}
		}
		cursor.close();
		db.close();
	}
}
