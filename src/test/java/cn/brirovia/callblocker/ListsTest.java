/*
 * Covers the list screen and CreateList. The first test deletes a row, switches lists, opens the
 * editor and opens every importer from BlackerAndWhite. The rest save by hand and cover an empty
 * number, a number already listed, editing an entry and editing into a clash. Results are read
 * back through phone.entries() as number, name, type and smsOrCall.
 */
package cn.brirovia.callblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.brirovia.callblocker.bean.NumAndName;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class ListsTest {
	Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
	}

	static void pickItem(int which) {
		// Clicks the item at the given index in the latest dialog, then runs the main looper so
		// that the work the click posts takes effect.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, which, which);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void listsScreenShowsSwitchesDeletesAndAdds() {
		// Two blacklist entries and one whitelist entry.
		phone.listed("5550666", "Spam", 0, 0);
		phone.listed("5550777", "Ads", 0, 1);
		phone.listed("5550101", "Alice", 1, 2);
		BlackerAndWhite screen = Robolectric.buildActivity(BlackerAndWhite.class).setup().get();
		TextView title = (TextView) screen.findViewById(R.id.blackerSate);
		ListView list = (ListView) screen.findViewById(R.id.blackerList);
		assertEquals("Blacklist(2)", title.getText().toString());
		assertEquals("Spam", ((NumAndName) list.getAdapter().getItem(0)).name);
		list.performItemClick(null, 1, 1);
		// Row 1 is "Ads", and dialog item 1 deletes it.
		pickItem(1);
		assertEquals("Blacklist(1)", title.getText().toString());
		assertEquals(Arrays.asList("5550666 Spam 0 0", "5550101 Alice 1 2"), phone.entries());

		((Button) screen.findViewById(R.id.sebl)).performClick();
		// The switch button now shows the whitelist and its single entry.
		assertEquals("Whitelist(1)", title.getText().toString());
		assertEquals("5550101", ((NumAndName) list.getAdapter().getItem(0)).number);
		list.performItemClick(null, 0, 0);
		// Dialog item 0 opens the editor on Alice.
		pickItem(0);
		Intent modify = shadowOf(screen).getNextStartedActivity();
		assertEquals(CreateList.class.getName(), modify.getComponent().getClassName());
		assertEquals(Arrays.asList(1, "Alice", "5550101", 2), Arrays.asList(modify.getIntExtra("type", -1),
				modify.getStringExtra("name"), modify.getStringExtra("number"),
				modify.getIntExtra("smsOrCall", -1)));

		Class<?>[] importers = { ContactsSelect.class, ReadCall.class, ImpSms.class, CreateList.class };
		// Each add-dialog item opens its importer in dialog order. The type is 1 because the
		// whitelist is still shown.
		for (int i = 0; i < importers.length; i++) {
			((Button) screen.findViewById(R.id.createself)).performClick();
			pickItem(i);
			Intent add = shadowOf(screen).getNextStartedActivity();
			assertEquals(importers[i].getName(), add.getComponent().getClassName());
			assertEquals(1, add.getIntExtra("type", -1));
		}
	}

	/**
	 * Fills in the number and name, presses save, and returns the screen so the caller can check
	 * whether it finished.
	 */
	CreateList createList(Intent intent, String number, String name) {
		CreateList screen = Robolectric.buildActivity(CreateList.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.teledit)).setText(number);
		((EditText) screen.findViewById(R.id.nameedit)).setText(name);
		screen.findViewById(R.id.save).performClick();
		return screen;
	}

	@Test
	public void addByHandSavesTheEntry() {
		Intent intent = new Intent().putExtra("type", 1);
		CreateList screen = Robolectric.buildActivity(CreateList.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.teledit)).setText("5550101");
		((EditText) screen.findViewById(R.id.nameedit)).setText("Alice");
		((Spinner) screen.findViewById(R.id.spinner)).setSelection(2);
		// Lets the spinner's selection take effect before saving. Spinner position 2 is stored as
		// smsOrCall 2.
		ShadowLooper.idleMainLooper();
		screen.findViewById(R.id.save).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Arrays.asList("5550101 Alice 1 2"), phone.entries());
	}

	@Test
	public void addByHandRefusesEmptyAndAsksOnSameNumber() {
		// An empty number brings a toast and keeps the screen open.
		CreateList empty = createList(new Intent().putExtra("type", 0), "", "Nobody");
		assertEquals("Enter a number", ShadowToast.getTextOfLatestToast());
		assertFalse(empty.isFinishing());

		phone.listed("+8613800000001", "Old", 0, 0);
		// "013800000001" counts as the stored "+8613800000001", so saving asks first. After
		// confirming, the old entry gives way to the new one.
		CreateList same = createList(new Intent().putExtra("type", 0), "013800000001", "New");
		assertFalse(same.isFinishing());
		RecordsTest.confirm();
		assertTrue(same.isFinishing());
		assertEquals(Arrays.asList("013800000001 New 0 0"), phone.entries());

		// The name, number and smsOrCall extras mark the entry being edited. Saving changes that
		// entry in place and keeps its smsOrCall 1.
		Intent edit = new Intent().putExtra("type", 0).putExtra("name", "New")
				.putExtra("number", "013800000001").putExtra("smsOrCall", 1);
		createList(edit, "5550999", "Renamed");
		assertEquals(Arrays.asList("5550999 Renamed 0 1"), phone.entries());

		phone.listed("5550123", "Bob", 0, 0);
		edit.putExtra("name", "Renamed").putExtra("number", "5550999");
		CreateList clash = createList(edit, "5550123", "Renamed");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// After the negative button, both entries are unchanged and the screen stays open.
		assertEquals(Arrays.asList("5550999 Renamed 0 1", "5550123 Bob 0 0"), phone.entries());
		// Saving again and confirming leaves one entry: Bob's number with the edited entry's name
		// and smsOrCall.
		clash.findViewById(R.id.save).performClick();
		RecordsTest.confirm();
		assertEquals(Arrays.asList("5550123 Renamed 0 1"), phone.entries());
	}
}
