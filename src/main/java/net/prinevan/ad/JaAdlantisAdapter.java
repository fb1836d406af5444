/*
 * Wraps an Adlantis banner view for BaseAdapter and reports one outcome per request to adListener.
 * getAdView builds the view and registers this adapter as its request listener, and then the first
 * of SDK success, SDK failure or timeOut wins. Both SDK callbacks detach the listener, forward
 * only when isTimeOut is unset, set isDied and cancel timer. timeOut acts only while isDied is
 * false, and then it destroys the adapter.
 */
package net.prinevan.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;

import jp.adlantis.android.AdRequestListener;
import jp.adlantis.android.AdRequestNotifier;
import jp.adlantis.android.AdlantisView;

import net.prinevan.ad.bean.SDKBean;

class JaAdlantisAdapter extends BaseAdapter implements AdRequestListener {

    private AdlantisView adlantisView;

    JaAdlantisAdapter(SDKBean sdkBean) {
        super(sdkBean);
    }

    @Override
    View getAdView(Context context) {
        // getCurrentView and timeOut both dereference this field, so getAdView must run before
        // either of them.
        adlantisView = new AdlantisView(context);
        adlantisView.addRequestListener(this);
        super.getAdView(context);
        return adlantisView;
    }

    @Override
    View getCurrentView() {
        return adlantisView;
    }

    @Override
    void timeOut() {
        if (adListener != null && !isDied) {
            adlantisView.removeRequestListener(this);
            adListener.onFailedToReceiveAd(sdkBean);
            this.destroy();
        }

    }

    @Override
    void destroy() {
        super.destroy();

    }

    @Override
    public void onFailedToReceiveAd(AdRequestNotifier n) {
        Log.d("AdlantisAdapter", "AdlantisAdapter onFailedToReceiveAd");
        // The listener is detached first, so a later SDK event cannot report a second outcome
        // through this adapter.
        adlantisView.removeRequestListener(this);
        if (!isTimeOut && adListener != null) {
            adListener.onFailedToReceiveAd(sdkBean);
        }
        isDied = true;
        timer.cancel();
    }

    @Override
    public void onReceiveAd(AdRequestNotifier arg0) {
        Log.d("AdlantisAdapter", "AdlantisAdapter onReceiveAd");
        adlantisView.removeRequestListener(this);
        if (!isTimeOut && adListener != null) {
            adListener.onReceiveAd(sdkBean);
        }
        isDied = true;
        timer.cancel();
    }

    @Override
    public void onTouchAd(AdRequestNotifier arg0) {
    }

}
