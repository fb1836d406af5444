/*
 * Checks call blocking from end to end. setUp starts SmsServices and runs it, so each phone.ring
 * reaches CallService. A call counts as blocked when ringing adds a record. The tests cover the
 * blacklist, the four modes, hidden numbers and the run switch.
 */
package cn.brirovia.callblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppRunner.class)
public class BlockCallTest {
	Context app = RuntimeEnvironment.getApplication();
	Phone phone;

	@Before
	public void startService() throws Exception {
		phone = new Phone();
		app.startService(new Intent(app, SmsServices.class));
		phone.runServices();
	}

	/**
	 * Compares the size of records(200) before and after one ring.
	 */
	boolean blocks(String number) throws Exception {
		int before = phone.records(200).size();
		phone.ring(number);
		return phone.records(200).size() > before;
	}

	@Test
	public void ringingBlacklistedNumberIsHungUpAndLogged() throws Exception {
		// The listed arguments are number, name, type and smsOrCall, as phone.entries() prints
		// them. Type 0 with smsOrCall 0 is a blacklist entry for calls and messages.
		phone.listed("5550666", "Spam", 0, 0);
		phone.callLog("5550666", "", 3);
		phone.ring("5550666");
		assertEquals(Arrays.asList("5550666 Spam"), phone.records(200));
		// The newest call-log row of the number goes; the older one stays.
		assertEquals(1, phone.rows("content://call_log/calls", "number").size());
		// One blocked call adds one to the "newcall" count and posts exactly one notification.
		assertEquals(1, phone.count("newcall"));
		NotificationManager notifications = (NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void modesDecideByListsAndContacts() throws Exception {
		// "Plus" has smsOrCall 1 and counts for calls. "SmsOnly" has smsOrCall 2 and must not
		// block a call.
		phone.listed("+8613800000001", "Plus", 0, 1);
		phone.listed("5550002", "White", 1, 0);
		phone.listed("5550003", "SmsOnly", 0, 2);
		phone.contact("Alice", "5550101");
		// Mode 1, the default: the blacklist only, "+" numbers matched without their first four
		// characters, whitelist and SMS-only entries ignored.
		assertTrue(blocks("13800000001"));
		assertEquals(Arrays.asList(false, false, false),
				Arrays.asList(blocks("5550002"), blocks("5550003"), blocks("5550101")));
		phone.set("moden", 2);
		// Mode 2 spares only the whitelist, so both the contact and the stranger are blocked.
		assertEquals(Arrays.asList(false, true, true),
				Arrays.asList(blocks("5550002"), blocks("5550101"), blocks("5550009")));
		phone.set("moden", 3);
		// Mode 3 also spares contacts, so only the stranger is blocked.
		assertEquals(Arrays.asList(false, false, true),
				Arrays.asList(blocks("5550002"), blocks("5550101"), blocks("5550009")));
		phone.set("moden", 0);
		phone.ring("5550101");
		// In mode 0 even a contact is blocked, and the record carries the contact's name.
		assertEquals("5550101 Alice", phone.records(200).get(phone.records(200).size() - 1));
	}

	@Test
	public void hiddenAndEmptyNumbersFollowTheUnknownSetting() throws Exception {
		// By default a null number is blocked and recorded as "Unknown number ".
		assertTrue(blocks(null));
		assertEquals("Unknown number ", phone.records(200).get(0));
		phone.set("unknow", false);
		// With "unknow" turned off, a null number passes, while an empty one is still blocked.
		assertEquals(Arrays.asList(false, true), Arrays.asList(blocks(null), blocks("")));
	}

	@Test
	public void nothingIsBlockedWhileBlockingIsOff() throws Exception {
		// With "runing" off, nothing is blocked, even in mode 0, which blocks everything.
		phone.set("runing", false);
		phone.set("moden", 0);
		phone.ring("5550101");
		assertEquals(Collections.emptyList(), phone.records(200));
	}
}
