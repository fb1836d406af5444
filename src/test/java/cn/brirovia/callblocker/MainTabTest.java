/*
 * Checks MainTab: its three tabs, the service it starts, the tab chosen from a notification
 * intent, and where each menu item leads, down to the four rows of Help.
 */
package cn.brirovia.callblocker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppRunner.class)
public class MainTabTest {

	@Test
	public void showsThreeTabsAndOpensRecordsFromTheNotification() {
		MainTab main = Robolectric.buildActivity(MainTab.class).setup().get();
		TabHost tabs = main.getTabHost();
		assertEquals(3, tabs.getTabWidget().getChildCount());
		assertEquals("State", ((TextView) tabs.getTabWidget().getChildAt(0)
				.findViewById(android.R.id.title)).getText().toString());
		assertEquals(0, tabs.getCurrentTab());
		// Launching MainTab starts SmsServices.
		assertEquals(SmsServices.class.getName(),
				shadowOf((android.app.Activity) main).getNextStartedService().getComponent().getClassName());

		// The "dd" extra set to true selects tab 2, which holds CallRecord.
		Intent fromNotification = new Intent(Intent.ACTION_MAIN).putExtra("dd", true);
		MainTab opened = Robolectric.buildActivity(MainTab.class, fromNotification).setup().get();
		assertEquals(2, opened.getTabHost().getCurrentTab());
		assertEquals(CallRecord.class, opened.getLocalActivityManager().getActivity(
				opened.getTabHost().getCurrentTabTag()).getClass());
	}

	@Test
	public void menuOpensSettingsMoreHelpAndFeedback() {
		MainTab main = Robolectric.buildActivity(MainTab.class).setup().get();
		ShadowActivity shadow = shadowOf((android.app.Activity) main);
		// Menu item 0 opens Set.
		shadow.clickMenuItem(0);
		assertEquals(Set.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// Menu item 2 opens a store search.
		shadow.clickMenuItem(2);
		assertEquals("market://search?q=pub:\"Example Developer\"",
				shadow.getNextStartedActivity().getDataString());
		// Menu item 3 asks a question first. Only after confirming does it start a SENDTO mail
		// intent.
		shadow.clickMenuItem(3);
		RecordsTest.confirm();
		Intent mail = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@app.example", mail.getDataString());
		// Menu item 4 opens Help.
		shadow.clickMenuItem(4);
		Intent help = shadow.getNextStartedActivity();
		assertEquals(Help.class.getName(), help.getComponent().getClassName());

		Help screen = Robolectric.buildActivity(Help.class, help).setup().get();
		ListAdapter rows = ((ListView) screen.findViewById(R.id.helpList)).getAdapter();
		// Four rows. Row index 3 pairs question4 with guide4.
		assertEquals(4, rows.getCount());
		assertEquals(screen.getString(R.string.question4), ((Map<?, ?>) rows.getItem(3)).get("title"));
		assertEquals(screen.getString(R.string.guide4), ((Map<?, ?>) rows.getItem(3)).get("detail"));
	}
}
