/*
 * Reports itself stateful so the view hands it drawable state changes. onStateChange looks for
 * state_pressed, and only when the pressed flag flips does it animate the alpha property from its
 * current value toward 0x80 or 0xFF over 150 ms.
 */
package com.xiaomi.shop2.widget;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap that fades to half opacity while pressed and back when released.
 */
public class AlphaAnimatedDrawable extends BitmapDrawable {

    private static final int ALPHA_NORMAL = 0xFF;
    private static final int ALPHA_PRESSED = 0x80;
    private static final long DURATION = 150;

    private boolean mPressed;

    public AlphaAnimatedDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean pressed = false;
        for (int s : state) {
            // state_pressed can sit at any index of the state array, so every entry is checked.
            if (s == android.R.attr.state_pressed) {
                pressed = true;
            }
        }
        // An unchanged pressed state returns false, so no redraw is requested and no animator
        // starts.
        if (pressed == mPressed) {
            return false;
        }
        mPressed = pressed;
        // Starting from getAlpha lets a quick release reverse a half-finished fade without a jump;
        // the animator drives setAlpha by the "alpha" property name.
        ObjectAnimator.ofInt(this, "alpha", getAlpha(), pressed ? ALPHA_PRESSED : ALPHA_NORMAL)
                .setDuration(DURATION).start();
        return true;
    }
}
