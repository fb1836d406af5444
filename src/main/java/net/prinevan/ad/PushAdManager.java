/*
 * Fetches either a single push ad or a list of recommended apps for an app lifecycle event, and
 * shows the result as a dialog on the Activity. getAdOrRecommendAppsForPush first initialises
 * AdManager. Whether that succeeds or fails, it then runs requestLocalAd_Apps on a worker thread,
 * which either decodes a cached ad from the database or asks the server. Results enter through
 * onReceivePushAdOrApp and are posted to updateHandler. The handler routes them to the banner
 * branch or the app-list branch, and each branch shows a dialog and uploads BI show logs. The
 * listener given to setAdListener is told about receipt, showing, dismissal and failure.
 */
package net.prinevan.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

import net.prinevan.ad.bean.AdLayoutBean;
import net.prinevan.ad.bean.AdOrAppsBean;
import net.prinevan.ad.bean.AppBean;
import net.prinevan.ad.bean.ExpandBannerAdBean;
import net.prinevan.ad.constant.AdLayoutConstant;
import net.prinevan.ad.db.MenueAdDBAdapter;
import net.prinevan.ad.manager.AdManager;
import net.prinevan.ad.util.BIInterface;
import net.prinevan.ad.util.GetCloudAdInterface;
import net.prinevan.ad.util.GetCloudAdUtil;
import net.prinevan.ad.util.Logger;
import net.prinevan.ad.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushAdManager implements GetCloudAdInterface, AdLayoutNewListener {
    /**
     * Handler message codes. AD_OR_APPSLIST_ID is the only one posted from outside the handler,
     * and the handler re-posts its content as UPDATE_ID (a single ad) or APPS_LIST_ID (an app
     * list).
     */
    public static final int UPDATE_ID = 1;
    public static final int APPS_LIST_ID = 2;
    public static final int AD_OR_APPSLIST_ID = 3;
    // 应用启动时调用的接口
    public static final String PUSH_TYPE_START = "start";
    // 应用进入后台时的调用的接口
    public static final String PUSH_TYPE_PAUSE = "pause";
    // 应用退出时调用的接口
    public static final String PUSH_TYPE_QUIT = "quit";
    // 游戏进行中调用的接口
    public static final String PUSH_TYPE_LOADING = "loading";
    private AdManager mAdManager;
    private AdLayoutNewListener mAdLayoutNewListener;
    /**
     * Guards writes to mAdLayoutNewListener and the onReceiveBanner calls made in the handler.
     */
    private Object mAdapterListenerLock = new Object();
    private Context context;

    /**
     * The handler later casts context to Activity to test isFinishing and builds dialogs on it, so
     * any other context type is rejected here.
     */
    public PushAdManager(Context context) {
        this.context = context;

        if (context == null || !(context instanceof Activity)) {
            throw new RuntimeException("You must provide Activity Context!");
        }

    }

    /**
     * popupType is sent to the server only when it is 1, 2 or 3. eventName is expected to be one
     * of the PUSH_TYPE_* values.
     */
    public void getAdOrRecommendAppsForPush(final int popupType, final String eventName) {
        Log.e("AdLayout", "getAdOrRecommendAppsForPush interface version 2.1");
        // Both callbacks continue with the lookup. After a failed init, the request carries
        // whatever AdManager.getSessionId() returns at that moment.
        AdManager.AdManagerListener adManagerListener = new AdManager.AdManagerListener() {

            @Override
            public void initFinish() {
                Logger.getLogger().i("obain session id success");
                requestLocalAd_Apps(popupType, eventName);
            }

            @Override
            public void initFailed() {
                Logger.getLogger().e("obain session id failed");
                requestLocalAd_Apps(popupType, eventName);
            }
        };
        // Nothing is looked up from here directly; the lookup starts only from one of the two
        // listener callbacks above.
        mAdManager = AdManager.getAdManager(context, adManagerListener);
        mAdManager.getHeadFile();

    }

    public void setAdListener(AdLayoutNewListener adListener) {
        synchronized (mAdapterListenerLock) {
            mAdLayoutNewListener = adListener;
        }
    }

    /**
     * Builds the request JSON from sessionId, popupType and eventName. For example, popupType 0
     * with "start" sends only sessionId and eventName. A null eventType sends nothing, while an
     * unlisted value is logged and still sent. This manager is passed as the callback, so the
     * reply arrives in onReceivePushAdOrApp or onFailedToReceiveAd.
     */
    private void requestAd_Apps(int popupType, String eventType) {

        // start, pause, quit,loading
        if (eventType == null) {
            Logger.getLogger().e("this eventType can't for empty");
        } else {
            if (!eventType.equals(PUSH_TYPE_START) && !eventType.equals(PUSH_TYPE_LOADING) && !eventType.equals(PUSH_TYPE_PAUSE) && !eventType.equals(PUSH_TYPE_QUIT)) {
                Logger.getLogger().e("this eventType is error");
            }
            String httpUrl = "https://ads.adserver.example/bbmf_boss/ad_geAdOrRecommendAppsForPush.action";
            JSONObject jsonParam = new JSONObject();
            // If put throws, the fields added before it are still sent.
            try {
                jsonParam.put("sessionId", AdManager.getSessionId());
                if (popupType > 0 && popupType < 4) {
                    jsonParam.put("popupType", popupType);
                }
                jsonParam.put("eventName", eventType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GetCloudAdUtil getCloudAdUtil = new GetCloudAdUtil(context);
            getCloudAdUtil.setInterfaceName(4);
            getCloudAdUtil.getAdLayoutCloudAd(this, httpUrl, jsonParam.toString());
        }

    }

    /**
     * Same request as requestAd_Apps, but no callback object is passed. It is used after a cached
     * ad has already been handed to the callbacks.
     */
    private void requestAd_Apps_without_Callback(int popupType, String eventType) {

        // start, pause, quit,loading
        if (eventType == null) {
            Logger.getLogger().e("this eventType can't for empty");
        } else {
            if (!eventType.equals(PUSH_TYPE_START) && !eventType.equals(PUSH_TYPE_LOADING) && !eventType.equals(PUSH_TYPE_PAUSE) && !eventType.equals(PUSH_TYPE_QUIT)) {
                Logger.getLogger().e("this eventType is error");
            }
            String httpUrl = "https://ads.adserver.example/bbmf_boss/ad_geAdOrRecommendAppsForPush.action";
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("sessionId", AdManager.getSessionId());
                if (popupType > 0 && popupType < 4) {
                    jsonParam.put("popupType", popupType);
                }
                jsonParam.put("eventName", eventType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GetCloudAdUtil getCloudAdUtil = new GetCloudAdUtil(context);
            getCloudAdUtil.setInterfaceName(4);
            getCloudAdUtil.getAdLayoutCloudAd(null, httpUrl, jsonParam.toString());
        }

    }

    /**
     * Runs on a new thread because it reads the database and may start a request. With no cached
     * ad for popupType, the server request goes out with callbacks. Otherwise the cached string is
     * decoded with this manager as the receiver, so it reaches the same callbacks, and then the
     * callback-free request is sent.
     */
    private void requestLocalAd_Apps(final int popupType, final String eventType) {
        new Thread() {
            @Override
            public void run() {
                MenueAdDBAdapter dbAdapter = MenueAdDBAdapter.getInstance(context);
                String latestAd = dbAdapter.getLatestAd(popupType);
                if (latestAd == null) {
                    requestAd_Apps(popupType, eventType);

                } else {
                    GetCloudAdUtil getCloudAdUtil = new GetCloudAdUtil(context);
                    getCloudAdUtil.setInterfaceName(PushAdManager.this);
                    getCloudAdUtil.decodeAd_Apps(latestAd);
                    requestAd_Apps_without_Callback(popupType, eventType);

                }
            }
        }.start();
    }

    // -----------------------------GetCloudAdInterface-----------------------------//
    @Override
    public void onReceiveMenueAd(AdLayoutBean menueAd) {

    }

    /**
     * The listener receives a new exception with a fixed message, not e; e itself only goes to the
     * log.
     */
    @Override
    public void onFailedToReceiveAd(Exception e) {
        Logger.getLogger().e(e);
        if (mAdLayoutNewListener != null) {
            mAdLayoutNewListener.onFailedToReceiveBanner(new Exception("AdBean is null."));
        }

    }

    @Override
    public void onReceiveMenueApp(ArrayList<AppBean> mAppBean) {

    }

    /**
     * Returns null when context is null. The value is passed to BIInterface.adLunche as the
     * activity name.
     */
    protected String getActvityName() {
        return context == null ? null : context.getClass().getName();

    }

    /**
     * This can be called off the main thread, for example from the worker in requestLocalAd_Apps,
     * so the bean is posted to updateHandler instead of being shown here.
     */
    @Override
    public void onReceivePushAdOrApp(AdOrAppsBean mAppBean) {
        Logger.getLogger().e("obtain push ad data succeed");
        Message msg = updateHandler.obtainMessage(AD_OR_APPSLIST_ID);
        msg.obj = mAppBean;
        updateHandler.sendMessage(msg);

    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs PushAdManager. That thread must have a Looper, or the constructor throws.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Single-ad branch. The listener's onReceiveBanner is called before any check, the
            // bean is marked as push, and the AdDialog is built only while the Activity is not
            // finishing and the network is available. If show() throws, the failure is only
            // logged, and showPop and both BI show logs still run.
            if (msg.what == UPDATE_ID) {
                if (msg != null) {

                    synchronized (mAdapterListenerLock) {
                        if (mAdLayoutNewListener != null) {
                            mAdLayoutNewListener.onReceiveBanner();
                        }
                    }
                    ExpandBannerAdBean mExpandBannerAdBean = (ExpandBannerAdBean) msg.obj;
                    mExpandBannerAdBean.setPush(true);
                    if (context != null && !((Activity) context).isFinishing()) {
                        if (Utils.isNetworkAvailable(context)) {
                            AdDialog mAdDialog = new AdDialog(context, mExpandBannerAdBean, 2);
                            mAdDialog.setDismissListener(PushAdManager.this);
                            try {
                                mAdDialog.show();
                                Logger.getLogger().i("push popup is success");

                            } catch (Exception e) {
                                Logger.getLogger().e("push icon show popup is failed");
                                Logger.getLogger().e(e);

                            }
                            if (mAdLayoutNewListener != null) {
                                mAdLayoutNewListener.showPop();
                            }
                            // 上传日志
                            BIInterface.adLunche(context, new Date(), 1, mExpandBannerAdBean.getAdId(), BIInterface.getAdType(2,
                                    mExpandBannerAdBean.getPopupType()), 1, getActvityName());
                            BIInterface.uploadAnalysisLogShow(mExpandBannerAdBean.getAdId(), mExpandBannerAdBean.getPlanId(),
                                    AdLayoutConstant.AdType.getTarget(2, mExpandBannerAdBean.getPopupType(), 1),
                                    true);

                        }
                    }

                }

            }
            // App-list branch. Every AppBean is marked as push. The dialog is shown only for a
            // non-empty list, and the BI logs use the first app's ad and plan ids with popup type
            // 3.
            if (msg.what == APPS_LIST_ID) {
                if (msg.obj != null) {
                    synchronized (mAdapterListenerLock) {
                        if (mAdLayoutNewListener != null) {
                            mAdLayoutNewListener.onReceiveBanner();
                        }
                    }
                    ArrayList<AppBean> mAppBeans = (ArrayList<AppBean>) msg.obj;
                    for (AppBean appBean : mAppBeans) {
                        appBean.setPush(true);
                    }
                    if (context != null && !((Activity) context).isFinishing()) {
                        if (Utils.isNetworkAvailable(context)) {
                            if (mAppBeans.size() > 0) {
                                AppListDialog mAppListDialog = new AppListDialog(context, mAppBeans, 2);
                                mAppListDialog.setDismissListener(PushAdManager.this);

                                try {
                                    mAppListDialog.show();
                                    Logger.getLogger().i("push app list is success");

                                } catch (Exception e) {
                                    Logger.getLogger().i("psuh app list is failed");
                                    Logger.getLogger().e(e);

                                }
                                if (mAdLayoutNewListener != null) {
                                    mAdLayoutNewListener.showPop();
                                }
                                BIInterface.adLunche(context, new Date(), 1, mAppBeans.get(0).getAdId(),
                                        BIInterface.getAdType(2, 3), 1,
                                        getActvityName());
                                BIInterface.uploadAnalysisLogShow(mAppBeans.get(0).getAdId(), mAppBeans.get(0).getPlanId(), AdLayoutConstant.AdType.getTarget(2,
                                        3, 1), true);

                            }

                        }
                    }

                }

            }
            // Entry branch. When both a single ad and an app list are present, only the single ad
            // is used. When neither is present, nothing is posted and the listener hears nothing.
            if (msg.what == AD_OR_APPSLIST_ID) {
                if (msg.obj != null) {
                    AdOrAppsBean mAdOrAppsBean = (AdOrAppsBean) msg.obj;
                    if (mAdOrAppsBean.getmExpandBannerAdBean() != null) {
                        // The message goes back into this handler's queue, so it is handled after
                        // the current message returns.
                        Message msgBean = obtainMessage(UPDATE_ID);
                        msgBean.obj = mAdOrAppsBean.getmExpandBannerAdBean();
                        sendMessage(msgBean);
                    } else if (mAdOrAppsBean.getRecomApps() != null) {
                        Message msgApps = obtainMessage(APPS_LIST_ID);
                        msgApps.obj = mAdOrAppsBean.getRecomApps();
                        sendMessage(msgApps);
                    }
                }

            }

        }
    };

    // -----------------------AdLayoutNewListener---------------------------//
    // 在插屏广告展示后，如果请求到广告那就回掉此函数
    @Override
    public void onReceiveBanner() {

    }

    // 在插屏广告展示后，如果请求广告失败那就回掉此函数
    @Override
    public void onFailedToReceiveBanner(Exception e) {

    }

    // 在插屏广告展示后，如果广告被点击，就回掉此函数
    @Override
    public void onClickBanner() {

    }

    /**
     * Both dialogs take this manager as their dismiss listener, so a dismissal is forwarded here
     * to the external listener.
     */
    @Override
    public void dismissPop() {
        if (mAdLayoutNewListener != null) {
            mAdLayoutNewListener.dismissPop();
        }

    }

    @Override
    public void showPop() {

    }

}
