/*
 * Wraps a BuzzCity graphical banner as a BaseAdapter. getAdView creates an ImageView for the SDK
 * client to fill with an ad image, then starts the base timer. After 5 seconds timeOut reports the
 * ad as received if the image has a drawable and as failed otherwise, so here the outcome is
 * decided only when the timer fires.
 */
package net.prinevan.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import buzzcity.android.sdk.BCAdsClientBanner;

import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.manager.AdManager;

public class BuzzcityAdapter extends BaseAdapter {

	private ImageView imageView;

	BuzzcityAdapter(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	View getAdView(Context context) {

		int key = -1;
		try {
			key = Integer.parseInt(AdManager.getpublisherId("BUZZCITY_APP_KEY",
					context));
		} catch (Exception e) {
			// A missing or non-numeric key leaves -1, which is still passed to the client.
			key = -1;
			e.printStackTrace();
		}
		BCAdsClientBanner graphicAdClient = new BCAdsClientBanner(key, "mweb",
				"320x50", context);
		imageView = new ImageView(context);
		float scale = context.getResources().getDisplayMetrics().density;
		imageView.setId(0x78787878);
		// The 50 dp minimum height is converted to pixels by truncation, e.g. 75 px at density
		// 1.5.
		imageView.setMinimumHeight((int) (50 * scale));
		graphicAdClient.getGraphicalAd(imageView);
		super.getAdView(context);
		return imageView;
	}

	@Override
	View getCurrentView() {
		return imageView;
	}

	@Override
	void timeOut() {
		Log.d("BuzzcityAdapter", "timeOut");
		if (imageView != null) {
			if (imageView.getDrawable() == null) {
				if (adListener != null) {
					Log.d("BuzzcityAdapter", "timeOut onFailedToReceiveAd");
					adListener.onFailedToReceiveAd(sdkBean);
				}
			} else {
				if (adListener != null) {
					Log.d("BuzzcityAdapter", "timeOut onReceiveAd");
					adListener.onReceiveAd(sdkBean);
				}
			}
			timer.cancel();
		}
	}

	@Override
	void destroy() {
		super.destroy();
	};
}
