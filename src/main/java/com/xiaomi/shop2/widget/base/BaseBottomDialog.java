package com.xiaomi.shop2.widget.base;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.xiaomi.shop2.widget.dialog.SwipeDismissBottomDialog;

/**
 * A dialog that slides up from the bottom with the view createView makes, and goes when swiped
 * down: the swipe-dismiss bottom dialog under the name its callers use.
 */
public abstract class BaseBottomDialog extends SwipeDismissBottomDialog {

    public BaseBottomDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        customLayoutParams(params);
        getWindow().setAttributes(params);
    }

    /** Lets a dialog change its window's size and gravity once it is created. */
    protected void customLayoutParams(WindowManager.LayoutParams params) {
    }
}
