/*
 * Lets the user pick numbers from the phone's call log and add them to the black or white list
 * stored in the Blacker table. onCreate reads call-log entries into cts, passes the list to
 * DelReapte, and shows it through ListAdapter. checkList holds selected positions in cts and is
 * shared by the adapter, the row-click handler, the select-all button and the import button. The
 * int extra "type" picks the label (0 blacker, else whiter) and is written into each inserted row.
 * Importing skips selections that match a number already stored for that type, then closes the
 * activity.
 */
package cn.brirovia.callblocker;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovia.callblocker.adapter.ListAdapter;
import cn.brirovia.callblocker.bean.NumAndName;
import cn.brirovia.callblocker.db.SqlOpen;
import cn.brirovia.callblocker.util.DelReapte;
import cn.brirovia.callblocker.util.RepString;

import java.util.ArrayList;
import java.util.List;

public class ReadCall extends Activity {

	List<NumAndName> cts;
	List<Integer> checkList;
	String str;
	ListView rcls;
	Button imp;
	Button cancel;
	Button rcselAll;
	TextView rcTit;
	int type;
	final String dbName = "Blacker";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.readcall);
		setTitle(R.string.imcts);
		cts = new ArrayList<NumAndName>();
		checkList = new ArrayList<Integer>();

		ContentResolver cr = getContentResolver();

		// Only NUMBER and CACHED_NAME are read below; rows come in the call log's default order.
		Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, new String[] {
				android.provider.CallLog.Calls.NUMBER,
				android.provider.CallLog.Calls.CACHED_NAME,
				android.provider.CallLog.Calls.TYPE,
				android.provider.CallLog.Calls.DATE }, null, null,
				CallLog.Calls.DEFAULT_SORT_ORDER);

		while (cursor.moveToNext()) {
			String number = cursor
					.getString(0);
			String name = cursor
					.getString(1);
			// A number with no cached contact name gets an empty name, so every record holds a
			// non-null name.
			if (name == null)
				name = "";
			NumAndName record = new NumAndName(number, name);
			cts.add(record);
		}
		cursor.close();

		// The cast holds because cts was created as an ArrayList. This runs before the adapter is
		// built, so checkList positions index the resulting list.
		new DelReapte((ArrayList<NumAndName>) cts).delete(true);

		// The intent must carry extras, or getExtras() is null here; a missing "type" key reads as
		// 0.
		type = this.getIntent().getExtras().getInt("type");

		rcls = (ListView) findViewById(R.id.rcls);
		imp = (Button) findViewById(R.id.impcall);
		cancel = (Button) findViewById(R.id.canimp);
		rcselAll = (Button) findViewById(R.id.rcselAll);
		rcTit = (TextView) findViewById(R.id.rcTit);

		if (type == 0) {
			str = ReadCall.this.getString(R.string.blacker);
			rcTit.setText(str + "(" + "0" + ")");
		} else {
			str = ReadCall.this.getString(R.string.whiter);
			rcTit.setText(str + "(" + "0" + ")");
		}

		final ListAdapter ladp = new ListAdapter(this, cts, checkList);
		rcls.setAdapter(ladp);

		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		rcselAll.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Toggles between selecting nothing and selecting everything: with 3 of 5 rows
				// checked a press selects all 5, and with 5 of 5 it clears them. The select and
				// select2 backgrounds mark the two states.
				if (checkList.size() == cts.size()) {
					checkList.clear();
					rcselAll.setBackgroundResource(R.drawable.select2);
				} else {
					checkList.clear();
					rcselAll.setBackgroundResource(R.drawable.select);
					for (int i = 0; i < cts.size(); i++) {
						checkList.add(i);
					}
				}
				ladp.notifyDataSetChanged();
				rcTit.setText(str + "(" + checkList.size() + ")");

			}
		});

		imp.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				SQLiteDatabase db = new SqlOpen(ReadCall.this, dbName)
						.getWritableDatabase();
				// Only rows of the same type are loaded, so a number on the other list does not
				// block the import.
				Cursor cursor = db.query(dbName, null, "type=?",
						new String[] { String.valueOf(type) }, null, null,
						null);

				List<Integer> chk = new ArrayList<Integer>();
				int count = checkList.size();

				// leave out selected numbers that are already in the list
				for (int i = 0; i < count; i++) {
					int n = checkList.get(i);
					String selectedNumber = cts.get(n).number;
					// A number containing "+" loses its first four characters before comparing,
					// e.g. "+1234567890" becomes "4567890"; shorter ones are kept whole. Stored
					// numbers are trimmed the same way.
					if (selectedNumber.contains("+") && selectedNumber.length() >= 4) {
						selectedNumber = selectedNumber.substring(4);
					}
					for (int k = 0; k < cursor.getCount(); k++) {
						cursor.moveToPosition(k);
						String number = cursor.getString(cursor
								.getColumnIndex("number"));
						if (cursor.isLast())
							cursor.moveToFirst();
						if (number.contains("+") && number.length() >= 4) {
							number = number.substring(4);
						}
						// A match holds when either trimmed number contains the other, so selected
						// "5551234" matches stored "1234".
						if (selectedNumber.contains(number) | number.contains(selectedNumber)) {
							chk.add(checkList.get(i));
							break;
						}
					}
				}

				// removeAll compares Integer values, dropping every position collected in chk.
				checkList.removeAll(chk);

				for (int i = 0; i < checkList.size(); i++) {
					String name = cts.get(checkList.get(i)).name;
					new RepString(name).reSetString();

					// Values go to id (null), number, name, type and a trailing 0. Number and name
					// are bound as parameters, while the int type is concatenated into the SQL.
					db.execSQL("INSERT INTO " + dbName
							+ " VALUES(null,?,?," + type
							+ ",0)", new Object[] {
							cts.get(checkList.get(i)).number,
							cts.get(checkList.get(i)).name });
				}
				cursor.close();
				db.close();
				cts.clear();
				checkList.clear();
				ReadCall.this.finish();

			}
		});

		rcls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {

				// remove(Integer.valueOf(position)) removes the value itself; remove(int) would
				// remove by index instead.
				if (!checkList.contains(position)) {
					checkList.add(position);
				} else {
					checkList.remove(Integer.valueOf(position));
				}
				// Keeps the select-all background in step with whether every row is now checked.
				if (checkList.size() == cts.size()) {
					rcselAll.setBackgroundResource(R.drawable.select);
				} else {
					rcselAll.setBackgroundResource(R.drawable.select2);
				}
				ladp.notifyDataSetChanged();
				rcTit.setText(str + "(" + checkList.size() + ")");
			}
		});
		super.onCreate(savedInstanceState);
	}

}
