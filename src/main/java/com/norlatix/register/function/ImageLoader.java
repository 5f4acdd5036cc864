/*
 * Defines a chainable image loading builder whose every option throws IllegalStateException unless
 * a subclass overrides it. A subclass must implement with(Context) and overrides only the options
 * it supports; each option returns an ImageLoader so calls can be chained, and a load call ends
 * the chain by targeting an ImageView or a Callback.
 */
package com.norlatix.register.function;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

public abstract class ImageLoader {

    /**
     * Default for every option: unsupported until a subclass overrides it, so calling an option
     * the registered loader lacks throws at runtime.
     */
    public ImageLoader imageUrl(String url) {
        throw new IllegalStateException("not support");
    }

    public ImageLoader imageResId(@DrawableRes int resId) {
        throw new IllegalStateException("not support");
    }

    public ImageLoader placeHolder(Drawable drawable) {
        throw new IllegalStateException("not support");
    }

    public ImageLoader placeHolder(@DrawableRes int resId) {
        throw new IllegalStateException("not support");
    }

    public ImageLoader error(Drawable drawable) {
        throw new IllegalStateException("not support");
    }

    public ImageLoader error(@DrawableRes int resId) {
        throw new IllegalStateException("not support");
    }

    public ImageLoader animate(int resId) {
        throw new IllegalStateException("not support");
    }

    public ImageLoader centerCrop() {
        throw new IllegalStateException("not support");
    }

    public ImageLoader centerInside() {
        throw new IllegalStateException("not support");
    }

    public ImageLoader fitCenter() {
        throw new IllegalStateException("not support");
    }

    public ImageLoader override(int width, int height) {
        throw new IllegalStateException("not support");
    }

    public ImageLoader circle() {
        throw new IllegalStateException("not support");
    }

    public ImageLoader radius(int px) {
        throw new IllegalStateException("not support");
    }

    public ImageLoader blur(float radius) {
        throw new IllegalStateException("not support");
    }

    /**
     * Ends the chain by loading into the given view.
     */
    public void load(ImageView imageView) {
        throw new IllegalStateException("not support");
    }

    /**
     * Ends the chain by reporting the outcome through the callback instead of a view.
     */
    public void load(Callback callback) {
        throw new IllegalStateException("not support");
    }

    /**
     * Receives the start, the loaded drawable, or an error message for a load(Callback) call.
     */
    public interface Callback {
        void onStart();
        void onSuccess(Drawable drawable);
        void onFailed(String error);
    }

    /**
     * The only abstract method, so it is the one entry point every subclass must supply.
     */
    public abstract ImageLoader with(Context context);
}
