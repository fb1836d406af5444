/*
 * Starts SmsServices whenever this receiver gets a broadcast, without reading the intent.
 */
package cn.brirovia.callblocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, SmsServices.class);  
		context.startService(i);
	}
}
