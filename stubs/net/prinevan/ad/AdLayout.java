package net.prinevan.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad network's banner view: an empty frame that shows no ad.
 */
public class AdLayout extends FrameLayout {

	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onDestroy() {
		removeAllViews();
	}
}
