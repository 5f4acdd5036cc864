/*
 * Drives the splash screen's hand-off to the home plugin and holds helpers the splash shares. A
 * delayed jump is posted on one static Handler; each run checks a static readiness flag set by
 * homepagePluginHasPreloaded, and either jumps and finishes the activity or reposts itself, with a
 * static counter forcing the jump after enough failed checks. jump builds the extra_splashinfo
 * bundle from a URL or plugin JSON and picks either the split-screen navigation page or the plugin
 * page. The rest prefetches splash gifs and videos into the cache, validates agreement-change
 * data, and restores or updates the cps and channel values on ShopApp from preferences and the
 * launching intent's URI.
 */
package com.xiaomi.shop.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.window.embedding.SplitController;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.mobilestats.bean.SpmStat;
import com.xiaomi.mobilestatsbusiness.LaunchRouterStatManager;
import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.NavigationActivity;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.animation.ActivityTransitionUtils;
import com.xiaomi.shop2.entity.StartInfoNew;
import com.xiaomi.shop2.entity.UrlData;
import com.xiaomi.shop2.fragment.BasePluginFragment;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.monitor.AppStartDurationManager;
import com.xiaomi.shop2.plugin.PluginInfoManager;
import com.xiaomi.shop2.plugin.PluginWithoutFragmentLoader;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.XmAdUtil;
import com.xiaomi.shop2.utils.FileDownloadQuest;
import com.xiaomi.shop2.utils.StringUtils;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.view.type.widget.HomeThemeItemClick;
import com.xiaomi.view.type.widget.HomeV5RouterUtils;
import com.xiaomi.youpin.common.util.UrlUtils;
import com.xiaomi.youpin.log.LogUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 启动页公共工具类
 */
public class SplashCommonUtils {

    private static final String TAG = "SplashCommonUtils";

    /**
     * 尝试跳转的次数
     */
    private static int sTryCanJumpTimes = 0;

    /**
     * 间隔跳转的时间
     */
    private static final long TRY_JUMP_GAP = 300;

    /**
     * 最大尝试跳转的次数(超过后会强制跳转)
     */
    private static final int MAX_TRY_JUMP_TIMES = 20;

    /**
     * Created on the main looper of the first activity that schedules a jump and reused
     * afterwards; every pending jump lives on it, which is what lets clearPreJump cancel them.
     */
    private static Handler sHandler;

    /**
     * 首页插件是否已经加载完毕
     */
    private static final AtomicBoolean sHomepagePluginHasPreloaded = new AtomicBoolean(false);

    /**
     * 延迟若干秒后跳转至指定链接
     */
    public static void autoJumpBySplashUrl(final Activity activity, UrlData jumpUrlData, int times) {
        // Seconds become milliseconds: times 3 gives a first check after 3000 ms.
        autoJump(activity, null, jumpUrlData, times * 1000);
    }

    public static void autoJump(final Activity activity, String jumpString, int times) {
        // Same conversion for a plugin-JSON jump; with no UrlData, jump uses the JSON as
        // extra_splashinfo.
        autoJump(activity, jumpString, null, times * 1000);
    }

