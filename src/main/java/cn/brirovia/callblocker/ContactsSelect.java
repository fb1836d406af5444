/*
 * Lets the user tick contacts and import them as rows of the "Blacker" table, using the type given
 * in the intent. onCreate shows a progress dialog and starts loadContacts on a worker thread. That
 * thread fills cts and passes it through DelReapte, then messages loadedHandler, which closes the
 * dialog and attaches the adapter. ListAdapter shares cts and checkList with the click handlers,
 * so toggling a position in checkList and calling notifyDataSetChanged redraws the ticks. The
 * import button skips ticked contacts whose number already matches a stored row of the same type
 * and inserts the rest.
 */
package cn.brirovia.callblocker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovia.callblocker.adapter.ListAdapter;
import cn.brirovia.callblocker.bean.NumAndName;
import cn.brirovia.callblocker.db.SqlOpen;
import cn.brirovia.callblocker.util.DelReapte;
import cn.brirovia.callblocker.util.GetContacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsSelect extends Activity  {
	TextView title;
	Button selectAll;
	Button imctc;
	ListView lv;
	Button canimp;
	List<NumAndName> cts;
	/**
	 * Positions in cts of the ticked rows, kept in tap order. A position appears at most once,
	 * because a tap toggles it and select-all clears the list before refilling it.
	 */
	List<Integer> checkList;
	ListAdapter adapter;
	String dbName = "Blacker";
	int type;
	int index = 0;
	ProgressDialog pgd;
	/**
	 * This handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there. It is where the adapter gets attached, after the worker thread has finished
	 * filling cts.
	 */
	Handler loadedHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				pgd.cancel();
				lv.setAdapter(adapter);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.contact);
		lv = (ListView) findViewById(R.id.ctselv);
		selectAll = (Button) findViewById(R.id.selctbt);
		imctc = (Button) findViewById(R.id.imctc);
		title = (TextView) findViewById(R.id.selcttv);
		canimp = (Button) findViewById(R.id.canimp);
		this.setTitle(R.string.slcts);
		super.onCreate(savedInstanceState);
		cts = new ArrayList<NumAndName>();
		pgd = new ProgressDialog(this);
		pgd.setTitle(R.string.pgdTitle);
		pgd.setMessage(this.getString(R.string.pgdMsg));
		pgd.setCancelable(false);
		pgd.show();
		checkList = new ArrayList<Integer>();
		
		
		adapter = new ListAdapter(this, cts, checkList);

		// Throws if the intent has no extras. Type 1 shows the whiter title; any other value keeps
		// the default title.
		type = getIntent().getExtras().getInt("type");
		if (type==1) {
			title.setText(R.string.whiter);
		}
		selectAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//当全选列表的大小和联系人列表相等时，将全选列表清空，为列表背景恢复。
				if (checkList.size()==cts.size()) {
					checkList.clear();
					selectAll.setBackgroundResource(R.drawable.select2);
				}
				else {
					checkList.clear();
					selectAll.setBackgroundResource(R.drawable.select);
					//将列表中所有选中项加入全选列表。
					for (int i = 0; i < cts.size(); i++) {
						checkList.add(i);
					}
				}
				//刷新适配器
				adapter.notifyDataSetChanged();
				//对标题显示的联系人数量进行处理。
				if (type == 1) {
					title.setText(getString(R.string.whiter) + "("
							+ checkList.size() + ")");
				}
				else{
					title.setText(getString(R.string.blacker) + "("
							+ checkList.size() + ")");
				}
			}
		});
		//取消按钮
		canimp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//导入按钮
		imctc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					//创建一个SqlOpen实例，并打开一个可写的数据库。
					SqlOpen mysql = new SqlOpen(ContactsSelect.this, dbName);
					SQLiteDatabase mydb = mysql.getWritableDatabase();
					//设置游标，并查询
					Cursor cursor = null;
					// Type 0 reads the rows stored with type "0". Any other type reads the rows
					// with type "1".
					if (type == 0) {
						cursor = mydb.query(dbName, null, "type=?",
								new String[] { "0" }, null, null /* having */,
								null);
					} else
						cursor = mydb.query(dbName, null, "type=?",
								new String[] { "1" }, null, null /* having */,
								null);
							
					List<Integer> chk = new ArrayList<Integer>();
					//根据全选列表的大小，遍历联系人列表
					String selectedNumber = null;
					String name;
					int n;
					// A ticked contact counts as already stored when, after trimming, either
					// number contains the other. For example, a stored "4567" matches a ticked
					// "04567". Its position goes into chk and the inner scan stops at the first
					// match.
					for (int i = 0;i<checkList.size();i++) {
						n = checkList.get(i);
						selectedNumber = cts.get(n).number;
						// A number containing "+" loses its first four characters, so "+1234567"
						// is compared as "4567". If it is shorter than four characters, the
						// exception is caught and the number is kept whole.
						if (selectedNumber.contains("+")) {
							try {
								selectedNumber = selectedNumber.substring(4);
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
						for (int j = 0; j < cursor.getCount(); j++) {
							cursor.moveToPosition(j);
							name = cursor.getString(cursor
									.getColumnIndex("number"));
							if (cursor.isLast()) {
								cursor.moveToFirst();
							}

							if (name.contains("+")) {
								try {
									name = name.substring(4);
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
							if (selectedNumber.contains(name) | name.contains(selectedNumber)) {
								chk.add(checkList.get(i));
								break;
							}
						}
					}
					//删除重复的实体
					checkList.removeAll(chk);
					//插入名单
					for (int i = 0; i < checkList.size(); i++) {
						name = cts.get(checkList.get(i)).name;
						// The insert is positional: null for the first column, then number, name,
						// the current type, and 0. Only the positions left after removeAll are
						// written.
						mydb.execSQL("insert into " + dbName
								+ " values(null, ?, ?,"
								+ type + "," + 0 + ")",
								new Object[] { cts.get(checkList.get(i)).number, name });

					}
					//关闭游标、数据库，返回开局
					cursor.close();
					mydb.close();
					finish();
				}
				catch (SQLException throwable) {
					throwable.printStackTrace();
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				//列表项是否已经被单击了，是，则从全选列表中除去，否，则加入全选列表中。
				if (!checkList.contains(position))
					checkList.add(position);
				else {
					// The Integer cast makes remove drop the value rather than the index. With
					// checkList [5, 2], tapping position 2 removes the 2 instead of trying index
					// 2.
					checkList.remove((Integer) position);
				}
				//全选列表大小是否和联系人列表相等，并对全选按钮的背景进行修饰。
				if (checkList.size() == cts.size()) {
					selectAll.setBackgroundResource(R.drawable.select);
				} else
					selectAll.setBackgroundResource(R.drawable.select2);
				
				//刷新适配器，对联系人数量显示重新赋值
				adapter.getView(position, view, parent);
				adapter.notifyDataSetChanged();
				if (type==1) {
					title.setText(getString(R.string.whiter) + "("
							+ checkList.size() + ")");
				}
				else{
					title.setText(getString(R.string.blacker) + "("
							+ checkList.size() + ")");
				}
				
			}
		});

		// Contacts are loaded off the UI thread, and loadedHandler hands control back when done.
		new Thread(loadContacts).start();
	}
	Runnable loadContacts = new Runnable() {

		@Override
		public void run() {
			getCts(ContactsSelect.this);
			// cts is filled in place by GetContacts, then the same list goes to DelReapte with
			// delete(true) before the UI is told to show it.
			DelReapte dr = new DelReapte((ArrayList)cts);
			dr.delete(true);
			getList();
			// Posting to loadedHandler moves the adapter hookup back to the main thread. The list
			// must not be attached before cts is filled.
			loadedHandler.sendMessage(new Message());
		}
	};
	//获取联系人列表
	private void getCts(Context context){
		GetContacts gc = new GetContacts(this,(ArrayList<NumAndName>) cts);
		gc.getCts();
	}
	/**
	 * Builds one map per contact with the keys "name" and "number". It returns an empty list when
	 * cts is null.
	 */
	private List<? extends Map<String, ?>> getList() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (cts != null) {
			for (int i = 0; i < cts.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", cts.get(i).name);
				map.put("number", cts.get(i).number);
				list.add(map);
			}
		}
		return list;
	}

}
