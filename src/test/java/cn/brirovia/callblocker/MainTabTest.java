package cn.brirovia.callblocker;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppRunner.class)
public class MainTabTest {

	@Test
	public void showsThreeTabsAndOpensRecordsFromTheNotification() {
		MainTab main = Robolectric.buildActivity(MainTab.class).setup().get();
		TabHost tabs = main.getTabHost();
		assertEquals(3, tabs.getTabWidget().getChildCount());
		assertEquals("State", ((TextView) tabs.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).getText().toString());
		assertEquals(0, tabs.getCurrentTab());

		Intent fromNotification = new Intent(Intent.ACTION_MAIN).putExtra("dd", true);
		MainTab opened = Robolectric.buildActivity(MainTab.class, fromNotification).setup().get();
		assertEquals(2, opened.getTabHost().getCurrentTab());
	}
}
