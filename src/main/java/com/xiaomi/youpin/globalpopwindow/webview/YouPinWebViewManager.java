/*
 * A singleton that decides whether a server-configured popup should appear and, for web popups,
 * preloads the page in a YouPinWebview before showing it. showGlobalPopUpWindow reads the item's
 * pop_data and checks frequency through PopWindowHelper. It then either queries the red-packet
 * service, or saves the data for the JS modules and builds the web view on the UI thread; coupon
 * reminders first need an expiry request. When the page starts loading, the main-looper
 * TimeHandler arms a timeout. The page's hideNativeBack bridge call cancels that timeout and leads
 * to showPopwindow starting PopWindowActivity, whereas the timeout reports failure and destroys
 * the view. mItem, mPageId, mId and popShowned carry the current popup between these steps.
 */
package com.xiaomi.youpin.globalpopwindow.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.Router;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.common.BaseCommonHelper;
import com.xiaomi.youpin.common.webview.bridge.BridgeHandler;
import com.xiaomi.youpin.common.webview.bridge.BridgeModuleManager;
import com.xiaomi.youpin.common.webview.bridge.BridgeResponseCallback;
import com.xiaomi.youpin.component.bizservices.IRedpacketService;
import com.xiaomi.youpin.globalpopwindow.YouPinPopWindowDispacher;
import com.xiaomi.youpin.globalpopwindow.bean.PopWindowItemBean;
import com.xiaomi.youpin.globalpopwindow.popwindow.PopWindowActivity;
import com.xiaomi.youpin.globalpopwindow.popwindow.PopWindowHelper;
import com.xiaomi.youpin.log.LogUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;

public class YouPinWebViewManager {

    private final static String TAG = "YouPinWebViewManager";

    /**
     * Captured in showGlobalPopUpWindow together with time, and reused later by checkAndSave along
     * with mId.
     */
    private int popType;

    /**
     * Page type of the current popup; setPopShowed sets popShowned only when this is 1, 5 or 6.
     */
    private int mFinalPageType;

    private int time;

    /**
     * Makes the timeout arm only on the first onPageStarted after each reset, because
     * onPageStarted can fire again for later navigations in the same view.
     */
    private boolean mFlagFirst = true;

    private static final int MESSAGE_TARGET_QUIT = 1;

    private static final int MESSAGE_TARGET_SUCCESS = 2;

    private static final int PURPOSE_COUPON_REMIND = 2;

    private static final int PURPOSE_REDRAIN = 14;

    /**
     * Time in milliseconds (5000) the page has to call hideNativeBack before the popup is
     * abandoned.
     */
    private static final int DELAY_TOAST_TIME = 5 * 1000;

    /**
     * Created eagerly so that the static TimeHandler can reach the same instance through get().
     */
    private static final YouPinWebViewManager ourInstance = new YouPinWebViewManager();

    /**
     * Bound to the main looper, so timeout and success messages are always handled on the UI
     * thread, whichever thread sent them.
     */
    private final TimeHandler mTimeHandler;

    private final boolean isRedRainShowing = false;

    /**
     * Held weakly so a registered activity can still be collected; it reads null once collected or
     * after destroyWebView clears it.
     */
    private WeakReference<Activity> mContainer;

    private YouPinWebview mWebview;

    private String mbackColor;

    public static String DATA_BACKGROUND = "data_background";

    private String mPageId;

    private String mUrl;

    private String mId;

    private boolean isPopWindowShowing = false;

    /**
     * Set once a home-style popup has been shown. It blocks createWebView until isPopShowned
     * consumes it.
     */
    private boolean popShowned = false;

    private PopWindowItemBean mItem = null;

    public static YouPinWebViewManager get() {
        return ourInstance;
    }

    private YouPinWebViewManager() {
        mTimeHandler = new TimeHandler(Looper.getMainLooper());
    }

    public YouPinWebview getWebview() {
        return mWebview;
    }

    public void registerActivity(Activity ac) {
        mContainer = new WeakReference<>(ac);
    }

    public Activity getActivity() {
        return mContainer.get();
    }

