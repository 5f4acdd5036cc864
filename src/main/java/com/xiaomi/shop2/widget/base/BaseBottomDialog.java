package com.xiaomi.shop2.widget.base;

import android.content.Context;

/**
 * shop2's name for the app's bottom sheet dialog, {@link com.xiaomi.shop.sharelib.dialog.BaseBottomDialog}.
 */
public abstract class BaseBottomDialog extends com.xiaomi.shop.sharelib.dialog.BaseBottomDialog {

    public BaseBottomDialog(Context context) {
        super(context);
    }

    public BaseBottomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * shop2's dialogs set their views up in createView; nothing is left to do before show.
     */
    @Override
    protected void setUiBeforeShow() {
    }
}
