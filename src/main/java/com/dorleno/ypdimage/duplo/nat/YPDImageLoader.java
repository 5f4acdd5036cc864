/*
 * Configures one image request and applies it to a YPDImageView. A Builder collects the options,
 * and build() copies them into a loader. loadImage() then takes the resource path when the URL is
 * empty and the URL path otherwise. Both paths reuse the YPDSource stored in the view's
 * ypd_image_source tag, and both return null when that source already holds the same resource or
 * filtered URL, which skips every later step. Otherwise loadImage() copies shape, resize, border,
 * decode and fade settings onto the source, attaches it to the view and calls reload.
 */
package com.dorleno.ypdimage.duplo.nat;

import android.content.Context;
import android.graphics.Bitmap.Config;
import android.text.TextUtils;
import android.widget.ImageView.ScaleType;

import com.dorleno.ypdimage.R;
import com.dorleno.ypdimage.ResizeOptions;
import com.dorleno.ypdimage.YPDImageView;
import com.dorleno.ypdimage.YPDSource;
import com.dorleno.ypdimage.YPDSource.ImageLoadCallback;
import com.xiaomi.yp_ui.utils.YouPinImageUtils;

public class YPDImageLoader {

    private String url;
    private int resID;
    private ScaleType scaleType;
    private int placeHolderImageRes;
    private String placeHolderUrl;
    private ScaleType placeHolderImageScaleType;
    private int failureImageRes;
    private int fadeDuration;
    private boolean asCircle = false;
    private boolean hasCorners = false;
    private float topLeft;
    private float topRight;
    private float bottomLeft;
    private float bottomRight;
    private int resizeImageWidth;
    private int resizeImageHeight;
    private ImageLoadCallback imageLoadCallback;
    private String placeHolderScaleType;
    private boolean isBorderAlignContent = false;
    private float borderWidthPx = 0;
    private int borderColor = 0;
    private Config decodeFormat;

    private YPDImageView ypdImageView;

    private Context context;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Does nothing without a view. Settings below are applied only when a path hands back a
     * source. Calling this again with an unchanged URL or resource therefore does not apply
     * changed corners, borders or other options.
     */
    public void loadImage() {
        if (ypdImageView == null) {
            return;
        }

        YPDSource source = null;

        if (TextUtils.isEmpty(url)) {
            source = loadImageRes();
        }
        else {
            source = loadImageUrl();
        }

        if (source == null) {
            return;
        }

        source.setContext(context);

        // In circle mode the corner flag and radii are not written, so a reused source keeps
        // whatever values it held. Otherwise each float radius is truncated to int, so 3.7f
        // becomes 3.
        if (asCircle) {
            source.setAsCircle(true);
        }
        else {
            source.setAsCircle(false);
            source.setHasCorners(hasCorners);
            source.setTopLeftRadius((int) topLeft);
            source.setTopRightRadius((int) topRight);
            source.setBottomLeftRadius((int) bottomLeft);
            source.setBottomRightRadius((int) bottomRight);
        }

        // Resize applies only when both sides are positive. A 0 in either side, which is the
        // Builder default, leaves the source's resize values as they were.
        if (resizeImageWidth > 0 && resizeImageHeight > 0) {
            source.setResizeWidth(resizeImageWidth);
            source.setResizeHeight(resizeImageHeight);
        }

        // A non-positive width and a color of 0 both count as unset, so a reused source keeps its
        // previous border, and color 0 itself cannot be requested this way.
        if (borderWidthPx > 0) {
            source.setBorderWidthWithPx(borderWidthPx);
        }

        if (borderColor != 0) {
            source.setBorderColor(borderColor);
        }

        // A null format and a non-positive fade duration likewise leave the source's existing
        // values in place.
        if (decodeFormat != null) {
            source.setDecodeFormat(decodeFormat);
        }

        if (fadeDuration > 0) {
            source.setFadeDuration(fadeDuration);
        }

        // The border flag goes to the view before the source is attached, and reload then starts
        // loading into that same view.
        if (ypdImageView != null) {
            ypdImageView.setBorderAlignContent(isBorderAlignContent);
            ypdImageView.setYpdSource(source);
        }

        source.reload(ypdImageView);
    }

