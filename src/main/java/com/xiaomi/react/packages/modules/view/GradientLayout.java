/*
 * Paints a RelativeLayout's background with a GradientDrawable built from stored start and end
 * points and colors. The setters only store values; nothing is applied until onMeasure calls
 * measureColorParam. That method snaps the start-to-end direction to one of eight 45-degree
 * orientations and installs the drawable as the background. Locations are only checked for being
 * non-empty, and the drawable spreads the colors evenly.
 */
package com.xiaomi.react.packages.modules.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GradientLayout extends RelativeLayout {

    /**
     * A single drawable per layout, reconfigured and set again as the background on each measure
     * pass that has enough data.
     */
    private GradientDrawable mGradientDrawable = new GradientDrawable();
    protected Point mStart;
    protected Point mEnd;
    protected int[] mColors;
    protected int[] mLocations;


    /**
     * Eight orientations in 45-degree steps, indexed by angle divided by 45: index 0 is
     * LEFT_RIGHT, index 2 BOTTOM_TOP and index 4 RIGHT_LEFT.
     */
    static final GradientDrawable.Orientation[] ANGLE2ORIENTATION = new GradientDrawable.Orientation[] {
            GradientDrawable.Orientation.LEFT_RIGHT,
            GradientDrawable.Orientation.BL_TR,
            GradientDrawable.Orientation.BOTTOM_TOP,
            GradientDrawable.Orientation.BR_TL,
            GradientDrawable.Orientation.RIGHT_LEFT,
            GradientDrawable.Orientation.TR_BL,
            GradientDrawable.Orientation.TOP_BOTTOM,
            GradientDrawable.Orientation.TL_BR
    };

    static final int FLOAT_BASE = 10000;

    public GradientLayout(Context context) {
        this(context, null);
    }

    public GradientLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public GradientLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void measureColorParam() {
        // Colors and locations must both be non-empty; otherwise the background is left as it was.
        if (mColors == null || mColors.length == 0
                || mLocations == null || mLocations.length == 0) {
            return;
        }

        GradientDrawable.Orientation orientation = computeOrientation(mStart, mEnd);
        mGradientDrawable.setOrientation(orientation);
        mGradientDrawable.setColors(mColors);
        setBackground(mGradientDrawable);
    }

    GradientLayout setStartPos(Point start) {
        mStart = start;
        return this;
    }

    GradientLayout setEndPos(Point end) {
        mEnd = end;
        return this;
    }

    GradientLayout setColors(int[] colors) {
        mColors = colors;
        return this;
    }

    GradientLayout setLocations(int[] locations) {
        mLocations = locations;
        return this;
    }

    private GradientDrawable.Orientation computeOrientation(Point start, Point end) {

        // LEFT_RIGHT is the result whenever a point is missing.
        GradientDrawable.Orientation result = GradientDrawable.Orientation.LEFT_RIGHT;
        if (start == null || mEnd == null) {
            return result;
        }

        int diffy = end.y - start.y;
        int diffx = end.x - start.x;
        float c = (float) Math.sqrt(diffx * diffx + diffy * diffy);
        // When start equals end, c is 0 and cos is NaN; casting NaN to int gives 0, so the result
        // is LEFT_RIGHT.
        float cos = diffx / c;

        // angle in degrees, snapped to the nearest 45 degree orientation
        int angle = (int) (Math.acos(cos) / Math.PI * 180);
        // acos only yields 0 to 180 degrees, so directions with negative diffy use 360 minus the angle.
        // Example: (0,0) to (0,-10) gives 360-90=270, and 270/45 is index 6, TOP_BOTTOM.
        int index = (diffy < 0 ? 360 - angle : angle) / 45;
        // Examples: (0,0) to (10,0) gives cos 1, angle 0 and index 0, so LEFT_RIGHT; (10,0) to
        // (0,0) gives cos -1 and angle 180 with diffy 0, so index 4, RIGHT_LEFT. The modulo folds
        // index 8 back to 0; that index comes up when diffy is negative but cos rounds to 1.
        result = ANGLE2ORIENTATION[Math.round(index) % ANGLE2ORIENTATION.length];
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The gradient is applied again on every measure pass, so values from the setters show up
        // at the next layout request.
        measureColorParam();
    }
}
