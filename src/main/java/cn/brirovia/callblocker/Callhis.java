/*
 * Lists the rejected calls stored in the Record table and lets the user delete one entry or all of
 * them after a confirmation dialog. onCreate reads every row with smsOrCall 200 into three
 * parallel lists: the number, the time formatted from the type column, and the row id. getList
 * then builds the adapter rows from the first two in reverse order. posi keeps ids in read order
 * while lst is reversed, so the single-delete handler converts a list position into a posi index
 * before deleting. Opening the screen also resets the "newcall" counter to 0.
 */
package cn.brirovia.callblocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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

public class Callhis extends Activity {
    ListView ls;
    Button delAll;
    final String dbName = "Record";
    /**
     * title, detial and posi are filled in query order, and entry i of each belongs to the same
     * table row.
     */
    List<String> title;
    List<String> detial;
    List<Integer> posi;
    /**
     * These are the maps the adapter displays, in reverse order; changing this list and calling
     * notifyDataSetChanged is what updates the screen.
     */
    List<Map<String, String>> lst;
    private AdLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.callhis);
        adLayout = (AdLayout) this.findViewById(R.id.adlayout4);
        ls = (ListView) this.findViewById(R.id.callList);
        delAll = (Button) this.findViewById(R.id.delAll);
        SqlOpen sql = new SqlOpen(this, dbName);
        final SQLiteDatabase db = sql.getWritableDatabase();
        final Calendar c = Calendar.getInstance();
        title = new ArrayList<String>();
        detial = new ArrayList<String>();
        posi = new ArrayList<Integer>();
        Cursor cursor = db.query(dbName, null, "smsOrCall=?",
                new String[]{"200"}, null, null, null);
        // With no stored calls, the delete-all button is hidden and a toast is shown; the list
        // stays empty.
        if (cursor.getCount() == 0) {
            this.delAll.setVisibility(View.GONE);
            Toast.makeText(this, R.string.emptyrec, Toast.LENGTH_SHORT).show();
        }
        while (cursor.moveToNext()) {
            title.add(cursor.getString(cursor.getColumnIndex("number")));
            // The type column holds the rejection time in milliseconds, as written by
            // CallService.myEndCall.
            long time = cursor.getLong(cursor.getColumnIndex("type"));
            c.setTimeInMillis(time);
            // The date pattern comes from a string resource, so each locale can set its own
            // format.
            SimpleDateFormat dateformat = new SimpleDateFormat(this
                    .getString(R.string.formatTime));
            Date da = new Date();
            da.setTime(time);
            String motime = dateformat.format(da);
            detial.add(motime);
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            posi.add(id);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        // This connection is closed before either listener runs, so each delete handler opens its
        // own.
        db.close();
        sql.close();
        lst = getList();
        final SimpleAdapter smp = new SimpleAdapter(this, lst,
                R.layout.callhislist,
                new String[]{"title", "detail"},
                new int[]{R.id.title, R.id.detail});
        ls.setAdapter(smp);
        delAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(Callhis.this)
                        .setTitle(R.string.del)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        SqlOpen sql = new SqlOpen(Callhis.this,
                                                dbName);
                                        SQLiteDatabase db = sql
                                                .getWritableDatabase();
                                        // Issues one delete statement per id collected when the
                                        // screen was built.
                                        for (int i = 0; i < posi.size(); i++) {
                                            db.execSQL("delete from " + dbName
                                                    + " where id="
                                                    + posi.get(i));
                                        }
                                        Toast.makeText(Callhis.this,
                                                R.string.complete,
                                                Toast.LENGTH_SHORT).show();
                                        delAll.setVisibility(View.GONE);
                                        lst.clear();
                                        smp.notifyDataSetChanged();
                                        db.close();
                                    }
                                }).setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        }).show();

            }
        });
        ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // position is in the displayed list, which is reversed. With 5 rows,
                // tapping the top entry (position 0) maps to posi index 4, the last row read.
                new AlertDialog.Builder(Callhis.this)
                        .setTitle(R.string.del)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        // 列表倒序显示，posi为正序
                                        int index = posi.size() - 1 - position;
                                        SqlOpen sql = new SqlOpen(Callhis.this,
                                                dbName);
                                        SQLiteDatabase db = sql
                                                .getWritableDatabase();
                                        db.execSQL("delete from " + dbName
                                                + " where id=" + posi.get(index));
                                        db.close();
                                        // lst is changed by position and posi by index so the two
                                        // stay aligned: with 4 rows, tapping position 1 removes
                                        // lst[1] and posi[2].
                                        lst.remove(position);
                                        posi.remove(index);
                                        smp.notifyDataSetChanged();
                                        Toast.makeText(Callhis.this,
                                                R.string.complete,
                                                Toast.LENGTH_SHORT).show();

                                    }
                                }).setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();

            }
        });
        // Opening this screen counts as reading the blocked calls, so the counter that CallRecord
        // shows and that CallService adds to its notification drops back to 0.
        final String newcall = "newcall";
        SharedPreferences callRec = this.getSharedPreferences(newcall, Context.MODE_PRIVATE);
        callRec.edit().putInt(newcall, 0).commit();
        this.setTitle(R.string.modicall);
        super.onCreate(savedInstanceState);
    }

    protected void onDestroy() {
        if (adLayout != null) {
            adLayout.onDestroy();
        }
        super.onDestroy();
    }


    /**
     * Walks title from the end, so rows read as A, B, C are shown as C, B, A; detial is read at
     * the same index, so each time stays with its number.
     */
    private List<Map<String, String>> getList() {
        List<Map<String, String>> nbList = new ArrayList<Map<String, String>>();
        for (int i = title.size() - 1; i >= 0; i--) {
            Map<String, String> map2 = new HashMap<String, String>();
            map2.put("title", title.get(i));
            map2.put("detail", detial.get(i));
            nbList.add(map2);
        }
        return nbList;
    }

}
