/*
 * Lets the user tick SMS inbox senders and import them as rows of the "Blacker" table, using the
 * intent's type. onCreate reads the inbox newest first into cts and passes the list through
 * DelReapte with delete(false). It then shows the list through a ListAdapter that shares cts and
 * checkList with the click handlers. Import compares each ticked entry against the stored rows of
 * that type, drops those already present, and inserts the rest. It then clears both lists and
 * closes the screen.
 */
package cn.brirovia.callblocker;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovia.callblocker.adapter.ListAdapter;
import cn.brirovia.callblocker.bean.NumAndName;
import cn.brirovia.callblocker.db.SqlOpen;
import cn.brirovia.callblocker.util.DelReapte;

import java.util.ArrayList;
import java.util.List;

public class ImpSms extends Activity {
	int type;
	Button cancel;
	Button imp;
	Button rcselAll;
	ListView ls;
	List<NumAndName> cts;
	List<Integer> checkList;
	TextView rcTit;
	String titleName;
	final String dbName = "Blacker";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readcall);
		ls = (ListView) findViewById(R.id.rcls);
		imp = (Button) findViewById(R.id.impcall);
		cancel = (Button) findViewById(R.id.canimp);
		rcselAll = (Button) findViewById(R.id.rcselAll);
		rcTit = (TextView) findViewById(R.id.rcTit);
		cts = new ArrayList<NumAndName>();
		checkList = new ArrayList<Integer>();
		String[] projection = {  
		        "_id", "address", "person","body"
		};
		// managedQuery ties the cursor to this activity's lifecycle. Only address and body are
		// read from it.
		Uri uriSms = Uri.parse("content://sms/inbox");  
		Cursor cur = managedQuery(uriSms,projection,null, null,  
		        "date desc");  
		String body;
		String address;
		while (cur.moveToNext()) {
			body = cur.getString(cur.getColumnIndex("body"));
			address= cur.getString(cur.getColumnIndex("address"));

			cts.add(new NumAndName(body, address));
		}
		DelReapte dr = new DelReapte((ArrayList)cts);
		dr.delete(false);
		final ListAdapter adapter = new ListAdapter(this, cts, checkList);
		ls.setAdapter(adapter);
		type = getIntent().getExtras().getInt("type");
		// Type 0 gets the blacker title and any other value the whiter one. Both start with a
		// count of 0, and the click handlers update it from checkList.size().
		if (type==0) {
			titleName = this.getString(R.string.blacker);
			rcTit.setText(titleName + "("
					+ "0" + ")");
		}
		else {
			titleName = this.getString(R.string.whiter);
			rcTit.setText(titleName + "("
					+ "0" + ")");
		}
		rcselAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Works the same as ContactsSelect's select-all. When every row is ticked,
				// everything is cleared; otherwise every position is ticked.
				if (checkList.size()==cts.size()) {
					checkList.clear();
					rcselAll.setBackgroundResource(R.drawable.select2);
				}
				else {
					checkList.clear();
					rcselAll.setBackgroundResource(R.drawable.select);
					for (int i = 0; i < cts.size(); i++) {
						checkList.add(i);
					}
				}
				adapter.notifyDataSetChanged();
				rcTit.setText(titleName + "("
						+ checkList.size() + ")");
			}
		});
		imp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SqlOpen mysql = new SqlOpen(ImpSms.this, dbName);
				SQLiteDatabase mydb = mysql.getWritableDatabase();
				Cursor cursor = mydb.query(dbName, null, "type=?",
						new String[] {String.valueOf(type) }, null, null /* having */,
						null);
				
				List<Integer> chk = new ArrayList<Integer>();
				String selectedNumber;
				String storedNumber;
				for(int i = 0;i<checkList.size();i++){
					int n = checkList.get(i);
					// The import treats each entry's name field as the number to match and store.
					selectedNumber = cts.get(n).name;
					// A "+" value loses its first four characters; shorter ones are kept whole.
					if(selectedNumber.contains("+")&&selectedNumber.length()>=4){
						selectedNumber = selectedNumber.substring(4);
					}
					for(int j = 0;j<cursor.getCount();j++){
						cursor.moveToPosition(j);
						storedNumber = cursor.getString(cursor.getColumnIndex("number"));
						if(cursor.isLast()){
							cursor.moveToFirst();
						}
						if(storedNumber.contains("+")&&storedNumber.length()>=4){
							storedNumber = storedNumber.substring(4);
						}
						// Either number containing the other marks the entry as already stored.
						// Its position goes into chk and the scan stops at that row.
						if(selectedNumber.contains(storedNumber)|storedNumber.contains(selectedNumber)){
							chk.add(checkList.get(i));
							break;
						}
					}
				}
				checkList.removeAll(chk);
				for(int i = 0;i<checkList.size();i++){						
						// The insert is positional: null, the entry's name field, a single space,
						// the current type, and 0.
						mydb.execSQL("INSERT INTO "+dbName+" VALUES(null,"+
								"?,"+
								"' '" + ","+type +","+0+")",
								new Object[] { cts.get(checkList.get(i)).name });					
				}
				
				cursor.close();
				mydb.close();
				// Both lists are cleared before finishing, so the adapter's shared data is empty
				// once the screen closes.
				cts.clear();
				checkList.clear();
				ImpSms.this.finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImpSms.this.finish();
			}
		});
		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!checkList.contains(position))
					checkList.add(position);
				else {
					// The Integer cast removes the position by value, not by index.
					checkList.remove((Integer) position);
				}

				// The select-all button shows the ticked-all background only when every row is
				// ticked.
				if (checkList.size()==cts.size()) {
					rcselAll.setBackgroundResource(R.drawable.select);
				}
				else rcselAll.setBackgroundResource(R.drawable.select2);
				adapter.notifyDataSetChanged();
				rcTit.setText(titleName + "("
						+ checkList.size() + ")");
			}
		});
	}
}
