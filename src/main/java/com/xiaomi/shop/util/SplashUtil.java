package com.xiaomi.shop.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The launcher's view of the splash kept by {@link com.xiaomi.shop.activity.SplashUtil}: the image
 * while its campaign runs, and a refresh of the campaign info from the server.
 */
public class SplashUtil extends com.xiaomi.shop.activity.SplashUtil {
    private static final String SPLASH_URL = "http://api.shop.example/v1/app/splash";

    /**
     * The saved splash picture while the campaign is running, else null.
     */
    public static Bitmap getSplashImage() {
        File file = getSplashImageFile();
        if (!file.exists() || !isSplashValid()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Fetches the current campaign and its picture and keeps both for the next launch; a failure
     * keeps the old one.
     */
    public static void loadInfo() {
        RequestQueueManager.getInstance().postApiRequest(null, SPLASH_URL, null, SplashInfo.class, false,
                new Response.SimpleListener<SplashInfo>() {
                    @Override
                    public void onSuccess(final SplashInfo info, boolean fromCache) {
                        if (info != null) {
                            ThreadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (saveImage(info.url)) {
                                        PreferenceUtil.setStringPref(ShopApp.instance, "pref_key_splash_info_new", JSON.toJSONString(info));
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /** Saves the picture at url as the splash image (JPEG); false when it could not be had. */
    private static boolean saveImage(String url) {
        try {
            Bitmap bitmap = PicUtil.getInstance().load(url).get();
            if (bitmap == null) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(getSplashImageFile())) {
                boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                bitmap.recycle();
                return saved;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
