/*
 * Reads app settings from SharedPreferences, keeping each value in its own private preferences
 * file under a key that matches the file name. Until a value is written the defaults apply:
 * running and notify are true, mode is 1 and record retention is 2.
 */
package cn.brirovia.callblocker.util;

import android.content.Context;
import android.content.SharedPreferences;

public class GetState {
	Context context;
	final String NOTY="notify";
	/**
	 * SwitchView reads this same file and key to draw its on or off state.
	 */
	final String RUNSTATE="runing";
	final String CURM="moden";
	final String RECSAVE="recsave";

	public GetState(Context context) {
		this.context = context;
	}

	public boolean getRun() {
		SharedPreferences settings = context.getSharedPreferences(RUNSTATE, Context.MODE_PRIVATE);
		boolean running = settings.getBoolean(RUNSTATE, true);
		return running;
	}

	public boolean geNotify() {
		SharedPreferences settings = context.getSharedPreferences(NOTY, Context.MODE_PRIVATE);
		boolean notify = settings.getBoolean(NOTY, true);
		return notify;
	}
	
	public int getModen(){
		SharedPreferences setting=context.getSharedPreferences(CURM, Context.MODE_PRIVATE);
		int moden=setting.getInt(CURM, 1);
		return moden;
	}
	public int getTime(){
		SharedPreferences setting=context.getSharedPreferences(RECSAVE, Context.MODE_PRIVATE);
		// DelRecord turns this value into a retention span; the default 2 selects its literal
		// span.
		int moden=setting.getInt(RECSAVE, 2);
		return moden;
	}
}
