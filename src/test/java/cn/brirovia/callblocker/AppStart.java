/*
 * Drives the whole app for a look at its screens rather than checking results. It seeds the phone
 * with two contacts, two calls, one inbox message and a blacklist entry, then launches the
 * launcher activity and runs the services. Depending on system properties it then rings, receives
 * a message or opens a further screen. show() settles the main looper, prints the visible texts
 * and renders the decor view into a PNG.
 */
package cn.brirovia.callblocker;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brirovia.callblocker.db.SqlOpen;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the launcher does, on a phone with a few contacts, calls and messages and a
 * blacklisted number, prints what the screen shows and saves it as target/NAME.png. Optional:
 * -Dring=NUMBER rings, -Dsms=NUMBER receives a message, -Dopen=CLASS opens that screen after.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Phone phone = new Phone();
		phone.contact("Alice", "5550101");
		phone.contact("Bob", "5550102");
		phone.callLog("5550101", "Alice", 1);
		phone.callLog("5550666", "", 3);
		phone.inbox("5550102", "See you at noon");
		// A row with type 0 and smsOrCall 0 is a blacklist entry that counts for both calls and
		// messages.
		SQLiteDatabase db = new SqlOpen(app, "Blacker").getWritableDatabase();
		ContentValues spam = new ContentValues();
		spam.put("number", "5550666");
		spam.put("name", "Spam");
		spam.put("type", 0);
		spam.put("smsOrCall", 0);
		db.insert("Blacker", null, spam);
		db.close();

		// The launcher activity is found through the package's launch intent, so the test follows
		// whichever class the manifest names.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity main = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class),
				launcher).setup().get();
		// Runs before the optional ring and message so that these reach services that are already
		// running.
		phone.runServices();
		// An absent property reads as "", so its step is skipped.
		if (System.getProperty("ring", "").length() > 0) {
			phone.ring(System.getProperty("ring"));
		}
		if (System.getProperty("sms", "").length() > 0) {
			phone.receiveSms(System.getProperty("sms"), "Win a prize now");
		}
		show(main, "MainTab");
		if (System.getProperty("open", "").length() > 0) {
			Class<? extends Activity> screen = Class.forName("cn.brirovia.callblocker."
					+ System.getProperty("open")).asSubclass(Activity.class);
			// The type extra of 0 makes list screens open on the blacklist.
			show(Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("type", 0))
					.setup().get(), System.getProperty("open"));
		}
	}

	static void show(Activity activity, String name) throws Exception {
		// Runs posted work first, so layout and loaded data are in place before the screen is
		// read.
		ShadowLooper.idleMainLooper();
		View screen = activity.getWindow().getDecorView();
		System.out.println("== " + name + ": " + activity.getTitle());
		print(screen);
		// The bitmap takes the decor view's laid-out size. The target directory must already
		// exist, otherwise FileOutputStream throws.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/" + name + ".png");
	}

	static void print(View view) {
		// A hidden view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextViews too, so their labels are printed as well. The walk
		// is depth-first, in child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
