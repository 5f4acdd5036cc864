package com.xiaomi.shop2.widget.base;

import android.content.Context;

/**
 * shop2's name for the app's animated base dialog, {@link com.xiaomi.shop.sharelib.dialog.BaseDialog}.
 */
public abstract class BaseDialog extends com.xiaomi.shop.sharelib.dialog.BaseDialog {

    /**
     * The views are made here (createView, through onCreate): shop2's dialogs are given their texts
     * before show (setTitle, show(info)).
     */
    public BaseDialog(Context context) {
        super(context);
        create();
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        create();
    }

    /**
     * shop2's dialogs set their views up in createView; nothing is left to do before show.
     */
    @Override
    protected void setUiBeforeShow() {
    }
}
