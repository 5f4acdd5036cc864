package com.xiaomi.shop2.widget.base;

import android.content.Context;

import com.xiaomi.shop2.widget.dialog.SwipeDismissBottomDialog;

/**
 * A dialog that slides up from the bottom with the view createView makes, and goes when swiped
 * down: the swipe-dismiss bottom dialog under the name its callers use.
 */
public abstract class BaseBottomDialog extends SwipeDismissBottomDialog {

    public BaseBottomDialog(Context context) {
        super(context);
    }
}
