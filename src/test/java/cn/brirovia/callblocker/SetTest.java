/*
 * Tests the Set screen through its row ListView. Taps either toggle a boolean setting or open a
 * single-choice dialog whose pick is saved and reflected in the row summaries, which are read back
 * through GetState and raw preferences. A row that sets the call response appears only under a
 * Chinese default locale, so resetLocale restores Locale.US after every test. The menu items start
 * the market search, the help screen and, after a confirmation, a feedback mail.
 */
package cn.brirovia.callblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.brirovia.callblocker.util.GetState;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppRunner.class)
public class SetTest {
	Phone phone;
	Set screen;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
	}

	@After
	public void resetLocale() {
		// Runs even when a test fails, so a changed default locale cannot leak into later tests
		// that expect the US texts.
		Locale.setDefault(Locale.US);
	}

	ListView open() {
		// Builds a new screen on each call and keeps it in screen, so a locale set beforehand is
		// picked up.
		screen = Robolectric.buildActivity(Set.class).setup().get();
		return (ListView) screen.findViewById(R.id.setlst);
	}

	static String text(ListView list, int row, int id) {
		// Inflates a fresh row view from the adapter each time, so it reflects the current state
		// rather than the views on screen.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText()
				.toString();
	}

	/** The single-choice list of the dialog that a tap on a row opened. */
	static ListView choices(ListView rows, int row) {
		rows.performItemClick(null, row, row);
		// The dialog's view is the single-choice list itself.
		return (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	static void pick(ListView choices, int choice) {
		choices.performItemClick(null, choice, choice);
		// Lets the pick's posted work, such as saving and refreshing the rows, finish.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void rowsSwitchSettingsAndDialogsSaveChoices() {
		ListView rows = open();
		GetState state = new GetState(screen);
		// Row 0 toggles running, and while blocking is off, row 1 (the mode) is disabled.
		rows.performItemClick(null, 0, 0);
		assertFalse(state.getRun());
		assertEquals("Blocking is off", text(rows, 0, R.id.setmsg));
		assertFalse(rows.getAdapter().isEnabled(1));
		rows.performItemClick(null, 0, 0);
		assertTrue(state.getRun());

		ListView modes = choices(rows, 1);
		assertEquals(4, modes.getAdapter().getCount());
		// With nothing saved, choice 1 is the checked mode.
		assertTrue(((RadioButton) modes.getAdapter().getView(1, null, modes)
				.findViewById(R.id.radio)).isChecked());
		assertEquals("Accept the whitelist only", text(modes, 2, R.id.radiotext));
		pick(modes, 2);
		assertEquals(2, state.getModen());
		// Read afresh after the pick, so the summary shows the saved mode.
		rows = (ListView) screen.findViewById(R.id.setlst);
		assertEquals("Current mode: Accept the whitelist only", text(rows, 1, R.id.setmsg));

		// Rows 2 and 3 each flip a boolean: unknow goes from its default true to false, and
		// notification goes off.
		rows.performItemClick(null, 2, 2);
		rows.performItemClick(null, 3, 3);
		assertEquals(Boolean.FALSE, screen.getSharedPreferences("unknow", 0).getBoolean("unknow", true));
		assertFalse(state.geNotify());
		// Choice 0 of row 4 saves time 0, which the row shows as One week.
		pick(choices(rows, 4), 0);
		assertEquals(0, state.getTime());
		assertEquals("One week", text(rows, 4, R.id.setmsg));
	}

	@Test
	public void replyRowOnlyInChineseDialsTheForwardingCode() {
		// Five rows in the US locale and six in Chinese, where the reply row at 3 pushes
		// notification to row 4.
		assertEquals(5, open().getAdapter().getCount());
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		ListView rows = open();
		assertEquals(6, rows.getAdapter().getCount());
		// Choice 1 saves resp 1 and dials its code with a CALL intent whose number arrives
		// URI-encoded.
		pick(choices(rows, 3), 1);
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:%23%2367%23", call.getDataString());
		assertEquals(1, screen.getSharedPreferences("resp", 0).getInt("resp", -1));
		rows.performItemClick(null, 4, 4);
		assertFalse(new GetState(screen).geNotify());
	}

	@Test
	public void menuOpensMoreHelpAndFeedback() {
		open();
		// Menu item 1 is the market search, 3 is help, and 2 is feedback, which asks for
		// confirmation first.
		shadowOf(screen).clickMenuItem(1);
		assertEquals("market://search?q=pub:\"Sample Publisher\"",
				shadowOf(screen).getNextStartedActivity().getDataString());
		shadowOf(screen).clickMenuItem(3);
		assertEquals(Help.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		shadowOf(screen).clickMenuItem(2);
		RecordsTest.confirm();
		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}
}