    /**
     * 跳转
     */
    private static void autoJump(final Activity activity, final String jumpPluginJson,
                                 final UrlData jumpUrlData, long time) {
        LogUtils.d("--Splash--", "autoJump " + time);
        try {
            // No jump is posted for a finishing activity or while the first-open privacy
            // preference is not true.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (!PreferenceUtil.getBooleanPref(ShopApp.instance, "pref_privacy_agree_first_open", false)) {
                return;
            }
            // Any earlier pending jump is removed before posting, so only the newest call's jump
            // remains queued; reposts from inside the runnable pass through here too.
            if (sHandler == null) {
                sHandler = new Handler(activity.getMainLooper());
            } else {
                clearPreJump();
            }

            // With times 3 and the home plugin never ready, checks run at 3000 ms and then every
            // 300 ms; the 20th failed check forces the jump, at 3000 + 19 × 300 = 8700 ms.
            sHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity == null || activity.isFinishing()) {
                        Log.d(TAG, "activity has finised.");
                        return;
                    }
                    // Plugin 249 is synced on every attempt, retries included, before the
                    // readiness check.
                    PluginWithoutFragmentLoader.obtain("249").syncPluginById();
                    // 如果首页插件已经加载完毕则跳转至首页,否则每300毫秒重试一次,超过最大重试次数后强制跳转
                    if (appCanAutoJump()) {
                        // The splash end time is recorded only on the attempt that actually jumps.
                        AppStartDurationManager.getInstance().setSplashEndTime(System.nanoTime());
                        // Reported once, on the attempt that jumps, for a plugin jump only.
                        statPluginAutoJump(jumpPluginJson, jumpUrlData != null);
                        SplashCommonUtils.jump(activity, jumpPluginJson, jumpUrlData);
                        activity.finish();
                    } else {
                        autoJump(activity, jumpPluginJson, jumpUrlData, TRY_JUMP_GAP);
                    }
                    // Runs after every attempt, whether it jumped or rescheduled.
                    LaunchRouterStatManager.getInstance().statRouterCloseSplashPage("");
                }
            }, time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转
     */
    private static void jump(Activity activity, String jumpPluginJson, UrlData jumpUrlData) {
        LogUtils.d("--Splash--", "jump: jumpPluginJson is" + jumpPluginJson +
                ",jumpUrlData is " + (jumpUrlData != null ? jumpUrlData.url : ""));
        if (activity == null) {
            return;
        }
        // extra_splashinfo carries the target to the home page: the URL turned into HomeAction
        // JSON (empty when it cannot be parsed), otherwise the plugin JSON as given. With neither,
        // the bundle stays empty and the right_enter/left_out transition is kept; otherwise no
        // animation is used.
        Bundle b = new Bundle();
        activity.overridePendingTransition(R.anim.right_enter, R.anim.left_out);

        if (jumpUrlData != null && !TextUtils.isEmpty(jumpUrlData.url)) {
            HomeAction action = HomeV5RouterUtils.urlToAction(jumpUrlData.url);
            b.putString("extra_splashinfo", action != null ? action.toJSONString() : "");
            activity.overridePendingTransition(0, 0);
        } else if (jumpPluginJson != null) {
            b.putString("extra_splashinfo", jumpPluginJson);
            activity.overridePendingTransition(0, 0);
        }

        // On a pad or fold that supports split, the navigation page is started with plugin 100 and
        // the bundle, and the method returns, so a URL reaches it only through extra_splashinfo
        // and HomeThemeItemClick is not called.
        if (DeviceUtil.getInstance().isPadOrFold()
                && SplitController.getInstance().isSplitSupported()) {
            Intent intent = new Intent(activity, NavigationActivity.class);
            intent.putExtra("pluginId", "100");
            intent.putExtras(b);
            activity.startActivity(intent);
            return;
        }
        ActivityTransitionUtils.checkinAccelerateCustomTransition(activity);
        if (jumpUrlData != null && !TextUtils.isEmpty(jumpUrlData.url)) {
            // The home page is started first with extra_splashinfo emptied, so the URL reaches
            // only HomeThemeItemClick; without needStartMainPage, only the URL target is opened.
            if (jumpUrlData.needStartMainPage) {
                b.putString("extra_splashinfo", "");
                BasePluginFragment.Fasade.startNewPluginActivity(activity, "100", b);
            }
            HomeThemeItemClick.onClick(activity, jumpUrlData.url, jumpUrlData.spm, null);
        } else {
            BasePluginFragment.Fasade.startNewPluginActivity(activity, "100", b);
        }
    }

    private static void statPluginAutoJump(String jumpPluginJson, boolean haveJumpUrlData) {
        // Only plugin-JSON jumps are reported; a URL jump or an empty JSON reports nothing.
        // Malformed JSON throws at the first parse and is caught, so neither log_code nor spm_stat
        // is sent.
        if (haveJumpUrlData || TextUtils.isEmpty(jumpPluginJson)) {
            return;
        }

        try {
            String logCode = new JSONObject(jumpPluginJson).optString("log_code");
            if (!TextUtils.isEmpty(logCode)) {
                StatService.onEvent(ShopApp.instance, logCode, "");
            }

            String spmStat = new JSONObject(jumpPluginJson).optString("spm_stat");
            if (!TextUtils.isEmpty(spmStat)) {
                StatService.onTouch(JSONUtil.parse(spmStat, SpmStat.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearPreJump() {
        // Removes every pending callback and message on the shared handler, i.e. any scheduled or
        // retrying jump; does nothing before the first autoJump has created the handler.
        if (sHandler != null) {
            sHandler.removeCallbacksAndMessages(null);
        }
    }

    public static String getGifFileStorePath() {
        return getRootGifDir().getAbsolutePath();
    }

    public static File getRootGifDir() {
        // Lives under the app cache dir and is created on demand; the mkdirs result is not
        // checked, so callers get the path even if creation failed.
        File rootGifDir = new File(ShopApp.instance.getCacheDir(), "splash_gif_dir");
        if (!rootGifDir.isDirectory()) {
            rootGifDir.mkdirs();
        }
        return rootGifDir;
    }

    public static void downloadFileAsync(File file, String tag, Response.Listener listener) {
        // tag is both the download URL and the request tag; an empty one returns without calling
        // the listener.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        try {
            FileDownloadQuest.Builder builder = FileDownloadQuest.builder()
                    .setUrl(tag)
                    .setListner(listener)
                    .setMethod(Request.Method.GET)
                    .setShouldCache(false)
                    .setGzipEnabled(true)
                    .setTag(tag)
                    .setPriority(Request.Priority.LOW)
                    .setFileLocalPath(file.getAbsolutePath());
            FileDownloadQuest downloadQuest = builder.build();
            // 10 s timeout, 2 retries and backoff multiplier 1, so each retry keeps the 10 s
            // timeout.
            downloadQuest.setRetryPolicy(
                    new DefaultRetryPolicy(10000, 2, 1f));
            RequestQueueManager.getInstance().addRequest(downloadQuest);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building or queueing the request is reported to the listener with a
            // null error.
            listener.onError(null);
        }
    }

    /** Fetches a splash video ahead of its showing into the cache the splash plays it from. */
    public static void startSplashVideoDownload(String url) {
        com.xiaomi.shop.splash.helper.SplashVideoHelper.checkVideoFileStatus(url, null);
    }

    /** Fetches a splash gif ahead of its showing into the gif dir, named by the url's MD5. */
    public static void startSplashGifDownload(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The file name is the MD5 of the URL, so the same URL always maps to the same file in
            // the gif dir.
            downloadFileAsync(new File(getRootGifDir(), StringUtils.md5(url)), url, new Response.SimpleListener());
        }
    }

    public static void homepagePluginHasPreloaded() {
        Log.d(TAG, "set homepagePluginHasPreloaded = true");
        sHomepagePluginHasPreloaded.set(true);
    }

    public static void clear() {
        sHomepagePluginHasPreloaded.set(false);
    }

    public static boolean appCanDisplaySplashSkipBtn() {
        // Both the plugin info and the preloaded home plugin must be ready; the same test gates
        // the auto-jump.
        return PluginInfoManager.getInstance().pluginHasInited() && sHomepagePluginHasPreloaded.get();
    }

    private static boolean appCanAutoJump() {
        // Example: not ready with the counter at 19 makes it 20 and forces true; any true result
        // resets the counter to 0.
        boolean result = appCanDisplaySplashSkipBtn();
        if (!result) {
            ++sTryCanJumpTimes;
            if (sTryCanJumpTimes >= MAX_TRY_JUMP_TIMES) {
                result = true;
            }
        }
        if (result) {
            sTryCanJumpTimes = 0;
        }
        return result;
    }

    public static boolean isAgreementChangeValid(StartInfoNew.AgreementChange agreementChange) {
        if (agreementChange == null) {
            return false;
        }
        // Each field is checked with &=, without short-circuiting; the result is true only if
        // version is positive, all seven strings are non-empty and agreement_arr has at least one
        // entry.
        boolean valid = true;

        valid &= agreementChange.version > 0;
        valid &= !StringUtils.isEmpty(agreementChange.title);
        valid &= !StringUtils.isEmpty(agreementChange.first);
        valid &= !StringUtils.isEmpty(agreementChange.second);
        valid &= !StringUtils.isEmpty(agreementChange.second_title);
        valid &= !StringUtils.isEmpty(agreementChange.second_content);
        valid &= !StringUtils.isEmpty(agreementChange.third_title);
        valid &= !StringUtils.isEmpty(agreementChange.third_content);
        valid &= agreementChange.agreement_arr != null && agreementChange.agreement_arr.size() > 0;

        return valid;
    }

    public static void createChannel(Intent intent) {
        // The saved cps is restored first, prefixed with its saved timestamp: cps abc with cps_ts
        // 123 gives 123.abc. An empty saved cps leaves ShopApp.cps untouched, and this happens
        // even when no intent follows.
        String cps = PreferenceUtil.getStringPref(ShopApp.instance, "cps", "");
        String cpsTs = PreferenceUtil.getStringPref(ShopApp.instance, "cps_ts", "");
        if (!TextUtils.isEmpty(cps)) {
            ShopApp.instance.cps = cpsTs + "." + cps;
        }
        if (intent == null) {
            return;
        }
        String urlString = intent.getDataString();
        if (TextUtils.isEmpty(urlString)) {
            return;
        }

        Uri uri = Uri.parse(urlString);
        String uri_g_utm;
        // A g_utm in the launching URI's own query wins; otherwise it is looked up in the query of
        // the URI passed as its url parameter.
        if (!TextUtils.isEmpty(uri.getQueryParameter("g_utm"))) {
            uri_g_utm = uri.getQueryParameter("g_utm");
        } else {
            uri_g_utm = UrlUtils.getParamsMap(uri.getQueryParameter("url")).get("g_utm");
        }
        // A g_utm sets the three channel fields and marks the channel as not coming from cid; only
        // without it does cid set them, marking it as from cid. With neither, the fields keep
        // their values.
        if (!TextUtils.isEmpty(uri_g_utm)) {
            ShopApp.instance.channelId = uri_g_utm;
            ShopApp.instance.utm = uri_g_utm;
            ShopApp.instance.channelIdForLandPage = uri_g_utm;
            XmAdUtil.setChannelFromCid(false);
        } else {
            String cid = uri.getQueryParameter("cid");
            if (!TextUtils.isEmpty(cid)) {
                XmAdUtil.setChannelFromCid(true);
                ShopApp.instance.channelId = cid;
                ShopApp.instance.utm = cid;
                ShopApp.instance.channelIdForLandPage = cid;
            }
        }
        // A new cps from the URI is saved only when it differs, but its timestamp is always
        // refreshed and ShopApp.cps is rebuilt as now.cps, replacing the restored value.
        String newCps = uri.getQueryParameter("cps");
        if (!TextUtils.isEmpty(newCps)) {
            if (!TextUtils.equals(cps, newCps)) {
                PreferenceUtil.setStringPref(ShopApp.instance, "cps", newCps);
            }
            PreferenceUtil.setStringPref(ShopApp.instance, "cps_ts", String.valueOf(System.currentTimeMillis()));
            ShopApp.instance.cps = System.currentTimeMillis() + "." + newCps;
        }
    }

}
