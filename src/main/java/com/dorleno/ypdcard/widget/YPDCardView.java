package com.dorleno.ypdcard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * The product card. The host view that RN/Weex create holds one built card (YPDCardViewBuilder) as
 * its child; the built card shows the "more" pop-over.
 */
public class YPDCardView extends FrameLayout {
    private PopupWindow mPopover;

    public YPDCardView(Context context) {
        super(context);
    }

    public YPDCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getViewId() {
        return getId();
    }

    public void setPopover(PopupWindow popover) {
        mPopover = popover;
    }

    public boolean isPopoverShowing() {
        if (mPopover != null && mPopover.isShowing()) {
            return true;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof YPDCardView && ((YPDCardView) child).isPopoverShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Closes the pop-over of this card or of the card it holds.
     */
    public void dismissPopover() {
        if (mPopover != null && mPopover.isShowing()) {
            mPopover.dismiss();
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof YPDCardView) {
                ((YPDCardView) child).dismissPopover();
            }
        }
    }
}
