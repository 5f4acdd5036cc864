package com.xiaomi.shop2.widget.base;

import android.content.Context;

/**
 * shop2's name for the app's animated base dialog, {@link com.xiaomi.shop.sharelib.dialog.BaseDialog}.
 */
public abstract class BaseDialog extends com.xiaomi.shop.sharelib.dialog.BaseDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * shop2's dialogs set their views up in createView; nothing is left to do before show.
     */
    @Override
    protected void setUiBeforeShow() {
    }
}
