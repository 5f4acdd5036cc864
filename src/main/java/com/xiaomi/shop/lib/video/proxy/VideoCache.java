package com.xiaomi.shop.lib.video.proxy;

import android.net.Uri;

import com.xiaomi.shop.lib.video2.proxy.file.FileNameGenerator;
import com.xiaomi.shop.lib.video2.proxy.file.Md5FileNameGenerator;
import com.xiaomi.shop2.ShopApp;

import java.io.File;

/**
 * The players' video cache: a video whose file is already in the cache folder is played from
 * there, any other from its url.
 */
public class VideoCache {

    private static VideoCache sInstance;

    private final FileNameGenerator mNameGenerator = new Md5FileNameGenerator();

    public static synchronized VideoCache newProxy() {
        if (sInstance == null) {
            sInstance = new VideoCache();
        }
        return sInstance;
    }

    public File getCacheRoot() {
        return new File(ShopApp.instance.getCacheDir(), "video-cache");
    }

    public boolean isCached(String url) {
        return url != null && new File(getCacheRoot(), mNameGenerator.generate(url)).exists();
    }

    public String getProxyUrl(String url) {
        if (isCached(url)) {
            return Uri.fromFile(new File(getCacheRoot(), mNameGenerator.generate(url))).toString();
        }
        return url;
    }
}
