/*
 * Lists blocked messages stored in the Record table and lets the user delete one or all of them.
 * onCreate queries rows whose smsOrCall is "100" and collects number, name plus formatted time,
 * and id into three parallel lists in query order. getList reverses the first two into the
 * adapter's rows, while posi keeps query order, so the click handlers map a shown position p to
 * posi index size-1-p. Opening the screen also resets the "newsms" counter to 0.
 */
package cn.brirovia.callblocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.brirovia.callblocker.db.SqlOpen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.prinevan.ad.AdLayout;

public class SmsRecord extends Activity {
	ListView ls;
	/**
	 * list is the reversed view shown on screen; title, detial and posi stay parallel in query
	 * order, with posi holding record ids.
	 */
	List<Map<String,String>> list;
	List<String> title;
	List<String> detial;
	List<Integer> posi;
	final String dbName="Record";
	Button delAll;
	private AdLayout adLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.callhis);
		adLayout=(AdLayout)findViewById(R.id.adlayout4);
		ls=(ListView)findViewById(R.id.callList);
		delAll=(Button)findViewById(R.id.delAll);
		
		SqlOpen sql=new SqlOpen(SmsRecord.this, dbName);
		SQLiteDatabase db=sql.getWritableDatabase();
		Calendar c =Calendar.getInstance();
		title=new ArrayList<String>();
		detial=new ArrayList<String>();
		posi=new ArrayList<Integer>();
		
		setTitle(R.string.modisms);
		// An empty result hides Delete all and shows the empty notice; the loop below then adds
		// nothing.
		Cursor cursor=db.query(dbName, null, "smsOrCall=?", new String[]{"100"}, null, null, null);
		if(cursor.getCount()==0){
			delAll.setVisibility(View.GONE);
			Toast.makeText(this, R.string.emptyrec, Toast.LENGTH_SHORT).show();
		}
		while(cursor.moveToNext()){
			title.add(cursor.getString(cursor.getColumnIndex("number")));
			// The "type" column holds the time in milliseconds, formatted with the pattern from
			// R.string.formatTime.
			long time=cursor.getLong(cursor.getColumnIndex("type"));
			c.setTimeInMillis(time);
			SimpleDateFormat dateformat = new SimpleDateFormat(this.getString(R.string.formatTime));
			Date da = new Date();
			da.setTime(time);
			String motime=dateformat.format(da);
			// Detail text is the stored name, then the time on its own line.
			detial.add(cursor.getString(cursor.getColumnIndex("name"))+"\n"+motime);
			System.out.println(cursor.getString(cursor.getColumnIndex("name")));
			posi.add(cursor.getInt(cursor.getColumnIndex("id")));
		}
		cursor.close();
		db.close();
			// list is the reversed copy, so row 0 is the last row the query returned.
			list=getList();
			final SimpleAdapter smp = new SimpleAdapter(this, list,
					R.layout.callhislist, new String[] { "title", "detail" },
					new int[] { R.id.title, R.id.detail });
			ls.setAdapter(smp);
		
		super.onCreate(savedInstanceState);
		delAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(SmsRecord.this)
				.setTitle(R.string.del)
				.setMessage(R.string.delnot)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						smp.notifyDataSetChanged();
						SqlOpen sql=new SqlOpen(SmsRecord.this, dbName);
						SQLiteDatabase db=sql.getWritableDatabase();
						// Each stored id is deleted with its own statement, then both lists are
						// cleared so the screen shows no rows.
						for(int i=0;i<list.size();i++){
							db.execSQL("delete from Record where id="+String.valueOf(posi.get(i)));
						}
						posi.clear();
						list.clear();
						smp.notifyDataSetChanged();
						db.close();
						delAll.setVisibility(View.GONE);
						Toast.makeText(SmsRecord.this, R.string.complete, Toast.LENGTH_SHORT).show();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();
			}
		});
		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				SqlOpen sql=new SqlOpen(SmsRecord.this, dbName);
				SQLiteDatabase db=sql.getWritableDatabase();
				System.out.println("position"+(posi.size()-1-position));
				// Example: with posi [7, 9, 12] the list shows 12, 9, 7, so tapping position 0
				// reads id posi[2] = 12. That record's name becomes the dialog message.
				Cursor cur=db.query(dbName, null, "id="+String.valueOf(posi.get(posi.size()-1-position)), null, null, null, null);
				String message="";
				while(cur.moveToNext()){
			         message=cur.getString(cur.getColumnIndex("name"));
				}
				cur.close();
				db.close();
				
				new AlertDialog.Builder(SmsRecord.this)
				.setTitle(R.string.del)
				.setMessage(message)
				.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// the list shows records newest first, posi holds them in query order
						int index=posi.size()-1-position;
						try{
						    // If the shown row can't be removed, the handler returns before
						    // touching the database.
						    list.remove(position);
						}catch(Exception e){
							e.printStackTrace();
							return;
						}
						smp.notifyDataSetChanged();
						SqlOpen sql=new SqlOpen(SmsRecord.this, dbName);
						SQLiteDatabase db=sql.getWritableDatabase();
						db.execSQL("delete from Record where id="+String.valueOf(posi.get(index)));
						posi.remove(index);
						db.close();
						Toast.makeText(SmsRecord.this, R.string.complete, Toast.LENGTH_SHORT).show();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
				.show();
			}
		});
		String newsms="newsms";
		// Opening this screen sets the stored new-message count to 0.
		getSharedPreferences(newsms, MODE_PRIVATE).edit().putInt(newsms, 0).commit();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adLayout!=null){
			// Releases the ad view if it was found in the layout.
			adLayout.onDestroy();
		}
	}
	/**
	 * Walks title and detial from last to first, so the last row the query returned is shown
	 * first.
	 */
	private List<Map<String,String>> getList(){
		List<Map<String,String>> list=new ArrayList<Map<String,String>>();
		for(int i=title.size()-1;i>=0;i--){
			Map<String,String> map=new HashMap<String,String>();
			map.put("title", title.get(i));
			map.put("detail",detial.get(i));
			list.add(map);
		}
		return list;
	}
}
