/*
 * Exercises the three importers and DelReapte. Each importer opens with a type extra, lists
 * candidates and imports the chosen ones. An entry already on the list is never added again. The
 * final test traces DelReapte removing entries that share a number or a name.
 */
package cn.brirovia.callblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovia.callblocker.bean.NumAndName;
import cn.brirovia.callblocker.util.DelReapte;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppRunner.class)
public class ImportTest {
	Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
	}

	<T extends Activity> T open(Class<T> importer, int type) {
		// The type extra picks the target list: 0 for the blacklist, 1 for the whitelist.
		return Robolectric.buildActivity(importer, new Intent().putExtra("type", type)).setup().get();
	}

	@Test
	public void importFromContactsPicksAndSkipsListed() throws Exception {
		phone.contact("Bob", "5550102");
		phone.contact("Alice", "5550101");
		phone.contact("Carol", "+8613800000001");
		phone.listed("013800000001", "Listed", 1, 0);
		ContactsSelect screen = open(ContactsSelect.class, 1);
		ListView list = (ListView) screen.findViewById(R.id.ctselv);
		// The contacts load on a thread of their own.
		for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// Alice comes first although Bob was added first.
		assertEquals("Alice", ((NumAndName) list.getAdapter().getItem(0)).name);
		// Picks row 0, Alice, and row 2, Carol.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 2, 2);
		assertEquals("Whitelist(2)", ((TextView) screen.findViewById(R.id.selcttv)).getText().toString());
		screen.findViewById(R.id.imctc).performClick();
		assertTrue(screen.isFinishing());
		// Carol is not added, because the list already holds 013800000001, which counts as her
		// number. Alice is stored with type 1 and smsOrCall 0.
		assertEquals(Arrays.asList("013800000001 Listed 1 0", "5550101 Alice 1 0"), phone.entries());
	}

	@Test
	public void importFromCallLogSelectsAllAndSkipsListed() {
		phone.callLog("5550101", "Alice", 1);
		phone.callLog("5550101", "Alice", 3);
		phone.callLog("+8613800000001", null, 3);
		phone.callLog("5550999", null, 2);
		phone.listed("13800000001", "Listed", 0, 1);
		ReadCall screen = open(ReadCall.class, 0);
		ListView list = (ListView) screen.findViewById(R.id.rcls);
		// The four log rows show as three: the two calls from 5550101 merge into one row.
		assertEquals(3, list.getAdapter().getCount());
		screen.findViewById(R.id.rcselAll).performClick();
		assertEquals("Blacklist(3)", ((TextView) screen.findViewById(R.id.rcTit)).getText().toString());
		screen.findViewById(R.id.impcall).performClick();
		// All three are selected, but the number already listed keeps its entry and its smsOrCall
		// 1. Only the two new numbers are added, with smsOrCall 0. A null log name is stored as an
		// empty name.
		assertEquals(Arrays.asList("13800000001 Listed 0 1", "5550999  0 0", "5550101 Alice 0 0"),
				phone.entries());
	}

	@Test
	public void importFromSmsTakesEachSenderOnce() {
		phone.inbox("5550101", "Hi");
		phone.inbox("5550101", "Again");
		phone.inbox("5550102", "Hello");
		phone.listed("5550102", "Listed", 0, 0);
		ImpSms screen = open(ImpSms.class, 0);
		ListView list = (ListView) screen.findViewById(R.id.rcls);
		// The two messages from 5550101 give one row.
		assertEquals(2, list.getAdapter().getCount());
		screen.findViewById(R.id.rcselAll).performClick();
		screen.findViewById(R.id.impcall).performClick();
		assertEquals(Arrays.asList("5550102 Listed 0 0", "5550101   0 0"), phone.entries());
	}

	@Test
	public void duplicatesGoByNumberOrByName() {
		ArrayList<NumAndName> entries = new ArrayList<NumAndName>(Arrays.asList(
				new NumAndName("1", "A"), new NumAndName("1", "B"), new NumAndName("1", "A"),
				new NumAndName(null, "B"), new NumAndName(null, "C")));
		// By number: "1B" and the second "1A" share number 1 with the first "1A" and go. Entries
		// with a null number stay.
		new DelReapte(entries).delete(true);
		assertEquals(Arrays.asList("1A", "nullB", "nullC"), flat(entries));
		new DelReapte(entries).delete(false);
		assertEquals(Arrays.asList("1A", "nullB", "nullC"), flat(entries));
		entries.add(new NumAndName("2", "C"));
		// By name: the added "2C" shares name C with "nullC", which comes earlier, so "2C" goes.
		new DelReapte(entries).delete(false);
		assertEquals(Arrays.asList("1A", "nullB", "nullC"), flat(entries));
	}

	static ArrayList<String> flat(ArrayList<NumAndName> entries) {
		// Joins number and name, so a null number prints as "null".
		ArrayList<String> flat = new ArrayList<String>();
		for (NumAndName entry : entries) {
			flat.add(entry.number + entry.name);
		}
		return flat;
	}
}
