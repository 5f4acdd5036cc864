/*
 * Bridges a JS image element to a Fresco SimpleDraweeView. React Native creates one view per
 * element through createViewInstance, then calls the @ReactProp setters whenever src or resizeMode
 * changes. Only the first entry of the src array is ever used, and a missing source clears the
 * image.
 */
package com.xiaomi.miot.store.component.image;

import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * The store's "MiotImageView": a Fresco view showing the first source's URI, scaled as resizeMode
 * says.
 */
public class ReactImageManager extends SimpleViewManager<SimpleDraweeView> {
    public static final String REACT_CLASS = "MiotImageView";

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @NonNull
    @Override
    protected SimpleDraweeView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new SimpleDraweeView(reactContext);
    }

    @ReactProp(name = "src")
    public void setSource(SimpleDraweeView view, @Nullable ReadableArray sources) {
        String uri = null;
        // An empty or null array, a null first entry, or a first entry without a "uri" key all
        // leave uri null, so setImageURI(null) clears the view instead of leaving the old image;
        // e.g. [{uri:"a"},{uri:"b"}] shows only "a".
        if (sources != null && sources.size() > 0) {
            ReadableMap source = sources.getMap(0);
            uri = source != null && source.hasKey("uri") ? source.getString("uri") : null;
        }
        view.setImageURI(uri == null ? null : Uri.parse(uri));
    }

    @ReactProp(name = "resizeMode")
    public void setResizeMode(SimpleDraweeView view, @Nullable String resizeMode) {
        // Any other value, including null and "cover", falls to CENTER_CROP; "center" maps to
        // CENTER_INSIDE, which shrinks a large image to fit but never enlarges a small one.
        if ("contain".equals(resizeMode)) {
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if ("stretch".equals(resizeMode)) {
            view.setScaleType(ImageView.ScaleType.FIT_XY);
        } else if ("center".equals(resizeMode)) {
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
