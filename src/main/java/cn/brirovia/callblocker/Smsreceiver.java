/*
 * Starts SmsServices for every broadcast this receiver gets, without reading anything from the
 * intent.
 */
package cn.brirovia.callblocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Smsreceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent mIntent = new Intent(context, SmsServices.class);
		context.startService(mIntent);
	}

}
