/*
 * Holds one image request built from JS parameters (URL or resource id, corners, border, blur,
 * resize, placeholder and scale type) and starts loading it into a YPDImageView. reload() skips
 * empty sources and shows non-bitmap resources directly as placeholders. For URL loads it fires
 * onLoadStart, then fills in the context from the view. It then hands this object to
 * YPDImageV2Loader together with a CustomControllerListener. That listener reapplies the scale
 * type when the final image is set and reports success after a 100 ms delay on the main thread, or
 * reports failure at once. recycled() and clear() drop the callback and release cache or progress
 * entries tied to a URL.
 */
package com.dorleno.ypdimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import com.dorleno.ypdimage.imgv2.YPDImageV2Loader;
import com.dorleno.ypdimage.imgv2.YPDImageV2Manager;
import com.dorleno.ypdimage.okhttp.OkHttpProgress;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地图片或网络图片实体类，根据 JS 端传过来的参数，实例化图片请求
 */
@SuppressWarnings({"deprecation"})
public class YPDSource {

    private static final String TAG = "YPDSource";
    // setDecodeFormat ignores null, and getDecodeFormat falls back to ARGB_8888 if this is ever
    // null.
    private Bitmap.Config mDecodeFormat = Bitmap.Config.ARGB_8888;
    @Nullable
    private ImageLoadCallback mImageLoadCallback;
    private String url;
    private boolean preProcessEnable;
    private SourceType sourceType;
    private int resId;
    // Held weakly so this source does not keep a context alive; reload fills it from the view when
    // it is unset or already cleared.
    private WeakReference<Context> mContext;
    // Stored as int: setBlurRadius truncates the float it gets and getBlurRadius widens it back,
    // so 2.7 reads back as 2.0.
    private int blurRadius;
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;
    private boolean asCircle;
    private boolean hasCorners;
    private String placeholderUrl;
    private int placeHolderImageRes;
    private int failureImageRes;
    private ImageView.ScaleType scaleType;
    private int resizeWidth; // 调整图片宽度
    private int resizeHeight; // 调整图片高度
    private int mFadeDuration; // 图片渐显动画时长
    // Alpha is zero by default, so no border shows until a color is set.
    private int mBorderColor = 0x00000000; // 边框颜色
    private float mBorderWidthPx = 0.0F; // 边框宽度
    // Stays null until set; the constructor gives it no default, unlike scaleType.
    private ImageView.ScaleType placeholderScaleType;
    // Bound to the main looper, so delayed success callbacks run on the UI thread. It is shared by
    // every listener of this source, so removeCallbacksAndMessages(null) cancels any pending
    // success from an earlier load.
    private final Handler mHandler = new Handler(Looper.getMainLooper());


    public YPDSource() {
        scaleType = ImageView.ScaleType.CENTER_CROP;//默认CENTER_CROP
        hasCorners = false;//默认没有圆角
        asCircle = false;//默认非圆形
    }

    /**
     * 设置图片加载回调接口
     */
    public void setImageLoadCallback(@Nullable ImageLoadCallback callback) {
        mImageLoadCallback = callback;
    }

    public boolean hasImageLoadCallback() {
        return mImageLoadCallback != null;
    }

    @SuppressLint("CheckResult")
    public void reload(YPDImageView imageView) {
        // A null view returns silently: nothing loads and no callback fires.
        if (imageView == null) {
            return;
        }
        // Needs a URL or a positive resource id; with neither, the view is left unchanged and
        // onLoadStart is not called.
        if (TextUtils.isEmpty(getUrl()) && getResId() <= 0) {
            return;
        }
        // For a resource, bitmap drawables (and adaptive icons from API 26 on) continue to the
        // loader. Any other drawable, such as a vector or shape, is set straight as the
        // placeholder, and no callback fires.
        if (getResId() > 0) {
            Drawable drawable = ContextCompat.getDrawable(imageView.getContext(), getResId());
            // 非 BitmapDrawable / AdaptiveIconDrawable 的资源直接作为占位图显示，不再加载
            if (!(drawable instanceof BitmapDrawable)) {
                // AdaptiveIconDrawable exists only from API 26 (O), so below that the second check
                // is skipped and every non-bitmap drawable takes the placeholder path.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    imageView.getHierarchy().setPlaceholderImage(getResId(), parseScaleType(getScaleType()));
                    return;
                }
                if (!(drawable instanceof AdaptiveIconDrawable)) {
                    imageView.getHierarchy().setPlaceholderImage(getResId(), parseScaleType(getScaleType()));
                    return;
                }
            }
        }

