/*
 * Glide-based bitmap fetching plus two URL rewriting helpers for image requests. getBitmap hands
 * Glide's result or failure to an ImageListener. filterUrl and picUrlWithWH only transform strings
 * and do not load anything.
 */
package com.xiaomi.yp_ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Locale;

public class YouPinImageUtils {
    public static final String TAG = "YouPinImageUtils";

    /**
     * A null listener is allowed: the load still runs, but both callbacks do nothing.
     */
    public static void getBitmap(Context context, String url, final ImageListener<Bitmap> listener) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (null != listener) {
                            listener.onSuccess(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (null != listener) {
                            // The listener receives this fixed message rather than any detail from
                            // Glide's failure.
                            listener.onFail("加载失败!");
                        }
                    }

                    // Left empty, so the listener is not told when Glide clears the target.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * On API level 18 and below the URL is returned untouched. A null URL is also returned
     * unchanged.
     */
    public static String filterUrl(String uri) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return uri;
        }

        // For shop image URLs without any "t=" already present, appends a format parameter, e.g.
        // ".../app/shop/img?id=shop_1" becomes ".../app/shop/img?id=shop_1&t=webp".
        if (uri != null && uri.contains("/app/shop/img?id=shop_")) {
            if (uri.contains("t=")) {
                return uri;
            }

            return uri + "&t=webp";
        }

        return uri;
    }

    public static String picUrlWithWH(String imgUrl, int w, int h) {
        if (TextUtils.isEmpty(imgUrl)) {
            return imgUrl;
        }

        // GIF URLs and URLs already carrying the "@base" suffix are returned as is, which also
        // keeps a second call from appending twice.
        if (imgUrl.contains(".gif")) {
            return imgUrl;
        }

        if (imgUrl.contains("@base")) {
            return imgUrl;
        }

        StringBuilder builder = new StringBuilder(imgUrl);
        if (imgUrl.contains("?")) {
            // Drops everything from the first "?" onward, so "a.jpg?v=2" with w=100, h=200 becomes
            // "a.jpg@base@tag=imgScale&h=200&w=100".
            builder.delete(builder.indexOf("?"), builder.length());
        }

        // Height is written before width. The fixed locale keeps number formatting independent of
        // the device locale.
        builder.append(String.format(Locale.CHINA, "@base@tag=imgScale&h=%d&w=%d", h, w));

        return builder.toString();
    }

}
