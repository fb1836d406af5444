/*
 * Tests the State home screen. A caption and a mode image follow the running and moden settings,
 * the switch view toggles blocking, and two controls open Set. Images are identified by the
 * drawable resource each ImageView was created from. In the whitelist modes while running, the
 * mode image alternates between two drawables on a timer that must stop when the activity is
 * destroyed.
 */
package cn.brirovia.callblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import cn.brirovia.callblocker.util.GetState;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppRunner.class)
public class StateTest {
	Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
	}

	static int image(State screen, int id) {
		// Images compare by the drawable resource id they were created from, not by pixels.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String text(State screen) {
		return ((TextView) screen.findViewById(R.id.curstate)).getText().toString();
	}

	@Test
	public void switchFlipsBlockingAndButtonsOpenSettings() {
		State screen = Robolectric.buildActivity(State.class).setup().get();
		assertEquals("Current mode: Block the blacklist only", text(screen));
		// With nothing set, blocking is on with the blacklist-only image, and the switch uses sw1.
		assertEquals(R.drawable.blackeronly, image(screen, R.id.curimge));
		assertEquals(R.drawable.sw1, image(screen, R.id.myview));

		screen.findViewById(R.id.myview).performClick();
		assertEquals(false, new GetState(screen).getRun());
		assertEquals("Blocking is off", text(screen));
		// Turning blocking off swaps both images to their off drawables.
		assertEquals(R.drawable.blackeronly2, image(screen, R.id.curimge));
		assertEquals(R.drawable.sw2, image(screen, R.id.myview));
		screen.findViewById(R.id.myview).performClick();
		assertEquals("Current mode: Block the blacklist only", text(screen));

		// Both clicks start Set, and the two started intents are popped in order.
		screen.findViewById(R.id.setbtn).performClick();
		screen.findViewById(R.id.curimge).performClick();
		assertEquals(Set.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Set.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void whitelistModesBlinkWhileRunning() {
		phone.set("moden", 3);
		ActivityController<State> running = Robolectric.buildActivity(State.class).setup();
		State screen = running.get();
		assertEquals("Current mode: Accept the whitelist and contacts", text(screen));
		int first = image(screen, R.id.curimge);
		// One second of looper time lets one blink tick run. Which drawable comes first is not
		// fixed, so the assert only needs one of the two to be whandcts2.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		int second = image(screen, R.id.curimge);
		assertNotEquals(first, second);
		assertEquals(R.drawable.whandcts2, first == R.drawable.whandcts ? second : first);
		// After destroy, another second must leave the image unchanged, so the timer stops with
		// the activity.
		running.pause().stop().destroy();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(second, image(screen, R.id.curimge));

		phone.set("runing", false);
		phone.set("moden", 2);
		// With blocking off, mode 2 shows its off drawable and does not blink.
		screen = Robolectric.buildActivity(State.class).setup().get();
		assertEquals("Blocking is off", text(screen));
		assertEquals(R.drawable.whiteonly3, image(screen, R.id.curimge));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(R.drawable.whiteonly3, image(screen, R.id.curimge));
	}
}
