/*
 * Fetches a startup configuration from the shop server and applies its parts to the app: API host
 * version and request timeout, ad info, splash image and gif, forced token refresh, motto text and
 * main tab layout. Both public entry points block on getStartInfoSync, pass the parsed StartInfo
 * through a chain of private handlers, and then set mHasGetToken, even when the fetch failed.
 * Handlers share state through preference keys such as "pref_key_splash_info_new" and
 * "pref_key_splash_gif_md5", which decide whether a later start downloads again. Image and gif
 * downloads run off the caller's thread and report back through the optional
 * StartInfoStatusListener.
 */
package com.xiaomi.shop.activity;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.xiaomi.mobilestats.common.StringUtils;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.ExtendedAuthToken;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.entity.StartInfo;
import com.xiaomi.shop2.homepage.MainFragmentConfigHelper;
import com.xiaomi.shop2.homepage.entity.AdInfo;
import com.xiaomi.shop2.homepage.entity.MainTabConfigInfo;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.AESUtil;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.Coder;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.FileUtil;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.utils.FileDownloadQuest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutionException;

public class StartInfoManager {
    private final String TAG = "StartInfoManager";
    /**
     * Set to true at the end of either refresh method whether or not the fetch succeeded, so it
     * marks that an attempt finished rather than that a token was obtained; volatile so other
     * threads polling hasGetToken see the write. No shown code sets it back to false.
     */
    private volatile boolean mHasGetToken = false;
    /**
     * May be null; it is read from the stage-queue runnable and from the gif request callback, so
     * it can be called on threads other than the one that set it.
     */
    private StartInfoStatusListener mStartInfoStatusListener;

    public interface StartInfoStatusListener {
        public void onSplashImageDownload();
        public void onSplashGifDownload();
    }

    private StartInfoManager() {
    }

    /**
     * 单例模式
     */
    private static class SingletonHolder {
        // 单例创建
        private static StartInfoManager INSTANCE = new StartInfoManager();
    }

    /**
     * The holder class is loaded, and the instance built, on the first call here.
     */
    public static synchronized StartInfoManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setStartInfoStatusListener(StartInfoStatusListener listener) {
        mStartInfoStatusListener = listener;
    }

    /**
     * 自动获取 StartInfo 信息
     */
    public void autoStartInfoBackground() {
        // Blocks the calling thread until the start response arrives, and applies only token,
        // motto and tab config, skipping host, ad and splash handling.
        try {
            StartInfo info = getStartInfoSync();
            if (info != null) {
                refreshTokenAtStart(info);
                parseMottoInfo(info);
                parseTabConfig(info);
            }
        } catch (Exception e) {
            Log.d(TAG, "refreshSplashInfo failed.", e);
        }
        mHasGetToken = true;
    }

    /**
     * 同步获取StartInfo
     */
    public void refreshStartInfoBackground() {
        try {
            // Host version and timeout are applied first, so the gif request queued later in this
            // chain already uses the new timeout.
            StartInfo info = getStartInfoSync();
            if (info != null) {
                setHttpManager(info);
                saveAdInfo(info);
                disposeSplashInfo(info);
                refreshTokenAtStart(info);
                parseMottoInfo(info);
                parseTabConfig(info);
                downloadGifFile(info);
            }
        } catch (Exception e) {
            Log.d(TAG, "refreshSplashInfo failed.", e);
        }
        mHasGetToken = true;
    }

    public boolean hasGetToken() {
        return mHasGetToken;
    }

    private void setHttpManager(StartInfo info) {
        // Only "2", in any case, selects V2; null, empty or any other value falls back to V1.
        if (!TextUtils.isEmpty(info.api_version) && info.api_version.equalsIgnoreCase("2")) {
            HostManager.setHttpV2();
        } else {
            HostManager.setHttpV1();
        }
        // The timeout is only raised: 3000 keeps the queue's current value, while 8000 resets it
        // to 8000 ms.
        if(info.api_timeoutms > 5000){
            RequestQueueManager.getInstance().resetQuestTimeoutMs(info.api_timeoutms);
        }
    }

    private void parseTabConfig(StartInfo info) {
        MainTabConfigInfo config = info.tabCfg;
        if (config != null) {
            // The typed config is turned back into a JSON string because updateConfig takes text.
            MainFragmentConfigHelper.getInstance().updateConfig(JSON.toJSONString(config));
        }
    }

    private void parseMottoInfo(StartInfo info) {
        String motto = info.motto;
        if (!TextUtils.isEmpty(motto)) {
            PreferenceUtil.setStringPref(ShopApp.instance, "app_motto", motto);
        }
    }

