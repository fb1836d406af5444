/*
 * Runs as a started service with no binding. At creation it records the newest SMS _id, watches
 * the SMS provider and listens for call-state changes. Each ringing call is forwarded to
 * CallService with its number. Every change in the provider runs checkInbox(), which reads only
 * inbox messages above lastId and asks blocks() about each one. A blocked message is copied into
 * the Record table and deleted from the provider, and its count is added to the "newsms"
 * preference. onDestroy removes the listener and the observer in the reverse order of onCreate.
 */
package cn.brirovia.callblocker;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.brirovia.callblocker.db.SqlOpen;
import cn.brirovia.callblocker.util.DelRecord;
import cn.brirovia.callblocker.util.GetState;
import cn.brirovia.callblocker.util.SelectNumber;

/**
 * Runs in the background once started: hands each ringing call to CallService, and moves each
 * newly arrived inbox message that the mode blocks into the Record database.
 */
public class SmsServices extends Service {
	/**
	 * This root URI is used for the newest-id query, the observer and the delete. Reading goes
	 * through the inbox URI instead.
	 */
	final Uri SMS = Uri.parse("content://sms");
	TelephonyManager telephonyManager;
	// The highest SMS _id that stays in the provider; only messages above it are looked at. A
	// blocked message is deleted, and its _id may be given again.
	long lastId;

	/**
	 * Forwards every ringing call, with whatever number the telephony service reports, including
	 * an empty or null one. Blocking calls is left to CallService.
	 */
	PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				Intent intent = new Intent(SmsServices.this, CallService.class);
				intent.putExtra(Strings.NUMBER, incomingNumber);
				startService(intent);
			}
		}
	};

	/**
	 * The Handler binds to the thread that constructs the service, so onChange and checkInbox run
	 * on that thread.
	 */
	ContentObserver observer = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			checkInbox();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Only the newest _id is read. When the provider is empty, lastId stays 0 and every later
		// message is checked. Messages already present are never checked.
		Cursor cursor = getContentResolver().query(SMS, new String[] { "_id" }, null, null,
				"_id desc limit 1");
		if (cursor.moveToFirst()) {
			lastId = cursor.getLong(0);
		}
		cursor.close();
		// The true argument also reports changes under child URIs such as the inbox.
		getContentResolver().registerContentObserver(SMS, true, observer);
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
		getContentResolver().unregisterContentObserver(observer);
		super.onDestroy();
	}

	void checkInbox() {
		// The run flag and mode are read once per check. A setting changed during the check
		// applies from the next change.
		GetState getState = new GetState(this);
		Cursor cursor = getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "_id", "address", "body" }, "_id>?",
				new String[] { String.valueOf(lastId) }, "_id");
		boolean blocked = false;
		while (cursor.moveToNext()) {
			long id = cursor.getLong(0);
			String address = cursor.getString(1);
			// A message passes when blocking is off or the mode spares its sender. Only messages
			// that pass move lastId forward.
			if (!getState.getRun() || !blocks(getState.getModen(), address)) {
				lastId = Math.max(lastId, id);
			} else {
				SQLiteDatabase db = new SqlOpen(this, "Record").getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("number", address);
				// For messages, the body goes in the name column.
				values.put("name", cursor.getString(2));
				// The type column holds the time of blocking in milliseconds. smsOrCall 100 marks
				// the record as a message.
				values.put("type", System.currentTimeMillis());
				values.put("smsOrCall", 100);
				db.insert("Record", null, values);
				db.close();
				// The message is deleted from the provider only after its record has been written.
				getContentResolver().delete(SMS, "_id=?", new String[] { String.valueOf(id) });
				SharedPreferences smsRec = getSharedPreferences("newsms", MODE_PRIVATE);
				// Adds one per blocked message. commit() writes synchronously.
				smsRec.edit().putInt("newsms", smsRec.getInt("newsms", 0) + 1).commit();
				blocked = true;
			}
		}
		cursor.close();
		if (blocked) {
			// Runs once per check, and only when at least one message was blocked in it.
			new DelRecord(this).delDb();
		}
	}

	/**
	 * The rule of CallService for messages: mode 0 blocks all, mode 1 the blacklist, mode 2 all
	 * but the whitelist, mode 3 all but the whitelist and the contacts. Only entries for calls and
	 * SMS (smsOrCall 0) or SMS only (2) count.
	 */
	boolean blocks(int moden, String address) {
		// Mode 0 blocks every sender without reading the table.
		if (moden == 0) {
			return true;
		}
		boolean listed = false;
		SQLiteDatabase db = new SqlOpen(this, "Blacker").getReadableDatabase();
		Cursor cursor = db.query("Blacker", new String[] { "number" },
				"type=? and (smsOrCall=0 or smsOrCall=2)",
				new String[] { moden == 1 ? "0" : "1" }, null, null, null);
		while (cursor.moveToNext()) {
			String number = cursor.getString(0);
			// As in CallService, a stored "+" number loses its first four characters.
			if (number.contains("+")) {
				// For example, a stored "+8613800000001" is compared as "13800000001".
				number = number.substring(4);
			}
			// A stored number found anywhere in the address counts, so a stored "5550101" matches
			// the address "+15550101".
			if (address.contains(number)) {
				listed = true;
				break;
			}
		}
		cursor.close();
		db.close();
		// Mode 1 blocks a listed sender. Modes 2 and 3 block an unlisted one.
		if (moden == 1) {
			return listed;
		}
		if (!listed && moden == 3) {
			// The contact lookup runs only in mode 3, and only when the whitelist did not match. A
			// contact then counts as listed.
			listed = new SelectNumber(this, address).getCts();
		}
		return !listed;
	}
}
