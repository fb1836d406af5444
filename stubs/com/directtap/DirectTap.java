package com.directtap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the DirectTap ad icon SDK: the session starts nowhere and each icon is an empty,
 * square view of the asked size that loads nothing.
 */
public class DirectTap {

	public static class Starter {
		public Starter(Context context, String appId) {
		}

		public void start() {
		}
	}

	public static class Icon {
		private final Context context;
		private int iconSize;

		public Icon(Context context) {
			this.context = context;
		}

		public Icon setLoadOnCreate(boolean loadOnCreate) {
			return this;
		}

		public Icon setIconSize(int iconSize) {
			this.iconSize = iconSize;
			return this;
		}

		public View build() {
			View icon = new View(context);
			icon.setLayoutParams(new ViewGroup.LayoutParams(iconSize, iconSize));
			return icon;
		}

		public static void load(Context context) {
		}
	}
}
