package com.tacotysh.analytics;

import android.content.Context;

/**
 * Stand-in for the Tacoty analytics agent: screen resumes and pauses are reported nowhere.
 */
public class TacotyAgent {

	public static void onResume(Context context, String appKey) {
	}

	public static void onPause(Context context, String appKey) {
	}
}
