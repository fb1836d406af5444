/*
 * Loads a Mediba banner whose unit id is read with AdManager.getpublisherId under the
 * "Medibaad_SID" key. An anonymous listener handles only the first-load outcome: it clears itself,
 * forwards to adListener unless isTimeOut is set, sets isDied and cancels timer, discarding any
 * exception. Refresh and browser events are ignored. timeOut clears the listener in every case,
 * but it reports failure and destroys the adapter only while isDied is false.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;

import mediba.ad.sdk.android.openx.MasAdListener;
import mediba.ad.sdk.android.openx.MasAdView;

import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.manager.AdManager;

public class MedibaadAdapter extends BaseAdapter {
    private MasAdView mad = null;

    MedibaadAdapter(SDKBean sdkBean) {
        super(sdkBean);
    }

    @Override
    View getAdView(Context context) {
        mad = new MasAdView(context);
        String adAutId = AdManager.getpublisherId("Medibaad_SID", context);
        mad.setAuid(adAutId);
        mad.setAdListener(new MasAdListener() {

            @Override
            public void onReceiveRefreshedAd() {

            }

            @Override
            public void onReceiveAd() {
                // Exceptions from the adListener call or from timer.cancel are caught and
                // discarded, so they never reach the SDK code that invoked this callback.
                try {
                    mad.setAdListener(null);
                    if (!isTimeOut && adListener != null) {
                        adListener.onReceiveAd(sdkBean);
                    }
                    isDied = true;
                    timer.cancel();
                } catch (Exception e) {

                }
            }

            @Override
            public void onInternalBrowserOpen() {

            }

            @Override
            public void onInternalBrowserClose() {

            }

            @Override
            public void onFailedToReceiveRefreshedAd() {

            }

            @Override
            public void onFailedToReceiveAd() {
                try {
                    mad.setAdListener(null);
                    if (!isTimeOut && adListener != null) {
                        adListener.onFailedToReceiveAd(sdkBean);
                    }
                    isDied = true;
                    timer.cancel();
                } catch (Exception e) {

                }

            }
        });
        // start() runs only after the listener is attached, so the outcome of this first request
        // reaches it.
        mad.start();
        super.getAdView(context);
        return mad;
    }

    @Override
    View getCurrentView() {
        return mad;
    }

    @Override
    void timeOut() {
        mad.setAdListener(null);
        if (adListener != null && !isDied) {
            adListener.onFailedToReceiveAd(sdkBean);
            destroy();
        }

    }

}
