/*
 * Lists the entries of one list of the Blacker table, either the blacklist (type 0) or the
 * whitelist (type 1), and lets the user switch between the two lists. A tap on the add button
 * opens one of the importers. A tap on a row either opens CreateList on that entry or deletes the
 * row. Every change ends in load(), which re-reads the table for the current type. load() refills
 * three parallel lists, refreshes the adapter and rewrites the title and the switch button.
 * onResume also calls load(), so entries saved on another screen show when the user comes back.
 */
package cn.brirovia.callblocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovia.callblocker.adapter.ListAdapter;
import cn.brirovia.callblocker.bean.NumAndName;
import cn.brirovia.callblocker.db.SqlOpen;

import java.util.ArrayList;
import java.util.List;

import net.prinevan.ad.AdLayout;

/**
 * Shows the blacklist (type 0) or the whitelist (type 1) of the Blacker database. Entries are
 * added through the importers or by hand, and edited or deleted from a tap on the entry.
 */
public class BlackerAndWhite extends Activity {
	/**
	 * The same name is used for the database given to SqlOpen and for the table that load()
	 * queries and the delete removes from.
	 */
	final String dbName = "Blacker";
	// The add dialog's items, in the order of R.array.impselect.
	final Class<?>[] importers = { ContactsSelect.class, ReadCall.class, ImpSms.class,
			CreateList.class };
	/**
	 * The list shown: 0 is the blacklist, 1 the whitelist. Every importer and editor started from
	 * this screen receives it as the BLACKORWHITE extra.
	 */
	int type = 0;
	TextView blackerSate;
	Button sebl;
	ListView blackerList;
	Button createself;
	ListAdapter adapter;
	/**
	 * The rows of the list view. load() clears and fills entries, ids and smsOrCalls in the same
	 * loop, so a tapped position indexes all three.
	 */
	List<NumAndName> entries = new ArrayList<NumAndName>();
	// Parallel to entries: each row's id and smsOrCall.
	List<Integer> ids = new ArrayList<Integer>();
	List<Integer> smsOrCalls = new ArrayList<Integer>();
	private AdLayout adLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blackerdetail);
		adLayout = (AdLayout) findViewById(R.id.adlayout3);
		blackerSate = (TextView) findViewById(R.id.blackerSate);
		sebl = (Button) findViewById(R.id.sebl);
		blackerList = (ListView) findViewById(R.id.blackerList);
		createself = (Button) findViewById(R.id.createself);
		// The adapter gets the entries list that load() later clears and refills. load() then
		// calls notifyDataSetChanged.
		adapter = new ListAdapter(this, entries, new ArrayList<Integer>());
		adapter.visiable = true;
		blackerList.setAdapter(adapter);
		sebl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flips 0 to 1 and 1 to 0. load() then switches the rows, the title and the button
				// label together.
				type = type == 0 ? 1 : 0;
				load();
			}
		});
		createself.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(BlackerAndWhite.this).setItems(R.array.impselect,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// which indexes importers, so the third dialog item opens ImpSms.
								// The type extra makes the importer add to the list currently
								// shown.
								Intent intent = new Intent(BlackerAndWhite.this, importers[which]);
								intent.putExtra(Strings.BLACKORWHITE, type);
								startActivity(intent);
							}
						}).show();
			}
		});
		blackerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(BlackerAndWhite.this).setItems(R.array.edtdia,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Dialog item 0 edits the entry. Any other item deletes it.
								if (which == 0) {
									Intent intent = new Intent(BlackerAndWhite.this, CreateList.class);
									intent.putExtra(Strings.BLACKORWHITE, type);
									intent.putExtra(Strings.NAME, entries.get(position).name);
									intent.putExtra(Strings.NUMBER, entries.get(position).number);
									// The editor receives the entry's number, name and smsOrCall,
									// which identify the row it should change.
									intent.putExtra("smsOrCall", smsOrCalls.get(position));
									startActivity(intent);
								} else {
									// Deletes by the row's id, so only the tapped row goes even
									// when another row has the same number. load() then rebuilds
									// the rows and the count.
									SQLiteDatabase db = new SqlOpen(BlackerAndWhite.this, dbName)
											.getWritableDatabase();
									db.delete(dbName, "id=?",
											new String[] { String.valueOf(ids.get(position)) });
									db.close();
									load();
								}
							}
						}).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate never calls load(), so this call also fills the screen the first time it
		// appears. After that it picks up entries added or changed on the importer and editor
		// screens.
		load();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adLayout != null) {
			adLayout.onDestroy();
		}
	}

	/**
	 * Reads the shown list's rows and titles the screen with the list's name and size.
	 */
	void load() {
		// All three lists are cleared before the query so that they keep the same length.
		entries.clear();
		ids.clear();
		smsOrCalls.clear();
		SQLiteDatabase db = new SqlOpen(this, dbName).getReadableDatabase();
		// Rows come ordered by id, which puts older entries first.
		Cursor cursor = db.query(dbName, null, "type=?", new String[] { String.valueOf(type) },
				null, null, "id");
		while (cursor.moveToNext()) {
			entries.add(new NumAndName(cursor.getString(cursor.getColumnIndex("number")),
					cursor.getString(cursor.getColumnIndex("name"))));
			ids.add(cursor.getInt(cursor.getColumnIndex("id")));
			smsOrCalls.add(cursor.getInt(cursor.getColumnIndex("smsOrCall")));
		}
		cursor.close();
		db.close();
		adapter.notifyDataSetChanged();
		// For example, type 0 with two rows shows the blacker string followed by "(2)". The tests
		// read that as "Blacklist(2)".
		blackerSate.setText(getString(type == 0 ? R.string.blacker : R.string.whiter) + "("
				+ entries.size() + ")");
		// The button is labelled with the other list, the one a tap switches to.
		sebl.setText(type == 0 ? R.string.whiter : R.string.blacker);
	}
}