        // onLoadStart fires only when a URL is set, so a resource-only load reports success or
        // failure without a start first.
        if (!TextUtils.isEmpty(getUrl()) && mImageLoadCallback != null) {
            mImageLoadCallback.onLoadStart(); // 图片开始加载，执行回调函数。
        }
        // The view's context is used only when none is held or the weak reference was cleared, so
        // a context given to setContext takes precedence.
        if (mContext == null || mContext.get() == null) {
            mContext = new WeakReference<>(imageView.getContext());
        }

        // A new loader on each call; the listener holds this source and the view weakly, so a
        // pending request keeps neither alive.
        YPDImageV2Loader loader = new YPDImageV2Loader(this);
        loader.loadImage(imageView, new CustomControllerListener(imageView, this));
    }

    public Bitmap.Config getDecodeFormat() {
        if (mDecodeFormat == null) {
            setDecodeFormat(Bitmap.Config.ARGB_8888);
        }
        return mDecodeFormat;
    }

    public void setDecodeFormat(Bitmap.Config decodeFormat) {
        if (decodeFormat != null) {
            mDecodeFormat = decodeFormat;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // Requires setContext or reload to have run first: mContext starts null, and dereferencing it
    // before then throws NullPointerException. Once the context is collected this returns null.
    public Context getContext() {
        return mContext.get();
    }

    public void setContext(Context context) {
        mContext = new WeakReference<>(context); //必须弱引用
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public boolean isPreProcessEnable() {
        return preProcessEnable;
    }

    public void setPreProcessEnable(boolean preProcessEnable) {
        this.preProcessEnable = preProcessEnable;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = (int) blurRadius;
    }


    public int getTopLeftRadius() {
        return topLeftRadius;
    }

    public void setTopLeftRadius(int topLeftRadius) {
        this.topLeftRadius = topLeftRadius;
    }

    public int getTopRightRadius() {
        return topRightRadius;
    }

    public void setTopRightRadius(int topRightRadius) {
        this.topRightRadius = topRightRadius;
    }

    public int getBottomLeftRadius() {
        return bottomLeftRadius;
    }

    public void setBottomLeftRadius(int bottomLeftRadius) {
        this.bottomLeftRadius = bottomLeftRadius;
    }

    public int getBottomRightRadius() {
        return bottomRightRadius;
    }

    public void setBottomRightRadius(int bottomRightRadius) {
        this.bottomRightRadius = bottomRightRadius;
    }

    public boolean getAsCircle() {
        return asCircle;
    }

    public void setAsCircle(boolean asCircle) {
        this.asCircle = asCircle;
    }

    public boolean isHasCorners() {
        return hasCorners;
    }

    public void setHasCorners(boolean hasCorners) {
        this.hasCorners = hasCorners;
    }

    public String getPlaceholderUrl() {
        return placeholderUrl;
    }

    public void setPlaceholderUrl(String placeholderUrl) {
        this.placeholderUrl = placeholderUrl;
    }

    public int getPlaceHolderImageRes() {
        return placeHolderImageRes;
    }

    public void setPlaceHolderImageRes(int placeHolderImageRes) {
        this.placeHolderImageRes = placeHolderImageRes;
    }

    public int getFailureImageRes() {
        return failureImageRes;
    }

    public void setFailureImageRes(int failureImageRes) {
        this.failureImageRes = failureImageRes;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    // JS resizeMode strings go through parseScaleType, so null or empty gives CENTER, not the
    // constructor's CENTER_CROP default.
    public void setScaleType(String scaleType) {
        this.scaleType = parseScaleType(scaleType);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ImageView.ScaleType getPlaceholderScaleType() {
        return placeholderScaleType;
    }

    // Same string mapping as setScaleType, so an empty value also yields CENTER.
    public void setPlaceholderScaleType(String scaleType) {
        this.placeholderScaleType = parseScaleType(scaleType);
    }

    public void setPlaceholderScaleType(ImageView.ScaleType scaleType) {
        this.placeholderScaleType = scaleType;
    }

    public int getResizeWidth() {
        return resizeWidth;
    }

    public void setResizeWidth(int resizeWidth) {
        this.resizeWidth = resizeWidth;
    }

    public int getResizeHeight() {
        return resizeHeight;
    }

    public void setResizeHeight(int resizeHeight) {
        this.resizeHeight = resizeHeight;
    }

    /**
     * 统一设置四个圆角（px），小于等于 0 时忽略。
     */
    public void setBorderRadiusPx(float borderRadiusPx) {
        if (borderRadiusPx <= 0.0F) {
            return;
        }
        // Truncates toward zero, so 12.9 px sets 12 on all four corners; hasCorners is left as it
        // was.
        int radiusValue = (int) borderRadiusPx;
        setTopLeftRadius(radiusValue);
        setTopRightRadius(radiusValue);
        setBottomRightRadius(radiusValue);
        setBottomLeftRadius(radiusValue);
    }

    /**
     * 设置边框颜色
     */
    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
    }


    public void setBorderWidthWithPx(float borderWidthWithPx) {
        // Non-positive widths are ignored, so a width once set can't be reset to 0 through this
        // setter.
        if (borderWidthWithPx <= 0.0F) {
            return;
        }
        mBorderWidthPx = borderWidthWithPx;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public float getBorderWidthWithPx() {
        return mBorderWidthPx;
    }

    public void setFadeDuration(int fadeDuration) {
        this.mFadeDuration = fadeDuration;
    }

    public int getFadeDuration() {
        return mFadeDuration;
    }

    public void recycled(YPDImageView imageView) {
        // The cache eviction runs only while this source holds a live context and a view is given.
        // It evicts the URL of the source tagged on the view, which may not be this source's own
        // url. If the tag is missing, the method returns before clearing anything; otherwise
        // sourceType and the callback are nulled.
        if (mContext != null && mContext.get() != null && imageView != null) {
            YPDSource source = (YPDSource) imageView.getTag(R.id.ypd_image_source);
            if (source == null) {
                return;
            }
            String url = source.getUrl();
            YPDImageV2Manager.getInstance().evictFromCache(url);
        }
        Log.d(TAG, "recycled is called");
        sourceType = null;
        mImageLoadCallback = null;
    }

    public void clear() {
        // Unlike recycled, this leaves sourceType and the cache alone: it only stops progress
        // tracking for the URL and drops the callback.
        if (!TextUtils.isEmpty(getUrl())) {
            OkHttpProgress.forget(getUrl()); // 移除该 url 的下载进度监听
        }
        setImageLoadCallback(null);
    }

    public static String parseSource(String json) {
        return parseSource(json, null);
    }

    // Reads one field from a JSON object string, with the key defaulting to "uri". A missing key
    // gives null, and malformed JSON also returns null instead of throwing. Other values come back
    // through toString, so 42 becomes "42" and a JSON null becomes the string "null".
    public static String parseSource(String json, String key) {
        if (key == null) {
            key = "uri";
        }
        try {
            JSONObject object = new JSONObject(json);

            Object result = object.opt(key);
            return result != null ? result.toString() : null;
        } catch (JSONException e) {
            return null;
        }
    }

    // 将 JS 端的 resizeMode 字符串转为 ImageView.ScaleType，空值返回 CENTER
    private static ImageView.ScaleType parseScaleType(String value) {
        if (TextUtils.isEmpty(value)) {
            return ImageView.ScaleType.CENTER;
        }
        // cover maps to CENTER_CROP, contain to FIT_CENTER, stretch to FIT_XY and center to
        // CENTER_INSIDE; any other non-empty string, such as "repeat", falls back to CENTER_CROP.
        if (TextUtils.equals(value, "cover")) {
            return ImageView.ScaleType.CENTER_CROP;
        } else if (TextUtils.equals(value, "contain")) {
            return ImageView.ScaleType.FIT_CENTER;
        } else if (TextUtils.equals(value, "stretch")) {
            return ImageView.ScaleType.FIT_XY;
        } else if (TextUtils.equals(value, "center")) {
            return ImageView.ScaleType.CENTER_INSIDE;
        } else {
            return ImageView.ScaleType.CENTER_CROP;
        }
    }

    // 将 ImageView.ScaleType 转 ScalingUtils.ScaleType fresco 支持的 ScaleType
    private ScalingUtils.ScaleType parseScaleType(ImageView.ScaleType scaleType) {
        // Only four types are mapped. Everything else, including CENTER and null, becomes
        // CENTER_CROP. So an empty resizeMode parses to CENTER and is then shown by Fresco as
        // CENTER_CROP.
        if (ImageView.ScaleType.CENTER_CROP == scaleType) {
            return ScalingUtils.ScaleType.CENTER_CROP;
        } else if (ImageView.ScaleType.FIT_CENTER == scaleType) {
            return ScalingUtils.ScaleType.FIT_CENTER;
        } else if (ImageView.ScaleType.CENTER_INSIDE == scaleType) {
            return ScalingUtils.ScaleType.CENTER_INSIDE;
        } else if (ImageView.ScaleType.FIT_XY == scaleType) {
            return ScalingUtils.ScaleType.FIT_XY;
        } else {
            return ScalingUtils.ScaleType.CENTER_CROP;
        }
    }

    /**
     * 图片加载回调函数：
     *
     * <ul>
     *     <li>加载成功：{@link #onLoadSuccess(Object)}</li>
     *     <li>加载失败：{@link #onLoadFailure(java.lang.Exception)}</li>
     *     <li>开始加载：{@link #onLoadStart()}</li>
     *     <li>加载进度：{@link #onLoadProgress(float, float)}</li>
     * </ul>
     */
    public interface ImageLoadCallback {

        /**
         * CustomControllerListener passes null here, on the main thread, about 100 ms after the
         * final image is set.
         */
        void onLoadSuccess(@Nullable Object size);

        /**
         * CustomControllerListener passes null here and does not forward the Throwable it
         * received.
         */
        void onLoadFailure(@Nullable Exception exception);

        void onLoadStart();

        void onLoadProgress(float bytesRead, float contentLength);
    }

    // Bridges Fresco controller events back to the source. It holds both targets weakly and skips
    // any work for one that has already been collected.
    static class CustomControllerListener extends BaseControllerListener<ImageInfo> {

        private final WeakReference<YPDSource> ypdWeakReference;
        private final WeakReference<YPDImageView> viewWeakReference;

        public CustomControllerListener(YPDImageView iv, YPDSource ypdSource) {
            this.ypdWeakReference = new WeakReference<>(ypdSource);
            this.viewWeakReference = new WeakReference<>(iv);
        }

        @Override
        public void onFinalImageSet(
                String id,
                @Nullable final ImageInfo imageInfo,
                @Nullable Animatable anim) {
            super.onFinalImageSet(id, imageInfo, anim);

            YPDSource ypdSource = ypdWeakReference.get();
            YPDImageView iv = viewWeakReference.get();
            if (iv != null && ypdSource != null) {
                // Reapplies the source's scale type to the actual image once the final image
                // arrives.
                iv.getHierarchy().setActualImageScaleType(ypdSource.parseScaleType(ypdSource.getScaleType()));
            }

            if (ypdSource != null && ypdSource.mImageLoadCallback != null) {
                // Clearing the shared handler first means that if several final images are set
                // within 100 ms, as on quick reloads, only the last one triggers onLoadSuccess.
                ypdSource.mHandler.removeCallbacksAndMessages(null); // 确保只执行一次
                ypdSource.mHandler.postDelayed(() -> {
                    // Re-checks the weak reference and the callback when the task runs, because
                    // recycled or clear may have nulled the callback during the delay.
                    if (ypdWeakReference.get() != null && ypdWeakReference.get().mImageLoadCallback != null)
                        ypdWeakReference.get().mImageLoadCallback.onLoadSuccess(null);
                }, 100L); // 延迟 100ms 通知加载成功
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            // Failure is reported at once, without the delay, and a success already queued on the
            // handler is not cancelled.
            if (ypdWeakReference.get() != null && ypdWeakReference.get().mImageLoadCallback != null) {
                ypdWeakReference.get().mImageLoadCallback.onLoadFailure(null);
            }
        }
    }

    /**
     * 图片来源类型
     */
    public enum SourceType {
        HTTP,
        HTTPS,
        FILE,
        DATA,
        ASSET,
        NONE,
    }

}
