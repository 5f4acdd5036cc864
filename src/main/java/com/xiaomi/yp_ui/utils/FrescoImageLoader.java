/*
 * A Builder collects the view, url, placeholder, scale type, resize options and listener. build
 * wraps the Builder, and loadImage reads its current values each time it runs. loadImage sets the
 * placeholder and scale type on the view's hierarchy. It then builds a Fresco controller for the
 * url and installs it on the view.
 */
package com.xiaomi.yp_ui.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 用 Fresco 把一张图（url，可缩放解码）加载进 SimpleDraweeView，可带占位图、缩放方式和加载监听
 */
public class FrescoImageLoader {

    /**
     * The Builder itself, not a copy, so setters called after build still affect later loadImage
     * calls.
     */
    private final Builder mBuilder;

    private FrescoImageLoader(Builder builder) {
        mBuilder = builder;
    }

    public void loadImage() {
        SimpleDraweeView view = mBuilder.mDraweeView;
        // Without a view there is nothing to load into, so the call does nothing.
        if (view == null) {
            return;
        }
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (hierarchy != null) {
            // Resource id 0 means no placeholder was set, and the hierarchy's current one is kept.
            if (mBuilder.mPlaceHolderImageRes != 0) {
                hierarchy.setPlaceholderImage(mBuilder.mPlaceHolderImageRes);
            }
            if (mBuilder.mScaleType != null) {
                hierarchy.setActualImageScaleType(mBuilder.mScaleType);
            }
        }
        ImageRequest request = null;
        // A null or empty url leaves the request null, so the controller is built with no image
        // request.
        if (!TextUtils.isEmpty(mBuilder.mUrl)) {
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(mBuilder.mUrl));
            // Resize options let Fresco decode a smaller bitmap than the source; without them the
            // image decodes at full size.
            if (mBuilder.mResizeOptions != null) {
                requestBuilder.setResizeOptions(mBuilder.mResizeOptions);
            }
            request = requestBuilder.build();
        }
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .setControllerListener(mBuilder.mControllerListener)
                .build();
        view.setController(controller);
    }

    public static class Builder {
        private SimpleDraweeView mDraweeView;
        private String mUrl;
        /**
         * 0 means unset; see loadImage.
         */
        private int mPlaceHolderImageRes;
        private ScalingUtils.ScaleType mScaleType;
        private ResizeOptions mResizeOptions;
        private ControllerListener<? super ImageInfo> mControllerListener;

        public Builder setSimpleDraweeView(SimpleDraweeView draweeView) {
            mDraweeView = draweeView;
            return this;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setPlaceHolderImageRes(int placeHolderImageRes) {
            mPlaceHolderImageRes = placeHolderImageRes;
            return this;
        }

        public Builder setScaleType(ScalingUtils.ScaleType scaleType) {
            mScaleType = scaleType;
            return this;
        }

        public Builder setResizeOptions(ResizeOptions resizeOptions) {
            mResizeOptions = resizeOptions;
            return this;
        }

        public Builder setControllerListener(ControllerListener<? super ImageInfo> listener) {
            mControllerListener = listener;
            return this;
        }

        public FrescoImageLoader build() {
            return new FrescoImageLoader(this);
        }
    }
}
