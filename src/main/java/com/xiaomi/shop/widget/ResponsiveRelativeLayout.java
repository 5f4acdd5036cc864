/*
 * After drawing its children, the layout paints a highlight drawable across its whole area while
 * it is pressed, and redraws on every drawable-state change so the highlight follows press and
 * release; subclasses supply the highlight by overriding getForegroundDrawable.
 */
package com.xiaomi.shop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A cell that shows its foreground (a pressed highlight) over its content while touched. */
public class ResponsiveRelativeLayout extends RelativeLayout {
    /**
     * Fetched on the first draw and then kept; while the result is null it is asked for again on
     * every draw.
     */
    private Drawable mForeground;

    public ResponsiveRelativeLayout(Context context) {
        super(context);
        init();
    }

    public ResponsiveRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ResponsiveRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        // Being clickable lets the layout take touches and enter the pressed state that the
        // highlight depends on.
        setClickable(true);
    }

    /** The highlight drawn over the content; none by default. */
    protected Drawable getForegroundDrawable() {
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mForeground == null) {
            mForeground = getForegroundDrawable();
        }
        if (mForeground != null && isPressed()) {
            mForeground.setBounds(0, 0, getWidth(), getHeight());
            mForeground.draw(canvas);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pressing changes the drawable state, so invalidating here makes the highlight appear on
        // press and vanish on release.
        invalidate();
    }
}
