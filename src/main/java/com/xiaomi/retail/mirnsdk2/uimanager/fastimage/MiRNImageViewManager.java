/*
 * React Native view manager, named MiRNImageView, that reuses FastImage's manager but creates
 * MiRNImageView instances and adds a capInsets prop. The source, tintColor and resizeMode setters
 * are redeclared with a MiRNImageView parameter and delegate to FastImageViewManager. capInsets is
 * turned into a Rect and handed to the view, which performs the nine-patch conversion.
 */
package com.xiaomi.retail.mirnsdk2.uimanager.fastimage;

import android.graphics.Rect;

import com.bumptech.glide.Glide;
import com.dylanvann.fastimage.FastImageViewManager;
import com.dylanvann.fastimage.FastImageViewWithUrl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.xiaomi.retail.mirnsdk2.util.RnMapUtils;

import javax.annotation.Nullable;

/**
 * FastImageViewManager
 */
public class MiRNImageViewManager extends FastImageViewManager {

    private static final String NAME = "MiRNImageView";

    @Override
    protected FastImageViewWithUrl createViewInstance(ThemedReactContext reactContext) {
        // requestManager is inherited and is replaced only when the context passes the parent's
        // Glide validity check. Otherwise its previous value stays.
        if (isValidContextForGlide(reactContext)) {
            requestManager = Glide.with(reactContext);
        }
        return new MiRNImageView(reactContext);
    }

    /**
     * This setter and the next two only forward to FastImageViewManager.
     */
    @ReactProp(name = "source")
    public void setSrc(MiRNImageView view, @Nullable ReadableMap source) {
        super.setSrc(view, source);
    }

    @ReactProp(customType = "Color", name = "tintColor")
    public void setTintColor(MiRNImageView view, @Nullable Integer tintColor) {
        super.setTintColor(view, tintColor);
    }

    @ReactProp(name = "resizeMode")
    public void setResizeMode(MiRNImageView view, String resizeMode) {
        super.setResizeMode(view, resizeMode);
    }

    @ReactProp(name = "capInsets")
    public void setCapInsets(MiRNImageView view, ReadableMap capInsets) {
        // The Rect holds inset widths, not coordinates. MiRNImageView turns right and bottom into
        // coordinates and scales all four by bitmap density.
        int top = RnMapUtils.optInt(capInsets, "top");
        int left = RnMapUtils.optInt(capInsets, "left");
        int right = RnMapUtils.optInt(capInsets, "right");
        int bottom = RnMapUtils.optInt(capInsets, "bottom");
        // Rect's constructor order is left, top, right, bottom, which differs from the read order
        // above.
        view.setCapInsets(new Rect(left, top, right, bottom));
    }

    @Override
    public String getName() {
        // JavaScript looks up the native component by this name.
        return NAME;
    }
}
