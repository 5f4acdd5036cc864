package com.xiaomi.jr.web.webpbackport;

import android.content.Context;

import com.xiaomi.jr.common.utils.FileUtils;
import com.xiaomi.jr.common.utils.HashUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

/**
 * The images WebpFetcher decoded, kept in the app's cache folder by URL with the server's ETag, so
 * that a 304 answer is served from here.
 */
public class WebpCache {
    private final File mDir;

    public WebpCache(Context context) {
        mDir = new File(context.getCacheDir(), "webp");
        mDir.mkdirs();
    }

    private File file(String url, String suffix) {
        return new File(mDir, HashUtils.makeMd5(url) + suffix);
    }

    /** The ETag stored with the URL's image; an empty string when none is cached. */
    public String getEtag(String url) {
        File etag = file(url, ".etag");
        if (!etag.exists() || !file(url, ".img").exists()) {
            return "";
        }
        String value = FileUtils.readFile(etag.getPath());
        return value != null ? value : "";
    }

    public void cacheDecodedWebp(String url, byte[] decoded, String etag) {
        FileUtils.writeFile(file(url, ".img").getPath(), decoded);
        FileUtils.writeFile(file(url, ".etag").getPath(), etag != null ? etag : "");
    }

    /** Null when nothing is cached for the URL. */
    public InputStream loadDecodedWebp(String url) {
        File image = file(url, ".img");
        if (!image.exists()) {
            return null;
        }
        byte[] bytes = FileUtils.readFileAsBytes(image.getPath());
        return bytes != null ? new ByteArrayInputStream(bytes) : null;
    }
}
