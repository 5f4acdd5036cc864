/*
 * Shows a one-line strip, 36dp high and as wide as its list, whose text is driven by a
 * ScrollTxtController wrapped around a single TextSwitcher. bind passes the section's text color
 * and items to the controller and starts it. Detaching from the window clears the controller's
 * animation.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;

import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.view.type.model.HomeSection;

/**
 * Scrolling notice line ("navigation_scroll_text"): the items' titles take turns in one line; a
 * tap opens the item shown.
 */
public class NavigationScrollTextView extends FrameLayout implements IHomeItemView {

    private ScrollTxtController mController;

    public NavigationScrollTextView(Context context) {
        super(context);
        // The list-row layout params fix the row height at 36dp, converted to pixels.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(36F)));
        TextSwitcher switcher = new TextSwitcher(context);
        addView(switcher, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mController = new ScrollTxtController(switcher);
    }

    @Override
    public void draw(HomeSection data) {
    }

    @Override
    public void bind(HomeSection data, int position, int count) {
        // A section without a body returns early, so the controller keeps the text, color and
        // running state from any earlier bind.
        if (data.mBody == null) {
            return;
        }
        mController.setTextColor(data.mBody.mTextColor);
        mController.updateData(data.mBody.mItems);
        mController.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing here stops the animation for a row that has left the window; a later bind calls
        // start again.
        mController.clearAnim();
    }
}
