package com.xiaomi.shop.cardshare.base;

import android.content.Context;

/**
 * The card dialogs' bottom sheet: the share library's bottom dialog under the name the card
 * share callers use.
 */
public abstract class BaseBottomDialog extends com.xiaomi.shop.sharelib.dialog.BaseBottomDialog {

    public BaseBottomDialog(Context context) {
        super(context);
    }

    public BaseBottomDialog(Context context, int theme) {
        super(context, theme);
    }
}
