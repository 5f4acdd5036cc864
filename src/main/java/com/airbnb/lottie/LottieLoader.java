/*
 * Starts a Lottie animation on the given view from a remote URL, and only when the URL's path ends
 * in .json or .zip; an empty URL, any other path or a parse failure returns false.
 */
package com.airbnb.lottie;

import android.text.TextUtils;

import com.xiaomi.shop2.util.Log;

import java.net.URL;

public class LottieLoader {
    private static final String TAG = "LottieLoader";
    public static boolean load(String url, LottieAnimationView imageView) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            URL parsedUrl = new URL(url);
            String path = parsedUrl.getPath();
            // Only the path is tested, so a query string after .json or .zip still matches.
            if (!TextUtils.isEmpty(path) && (path.endsWith(".json") || path.endsWith(".zip"))) {

                imageView.setAnimationFromUrl(url);
                imageView.playAnimation();
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, e);
        }
        return false;
    }
}
