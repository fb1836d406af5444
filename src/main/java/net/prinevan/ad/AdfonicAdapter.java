/*
 * Wraps an Adfonic banner as a BaseAdapter. getAdView builds the view with a 320x50 dp request,
 * registers this object as its listener and then starts the base class's 5-second timer. Whichever
 * comes first reports to adListener: onReceivedAd, onLeaveApplication or onNoFill from the SDK, or
 * timeOut from the timer. Each path then marks the adapter dead or timed out so the other stays
 * silent. The reporting methods are synchronized on the adapter, so the timer thread and SDK
 * callbacks cannot run them at once.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;

import com.adfonic.android.AdListener;
import com.adfonic.android.AdfonicView;
import com.adfonic.android.api.Request;

import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.manager.AdManager;

public class AdfonicAdapter extends BaseAdapter implements AdListener {
	private AdfonicView adView;

	AdfonicAdapter(SDKBean sdkBean) {
		super(sdkBean);
	}

	@Override
	View getAdView(Context context) {
		System.out.println("-----------AdfonicAdapter-------");
		String slotId = AdManager.getpublisherId("Adfonic_SlotId", context);

		adView = new AdfonicView(context);
		Request request = new Request();
		float scale = context.getResources().getDisplayMetrics().density;
		request.setSlotId(slotId);
		// Converts dp to pixels rounded to the nearest whole number; at density 1.5 the height is
		// 75 px and the width 480 px.
		int bannerHeight = (int) (50 * scale + 0.5f);
		int bannerWidth = (int) (320 * scale + 0.5f);
		request.setAdHeight(bannerHeight);
		request.setAdWidth(bannerWidth);

		request.setRefreshAd(true);
		request.setRefreshTime(10);

		adView.setRequest(request);

		adView.setAdListener(this);
		// The timer starts only after the listener is set; the null the base call returns is
		// ignored.
		super.getAdView(context);
		return adView;
	}

	@Override
	View getCurrentView() {
		return adView;

	}

	@Override
	synchronized void timeOut() {

		// destroy, called below, sets isTimeOut, which keeps the SDK callbacks from reporting a
		// second result after this failure.
		adView.setAdListener(null);
		if (adListener != null && !isDied) {
			adListener.onFailedToReceiveAd(sdkBean);
			destroy();
		}
	}

	public void onClick() {

	}

	public void onDismissScreen() {

	}

	public void onInternalError() {

	}

	public void onInvalidRequest() {

	}

	/**
	 * Leaving the application counts as a received ad if the timeout has not fired; the adapter
	 * is then marked dead so timeOut stays silent.
	 */
	public synchronized void onLeaveApplication() {
		adView.setAdListener(null);
		if (!isTimeOut && adListener != null) {
			adListener.onReceiveAd(sdkBean);
		}
		isDied = true;
		timer.cancel();
	}

	public void onNetworkError() {

	}

	public synchronized void onNoFill() {

		// Any exception here is caught and ignored, so it never propagates back into the SDK.
		try {
			adView.setAdListener(null);
			if (!isTimeOut && adListener != null) {
				adListener.onFailedToReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception ex) {

		}

	}

	public void onPresentScreen() {

	}

	public synchronized void onReceivedAd() {
		try {
			adView.setAdListener(null);
			if (!isTimeOut && adListener != null) {
				adListener.onReceiveAd(sdkBean);
			}
			isDied = true;
			timer.cancel();
		} catch (Exception ex) {

		}

	}

}
