/*
 * Simulates the device around the app for Robolectric. Constructing one mounts a single
 * SystemProviders instance under three authorities and grants the permissions the manifest
 * requests. Tests then seed data either through content inserts (contacts, call log, inbox) or by
 * writing straight into the app's own SQLite tables via SqlOpen, and they read results back as
 * space-joined strings. Events such as ring, receiveSms and boot change telephony state or
 * broadcast, then idle the main looper. runServices then drains the started services and keeps one
 * controller per class in services, so later starts reach the same instance.
 */
package cn.brirovia.callblocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import cn.brirovia.callblocker.db.SqlOpen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import standin.SystemProviders;

/**
 * The phone around the app, for the tests and the start: the system's providers (stubs/), the
 * granted permissions, and services, calls and messages delivered as Android delivers them.
 */
public class Phone {
	final Application app = RuntimeEnvironment.getApplication();
	// One instance a service class, as Android keeps a started service.
	final Map<String, ServiceController<? extends Service>> services =
			new HashMap<String, ServiceController<? extends Service>>();

	// Each call and message a millisecond after the one before.
	long clock = System.currentTimeMillis();

	public Phone() throws Exception {
		// setupContentProvider creates the provider and registers it under contacts. The same
		// instance is then registered for call_log and sms, so all three authorities share one
		// in-memory database.
		SystemProviders providers = Robolectric.setupContentProvider(SystemProviders.class,
				"contacts");
		ShadowContentResolver.registerProviderInternal("call_log", providers);
		ShadowContentResolver.registerProviderInternal("sms", providers);
		// Grants exactly what the app's manifest requests, so the app's permission checks pass.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(
				app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	/**
	 * Takes alternating column names and values. Every non-null value is stored as its String
	 * form, so a type of 3 goes in as "3", and SQLite's integer column affinity turns it back into
	 * a number. An odd-length array throws ArrayIndexOutOfBoundsException at the last name.
	 */
	Uri insert(String uri, Object... columnsAndValues) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			Object value = columnsAndValues[i + 1];
			values.put((String) columnsAndValues[i], value == null ? null : String.valueOf(value));
		}
		return app.getContentResolver().insert(Uri.parse(uri), values);
	}

	public void contact(String name, String number) {
		insert("content://contacts/phones", "name", name, "number", number);
	}

	public void callLog(String number, String name, int type) {
		// Each call takes the current clock and then advances it by one, so rows inserted in order
		// have strictly increasing dates even within the same millisecond.
		insert("content://call_log/calls", "number", number, "name", name, "type", type, "date",
				clock++);
	}

	public void inbox(String address, String body) {
		insert("content://sms/inbox", "address", address, "body", body, "date", clock++);
	}

	/** A row of one of the app's tables (Blacker, Record): number, name, type, smsOrCall. */
	public void row(String table, Object number, Object name, long type, int smsOrCall) {
		// Goes through the app's own SqlOpen helper, so the schema is the app's. The five values
		// must match the table's column order: a null first, then number, name, type and
		// smsOrCall. RecordsTest stores a timestamp in the type slot of Record rows.
		SQLiteDatabase db = new SqlOpen(app, table).getWritableDatabase();
		db.execSQL("insert into " + table + " values(null, ?, ?, ?, ?)",
				new Object[] { number, name, type, smsOrCall });
		db.close();
	}

	/** An entry of the app's lists: type 0 blacklist, 1 whitelist. */
	public void listed(String number, String name, int type, int smsOrCall) {
		row("Blacker", number, name, type, smsOrCall);
	}

	/** The entries of the app's lists, as "number name type smsOrCall", oldest first. */
	public List<String> entries() {
		List<String> rows = new ArrayList<String>();
		SQLiteDatabase db = new SqlOpen(app, "Blacker").getReadableDatabase();
		Cursor cursor = db.rawQuery("select number, name, type, smsOrCall from Blacker order by id",
				null);
		while (cursor.moveToNext()) {
			// getString on a null name yields null, which concatenates as "null".
			rows.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getInt(2) + " "
					+ cursor.getInt(3));
		}
		cursor.close();
		db.close();
		return rows;
	}

	/** The app's Record rows of a kind (200 calls, 100 SMS) as "number name", oldest first. */
	public List<String> records(int smsOrCall) {
		List<String> rows = new ArrayList<String>();
		SQLiteDatabase db = new SqlOpen(app, "Record").getReadableDatabase();
		Cursor cursor = db.rawQuery("select number, name from Record where smsOrCall=? order by id",
				new String[] { String.valueOf(smsOrCall) });
		while (cursor.moveToNext()) {
			// An empty name leaves a trailing space, as in "5550001 ".
			rows.add(cursor.getString(0) + " " + cursor.getString(1));
		}
		cursor.close();
		db.close();
		return rows;
	}

	/** Rows of a system provider, each as its columns joined by spaces. */
	public List<String> rows(String uri, String... columns) {
		List<String> rows = new ArrayList<String>();
		// Sorted by _id, which is insertion order. Every column is read with getString, so integer
		// columns come back as decimal text.
		Cursor cursor = app.getContentResolver().query(Uri.parse(uri), columns, null, null, "_id");
		while (cursor.moveToNext()) {
			StringBuilder row = new StringBuilder(cursor.getString(0));
			for (int i = 1; i < columns.length; i++) {
				row.append(' ').append(cursor.getString(i));
			}
			rows.add(row.toString());
		}
		cursor.close();
		return rows;
	}

	/** A setting, kept as the app keeps them: a preferences file named as its key. */
	public void set(String key, Object value) {
		// Each key gets its own preferences file of the same name, and mode 0 is MODE_PRIVATE. Any
		// value that is not a Boolean is cast to Integer, so a Long or a String throws
		// ClassCastException.
		SharedPreferences.Editor editor = app.getSharedPreferences(key, 0).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putInt(key, (Integer) value);
		}
		// commit writes synchronously, so a screen built right after this sees the value.
		editor.commit();
	}

	public int count(String key) {
		// Gives 0 when the file or the key is absent.
		return app.getSharedPreferences(key, 0).getInt(key, 0);
	}

	/** Creates each service the app asked to start, once a class, and hands it each start. */
	public void runServices() throws Exception {
		Intent intent;
		// getNextStartedService removes each intent as it returns it. The loop therefore ends only
		// once every start has been handled, including starts the services issue meanwhile.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = services.get(name);
			if (service == null) {
				// A class is built and created only on its first start, so onCreate runs once per
				// class.
				service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class),
						intent).create();
				services.put(name, service);
			}
			// withIntent swaps in the current intent before onStartCommand, so each start sees its
			// own extras.
			service.withIntent(intent).startCommand(0, 1);
			// Runs what this start posted to the main thread before the next intent is taken.
			ShadowLooper.idleMainLooper();
		}
	}

	public Service service(Class<? extends Service> type) {
		// Throws NullPointerException if the class was never started through runServices.
		return services.get(type.getName()).get();
	}

	/** The phone rings with this number and logs it as missed; the app may hang up and unlog it. */
	public void ring(String number) throws Exception {
		// The missed entry exists before the state turns to ringing, so app code that removes the
		// blocked call's log entry finds it already there.
		callLog(number, "", CallLog.Calls.MISSED_TYPE);
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		runServices();
		// Returns to idle so that each ring is a fresh state change.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
	}

	/** A message arrives: SMS_RECEIVED is broadcast, then the messaging app files it. */
	public void receiveSms(String address, String body) throws Exception {
		// The broadcast carries no PDUs, so receivers see only the action.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		ShadowLooper.idleMainLooper();
		runServices();
		// Filed after receivers and services have run. The idle that follows lets observers
		// notified by the provider's insert act on the new message.
		inbox(address, body);
		ShadowLooper.idleMainLooper();
	}

	public void boot() throws Exception {
		// Lets the app's boot receiver run and request services, which runServices then starts.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		runServices();
	}
}
