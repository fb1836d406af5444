package net.prinevan.ad;

import android.content.Context;
import android.view.View;

import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.manager.AdManager;

import ru.wapstart.plus1.sdk.Plus1BannerAsker;
import ru.wapstart.plus1.sdk.Plus1BannerDownloadListener;
import ru.wapstart.plus1.sdk.Plus1BannerRequest;
import ru.wapstart.plus1.sdk.Plus1BannerView;

class WapstartAdapter extends BaseAdapter implements Plus1BannerDownloadListener {
    Plus1BannerView plus1BannerView = null;
    private Plus1BannerAsker mAsker;

    WapstartAdapter(SDKBean sdkBean) {
        super(sdkBean);
    }

    @Override
    View getAdView(Context context) {
        // Stays -1 when the key is missing or not numeric; the exception is only printed and the
        // request is still made with -1.
        int appKey = -1;
        try {
            String wapStartKey = AdManager.getpublisherId("WAPSTART_APP_KEY", context);
            appKey = Integer.parseInt(wapStartKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        plus1BannerView = new Plus1BannerView(context);
        plus1BannerView.setAutorefreshEnabled(false);

        Plus1BannerRequest req = new Plus1BannerRequest().setApplicationId(appKey);

        // Start the request for a new banner.
        // The object mAsker will do a request of banner once when method refresh is called
        mAsker = new Plus1BannerAsker(req, plus1BannerView).setTimeout(10);
        mAsker.refreshBanner();

        // When this parameter set to true, the banner view will be reset if the host activity goes into
        // background state. When resuming the view will just be updated with a new banner.
        mAsker.setRemoveBannersOnPause(true);
        // The listener is attached after refreshBanner was called; a result delivered before this
        // line would not reach the adapter.
        mAsker.setDownloadListener(this);
        super.getAdView(context);
        return plus1BannerView;
    }

    @Override
    View getCurrentView() {
        return plus1BannerView;
    }

    @Override
    void timeOut() {
        // Only reports if no load callback has set isDied; detaching first keeps a late result
        // from following the failure.
        if (adListener != null && !isDied) {
            mAsker.setDownloadListener(null);
            adListener.onFailedToReceiveAd(sdkBean);
            this.destroy();

        }

    }

    @Override
    void destroy() {
        super.destroy();
    }

    @Override
    public void onBannerLoaded() {
        mAsker.setDownloadListener(null);
        // Suppressed once the timeout has reported; setting isDied keeps timeOut from reporting
        // afterwards.
        if (!isTimeOut && adListener != null) {
            adListener.onReceiveAd(sdkBean);
        }
        isDied = true;
        timer.cancel();

    }

    @Override
    public void onBannerLoadFailed(LoadError arg0) {
        mAsker.setDownloadListener(null);
        if (!isTimeOut && adListener != null) {
            adListener.onFailedToReceiveAd(sdkBean);
        }
        isDied = true;
        timer.cancel();
    }
}
