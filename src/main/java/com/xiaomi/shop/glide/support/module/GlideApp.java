package com.xiaomi.shop.glide.support.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestManager;

/**
 * The entry point Glide's annotation processor makes for the app's module: the same calls as
 * {@link Glide}. (No processor runs in this build, so it is written out.)
 */
public final class GlideApp {
    private GlideApp() {
    }

    @SuppressLint("VisibleForTests")
    public static void init(Context context, GlideBuilder builder) {
        Glide.init(context, builder);
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(FragmentActivity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }

    public static RequestManager with(View view) {
        return Glide.with(view);
    }
}
