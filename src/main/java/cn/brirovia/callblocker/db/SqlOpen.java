/*
 * Opens an SQLite database and uses the database file name as the name of its only table. The
 * table is created on first open with columns id, number, name, a long "type" and an int
 * smsOrCall. The two shorter constructors default the cursor factory to null, and the shortest
 * also uses VERSION 1.
 */
package cn.brirovia.callblocker.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlOpen extends SQLiteOpenHelper{
	String dbName;
    static final int VERSION=1;
    public SqlOpen(Context context,String name, SQLiteDatabase.CursorFactory factory,int version) {
            super(context, name, factory, version);
            this.dbName=name;
           
    }
    public SqlOpen(Context context, String name, int version) {
            this(context, name, null,version);
            this.dbName=name;
         
    }
    public SqlOpen(Context context, String name) {
        this(context,name,null,VERSION);
        this.dbName=name;
      
    }
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because the table name is taken from dbName, each database opened through this helper
		// holds one table named like the database itself.
		db.execSQL("create table "+dbName+"(id INTEGER PRiMARY KEY,number text,name String,type long,smsOrCall int)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		
	}
}
