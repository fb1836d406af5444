/*
 * Deletes old rows from the Record table according to the retention choice GetState returns. Only
 * rows whose smsOrCall is 100 or 200 are considered, and their "type" column is read as a
 * millisecond timestamp. The ids of rows older than the chosen span are collected during the scan
 * and deleted one by one afterwards.
 */
package cn.brirovia.callblocker.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.brirovia.callblocker.db.SqlOpen;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DelRecord {
	Context context;
	
	final String dbName="Record";
	final long dayInMill=1000*60*60*24;
	
	public DelRecord(Context context) {
		this.context=context;
	}
	public void delDb(){
		GetState gs=new GetState(context);
		int number=gs.getTime();
		long time=0;
		// Setting 0 keeps 7 days (604,800,000 ms), 1 keeps 14 days and 3 keeps 60 days
		// (5,184,000,000 ms); setting 2 uses a fixed literal span. Any other value leaves time at
		// 0, and nothing is deleted.
		if(number==0) time=dayInMill*7;
		else if(number==1) time=dayInMill*2*7;
		else if(number==2) time=2627999942L;
		else if(number==3) time=dayInMill*2*30;
		if(time!=0){
		SqlOpen mSql=new SqlOpen(context, dbName);
		SQLiteDatabase db=mSql.getWritableDatabase();
		Cursor cursor=db.query(dbName, null, "smsOrCall=? or smsOrCall=?",new String[]{"200","100"}, null, null, null);
		long tmi=Calendar.getInstance().getTimeInMillis();
		List<Integer> myId=new ArrayList<Integer>();
		while(cursor.moveToNext()){
			int id=cursor.getInt(cursor.getColumnIndex("id"));
			long tmi2=cursor.getLong(cursor.getColumnIndex("type"));
			System.out.println("tmi2="+(tmi-tmi2));
			// Age is the current time minus the stored time, so a row exactly as old as the span
			// is kept.
			if(tmi-tmi2>time){
				myId.add(id);
			}
		}
		if(myId.size()>0){
			for(int i=0;i<myId.size();i++){
				int id=myId.get(i);
				db.execSQL("delete from "+dbName+" where id=\'" + id +"\'");
			}
		}
		cursor.close();
		db.close();
		}
	}
}
