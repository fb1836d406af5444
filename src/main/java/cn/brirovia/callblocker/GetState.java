/*
 * Reads the blocker's settings, each stored under a key in a SharedPreferences file of the same
 * name, and returns a default when the key was never written.
 */
package cn.brirovia.callblocker;

import android.content.Context;
import android.content.SharedPreferences;

public class GetState {
	final String NOTY="notify";//默认是否通知
	final String  RUNSTATE="runing";//默认是否打开过滤
	final String CURM="moden";//默认选择规则
	final String RECSAVE="recsave";//记录保留时间
	Context context;
	
	public GetState(Context context)
	{
		this.context=context;
	}
	public boolean getRun(){//是否打开过滤开关
		
		// SwitchView.flush reads this same file and key, so both agree on the filter switch.
		SharedPreferences settings = context.getSharedPreferences(RUNSTATE, Context.MODE_PRIVATE);
		boolean isRunning=settings.getBoolean(RUNSTATE, true);//默认相应过滤
		return isRunning;
	}
	public boolean geNotify(){
		
		SharedPreferences settings = context.getSharedPreferences(NOTY, Context.MODE_PRIVATE);
		boolean isNoty=settings.getBoolean(NOTY, true);//默认通知
		return isNoty;
	}
	public int getModen(){
		
		SharedPreferences settings = context.getSharedPreferences(CURM, Context.MODE_PRIVATE);
		int modens=settings.getInt(CURM, 1);//默认模式
		return modens;
	}
	public int getTime()
	{
		SharedPreferences settings = context.getSharedPreferences(RECSAVE, Context.MODE_PRIVATE);
		// DelRecord.delDb maps 0, 1 and 3 to 7, 14 and 60 days and 2 to a fixed span; any other
		// value turns purging off.
		int modens=settings.getInt(RECSAVE, 2);//默认保留时间
		return modens;
	}

}
