/*
 * The shorter overloads pass null for the transformation and bitmap config, so every call reaches
 * the seven-argument load, which builds one Picasso request and binds it to the view.
 */
package com.xiaomi.jr.support;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * Loads the module's images into views through Picasso. An empty url shows the placeholder.
 */
public class ImageLoader {

    public static void load(ImageView view, String url, Drawable placeholder, Drawable err, boolean skipMemoryCache) {
        load(view, url, placeholder, err, skipMemoryCache, null, null);
    }

    public static void load(ImageView view, String url, Drawable placeholder, Drawable err, boolean skipMemoryCache,
            Transformation transformation) {
        load(view, url, placeholder, err, skipMemoryCache, transformation, null);
    }

    public static void load(ImageView view, String url, Drawable placeholder, Drawable err, boolean skipMemoryCache,
            Transformation transformation, Bitmap.Config config) {
        // An empty or null url first cancels any request still bound to this view, so a late image
        // cannot overwrite the placeholder; a null placeholder leaves the view empty.
        if (TextUtils.isEmpty(url)) {
            Picasso.with(view.getContext()).cancelRequest(view);
            view.setImageDrawable(placeholder);
            return;
        }
        RequestCreator request = Picasso.with(view.getContext()).load(url);
        if (placeholder != null) {
            request.placeholder(placeholder);
        }
        if (err != null) {
            request.error(err);
        }
        // NO_CACHE skips the memory-cache lookup and NO_STORE keeps the result out of it; the disk
        // cache is not affected here.
        if (skipMemoryCache) {
            request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        }
        if (transformation != null) {
            request.transform(transformation);
        }
        if (config != null) {
            request.config(config);
        }
        // into starts the load asynchronously and replaces any request already attached to the
        // same view.
        request.into(view);
    }
}
