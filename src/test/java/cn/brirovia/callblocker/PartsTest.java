/*
 * Robolectric tests for three app pieces: starting TestService leaves the ringer mode as it was,
 * the pro prompt starts a market intent and persists its checkbox, and both switch view classes
 * draw their knob from the saved running setting. Each test first builds a fresh Phone, which
 * registers the system providers and grants the requested permissions.
 */
package cn.brirovia.callblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import cn.brirovia.callblocker.util.PreferenceUtil;
import cn.brirovia.callblocker.util.ProDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppRunner.class)
public class PartsTest {
	Application app = RuntimeEnvironment.getApplication();
	Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
	}

	@Test
	public void testServiceLeavesTheRingerModeAsItFoundIt() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		// startCommand(0, 1) gives the service one start with no flags and start id 1, as a single
		// startService would.
		Robolectric.buildService(TestService.class).create().startCommand(0, 1);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
	}

	@Test
	public void proPromptOpensTheMarketAndRemembersTheBox() {
		Help screen = Robolectric.buildActivity(Help.class).setup().get();
		new ProDialog(screen).showDialog(true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) dialog.findViewById(R.id.notip)).setChecked(true);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Clicks the positive button of whatever dialog is now latest and idles the main looper,
		// so all work posted after the first click has run before the started activity is read.
		RecordsTest.confirm();
		assertEquals("market://details?id=cn.brirovia.callblocker.pro",
				shadowOf(screen).getNextStartedActivity().getDataString());
		assertTrue(new PreferenceUtil(app).getnotip());
		// Clearing the latest dialog means a null below proves that no new dialog was shown.
		ShadowAlertDialog.reset();
		// With the box saved, showDialog(true) shows nothing, while showDialog(false) still opens
		// the prompt with the box restored as checked.
		new ProDialog(screen).showDialog(true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		new ProDialog(screen).showDialog(false);
		assertTrue(((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.notip))
				.isChecked());
	}

	/** The colour the view draws at (x, 20). */
	static int pixel(View view, int x) {
		// A 100 by 40 bitmap, so x 20 and x 80 sample the left and right ends along row 20, the
		// vertical middle.
		Bitmap bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, 20);
	}

	/**
	 * Native graphics mode makes the Canvas really rasterise, so getPixel returns drawn colours.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void switchPlacesTheKnobByTheRunningSetting() {
		AttributeSet attrs = Robolectric.buildAttributeSet().build();
		// Built while the running setting is unset, so these show the default, which the asserts
		// expect to be on.
		View[] on = { new cn.brirovia.callblocker.view.SwitchView(app, attrs), new SwitchView(app, attrs) };
		// The first pair still draws as on after this, so both view classes must read the setting
		// when built, not when drawn.
		phone.set("runing", false);
		View[] off = { new cn.brirovia.callblocker.view.SwitchView(app, attrs), new SwitchView(app, attrs) };
		for (int i = 0; i < 2; i++) {
			// On: the red background (sw1) with the white knob (sw4) at the right end.
			assertEquals(Color.rgb(211, 47, 47), pixel(on[i], 20));
			assertEquals(Color.WHITE, pixel(on[i], 80));
			// Off: the grey background (sw2) with the dark knob (sw3) at the left end.
			assertEquals(Color.rgb(97, 97, 97), pixel(off[i], 20));
			assertEquals(Color.rgb(224, 224, 224), pixel(off[i], 80));
		}
	}
}
