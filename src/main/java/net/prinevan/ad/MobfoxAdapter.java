/*
 * Serves MobFox banners. getAdView reads the site id under the "MobFox_SID" key, creates the
 * AdView against a fixed request endpoint and makes this adapter its listener. adLoadSucceeded and
 * noAdFound are the only outcome callbacks. Each one clears the listener, forwards to adListener
 * unless isTimeOut is set, sets isDied and cancels timer inside a try that discards exceptions.
 * Click, close and show events are ignored.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.banner.AdView;

import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.manager.AdManager;

public class MobfoxAdapter extends BaseAdapter implements AdListener {
    private AdView mAdView;

    MobfoxAdapter(SDKBean sdkBean) {
        super(sdkBean);
    }

    @Override
    View getAdView(Context context) {
        String mobfox_Sid = AdManager.getpublisherId("MobFox_SID", context);
        mAdView = new AdView(context, "http://my.mobfox.com/request.php", mobfox_Sid, true, true);
        mAdView.setAdListener(this);
        super.getAdView(context);
        return mAdView;
    }

    @Override
    View getCurrentView() {
        return mAdView;
    }

    @Override
    void timeOut() {
        // The listener is cleared before the isDied check, so once timeOut has run, a late
        // adLoadSucceeded or noAdFound can no longer reach this adapter.
        mAdView.setAdListener(null);
        if (adListener != null && !isDied) {
            adListener.onFailedToReceiveAd(sdkBean);
            destroy();
        }

    }

    @Override
    public void adClicked() {

    }

    @Override
    public void adClosed(Ad arg0, boolean arg1) {

    }

    @Override
    public void adLoadSucceeded(Ad arg0) {
        try {
            mAdView.setAdListener(null);
            if (!isTimeOut && adListener != null) {
                adListener.onReceiveAd(sdkBean);
            }
            isDied = true;
            timer.cancel();
        } catch (Exception e) {

        }
    }

    @Override
    public void adShown(Ad arg0, boolean arg1) {

    }

    @Override
    public void noAdFound() {
        try {
            mAdView.setAdListener(null);
            if (!isTimeOut && adListener != null) {
                adListener.onFailedToReceiveAd(sdkBean);
            }
            isDied = true;
            timer.cancel();
        } catch (Exception e) {

        }
    }


}