    /**
     * Returns null for resID 0 or when the reused source already holds this resID. Setting the URL
     * to "" makes a later URL request on this view compare against "" instead of a stale URL.
     */
    private YPDSource loadImageRes() {
        // 如果 YPDImageView 为null 或者 resID 为0，就不需要继续加载
        if (ypdImageView == null || resID == 0) {
            return null;
        }

        YPDSource ypdSource = getYPDSource();

        // 图片已经加载了, 不需要再加载
        if (resID == ypdSource.getResId()) {
            return null;
        }

        // Storing the source as the tag is what lets the next call find it for the already-loaded
        // check. For a reused source this writes the same object back.
        ypdImageView.setTag(R.id.ypd_image_source, ypdSource);

        ypdSource.setResId(resID);
        ypdSource.setUrl("");

        ypdSource.setScaleType(scaleType);

        return ypdSource;
    }

    /**
     * The URL is passed through filterUrl first, and the filtered value is what gets compared and
     * stored, so two raw URLs that filter to the same string count as one image.
     */
    private YPDSource loadImageUrl() {

        // 如果 YPDImageView 为null 或者 url 为空，就不需要继续加载
        if (ypdImageView == null || TextUtils.isEmpty(url)) {
            return null;
        }

        String fixedUrl = YouPinImageUtils.filterUrl(url);
        YPDSource ypdSource = getYPDSource();

        // 图片已经加载了, 不需要再加载
        if (TextUtils.equals(fixedUrl, ypdSource.getUrl())) {
            return null;
        }

        ypdImageView.setTag(R.id.ypd_image_source, ypdSource);

        // Written on every URL request, so the placeholder always matches the latest Builder
        // value.
        ypdSource.setPlaceHolderImageRes(placeHolderImageRes);

        // A null callback is skipped, so a reused source keeps any callback set by an earlier
        // request.
        if (imageLoadCallback != null) {
            ypdSource.setImageLoadCallback(imageLoadCallback);
        }

        // Unlike the fields around it, the placeholder URL is written only when it differs from
        // the one already on the source.
        if (!TextUtils.equals(placeHolderUrl, ypdSource.getPlaceholderUrl())) {
            ypdSource.setPlaceholderUrl(placeHolderUrl);
        }

        ypdSource.setPlaceholderScaleType(placeHolderImageScaleType);

        // A non-empty string scale type overrides the enum value set just above.
        if (!TextUtils.isEmpty(placeHolderScaleType)) {
            ypdSource.setPlaceholderScaleType(placeHolderScaleType);
        }

        ypdSource.setUrl(fixedUrl);
        // Zeroing the resource id keeps a later resource request from being skipped by the resID
        // check in loadImageRes.
        ypdSource.setResId(0);

        ypdSource.setScaleType(scaleType);
        ypdSource.setFailureImageRes(failureImageRes);


        return ypdSource;
    }

    /**
     * Returns the source held in the view's tag, or a new one when the tag is empty or holds
     * another type.
     */
    private YPDSource getYPDSource() {

        if (ypdImageView == null) {
            return new YPDSource();
        }

        Object obj = ypdImageView.getTag(R.id.ypd_image_source);
        if (obj instanceof YPDSource) {
            return (YPDSource) obj;
        }
        else {
            return new YPDSource();
        }
    }

    /**
     * Collects options through chainable setters. build() copies them into a new loader, so later
     * setter calls do not change loaders already built.
     */
    public static class Builder {

        private YPDImageView ypdImageView;
        private String url;
        /**
         * Defaults to the placeholder drawable, so a request with neither a URL nor a resID shows
         * the placeholder. Calling setResID(0) makes loadImage do nothing when the URL is empty.
         */
        private int resID = R.drawable.default_placeholder;
        private ScaleType scaleType = ScaleType.CENTER_CROP;
        private int placeHolderImageRes = R.drawable.default_placeholder;
        private ScaleType placeHolderImageScaleType = ScaleType.CENTER_CROP;
        private String placeHolderUrl;
        /**
         * Initialized from the default placeholder when the Builder is created. It does not follow
         * a later setPlaceHolderImageRes call, so set it separately when the failure image should
         * match.
         */
        private int failureImageRes = placeHolderImageRes;
        private int fadeDuration = 0;
        private boolean asCircle = false;
        private boolean hasCorners = false;
        private float topLeft;
        private float topRight;
        private float bottomLeft;
        private float bottomRight;
        private int resizeImageWidth;
        private int resizeImageHeight;
        private Context mContext;
        private ImageLoadCallback mImageLoadCallback;
        private boolean isBorderAlignContent = false;
        private float borderWidthPx = 0;
        private int borderColor = 0;
        private Config mDecodeFormat;
        private String placeHolderScaleType;

        public Builder with(Context context) {
            mContext = context;
            return this;
        }
        
