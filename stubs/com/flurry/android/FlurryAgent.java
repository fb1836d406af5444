package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics agent: sessions are opened and closed with nothing sent.
 */
public class FlurryAgent {

	/**
	 * Empty here, whereas the real Flurry agent starts an analytics session.
	 */
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
