/*
 * Checks message blocking through SmsServices. Each test starts with one message that arrives
 * before the service. A message counts as blocked when receiving it adds to records(100). The
 * tests cover the blacklist, the smsOrCall filter, the four modes, the run switch and what starts
 * the service.
 */
package cn.brirovia.callblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class BlockSmsTest {
	Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		// This message is already in the inbox when the service records its newest _id, so it is
		// never checked.
		phone.inbox("5550100", "Before the service started");
	}

	/**
	 * Compares the size of records(100) before and after one received message.
	 */
	boolean blocks(String address) throws Exception {
		int before = phone.records(100).size();
		phone.receiveSms(address, "Hello");
		return phone.records(100).size() > before;
	}

	@Test
	public void messageFromBlacklistedSenderMovesToRecords() throws Exception {
		phone.listed("5550666", "Spam", 0, 0);
		phone.receiveSms("5550666", "Win a prize");
		assertEquals(Arrays.asList("5550666 Win a prize"), phone.records(100));
		// The blocked message leaves the inbox, and the earlier one stays.
		assertEquals(Arrays.asList("5550100"), phone.rows("content://sms/inbox", "address"));
		assertEquals(1, phone.count("newsms"));
	}

	@Test
	public void bootAndSmsReceivedStartTheService() throws Exception {
		// Booting starts the service, and so does a message received on a fresh Phone.
		phone.boot();
		assertNotNull(phone.service(SmsServices.class));
		Phone other = new Phone();
		other.receiveSms("5550101", "Hi");
		assertNotNull(other.service(SmsServices.class));
	}

	@Test
	public void modesDecideByListsAndContacts() throws Exception {
		// smsOrCall 2 counts for messages, so "Plus" blocks. "CallsOnly" has smsOrCall 1 and does
		// not.
		phone.listed("+8613800000001", "Plus", 0, 2);
		phone.listed("5550002", "White", 1, 0);
		phone.listed("5550003", "CallsOnly", 0, 1);
		phone.contact("Alice", "5550101");
		assertEquals(Arrays.asList(true, false, false, false), Arrays.asList(blocks("13800000001"),
				blocks("5550002"), blocks("5550003"), blocks("5550101")));
		phone.set("moden", 2);
		assertEquals(Arrays.asList(false, true, true),
				Arrays.asList(blocks("5550002"), blocks("5550101"), blocks("5550009")));
		phone.set("moden", 3);
		assertEquals(Arrays.asList(false, false, true),
				Arrays.asList(blocks("5550002"), blocks("5550101"), blocks("5550009")));
		phone.set("moden", 0);
		// Mode 0 blocks a message even from a contact.
		assertEquals(true, blocks("5550101"));
		// Only messages that arrived after the start are looked at.
		assertEquals(Arrays.asList("5550100"), phone.rows("content://sms/inbox", "address")
				.subList(0, 1));
	}

	@Test
	public void nothingIsBlockedWhileBlockingIsOff() throws Exception {
		phone.set("runing", false);
		phone.set("moden", 0);
		phone.receiveSms("5550666", "Hi");
		assertEquals(Collections.emptyList(), phone.records(100));
	}
}
