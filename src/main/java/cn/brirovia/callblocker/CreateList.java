/*
 * Form for adding or editing one entry of the "Blacker" table: a name, a number, and a spinner
 * position saved as smsOrCall, under the type from the intent. On save, an empty number only shows
 * a toast. Otherwise the rows of the same type are scanned for a number contained in the typed
 * one. With no match, the entry is inserted directly. On a match, a confirmation dialog must be
 * accepted, which deletes the matching rows before inserting. In edit mode, deleteEdited removes
 * the old row once, just before the insert.
 */
package cn.brirovia.callblocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovia.callblocker.db.SqlOpen;

import net.prinevan.ad.AdLayout;

public class CreateList extends Activity implements View.OnClickListener{
	EditText name;
	EditText number;
	Button save;
	TextView tel;
	TextView ctnametext;
	Button cancel;
	Spinner spinner;
	int type;
	int smsOrCall;
	String matchedNumber;
	TextView fbtext;
	String phoneNum;
	/**
	 * Set to true whenever the intent carries extras, and cleared by deleteEdited after the old
	 * row is deleted.
	 */
	boolean isEdit = false;
	final String dbName = "Blacker";
	private AdLayout adLayout;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adLayout !=null) {
			adLayout.onDestroy();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.createlist);
		adLayout=(AdLayout) findViewById(R.id.adlayout5);
		name = (EditText) findViewById(R.id.nameedit);
		number = (EditText) findViewById(R.id.teledit);
		save = (Button) findViewById(R.id.save);
		fbtext = (TextView) findViewById(R.id.fbtext);
		cancel = (Button)findViewById(R.id.cancelsave);
		spinner = (Spinner) findViewById(R.id.spinner);
		tel = (TextView) findViewById(R.id.tel);
		ctnametext = (TextView) findViewById(R.id.ctnametext);		
		Bundle bundle = this.getIntent().getExtras();
		type = bundle.getInt("type");
		System.out.println(type+"type");
		if (type==1) {
			fbtext.setText(R.string.accob);
		}
		
		String[] mItems = getResources().getStringArray(R.array.mySpinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>
		(this,android.R.layout.simple_spinner_item,mItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);      
		spinner.setAdapter(adapter);
		// The name, number and spinner position are filled from the extras. phoneNum keeps the
		// number the entry had when it was opened, so the old row can be found and deleted later.
		if (bundle != null) {
			String ctsName = bundle.getString("name");
			phoneNum = bundle.getString("number");
			smsOrCall = bundle.getInt("smsOrCall");
			spinner.setSelection(smsOrCall);
			name.setText(ctsName);
			number.setText(phoneNum);
			isEdit = true;
		}
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// smsOrCall follows the spinner's current position, and that value is stored on
				// save.
				smsOrCall = position;
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		save.setOnClickListener(this);
		cancel.setOnClickListener(this);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			String ctsNumber = number.getText().toString();
			if (ctsNumber.equals("")) {
				Toast.makeText(CreateList.this,R.string.nonumber, Toast.LENGTH_SHORT).show();				
			} else {
				SqlOpen mysql = new SqlOpen(this, dbName);
				SQLiteDatabase mydb = mysql.getWritableDatabase();
				Cursor cursor = mydb.query(dbName, null, "type=?",
						new String[] { String.valueOf(type) }, null, null /* having */,
						null);
				boolean isSame = true;
				String cursorNum;
				while (cursor.moveToNext()) {
					cursorNum = cursor.getString(cursor
							.getColumnIndex("number"));
					// In edit mode the entry's own old row is not a duplicate; it is deleted only
					// when the edited entry is saved, so cancelling the same-number dialog keeps it.
					if (isEdit && cursorNum.equals(phoneNum))
						continue;
					// matchedNumber is a field because the dialog's listener reads it after this
					// loop has ended. The break below keeps it at the first match.
					matchedNumber = cursorNum;
					if (cursorNum.contains("+")) {
						try {
							matchedNumber = cursorNum.substring(4);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Only the typed number containing a stored one counts as a match. For
					// example, with "+1234567" stored (trimmed to "4567"), typing "01234567"
					// matches.
					if (ctsNumber.contains(matchedNumber)) {
						isSame = false;
						new AlertDialog.Builder(CreateList.this).setMessage(R.string.samenum)
								.setPositiveButton(R.string.ok,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The dialog runs after onClick has already closed
												// mydb, so this listener opens its own connection.
												SqlOpen mysql = new SqlOpen(
														CreateList.this, dbName);
												SQLiteDatabase mydb = mysql
														.getWritableDatabase();
												// Removes every row of this type whose number ends
												// with matchedNumber, and in edit mode the old row,
												// then inserts the new entry in their place.
												mydb.execSQL("delete from "
														+ dbName
														+ " where number like ? and type="
														+ String.valueOf(type),
														new Object[] { "%" + matchedNumber });
												// This runs after the LIKE delete, so in edit mode
												// the old row is also removed before the edited
												// entry takes its place.
												deleteEdited(mydb);
												ContentValues values = new ContentValues();
												values.put("name", name
														.getText().toString());
												values.put("number",
														ctsNumber);
												values.put("type", type);
												values.put("smsOrCall", smsOrCall);
												mydb.insert(dbName, null, values);
												mydb.close();
												finish();

											}
										})
								.setNegativeButton(R.string.cancel,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}).show();

						break;
					}
				}

				// With no match, the old row (in edit mode) is deleted and the entry inserted at
				// once. A failed insert shows a toast instead of the success message, and the
				// screen closes either way.
				if (isSame) {
					deleteEdited(mydb);
					try {
						ContentValues values = new ContentValues();
						values.put("name", name.getText().toString());
						values.put("number", ctsNumber);
						values.put("type", type);
						values.put("smsOrCall", smsOrCall);
						mydb.insert(dbName, null, values);
						Toast.makeText(CreateList.this, R.string.complete, Toast.LENGTH_SHORT).show();

					}
					catch (Exception e) {

						Toast.makeText(CreateList.this, R.string.insfa, Toast.LENGTH_SHORT).show();
					}
					name.setText("");
					number.setText("");
					finish();
				}

				// These are closed on both paths. The dialog path does not use this cursor or
				// connection again.
				cursor.close();
				mydb.close();
			}
			break;
		case R.id.cancelsave:
			finish();
			break;
		
		}
		
	}
	

	/**
	 * In edit mode deletes the old row before the edited entry is inserted, so it is not listed
	 * twice. isEdit is reset so a second save skips this.
	 */
	void deleteEdited(SQLiteDatabase mydb) {
		if (isEdit) {
			mydb.execSQL("delete from " + dbName
					+ " where number=? and type=" + String.valueOf(type),
					new Object[] { phoneNum });
			isEdit = false;
		}
	}

}
