package com.xiaomi.shop2.io.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;

import java.io.File;

/**
 * Helper that builds a Volley RequestQueue with its own disk cache.
 */
public class PicassoVolley {

    private static final String DEFAULT_CACHE_DIR = "picasso-volley";

    public static RequestQueue newRequestQueue(Context context, HttpStack
        stack) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

        // Fallback used if the package lookup fails; otherwise the value looks like
        // "com.example/42". Only the HttpClientStack branch uses it.
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo
                (packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // A null stack is replaced by PicassoHurlStack on API 9 and up, and by an HttpClientStack
        // with the user agent below that.
        if (stack == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                stack = new PicassoHurlStack();
            } else {
                stack = new HttpClientStack(userAgent);
            }
        }

        Network network = new BasicNetwork(stack);

        // The cache lives in its own subdirectory under the app cache dir. Each call starts a new
        // queue with its own dispatcher threads.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir),
            network);
        queue.start();

        return queue;
    }

}
