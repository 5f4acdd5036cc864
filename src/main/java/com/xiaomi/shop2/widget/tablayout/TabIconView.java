package com.xiaomi.shop2.widget.tablayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A bottom-tab icon that cross-fades between its normal and selected bitmaps as the pager
 * scrolls: transformPage(0) shows the selected icon, transformPage(1) the normal one. Until init
 * has both bitmaps it shows its image resource.
 */
public class TabIconView extends ImageView {
    private Bitmap mNormal;
    private Bitmap mSelected;
    private float mOffset = 1f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect mDst = new Rect();

    public TabIconView(Context context) {
        super(context);
    }

    public TabIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Bitmap normal, Bitmap selected) {
        mNormal = normal;
        mSelected = selected;
        setImageDrawable(null);
        invalidate();
    }

    public void transformPage(float offset) {
        mOffset = Math.max(0f, Math.min(1f, offset));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mNormal == null || mSelected == null) {
            super.onDraw(canvas);
            return;
        }
        mDst.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        mPaint.setAlpha((int) (255 * mOffset));
        canvas.drawBitmap(mNormal, null, mDst, mPaint);
        mPaint.setAlpha((int) (255 * (1 - mOffset)));
        canvas.drawBitmap(mSelected, null, mDst, mPaint);
    }
}
