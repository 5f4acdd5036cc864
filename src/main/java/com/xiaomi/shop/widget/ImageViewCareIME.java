/*
 * An ImageView that compares its on-screen visible bottom edge on every draw against the bottom
 * recorded on the first draw where it was visible. Any later differing bottom sets the open flag,
 * and the next draw whose bottom matches the baseline clears it and calls the registered listener.
 */
package com.xiaomi.shop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewCareIME extends ImageView {

    public static interface ImeUiCloseListener {
        void onImeUiClose();
    }

    /**
     * -1 means no baseline yet; once set, the baseline is never reset, so it stays the bottom from
     * the first visible draw.
     */
    private int mPreBottom = -1;
    private boolean                misOpen;
    /**
     * Reused on every draw so onDraw allocates no Rect.
     */
    private Rect                   mRec                 = new Rect();
    private ImeUiCloseListener     mImeUiCloseListener;

    public ImageViewCareIME(Context context) {
        super(context);
    }

    public ImageViewCareIME(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public ImageViewCareIME(Context context, AttributeSet attributeset, int defStyle) {
        super(context, attributeset, defStyle);
    }

    public void setOnImeUiCloseListener(ImeUiCloseListener imeUiChangeListener) {
        this.mImeUiCloseListener = imeUiChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A change of the visible bottom edge means the soft keyboard is shown
        if (getGlobalVisibleRect(mRec)) {
            if (mPreBottom == -1) {
                mPreBottom = mRec.bottom;
            } else {
                if (mRec.bottom == mPreBottom) {
                    // Fires only on the return from a moved bottom to the baseline; later draws at
                    // the baseline stay silent because the flag is cleared below.
                    if (misOpen && (mImeUiCloseListener != null)) {
                        mImeUiCloseListener.onImeUiClose();
                    }
                    misOpen = false;
                } else {
                    misOpen = true;
                }
            }
        }
    }

}
