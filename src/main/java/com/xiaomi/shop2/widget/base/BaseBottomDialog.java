package com.xiaomi.shop2.widget.base;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;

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

    /** A null dismiss animation makes the next dismiss close the dialog at once, unanimated. */
    public void setDismissAnimation(Animation animation) {
        if (animation == null) {
            setDismissEffects(null);
        }
    }

    /** Lets a dialog change its window's size and gravity once it is created. */
    protected void customLayoutParams(WindowManager.LayoutParams params) {
    }
}
