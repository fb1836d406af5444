/*
 * Stores one boolean in a private preferences file, read back as false until it has been set,
 * which controls whether the reminder dialog stays hidden.
 */
package cn.brirovia.callblocker.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
	private Context context;

	public PreferenceUtil(Context _context) {
		this.context = _context;
	}

	public boolean getnotip() {
		return context.getSharedPreferences(NOTIPKEY, Context.MODE_PRIVATE)
				.getBoolean(NOTIPVALUE, false);

	}

	public void setnotip(boolean flag) {
		SharedPreferences preference = context.getSharedPreferences(NOTIPKEY,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		edit.putBoolean(NOTIPVALUE, flag);
		// commit writes synchronously, so a getnotip call right afterwards sees the new value.
		edit.commit();
	}
	private static final String NOTIPKEY = "NOTIPKEY";
	private static final String NOTIPVALUE = "NOTIPVALUE";
}
