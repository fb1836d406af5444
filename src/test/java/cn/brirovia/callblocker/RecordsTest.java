/*
 * Tests the blocked-records screens and the retention cleanup against the app's Record table. Rows
 * are seeded through Phone.row, with the time in the type slot and 200 for calls or 100 for
 * messages. Screens are read through their ListView adapters, whose items are maps keyed by title
 * or string. Every delete goes through a confirmation dialog that confirm accepts, and opening a
 * list screen must reset its unread counter.
 */
package cn.brirovia.callblocker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovia.callblocker.util.DelRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppRunner.class)
public class RecordsTest {
	/**
	 * Milliseconds in a day, declared long so that multiples such as 400 * DAY, over 34 billion,
	 * do not overflow int.
	 */
	static final long DAY = 24L * 60 * 60 * 1000;
	Application app = RuntimeEnvironment.getApplication();
	Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
	}

	void record(String number, String name, long time, int smsOrCall) {
		phone.row("Record", number, name, time, smsOrCall);
	}

	static List<String> shown(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is a map whose title entry is the number as shown.
			rows.add((String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("title"));
		}
		return rows;
	}

	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
		// Lets the deletion the click posted finish before the asserts read the database.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void recordsScreenShowsUnreadCountsAndOpensBoth() {
		phone.set("newcall", 3);
		phone.set("newsms", 1);
		CallRecord screen = Robolectric.buildActivity(CallRecord.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.nbList);
		// The counts come from the newcall and newsms settings and are appended in brackets.
		assertEquals("Blocked calls(3)", ((Map<?, ?>) list.getAdapter().getItem(0)).get("string"));
		assertEquals("Blocked messages(1)", ((Map<?, ?>) list.getAdapter().getItem(1)).get("string"));
		// Position 0 opens the call list and position 1 the message list.
		list.performItemClick(null, 0, 0);
		assertEquals(Callhis.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 1, 1);
		assertEquals(SmsRecord.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void blockedCallsNewestFirstDeleteOneThenAll() {
		long now = System.currentTimeMillis();
		record("5550001", "", now - 2000, 200);
		record("5550002", "", now - 1000, 200);
		record("5550003", "", now, 200);
		// A message record with the same time, which the call list must leave out and delete-all
		// must keep.
		record("5550009", "Text", now, 100);
		phone.set("newcall", 2);
		Callhis screen = Robolectric.buildActivity(Callhis.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.callList);
		// The list is ordered newest first by time, and opening the screen has reset newcall to 0.
		assertEquals(Arrays.asList("5550003", "5550002", "5550001"), shown(list));
		assertEquals(0, phone.count("newcall"));
		// Tapping a row asks to delete it, and confirming removes that newest call.
		list.performItemClick(null, 0, 0);
		confirm();
		assertEquals(Arrays.asList("5550002", "5550001"), shown(list));
		// records reads by id, so the remaining rows come back oldest first.
		assertEquals(Arrays.asList("5550001 ", "5550002 "), phone.records(200));
		((Button) screen.findViewById(R.id.delAll)).performClick();
		confirm();
		assertEquals(0, phone.records(200).size());
		assertEquals(1, phone.records(100).size());
	}

	@Test
	public void blockedMessagesNewestFirstShowDeleteOneThenAll() {
		long now = System.currentTimeMillis();
		record("5550001", "First", now - 1000, 100);
		record("5550002", "Second", now, 100);
		phone.set("newsms", 2);
		SmsRecord screen = Robolectric.buildActivity(SmsRecord.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.callList);
		assertEquals(Arrays.asList("5550002", "5550001"), shown(list));
		assertEquals(0, phone.count("newsms"));
		// Position 1 in the newest-first list is the older record, and its dialog shows that
		// record's stored name as the message.
		list.performItemClick(null, 1, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("First", ((TextView) dialog.findViewById(android.R.id.message)).getText());
		confirm();
		assertEquals(Arrays.asList("5550002 Second"), phone.records(100));
		((Button) screen.findViewById(R.id.delAll)).performClick();
		confirm();
		assertEquals(0, phone.records(100).size());
	}

	@Test
	public void retentionDeletesOnlyOlderRecords() {
		long now = System.currentTimeMillis();
		record("5550001", "", now - 8 * DAY, 200);
		record("5550002", "", now - 6 * DAY, 100);
		record("5550003", "", now - 20 * DAY, 100);
		// recsave 0 keeps a week: the 8-day call and the 20-day message go, and the 6-day message
		// stays.
		phone.set("recsave", 0);
		new DelRecord(app).delDb();
		assertEquals(Arrays.asList("5550002 "), phone.records(100));
		assertEquals(0, phone.records(200).size());
		// The default keeps a month, and a choice past the list keeps everything.
		record("5550004", "", now - 29 * DAY, 200);
		record("5550005", "", now - 32 * DAY, 200);
		// Clearing the file makes recsave absent, so delDb uses its default, keeping the 29-day
		// record and dropping the 32-day one.
		app.getSharedPreferences("recsave", 0).edit().clear().commit();
		new DelRecord(app).delDb();
		assertEquals(Arrays.asList("5550004 "), phone.records(200));
		phone.set("recsave", 7);
		record("5550006", "", now - 400 * DAY, 200);
		new DelRecord(app).delDb();
		// The 400-day record survives beside 5550004, giving two.
		assertEquals(2, phone.records(200).size());
	}
}
