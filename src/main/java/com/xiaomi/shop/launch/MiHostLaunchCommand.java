/*
 * Routes launch intents whose data URI has the host m.mi.com. It first reports the launch for
 * statistics as a push or a deep link, at most once per second. It posts a payment-success signal
 * for the pay-callback URI and sends a bpm tracking event. It then tries two path forms. /app/<id>
 * resolves a jump target through the presenter asynchronously, while /p paths jump directly using
 * the URI's query parameters. Fallbacks to the splash view go through the presenter. Any other
 * host, or missing data, returns false and is reported to OneTrack when a landing-page channel id
 * is set.
 */
package com.xiaomi.shop.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.mobilestatsbusiness.LaunchRouterStatManager;
import com.xiaomi.shop.presenter.SplashPresenter;
import com.xiaomi.shop.utils.SplashCommonUtils;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.entity.StartInfoNew;
import com.xiaomi.shop2.event.WapPayEvent;
import com.xiaomi.shop2.homepage.utils.ChannelUtils;
import com.xiaomi.shop2.onetrack.MonitorManager;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.youpin.log.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MiHostLaunchCommand implements LaunchCommand {
    private static final String TAG = "MiHostLaunchCommand";

    private Activity activity;
    private SplashPresenter presenter;
    /**
     * Time in milliseconds of the last statistics report. It starts at 0, so the first call on
     * this instance always reports.
     */
    private long mIntervalTime;

    public MiHostLaunchCommand(Activity activity, SplashPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    @Override
    public boolean handleLaunchCommand(Intent intent, boolean onNewIntent) {

        // A null intent or null data goes to the else branch instead of throwing.
        if (intent != null && intent.getData() != null && "m.mi.com".equals(intent.getData().getHost())) {
            String path = intent.getData().getPath();

            String fullurl = intent.getData().toString();
            LogUtils.i(TAG, "fullurl = " + fullurl + "  path = " + path);
            checkChannelForm(fullurl);
            if (!TextUtils.isEmpty(fullurl)) {
                // The pay-success URI still continues through the routing below; the payment
                // signal is sent in addition to it.
                if (fullurl.contains("mishop://m.mi.com/webEventPaySuccess")) {
                    postJdWapPaySuccess();
                }
                Uri uri = Uri.parse(fullurl);
                String bmp = uri.getQueryParameter("bpm");
                String bmpWe = uri.getQueryParameter("source_bpm");
                String bmpUni = uri.getQueryParameter("source_uni");
                String utm = uri.getQueryParameter("g_utm");

                // For example, a URI with bpm=1.2 and source_uni=x gives
                // "android#bpm=1.2&source_uni=x"; without bpm, the fixed default bpm is used
                // instead.
                StringBuilder st = new StringBuilder().append("android#bpm=");
                if (!TextUtils.isEmpty(bmp)) {
                    st.append(bmp);
                } else {
                    st.append("24.66.3510471.1");
                }
                if (!TextUtils.isEmpty(bmpWe)) {
                    st.append("&source_bpm=").append(bmpWe);
                }
                if (!TextUtils.isEmpty(bmpUni)) {
                    st.append("&source_uni=").append(bmpUni);
                }
                if (!TextUtils.isEmpty(utm)) {
                    ShopApp.instance.utm = utm;
                }
                StatService.onPostEvent(activity, st.toString(), fullurl, null);
            }
            // The /app/ form is tried first; no path can match both forms, because /app/ does not
            // start with /p.
            if (onSchemeApp(path)) {
                return true;
            }
            if (onSchemePid(intent, path, onNewIntent)) {
                return true;
            }
            return false;
        } else {
            // params ends up naming which part was missing, or the host that did not match.
            String params = "";
            if (intent == null) {
                params = "intent is null";
            }
            if (intent != null && intent.getData() == null) {
                params = "intent data is null";
            }
            if (intent != null && intent.getData() != null) {
                params = intent.getData().getHost();
            }
            // Tracking is sent only when OneTrack is available and a landing-page channel id is
            // set; otherwise the failure is not recorded.
            if (null != MonitorManager.getInstance() && null != MonitorManager.getInstance().getsOneTrack() && !TextUtils.isEmpty(ShopApp.instance.channelIdForLandPage)) {
                // params is reassigned above, so it is copied to a final local that the anonymous
                // map initializer can read.
                String finalParams = params;
                MonitorManager.getInstance().getsOneTrack().track("mishop_android_deeplink", new HashMap<String, Object>() {
                    {
                        put("position", "SplashPresenter" + " handleLaunchCommand");
                        put("message", "intent error");
                        put("intent", finalParams);
                        put("mas_id", ShopApp.instance.channelIdForLandPage);
                    }
                });
            }
            return false;
        }

    }

    private void checkChannelForm(String fullurl) {
        // A call within 1000 ms of the last report, for example 400 ms later, is only logged. The
        // timestamp moves only when a report is made, so the window is measured from the last
        // report, not the last call.
        if (System.currentTimeMillis() - mIntervalTime < 1000) {
            LogUtils.i(TAG, "checkChannelForm Interval time less than 1 second " + " " + (System.currentTimeMillis() - mIntervalTime));
        } else {
            mIntervalTime = System.currentTimeMillis();
            boolean isPush = false;
            try {
                // channel=push in the query gives a push-launch report with source "1", and
                // anything else counts as a deep link. Parse and reporting exceptions are caught,
                // so statistics cannot interrupt routing.
                isPush = !TextUtils.isEmpty(fullurl) && "push".equals(Uri.parse(fullurl).getQueryParameter("channel"));
                if (isPush) {
                    LogUtils.i(TAG, "checkChannelForm push");
                    LaunchRouterStatManager.getInstance().statPushLaunch(fullurl, "1");
                } else {
                    LaunchRouterStatManager.getInstance().statDeepLinkLaunch(fullurl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private boolean onSchemeApp(String path) {
        boolean result = false;
        if (path != null && path.startsWith("/app/")) {
            // For example, the path /app/123 gives pushId "123", while a bare /app/ gives an empty
            // id and returns false.
            String pushId = path.substring("/app/".length());
            if (!TextUtils.isEmpty(pushId)) {
                getJumpInfo(pushId);
                result = true;
            }
        }
        return result;
    }

    private void getJumpInfo(String pushId) {
        if (this.presenter != null) {
            // The jump happens later, when the response arrives; a null jump info and a network
            // error both fall back to the splash view.
            this.presenter.getJumpInfo(pushId, new Response.SimpleListener<StartInfoNew.SplashInfo.JumpInfo>() {
                public void onSuccess(StartInfoNew.SplashInfo.JumpInfo jumpInfo, boolean cached) {
                    if (jumpInfo != null) {
                        SplashCommonUtils.autoJump(activity, JSONUtil.format(jumpInfo), 0);
                    } else {
                        displaySplashView();
                    }
                }

                public void onError(VolleyError volleyError) {
                    displaySplashView();
                }
            });
        }
    }

    private boolean onSchemePid(final Intent intent, final String path, boolean onNewIntent) {
        boolean result = false;
        if (path != null && path.startsWith("/p")) {
            String url = intent.getDataString();
            // This evaluates as (a non-empty url containing extra_search_key) or onNewIntent, so a
            // re-delivered intent is parsed even without the search key.
            if (!TextUtils.isEmpty(url) && url.contains("extra_search_key") || onNewIntent) {
                Uri uri = Uri.parse(url);
                final Map<String, String> pidParams = new HashMap<>();
                // A missing or empty pid shows the splash view, is tracked, and still returns
                // true.
                if (TextUtils.isEmpty(uri.getQueryParameter("pid"))) {
                    displaySplashView();
                    if (null != MonitorManager.getInstance() && null != MonitorManager.getInstance().getsOneTrack() && !TextUtils.isEmpty(ShopApp.instance.channelIdForLandPage)) {
                        MonitorManager.getInstance().getsOneTrack().track("mishop_android_deeplink", new HashMap<String, Object>() {
                            {
                                put("position", "SplashPresenter" + " onSchemePid");
                                put("message", "empty_pid");
                                put("mas_id", ShopApp.instance.channelIdForLandPage);
                            }
                        });
                    }
                    return true;
                }
                // Every non-empty query parameter is copied, and a repeated key keeps only its
                // first value; for ?pid=5&x= the map is {pid=5}.
                for (String key : uri.getQueryParameterNames()) {
                    String value = uri.getQueryParameter(key);
                    if (!TextUtils.isEmpty(value))
                        pidParams.put(key, value);
                }
                try {
                    final JSONObject jumpInfo = new JSONObject(pidParams);
                    // pluginPrevious is derived by ChannelUtils from the app's current channel id
                    // and "p10001".
                    jumpInfo.put("pluginPrevious",ChannelUtils.getNextCid(ShopApp.instance.channelId,"p10001"));
                    SplashCommonUtils.autoJump(this.activity, jumpInfo.toString(), 0);
                    if (null != MonitorManager.getInstance() && null != MonitorManager.getInstance().getsOneTrack() && !TextUtils.isEmpty(ShopApp.instance.channelIdForLandPage)) {
                        MonitorManager.getInstance().getsOneTrack().track("mishop_android_deeplink", new HashMap<String, Object>() {
                            {
                                put("position", "SplashPresenter" + " jump success");
                                put("message", jumpInfo.toString());
                                put("mas_id", ShopApp.instance.channelIdForLandPage);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A JSON failure is logged and tracked, but the method still returns true.
                    e.printStackTrace();
                    if (null != MonitorManager.getInstance() && null != MonitorManager.getInstance().getsOneTrack() && !TextUtils.isEmpty(ShopApp.instance.channelIdForLandPage)) {
                        MonitorManager.getInstance().getsOneTrack().track("mishop_android_deeplink", new HashMap<String, Object>() {
                            {
                                put("position", "SplashPresenter" + " jump error");
                                put("exception", e.toString());
                                put("mas_id", ShopApp.instance.channelIdForLandPage);
                            }
                        });
                    }
                }
            }
            // Any path starting with /p is reported as handled, even when the search-key and
            // new-intent conditions both fail and no jump is made.
            result = true;
        }
        return result;
    }

    /**
     * Without a presenter, nothing is shown.
     */
    private void displaySplashView() {
        if (this.presenter != null) {
            this.presenter.displaySplashView();
        }
    }

    /**
     * Signals payment success in two ways: an EventBus event with code 0 for in-process
     * subscribers, and a broadcast carrying the same code and a message for receivers of the
     * pay-result action.
     */
    private void postJdWapPaySuccess() {
        //发送支付成功事件
        WapPayEvent wapPayEvent = new WapPayEvent();
        wapPayEvent.code = 0;
        EventBus.getDefault().post(wapPayEvent);

        //广播支付成功结果
        Intent intent = new Intent("com.xiaomi.smarthome.action.JD_APP_PAY_RESULT");
        intent.putExtra("extra_error_code", 0);
        intent.putExtra("extra_error_message", "支付成功");
        // Without an activity, only the EventBus event is delivered.
        if (activity != null) {
            activity.sendBroadcast(intent);
        }
    }
}