        public Builder setYPDImageView(YPDImageView ypdImageView) {
            this.ypdImageView = ypdImageView;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setResID(int res) {
            this.resID = res;
            return this;
        }

        public Builder setScaleType(ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder setPlaceHolderImageRes(int placeHolderImageRes) {
            this.placeHolderImageRes = placeHolderImageRes;
            return this;
        }

        public Builder setPlaceHolderUrl(String placeHolderUrl) {
            this.placeHolderUrl = placeHolderUrl;
            return this;
        }

        public Builder setPlaceHolderImageScaleType(ScaleType placeHolderImageScaleType) {
            this.placeHolderImageScaleType = placeHolderImageScaleType;
            return this;
        }

        /**
         * Stored apart from the enum overload, and both may be set. Only the URL path reads either
         * one.
         */
        public Builder setPlaceHolderImageScaleType(String placeHolderImageScaleType) {
            this.placeHolderScaleType = placeHolderImageScaleType;
            return this;
        }

        public Builder setFailureImageRes(int failureImageRes) {
            this.failureImageRes = failureImageRes;
            return this;
        }

        public Builder setFadeDuration(int fadeDuration) {
            this.fadeDuration = fadeDuration;
            return this;
        }

        // 如果设置了圆形展示，那么其它的圆角属性不会生效
        public Builder setAsCircle(boolean asCircle) {
            this.asCircle = asCircle;
            return this;
        }

        /**
         * Applies the same radius to all four corners and turns on hasCorners. asCircle still
         * takes precedence.
         */
        public Builder setCornerRadius(float corners) {
            return setCornersRadii(corners, corners, corners, corners);
        }

        public Builder setImageLoadCallback(ImageLoadCallback imageLoadCallback) {
            mImageLoadCallback = imageLoadCallback;
            return this;
        }

        @Deprecated
        public Builder setIsBorderAlignContent(boolean isBorderAlignContent) {
            this.isBorderAlignContent = isBorderAlignContent;
            return this;
        }

        /**
         * Any call sets hasCorners, even when every radius is 0.
         */
        public Builder setCornersRadii(float topLeft, float topRight,
                                       float bottomLeft, float bottomRight) {
            hasCorners = true;
            this.topLeft = topLeft;
            this.topRight = topRight;
            this.bottomLeft = bottomLeft;
            this.bottomRight = bottomRight;
            return this;
        }

        public Builder setResizeOptions(int width, int height) {
            resizeImageWidth = width;
            resizeImageHeight = height;
            return this;
        }

        /**
         * A null ResizeOptions leaves any earlier width and height in place.
         */
        public Builder setResizeOptions(ResizeOptions resizeOptions) {
            if (resizeOptions != null){
                setResizeOptions(resizeOptions.width, resizeOptions.height);
            }
            return this;
        }

        /**
         * Takes whole pixels and stores them as the float later passed to setBorderWidthWithPx.
         */
        public Builder setBorderWidth(int w) {
            this.borderWidthPx = w;
            return this;
        }

        public Builder setBorderColor(int c) {
            this.borderColor = c;
            return this;
        }

        public Builder setDecodeFormat(Config decodeFormat) {
            this.mDecodeFormat = decodeFormat;
            return this;
        }

        /**
         * Copies every option as is, without validation. A loader built with no view makes
         * loadImage a no-op.
         */
        public YPDImageLoader build() {

            YPDImageLoader loader = new YPDImageLoader();

            loader.ypdImageView = ypdImageView;
            loader.url = url;
            loader.resID = resID;
            loader.scaleType = scaleType;
            loader.placeHolderImageRes = placeHolderImageRes;
            loader.placeHolderUrl = placeHolderUrl;
            loader.placeHolderImageScaleType = placeHolderImageScaleType;
            loader.placeHolderScaleType = placeHolderScaleType;
            loader.failureImageRes = failureImageRes;
            loader.fadeDuration = fadeDuration;
            loader.asCircle = asCircle;
            loader.hasCorners = hasCorners;
            loader.topLeft = topLeft;
            loader.topRight = topRight;
            loader.bottomLeft = bottomLeft;
            loader.bottomRight = bottomRight;
            loader.resizeImageWidth = resizeImageWidth;
            loader.resizeImageHeight = resizeImageHeight;
            loader.imageLoadCallback = mImageLoadCallback;
            loader.isBorderAlignContent = isBorderAlignContent;
            loader.borderWidthPx = borderWidthPx;
            loader.borderColor = borderColor;
            loader.context = mContext;
            loader.decodeFormat = mDecodeFormat;

            return loader;
        }
    }
}
