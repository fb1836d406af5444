/*
 * Wraps an AppFlood banner as a BaseAdapter. getAdView initialises the SDK with an app id and key
 * read through AdManager, builds the banner and starts the base timer. Within this class a result
 * is reported only by timeOut, as a failure, and only if the adapter has not already been marked
 * dead.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;

import com.appflood.AFBannerView;
import com.appflood.AppFlood;

import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.manager.AdManager;

public class AppFloodAdapter extends BaseAdapter {

	private AppFlood crossPromotionObject;
	private AFBannerView banner;

	AppFloodAdapter(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	View getAdView(Context context) {

		String APP_ID = AdManager.getpublisherId("AppFloodAppKey", context);
		String APP_KEY = AdManager.getpublisherId("AppFloodSecretKey", context);
		AppFlood.initialize(context, APP_ID, APP_KEY, 0x1f);
		banner = new AFBannerView(context, 12,
				true);

		super.getAdView(context);
		return banner;
	}

	@Override
	View getCurrentView() {
		return banner;
	}

	@Override
	void timeOut() {
		if (adListener != null && !isDied) {
			adListener.onFailedToReceiveAd(sdkBean);
			destroy();
		}
	}

	@Override
	void destroy() {
		// Base flags are set first. AppFlood.destroy runs only when getAdView initialised the SDK
		// and built the banner.
		super.destroy();
		if (null != this.banner) {
			AppFlood.destroy();
		}
	}
}
