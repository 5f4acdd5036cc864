/*
 * RN view manager that batches prop updates: each prop setter writes into a pending YPDSource for
 * the view, and onAfterUpdateTransaction hands that source to the view once and clears the entry,
 * so one reload follows a whole batch of props.
 */
package com.dorleno.ypdimage.duplo.rn;

import android.text.TextUtils;

import com.dorleno.ypdimage.YPDImage;
import com.dorleno.ypdimage.YPDImageView;
import com.dorleno.ypdimage.YPDSource;
import com.dorleno.ypdimage.duplo.YPDImageAttr;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * RN 图片组件 YPDImage：属性写入视图的 YPDSource，一批属性更新后重新加载
 */
public class YPDImageViewManager extends SimpleViewManager<YPDImageView> {

    @Override
    public String getName() {
        return YPDImage.getInstance().getRNComponentName();
    }

    @Override
    protected YPDImageView createViewInstance(ThemedReactContext reactContext) {
        return new YPDImageView(reactContext);
    }

    /**
     * Weak keys let a dropped view's pending entry be collected if its transaction never
     * completes.
     */
    private final Map<YPDImageView, YPDSource> mPending = new WeakHashMap<>();

    private YPDSource source(YPDImageView view) {
        YPDSource source = mPending.get(view);
        if (source == null) {
            // Reuses the view's current source so props absent from this batch keep their earlier
            // values; a new source is made only on the first update.
            source = view.getYpdSource() != null ? view.getYpdSource() : new YPDSource();
            mPending.put(view, source);
        }
        return source;
    }

    @ReactProp(name = "source")
    public void setSource(YPDImageView view, ReadableMap source) {
        // A null map or a missing uri key sets the url to null rather than keeping the old one.
        source(view).setUrl(source != null && source.hasKey("uri") ? source.getString("uri") : null);
    }

    @ReactProp(name = "resizeMode")
    public void setResizeMode(YPDImageView view, String resizeMode) {
        // Null or empty resizeMode is ignored, keeping the previous scale type.
        if (!TextUtils.isEmpty(resizeMode)) {
            source(view).setScaleType(resizeMode);
        }
    }

    @ReactProp(name = YPDImageAttr.PROP_DECODE_FORMAT)
    public void setDecodeFormat(YPDImageView view, String decodeFormat) {
        source(view).setDecodeFormat(YPDImageAttr.getDecodeFormat(decodeFormat));
    }

    @ReactProp(name = "blurRadius", defaultFloat = 0f)
    public void setBlurRadius(YPDImageView view, float blurRadius) {
        source(view).setBlurRadius(blurRadius);
    }

    @Override
    protected void onAfterUpdateTransaction(YPDImageView view) {
        super.onAfterUpdateTransaction(view);
        view.setYpdSource(source(view));
        // Removing the entry makes the next batch start again from the view's now-current source.
        mPending.remove(view);
    }
}
