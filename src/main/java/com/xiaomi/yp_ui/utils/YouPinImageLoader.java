/*
 * Helpers that build and start image loads on YPDImageView widgets through the YPDImageLoader
 * library. The static loadImage covers the plain case of a URL and a view. For anything more, the
 * nested Builder collects options and forwards each one to a wrapped YPDImageLoader.Builder. Its
 * build() returns the library's loader, and the caller must then call loadImage() on it to start
 * the request.
 */
package com.xiaomi.yp_ui.utils;

import android.view.View;
import android.widget.ImageView;

import com.dorleno.ypdimage.ResizeOptions;
import com.dorleno.ypdimage.YPDImageView;
import com.dorleno.ypdimage.duplo.nat.YPDImageLoader;

public class YouPinImageLoader {

    /**
     * Returns the library's own builder directly, not the nested Builder below, so callers of this
     * method use the library's setter names.
     */
    public static YPDImageLoader.Builder newBuilder() {
        return new YPDImageLoader.Builder();
    }

    /**
     * Derives a per-view key by hashing "url" joined with the view id, so a view with id 5 gets
     * "url5".hashCode(); views with the same id share a key.
     */
    private int getTagId(View view) {
        String key = "url" + view.getId();
        return key.hashCode();
    }

    /**
     * Builds a one-off loader with only the URL and target view set, then starts it immediately;
     * no placeholder, resize or corner options apply.
     */
    public static void loadImage(YPDImageView draweeView, String url) {
        YPDImageLoader imageLoader = YPDImageLoader.newBuilder()
                .setUrl(url)
                .setYPDImageView(draweeView)
                .build();
        imageLoader.loadImage();
    }

    /**
     * Every setter writes straight into mYPDBuilder and returns this for chaining, so later calls
     * override earlier ones exactly as the library builder decides.
     */
    public static class Builder {

        /**
         * Kept alongside the value forwarded to mYPDBuilder; nothing in this class reads it back.
         */
        YPDImageView simpleDraweeView;
        ResizeOptions resizeOptions;
        YPDImageLoader.Builder mYPDBuilder;

        /**
         * Creating the library builder here means each Builder instance owns one independent
         * library builder.
         */
        public Builder() {
            mYPDBuilder = YPDImageLoader.newBuilder();
        }

        public Builder setYPDImageView(YPDImageView simpleDraweeView) {
            this.simpleDraweeView = simpleDraweeView;
            mYPDBuilder.setYPDImageView(simpleDraweeView);
            return this;
        }

        public Builder setUrl(String url) {
            mYPDBuilder.setUrl(url);
            return this;
        }

        public Builder setResID(int resID) {
            mYPDBuilder.setResID(resID);
            return this;
        }

        /**
         * A null argument is stored but not forwarded, so any size set earlier through
         * setResizeOptions(int, int) stays in effect.
         */
        public Builder setResizeOptions(ResizeOptions mResizeOptions) {
            this.resizeOptions = mResizeOptions;
            if (resizeOptions != null) {
                setResizeOptions(resizeOptions.width, resizeOptions.height);
            }
            return this;
        }

        public Builder setResizeOptions(int width, int height) {
            mYPDBuilder.setResizeOptions(width, height);
            return this;
        }

        public Builder setScaleType(ImageView.ScaleType scaleType) {
            mYPDBuilder.setScaleType(scaleType);
            return this;
        }

        public Builder setPlaceHolderImageScaleType(String scaleType) {
            mYPDBuilder.setPlaceHolderImageScaleType(scaleType);
            return this;
        }

        public Builder setPlaceHolderImageRes(int placeHolderImageRes) {
            mYPDBuilder.setPlaceHolderImageRes(placeHolderImageRes);
            return this;
        }

        public Builder setPlaceHolderImageScaleType(ImageView.ScaleType scaleType) {
            mYPDBuilder.setPlaceHolderImageScaleType(scaleType);
            return this;
        }

        public Builder setFailureImageRes(int failureImageRes) {
            mYPDBuilder.setFailureImageRes(failureImageRes);
            return this;
        }

        public Builder setFadeDuration(int fadeDuration) {
            mYPDBuilder.setFadeDuration(fadeDuration);
            return this;
        }

        public Builder setAsCircle(boolean asCircle) {
            mYPDBuilder.setAsCircle(asCircle);
            return this;
        }

        /**
         * Applies one radius to all four corners, so setCornerRadius(8f) equals
         * setCornersRadii(8f, 8f, 8f, 8f).
         */
        public Builder setCornerRadius(float cornerRadius) {
            return setCornersRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        }

        public Builder setCornersRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
            mYPDBuilder.setCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
            return this;
        }

        /**
         * Returns the library loader without starting it; call loadImage() on the result.
         */
        public YPDImageLoader build() {
            return mYPDBuilder.build();
        }
    }
}