    private void refreshTokenAtStart(StartInfo info) {
        // With no expiry flag nothing changes; otherwise a logged-in user's token is dropped and
        // fetched again.
        if (!info.token_expire) {
            Log.d(TAG, "refreshTokenAtStart, no token expire.");
        } else {
            if (LoginManager.getInstance().hasLogin()) {
                // The cached token is invalidated and its preference removed before asking again,
                // so the second getExtendedAuthToken call cannot return the stored copy.
                LoginManager.iShopAccountManager.invalidateAuthToken(LoginManager.getInstance().getExtendedAuthToken("eshopmobile").toPlain());
                PreferenceUtil.removePref(ShopApp.instance, "pref_extended_token");

                ExtendedAuthToken token = LoginManager.getInstance().getExtendedAuthToken("eshopmobile");
                String tokenStr = token.toPlain();
                // An empty new token logs the user out; a non-empty one is saved and used to log
                // in again, through loginSystem when "pref_login_system" is true and login
                // otherwise.
                if (TextUtils.isEmpty(tokenStr)) {
                    LoginManager.getInstance().logout();
                } else {
                    PreferenceUtil.setStringPref(ShopApp.instance, "pref_extended_token", tokenStr);

                    if (!PreferenceUtil.getBooleanPref(ShopApp.instance, "pref_login_system", false)) {
                        LoginManager.getInstance().login();
                    } else {
                        LoginManager.getInstance().loginSystem(tokenStr);
                    }
                }
            }
            // Logged on the expiry path even when no user was logged in.
            Log.d(TAG, "refreshTokenAtStart, success.");
        }
    }

