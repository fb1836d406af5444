/*
 * Four empty @Implements classes replace Robolectric's tab shadows with plain ones, so the
 * framework's TabHost, TabSpec, TabActivity and ActivityGroup code runs unchanged. Embedded
 * intercepts only two LocalActivityManager methods: it builds each embedded activity through
 * Robolectric's controller and caches it by tab id.
 */
package cn.brirovia.callblocker;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of the tab classes keep tabs in a list and start no tab activity.
 * These, named in robolectric.properties, let Android's own tab code run instead; only the
 * embedded activities, which Robolectric's ActivityThread cannot launch, start through
 * Robolectric's controller, as LocalActivityManager would start them.
 */
public class RealTabs {

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	@Implements(LocalActivityManager.class)
	public static class Embedded {
		/**
		 * Keyed by tab id. A repeated id returns the first activity and ignores the new intent.
		 */
		private final Map<String, Activity> started = new HashMap<String, Activity>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			Activity activity = started.get(id);
			if (activity == null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				// Taken through create, start, postCreate and resume, so the activity is resumed
				// before its window becomes the tab content.
				activity = Robolectric.buildActivity(type, intent).create().start()
						.postCreate(null).resume().get();
				started.put(id, activity);
			}
			return activity.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			// Gives null for an id that was never started.
			return started.get(id);
		}
	}
}
