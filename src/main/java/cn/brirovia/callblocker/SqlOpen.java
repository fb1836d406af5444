/*
 * Opens a SQLite database at version 1 whose single table takes the database's name. The table is
 * created on first open with id, number, name, type and smsOrCall columns.
 */
package cn.brirovia.callblocker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlOpen extends SQLiteOpenHelper{
	String dbName;
    static final int VERSION = 1;  // 版本号：
   
    public SqlOpen(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {  
        super(context, name, factory, version);  
        // dbName is set after super returns, but onCreate only runs on the first
        // getWritableDatabase or getReadableDatabase call, so the name is ready by then.
        dbName=name;
        
    }  
    public SqlOpen(Context context,String name,int version)
    {
    	this(context, name, null, version);
    	 dbName=name;
    }
    public SqlOpen(Context context,String name)
    {
    	this(context, name, null, VERSION);
    	 dbName=name;
    	
    }  
    @Override  
    public void onCreate(SQLiteDatabase db) {  
        db.execSQL("create table "+dbName+"(id INTEGER PRiMARY KEY," +  
                    "number text," +
                    "name String," +
                    "type long," +
                    "smsOrCall int)");  
    }  

    @Override  
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
    
    }  
  

}