    private void createWebView(Context context, String url, String pageId, String id) {

        // While popShowned is set, no new web view is built and the request is dropped.
        if (popShowned) {
            return;
        }
        LogUtils.d(TAG, "pageid:" + pageId + " create");
        mPageId = pageId;
        mUrl = url;
        mId = id;
        LogUtils.d(TAG, "开始创建webview");
        // The old view is reset before it is destroyed, which detaches its clients and cancels any
        // pending timeout. The new view then gets fresh clients in webViewInit.
        resetWebbView();
        if (mWebview != null) {
            mWebview.destroy();
        }
        mWebview = new YouPinWebview(context);
        webViewInit();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

        }
        mWebview.loadUrl(url);
    }

    private void webViewInit() {
        if (mWebview == null) {
            return;
        }
        // The page calls this handler to signal it is ready. Clearing every message first cancels
        // the pending timeout before the show message is queued, so only one of the two can run.
        mWebview.registerHandler("hideNativeBack", new BridgeHandler() {
            @Override
            public void request(Object args, BridgeResponseCallback commandCallback) {
                mTimeHandler.removeCallbacksAndMessages(null);
                mTimeHandler.sendEmptyMessage(MESSAGE_TARGET_SUCCESS);
                LogUtils.d(TAG, "回调成功");
            }
        });

        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // URLs with the wvjbscheme prefix are bridge signals handled here: the
                // bridge-loaded signal injects the JS bridge and the queued-message signal flushes
                // messages. Returning true stops the WebView from trying to navigate to them.
                if (url.startsWith("wvjbscheme")) {
                    if (url.indexOf("__BRIDGE_LOADED__") > 0) {
                        mWebview.injectJavascriptFile();
                    } else if (url.indexOf("__WVJB_QUEUE_MESSAGE__") > 0) {
                        mWebview.flushMessageQueue();
                    } else {
                        LogUtils.d("UnkownMessage:" + url);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mFlagFirst == false) {
                    return;
                }
                mFlagFirst = false;
                // Arms the timeout: if hideNativeBack has not arrived 5000 ms after the first page
                // start, TimeHandler reports a failure and destroys the view.
                mTimeHandler.sendMessageDelayed(Message.obtain(mTimeHandler, MESSAGE_TARGET_QUIT), DELAY_TOAST_TIME);
            }
        });

        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
    }

    private void resetWebbView() {
        LogUtils.d(TAG, "重置webview");
        if (mWebview != null) {
            mWebview.setWebChromeClient(null);
            mWebview.setWebViewClient(null);
            mWebview.clearCache(true);
            // Loading empty HTML and turning off JavaScript stops the old page from running
            // scripts or bridge calls after the reset.
            mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebview.getSettings().setJavaScriptEnabled(false);
            mWebview.removeAllViews();
            // Detaching the view from its parent keeps it from staying in a layout after the
            // reset.
            if (mWebview.getParent() != null && mWebview.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            }
        }
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacksAndMessages(null);
        }
        // Re-enables the one-time timeout for the next page load.
        mFlagFirst = true;
    }

    public void destroyWebView() {
        LogUtils.d(TAG, "销毁webview");
        // The reset is posted to the UI thread because it touches WebView settings and the view
        // hierarchy.
        XmPluginHostApi.instance().runOnUiThread(() -> resetWebbView());
        if (mWebview != null) {
            mWebview.destroy();
        }
        if (mContainer != null) {
            mContainer.clear();
        }
        // With mItem cleared, a later showPopwindow takes its failure branch.
        mItem = null;
    }

    public void showGlobalPopUpWindow(final Context context, PopWindowItemBean mItem) {
        final HashMap data = mItem.getPop_data();
        if (data == null) {
            LogUtils.d(TAG, "data==null");
            return;
        }
        this.mItem = mItem;
        Object popTypeObject = data.get("popType");
        Object popTimeObject = data.get("popTime");
        Object popPurposeObject = data.get("purpose");
        Object pageTypeObject = data.get("pageType");
        final String url = (String) data.get("pageUrl");
        final Object pageId = data.get("pageId");
        final Object id = data.get("id");
        Object couponRemindTimeObject = data.get("couponRemindTime");

        // popType, popTime and purpose are all required. Each may arrive as Double or Integer and
        // is narrowed to int (2.0 becomes 2); any other type throws ClassCastException.
        if (popTypeObject != null && popTimeObject != null && popPurposeObject != null) {
            if (popTypeObject instanceof Double) {
                this.popType = (int) (double) (Double) popTypeObject;
            } else {
                this.popType = (int) popTypeObject;
            }
            if (popTimeObject instanceof Double) {
                this.time = (int) (double) (Double) popTimeObject;
            } else {
                this.time = (int) popTimeObject;
            }
            int popPurpose;
            if (popPurposeObject instanceof Double) {
                popPurpose = (int) (double) (Double) popPurposeObject;
            } else {
                popPurpose = (int) popPurposeObject;
            }
            // Optional fields default to 0 when they are absent.
            int couponRemindTime = 0;
            if (couponRemindTimeObject != null) {

                if (couponRemindTimeObject instanceof Double) {
                    couponRemindTime = (int) (double) (Double) couponRemindTimeObject;
                } else {
                    couponRemindTime = (int) couponRemindTimeObject;
                }
            }

            int pageType = 0;
            if (pageTypeObject != null) {
                if (pageTypeObject instanceof Double) {
                    pageType = (int) (double) (Double) pageTypeObject;
                } else {
                    pageType = (int) pageTypeObject;
                }
            }

            //检测频次是否合法
            boolean ret = PopWindowHelper.with(context).shouldShowPopUpWindow(context, popType, time, id instanceof String ? (String) id : "");
            //检测频次检测：如果有红包雨，则不弹窗。
            if (!ret || isRedRainShowing) {
                LogUtils.d(TAG, "频次不符合要求 或者有红包雨");
                return;
            }
            mFinalPageType = pageType;
            mbackColor = mItem.getBackgroundColor();
            if (isWebviewByPurpose(popPurpose)) {
                if (TextUtils.isEmpty(url)) {
                    LogUtils.d(TAG, "url为空");
                    return;
                }
                // A coupon reminder (purpose 2) needs a logged-in account and a successful expiry
                // query. On dissatisfy, the helper's data is saved and no web view is created.
                if (popPurpose == PURPOSE_COUPON_REMIND) {
                    //优惠券特殊处理，先请求接口，接口返回有可以创建webview。
                    if (!XmPluginHostApi.instance().isAccountLogined()) {
                        return;
                    }
                    PopWindowHelper.with(context).requestCouponExpire(couponRemindTime, new PopWindowHelper.ExpireCallBack() {
                        @Override
                        public void satisfy() {
                            //给jsapi保存
                            BridgeModuleManager.getInstance().savePopUpData(data);
                            XmPluginHostApi.instance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    createWebView(context, url, pageId instanceof String ? (String) pageId : "", id instanceof String ? (String) id : "");
                                }
                            });
                        }

                        @Override
                        public void dissatisfy() {
                            LogUtils.d(TAG, "未登录 or 请求优惠券数量接口错误");
                            PopWindowHelper.with(context).saveData();
                        }
                    });
                    return;
                } else {
                    //给jsapi保存
                    BridgeModuleManager.getInstance().savePopUpData(data);
                    XmPluginHostApi.instance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            createWebView(context, url, pageId instanceof String ? (String) pageId : "", id instanceof String ? (String) id : "");
                        }
                    });
                    return;
                }

            } else {
                // A red-rain popup (purpose 14) skips the web view entirely and needs a String
                // actId to query the red-packet service.
                if (popPurpose == PURPOSE_REDRAIN) {
                    Object actId = data.get("actId");
                    if (!(actId instanceof String)) {
                        LogUtils.d(TAG, "redrain actid = null");
                        return;
                    } else {
                        IRedpacketService redpacketService = Router.getService(IRedpacketService.class, "RedpacketService");
                        if (redpacketService != null) {
                            redpacketService.queryRedpacketInfo(BaseCommonHelper.getAppContext(), (String) actId);
                        }
                        return;
                    }
                } else {
                    LogUtils.d(TAG, "非webview页面");
                }
            }
        } else {
            LogUtils.d(TAG, "popType or popTime or purpose ==null");
        }

    }

    //展示text或者口令组件
    public void showCommandPopUpWindow(Context context, PopWindowItemBean item) {
        //这部分只有url
        String url = item.getUrl();
        // The item URL is opened directly by the host; no web view is involved.
        if (url == null) {
            LogUtils.d(TAG, "口令弹窗 url = null");
            return;
        } else {
            String pagerName = item.getPagerName();
            // Only these three main-tab pages set popShowned, which then blocks createWebView
            // until the flag is consumed.
            if (pagerName.endsWith("YouPinMainTabActivity0") || pagerName.endsWith("YouPinMainTabActivity2") || pagerName.endsWith("YouPinMainTabActivity4")) {
                //更新状态，这里只有首页才需要这样设置，避免重复弹窗
                popShowned = true;
            }
            XmPluginHostApi.instance().openUrl(url);
        }
    }

    /**
     * Re-runs the frequency check with the stored popType, time and mId. It saves the helper's
     * data whatever the result and returns the check result.
     */
    public boolean checkAndSave(Context context) {
        boolean ret = PopWindowHelper.with(context).shouldShowPopUpWindow(context, popType, time, mId);
        PopWindowHelper.with(context).saveData();
        return ret;
    }

    /**
     * Static, so it holds no reference to the manager and reaches it through get(). The quit
     * message means the page timed out; the success message means the page is ready.
     */
    private static class TimeHandler extends Handler {

        public TimeHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MESSAGE_TARGET_QUIT) {
                LogUtils.d(TAG, "webview 超时");
                //重置所有状态，避免切换页面后显示
                YouPinWebViewManager.get().reportFail();
                YouPinWebViewManager.get().destroyWebView();
            } else if (msg.what == MESSAGE_TARGET_SUCCESS) {
                YouPinWebViewManager.get().showPopwindow();

            }
        }
    }

    private void showPopwindow() {
        // Shows the popup when an item exists and either its window_type is not 1, or the
        // dispatcher confirms the user is still on the same page. Otherwise it reports the failure
        // and resets the web view.
        if (mItem != null && (mItem.getWindow_type() != 1 || checkPageSame())) {
            setPopShowed();
            Intent intent = new Intent(XmPluginHostApi.instance().context(), PopWindowActivity.class);
            // NEW_TASK is required to start an activity from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(DATA_BACKGROUND, mbackColor);
            XmPluginHostApi.instance().context().startActivity(intent);
        } else {
            reportFail();
            XmPluginHostApi.instance().runOnUiThread(() -> resetWebbView());
        }
    }

    public boolean checkPageSame() {
        return YouPinPopWindowDispacher.mInstance.isTheSamePage(mItem);
    }

    /**
     * Read-and-clear: after one set, two calls return true and then false.
     */
    public boolean isPopShowned() {
        if (popShowned) {
            popShowned = false;
            return true;
        }
        return false;
    }

    public void setPopShowed() {
        if (mFinalPageType == 1 || mFinalPageType == 5 || mFinalPageType == 6) {
            popShowned = true;
        }
    }

    public void setPopWindowShowing(boolean popWindowShowing) {
        isPopWindowShowing = popWindowShowing;
    }

    private void reportFail() {
        //上报
        String pageId = "";
        // Builds the reported page ids. A mPageId starting with a digit is reported as "$HOME$",
        // and mPageId is wrapped in dollar signs unless it already starts with one. For example,
        // "123" gives "$HOME$" and "$123$", while "detail" gives "$detail$" twice. The wrap is
        // stored back into mPageId.
        if (!TextUtils.isEmpty(mPageId) && Character.isDigit(mPageId.charAt(0))) {
            pageId = "$HOME$";
        }
        if (!TextUtils.isEmpty(mPageId) && !(mPageId.startsWith("$"))) {
            mPageId = "$" + mPageId + "$";
        }
        pageId = TextUtils.isEmpty(pageId) ? mPageId : pageId;
        String id = "";
        try {
            // If encoding fails, the id stays an empty string.
            id = URLEncoder.encode(mId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        XmPluginHostApi.instance().addTouchRecordWithPage(pageId, mPageId, "popups_unpop", "0", id);
    }

    //红包雨不走webview
    private boolean isWebviewByPurpose(int purpose) {
        // Every purpose except red rain (14) uses a web view.
        if (purpose != PURPOSE_REDRAIN) {
            return true;
        }
        return false;
    }
}
