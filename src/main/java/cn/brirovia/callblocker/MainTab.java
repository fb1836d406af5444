/*
 * Shows the app's main screen as three tabs, each backed by its own activity, and starts
 * SmsServices on creation. onCreate builds the tabs, then styles their labels through setView. It
 * picks the starting tab by whether the launching intent carried any extras, and installs a
 * listener that repaints every tab background on each switch. The options menu opens settings, a
 * store search, help, or a feedback dialog whose send button composes an email with device
 * details. A Flurry session opens at the end of onCreate and closes in onDestroy.
 */
package cn.brirovia.callblocker;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class MainTab extends TabActivity {

	String adSpace = "Call block FullScreen";

	int timeout = 5000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);
		Intent in = new Intent(this, SmsServices.class);
		startService(in);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		final TabHost tabHost = getTabHost();
		// Keeps the host's current padding but lowers the bottom value by 5 pixels.
		tabHost.setPadding(tabHost.getPaddingLeft(), tabHost.getPaddingTop(),
				tabHost.getPaddingRight(), tabHost.getPaddingBottom() - 5);
		// Only tested for null below; the content of the extras is never read.
		Bundle bundle = this.getIntent().getExtras();

		Resources res = getResources();
		TabHost.TabSpec spec;

		Intent sms = new Intent();
		sms.setClass(MainTab.this, State.class);
		spec = tabHost.newTabSpec(getString(R.string.smsRecord));
		spec.setIndicator(getString(R.string.smsRecord), res
				.getDrawable(R.drawable.moden));
		spec.setContent(sms);
		tabHost.addTab(spec);

		Intent baw = new Intent(this, BlackerAndWhite.class);
		spec = tabHost.newTabSpec(getString(R.string.BlackAndWhite));
		spec.setIndicator(getString(R.string.BlackAndWhite), res
				.getDrawable(R.drawable.list));
		spec.setContent(baw);
		tabHost.addTab(spec);

		Intent intent = new Intent();
		intent.setClass(MainTab.this, CallRecord.class);
		// The tag comes from R.string.rule while the label shows R.string.CallRecord; the tag only
		// identifies the tab.
		spec = tabHost.newTabSpec(getString(R.string.rule));
		spec.setIndicator(getString(R.string.CallRecord), res
				.getDrawable(R.drawable.record));
		spec.setContent(intent);
		tabHost.addTab(spec);
		// Must run after all three tabs are added, because setView reads tab widget children 0 to
		// i-1.
		setView(3);

		final TabWidget tabWidget = tabHost.getTabWidget();
		// Any extras at all open the call record tab (index 2). The initial backgrounds follow the
		// same scheme as the change listener: tabbg4 marks a selected index 2, tabbg3 a selected
		// index 0, and tabbg2 every unselected tab.
		if (bundle != null) {
			tabHost.setCurrentTab(2);
			tabWidget.getChildAt(0).setBackgroundResource(R.drawable.tabbg2);
			tabWidget.getChildAt(1).setBackgroundResource(R.drawable.tabbg2);
			tabWidget.getChildAt(2).setBackgroundResource(R.drawable.tabbg4);
		} else {
			tabWidget.getChildAt(0).setBackgroundResource(R.drawable.tabbg3);
			tabWidget.getChildAt(1).setBackgroundResource(R.drawable.tabbg2);
			tabWidget.getChildAt(2).setBackgroundResource(R.drawable.tabbg2);
		}

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Repaints every tab, not just the two involved in the switch. The selected tab
				// gets a per-index background (0 gives tabbg3, 1 gives tabbg1, 2 gives tabbg4),
				// and all others get tabbg2.
				for (int i = 0; i < tabWidget.getChildCount(); i++) {
					View tab = tabWidget.getChildAt(i);
					if (tabHost.getCurrentTab() == i) {
						if (i == 1) {
							tab.setBackgroundResource(R.drawable.tabbg1);
						} else if (i == 0) {
							tab.setBackgroundResource(R.drawable.tabbg3);
						} else {
							tab.setBackgroundResource(R.drawable.tabbg4);
						}
					} else {
						tab.setBackgroundResource(R.drawable.tabbg2);
					}
				}
			}
		});
		initFlurryAd();
	}

	private void initFlurryAd() {
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Cases match the item ids added in onCreateOptionsMenu. Id 1 is never added, and after
		// any case the result of super is returned.
		switch (item.getItemId()) {
		case 0:
			Intent i = new Intent(MainTab.this, Set.class);
			startActivity(i);
			break;
		case 2:
			Uri uri = Uri
					.parse("market://search?q=pub:\"Example Developer\"");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		case 3:
			feedback();
			break;

		case 4:
			Intent helpi = new Intent(MainTab.this,Help.class);
			startActivity(helpi);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, R.string.set).setIcon(R.drawable.set);
		menu.add(0, 2, 0, R.string.more).setIcon(R.drawable.more);
		// Help (id 4) is added before feedback (id 3); with order 0 for all items, the menu shows
		// them in insertion order, not id order.
		menu.add(0, 4, 0, R.string.help).setIcon(R.drawable.help);
		menu.add(0, 3, 0, R.string.feedback).setIcon(R.drawable.rsp);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * For each of the first i tabs, sets the title to 12 sp white text and gives the icon 15
	 * pixels of bottom padding. Each indicator must contain android.R.id.title and
	 * android.R.id.icon, or the casts and calls fail.
	 */
	public void setView(int i) {
		for (int k = 0; k < i; k++) {
			View view = getTabWidget().getChildAt(k);
			((TextView) view.findViewById(android.R.id.title)).setTextSize(12);
			((TextView) view.findViewById(android.R.id.title))
					.setTextColor(Color.WHITE);
			((ImageView) view.findViewById(android.R.id.icon)).setPadding(0, 0,
					0, 15);
		}
	}

	/**
	 * Only the positive button acts; the negative one just lets the dialog dismiss.
	 */
	private void feedback() {
		new AlertDialog.Builder(this)
				.setTitle(getText(R.string.feedback))
				.setMessage(getText(R.string.feedback_info))
				.setPositiveButton(getText(R.string.feedback_send),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								feedbackSend();
							}
						})
				.setNegativeButton(getText(R.string.feedback_close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							/* User clicked Cancel */
							}
						}).show();
	}

	private void feedbackSend() {
		// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);

		Uri uri = Uri.parse("mailto:feedback@app.example");

		intent.setData(uri);

		// The app name and the feedback string are joined with no separator.
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name)
				+ getString(R.string.feedback));

		StringBuffer bodyBuffer = new StringBuffer();
		// Builds a first body line of model, SDK and release joined by underscores, for example
		// model X on SDK 8 release 2.2 gives "X_8_2.2", followed by the declaration text.
		bodyBuffer.append(Build.MODEL).append("_");
		bodyBuffer.append(Build.VERSION.SDK).append("_");

		bodyBuffer.append(Build.VERSION.RELEASE);

		bodyBuffer.append("\n");
		bodyBuffer.append(getText(R.string.feedback_declaration));
		intent.putExtra(Intent.EXTRA_TEXT, bodyBuffer.toString());

		startActivity(intent);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the session opened in initFlurryAd.
		FlurryAgent.onEndSession(this);
	}

}
