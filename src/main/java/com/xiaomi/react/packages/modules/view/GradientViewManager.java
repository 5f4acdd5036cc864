/*
 * Maps React props onto AboutShaderView under the JS name RCGradientView. The startPoint and
 * endPoint maps become integer Points, colors becomes an int array and locations a float array,
 * and each is passed to the matching view setter. A null or incomplete prop returns early, leaving
 * the view's previous value in place. All five border-radius props go to one setter after
 * conversion from dp to pixels, so the view keeps one radius for every corner.
 */
package com.xiaomi.react.packages.modules.view;

import android.graphics.Point;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewProps;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;
import com.facebook.yoga.YogaConstants;

public class GradientViewManager extends ViewGroupManager<AboutShaderView> {

    private static final String KEY_POS_X = "x";
    private static final String KEY_POS_Y = "y";

    @Override
    public String getName() {
        return "RCGradientView";
    }

    @Override
    protected AboutShaderView createViewInstance(ThemedReactContext reactContext) {
        return new AboutShaderView(reactContext);
    }

    @ReactProp(name = "startPoint")
    public void setStartPos(AboutShaderView view, ReadableMap pos) {
        // Both x and y must be present; a map missing either one is ignored.
        if (pos == null || !pos.hasKey(KEY_POS_X) || !pos.hasKey(KEY_POS_Y)) {
            return;
        }

        Point startPos = new Point();
        // The cast truncates toward zero, so an x of 1.7 becomes 1.
        startPos.x = (int) pos.getDouble(KEY_POS_X);
        startPos.y = (int) pos.getDouble(KEY_POS_Y);
        view.setStartPos(startPos);
    }

    @ReactProp(name = "endPoint")
    public void setEndPos(AboutShaderView view, ReadableMap pos) {
        if (pos == null || !pos.hasKey(KEY_POS_X) || !pos.hasKey(KEY_POS_Y)) {
            return;
        }

        Point endPos = new Point();
        endPos.x = (int) pos.getDouble(KEY_POS_X);
        endPos.y = (int) pos.getDouble(KEY_POS_Y);
        view.setEndPos(endPos);
    }

    @ReactProp(name = "colors")
    public void setColors(AboutShaderView view, ReadableArray colors) {
        if (colors == null || colors.size() == 0) {
            return;
        }

        int[] result = new int[colors.size()];
        for (int i = 0; i < result.length; i++) {
            // Each entry is read as a packed ARGB color int.
            result[i] = colors.getInt(i);
        }

        view.setColors(result);
    }

    @ReactProp(name = "locations")
    public void setLocations(AboutShaderView view, ReadableArray locations) {
        if (locations == null || locations.size() == 0) {
            return;
        }

        float[] result = new float[locations.size()];
        for (int i = 0; i < result.length; i++) {
            // Stops are kept as floats, for example [0, 0.5, 1], and the view draws them against
            // colors, which must have the same count.
            result[i] = (float) locations.getDouble(i);
        }

        view.setLocations(result);
    }

    @ReactPropGroup(names = {
            ViewProps.BORDER_RADIUS,
            ViewProps.BORDER_TOP_LEFT_RADIUS,
            ViewProps.BORDER_TOP_RIGHT_RADIUS,
            ViewProps.BORDER_BOTTOM_RIGHT_RADIUS,
            ViewProps.BORDER_BOTTOM_LEFT_RADIUS
    }, defaultFloat = YogaConstants.UNDEFINED)
    public void setBorderRadius(AboutShaderView view, int index, float borderRadius) {
        // index, the prop's position in names, is ignored, so whichever corner prop is set last
        // decides the radius for every corner; an undefined value is passed on without conversion.
        if (!YogaConstants.isUndefined(borderRadius)) {
            // For example, 8 dp at a density of 2.0 becomes 16 pixels.
            borderRadius = PixelUtil.toPixelFromDIP(borderRadius);
        }
        view.setBorderRadius(borderRadius);
    }
}
