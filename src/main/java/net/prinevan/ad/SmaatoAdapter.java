/*
 * Builds a Smaato banner with publisher and adspace ids read through AdManager.getpublisherId. It
 * enables location updates, starts an asynchronous load and turns on auto-reload. No load listener
 * is attached and timeOut is empty, so this class never calls adListener with a result.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;

import com.smaato.soma.BannerView;

import net.prinevan.ad.bean.SDKBean;
import net.prinevan.ad.manager.AdManager;

public class SmaatoAdapter extends BaseAdapter {

    private BannerView mBanner;

    SmaatoAdapter(SDKBean sdkBean) {
        super(sdkBean);
    }

    @Override
    View getAdView(Context context) {
        String publisherId = AdManager.getpublisherId("Smaato_Publisher_Id", context);
        String spaceId = AdManager.getpublisherId("Smaato_space_Id", context);
        mBanner = new BannerView(context);
        // A missing or non-numeric id is only printed; the banner is still built and returned.
        try {
            // Both ids are set inside one try, so if the publisher id fails to parse, the adspace
            // id is not set either.
            mBanner.getAdSettings().setPublisherId(Integer.valueOf(publisherId));
            mBanner.getAdSettings().setAdspaceId(Integer.valueOf(spaceId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mBanner.setLocationUpdateEnabled(true);
        mBanner.asyncLoadNewBanner();
        mBanner.setAutoReloadEnabled(true);
        super.getAdView(context);
        return mBanner;
    }

    @Override
    View getCurrentView() {
        return mBanner;
    }

    @Override
    void timeOut() {

    }

}