    /**
     * 处理Splash启动图相关逻辑
     */
    private void disposeSplashInfo(StartInfo info) {
        SplashUtil.SplashInfo splashInfo = info.splash;
        if (splashInfo == null) {
            return;
        }
        // Clearing the stored info makes preInfo below read as "", so any non-empty serialized
        // info differs from it and a new download is posted.
        if (splashInfo.start == 0 || splashInfo.end == 0) {
            // 恢复默认值
            PreferenceUtil.removePref(ShopApp.instance, "pref_key_splash_info_new");
        }
        final String splashInfoStr = JSONUtil.format(splashInfo);
        if (!TextUtils.isEmpty(splashInfoStr)) {
            String preInfo = PreferenceUtil.getStringPref(ShopApp.instance, "pref_key_splash_info_new", "");
            // Downloads only when the serialized splash info changed since the last successful
            // save, or when no splash image is on disk.
            if (!splashInfoStr.equals(preInfo) || !SplashUtil.hasSplashImage()) {
                // The download runs on the stage queue; the listener is called after it returns
                // whether or not the images were saved.
                AndroidUtil.sStageQueue.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        downloadSplashImage(splashInfoStr);
                        if (mStartInfoStatusListener != null) {
                            mStartInfoStatusListener.onSplashImageDownload();
                        }
                    }
                });
            }
        }
    }

    private void downloadGifFile(StartInfo info) {
        if ( info == null || info.splash == null || info.splash.gif_info == null || TextUtils.isEmpty(info.splash.gif_info.url)) {
            return;
        }
        String fileStorePath = SplashUtil.getGifFileStorePath();
        if (!TextUtils.isEmpty(fileStorePath)) {
            final String urlMd5 = StringUtils.md5(info.splash.gif_info.url);
            final String lastMd5 = PreferenceUtil.getStringPref(ShopApp.instance,"pref_key_splash_gif_md5","");

            // Skips only when the stored hash equals the hash of the current URL and the file
            // exists; a new URL or a deleted file triggers a download.
            if (!TextUtils.isEmpty(lastMd5) && lastMd5.equals(urlMd5) && new File(fileStorePath).isFile()) {
                Log.d(TAG, "the gif file has exist, no need to download.");
                return;
            }

            Response.Listener listener = new Response.Listener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object response, boolean isResponseFromCache) {
                    // The hash is stored only on success, so a failed download is retried on the
                    // next start.
                    PreferenceUtil.setStringPref(ShopApp.instance,"pref_key_splash_gif_md5", urlMd5);

                    // 重置已显示图片次数
                    PreferenceUtil.setIntPref(ShopApp.instance,"pref_key_splash_gif_times",0);

                    if (mStartInfoStatusListener != null) {
                        mStartInfoStatusListener.onSplashGifDownload();
                    }
                }

                @Override
                public void onError(VolleyError error) {

                }

                @Override
                public void onFinish() {

                }
            };

            try {
                FileDownloadQuest request = FileDownloadQuest.builder().setUrl(info.splash.gif_info.url).setListner(listener).setMethod(Request.Method.GET)
                        .setShouldCache(false).setGzipEnabled(true).setTag(this).setPriority(Request.Priority.LOW).setFileLocalPath(fileStorePath).build();
                // 10000 ms timeout with 2 retries and a backoff multiplier of 1.0, so each attempt
                // waits 10 s, up to three attempts.
                request.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
                RequestQueueManager.getInstance().addRequest(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void saveAdInfo(StartInfo info) {
        AdInfo adInfo = info.adInfo;
        if (adInfo != null) {
            // Stored as JSON text for readers of "pref_key_ad_info".
            PreferenceUtil.setStringPref(ShopApp.instance,"pref_key_ad_info",JSON.toJSONString(adInfo));
        }
    }
    /**
     * 同步获取 Start 信息接口
     */
    private StartInfo getStartInfoSync() throws InterruptedException, ExecutionException {
        // The future serves as the request's listener; get() below waits with no timeout and
        // throws ExecutionException if the request fails.
        RequestFuture<StartInfo> splashRequestfuture = RequestFuture.newFuture();
        String url = "https://api.shop.example/v1/app/start";
        String deviceStr = Device.IMEI;
        try {
            // An empty IMEI is sent as ""; otherwise its UTF-8 bytes are AES-encrypted and
            // Base64-encoded.
            if (TextUtils.isEmpty(deviceStr)) {
                deviceStr = "";
            } else {
                deviceStr = Coder.encodeBase64(AESUtil.encrypt(deviceStr.getBytes("utf-8")));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // "phone_name" is left out of the cache key, though caching is also turned off here.
        ShopJSONRequest request = ShopJSONRequest.builder().setTag(null).setUrl(url)
                .addParams("device", deviceStr)
                .addParams("phone_type", Device.DEVICE)
                .addParams("phone_name", DeviceUtil.getDSid())
                .addIgnoreCacheKey("phone_name")
                .setClass(StartInfo.class).setShouldCache(false)
                .setListner(splashRequestfuture).build();
        RequestQueueManager.getInstance().addRequest(request);
        return splashRequestfuture.get();
    }

    /**
     * 以JPG格式保存图片
     * @param url 网络图片的url地址
     * @return 是否保存成功
     */
    private boolean loadJPGImg(String url, String fileName) {
        // Returns what compress reports; false for an empty URL, a failed or null load, unmounted
        // external storage, or an exception while writing.
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            Bitmap bitmap;
            try {
                bitmap = PicUtil.getInstance().load(url).get();
            } catch (Exception e) {
                return false;
            }
            if (null != bitmap) {
                String storageState = Environment.getExternalStorageState();
                // 是否有SD卡
                if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                    File sd = FileUtil.getRootDir();
                    File file = new File(sd, fileName);
                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        // The bitmap is recycled after compressing and must not be used
                        // afterwards.
                        bitmap.recycle();
                        out.close();
                        result = compressed;
                    } catch (Exception e) {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            }
        }


        return result;
    }

    /**
     * 以PNG格式保存图片
     * @param url 网络图片的url地址
     * @return 是否保存成功
     */
    private boolean loadPNGImg(String url, String fileName) {
        // Unlike loadJPGImg, success is set to true after writing without checking compress's
        // return value.
        boolean result = false;
        if (TextUtils.isEmpty(url)) {
            // An empty skip URL with an existing skip image deletes that file.
            if (SplashUtil.hasSkipImage()) {
                try {
                    File sd = FileUtil.getRootDir();
                    File file = new File(sd, fileName);
                    file.delete();
                } catch (Exception e) {

                }
            }
        } else {
            Bitmap bitmap;
            try {
                bitmap = PicUtil.getInstance().load(url).get();
            } catch (Exception e) {
                return false;
            }
            // A null bitmap or unmounted storage leaves any old file in place and returns false.
            if (null != bitmap) {
                String storageState = Environment.getExternalStorageState();
                // 是否有SD卡
                if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                    File sd = FileUtil.getRootDir();
                    File file = new File(sd, fileName);
                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        bitmap.recycle();
                        out.close();
                        result = true;
                    } catch (Exception e) {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 下载启动图
     */
    private void downloadSplashImage(String splashInfo) {
        // The argument is the JSON saved by disposeSplashInfo; if it fails to parse, both URLs
        // become empty, the JPG load returns false and any existing skip image is deleted.
        SplashUtil.SplashInfo splash = JSONUtil.parse(splashInfo, SplashUtil.SplashInfo.class);

        String url = splash == null ? "" : splash.url;
        String skipUrl = splash == null ? "" : splash.skip_url;
        boolean loadFlag = loadJPGImg(url, "splash_image");
        if (loadFlag) {
            // The info is stored only after the JPG is saved, so a failed save keeps the old value
            // and the next start compares against it and tries again.
            PreferenceUtil.setStringPref(ShopApp.instance, "pref_key_splash_info_new", splashInfo);
        }
        // The skip image is handled whatever the splash result, and its return value is ignored.
        loadPNGImg(skipUrl, "spash_skip_image");
    }
}
