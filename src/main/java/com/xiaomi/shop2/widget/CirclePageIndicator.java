/*
 * Registers itself as the pager's page-change listener and forwards every callback to the single
 * listener from setOnPageChangeListener. Scroll callbacks store the page and its fractional offset
 * and then redraw. onDraw spaces the dots evenly and draws the filled one at the current dot plus
 * the offset, so it glides between dots unless snap is on. Each style setter redraws at once. The
 * dot count comes from the adapter, or from mRealCount alone in repeat mode.
 */
package com.xiaomi.shop2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, the current page's dot filled. For a pager that repeats its
 * pages (setRealCount, or setNeedRealPostion), the dots count setRealCount pages and the current one
 * is the page position modulo that count.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private boolean mCentered = true;
    private boolean mRighted;
    private boolean mSnap;
    /**
     * Once turned on by either setter it stays on; no method turns it off.
     */
    private boolean mNeedRealPosition;
    /**
     * Only read in repeat mode; while it is 0 there, no dots are drawn.
     */
    private int mRealCount;
    private int mCurrentPage;
    private float mPageOffset;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 3 dp by default, e.g. 9 px on a density-3 screen.
        mRadius = 3 * density;
        mPagePaint.setStyle(Paint.Style.FILL);
        mPagePaint.setColor(0x66FFFFFF);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        // Fully transparent with width 0, so outlines are skipped until setStrokeWidth sets a
        // positive width.
        mStrokePaint.setColor(0x00000000);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(0xFFFFFFFF);
    }

    public void setCentered(boolean centered) {
        mCentered = centered;
        invalidate();
    }

    public void setRighted(boolean righted) {
        mRighted = righted;
        invalidate();
    }

    public void setSnap(boolean snap) {
        mSnap = snap;
        invalidate();
    }

    public void setPageColor(int color) {
        mPagePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        mFillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        mStrokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        mStrokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    /**
     * Unlike setRealCount, this sets no count and does not redraw; mRealCount keeps its value,
     * which is 0 if it was never set.
     */
    public void setNeedRealPostion() {
        mNeedRealPosition = true;
    }

    public void setRealCount(int realCount) {
        mRealCount = realCount;
        mNeedRealPosition = true;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Attaching the same pager again does nothing, so the listener is never added twice.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            // The previous pager is detached so its scrolling no longer moves these dots.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            // Picks up the pager's current page right away instead of waiting for a scroll
            // callback.
            mCurrentPage = viewPager.getCurrentItem();
        }
        invalidate();
    }

    private int getDotCount() {
        if (mNeedRealPosition) {
            return mRealCount;
        }
        return getPageCount();
    }

    /** The pager's page count; shop.widget.vpi's indicator counts a support-library pager's pages instead. */
    protected int getPageCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    private int realPosition(int position) {
        int count = getDotCount();
        // In repeat mode with 3 dots, pager position 7 maps to dot 1. The count > 0 test avoids a
        // modulo by zero, and outside repeat mode the position is used as is.
        return mNeedRealPosition && count > 0 ? position % count : position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getDotCount();
        // With one page or none, nothing is drawn.
        if (count <= 1) {
            return;
        }
        // outer is a dot's reach including half its stroke, and neighbouring centres are two outer
        // radii plus one radius apart. For example, radius 9 with no stroke gives outer 9 and
        // spacing 27, so three dots span 27 × 2 + 18 = 72 px.
        float outer = mRadius + mStrokePaint.getStrokeWidth() / 2;
        float spacing = 2 * outer + mRadius;
        float width = spacing * (count - 1) + 2 * outer;
        float left;
        // left is the first dot's centre. Right alignment wins over centring and puts the row's
        // right edge at the right padding; centring ignores padding; otherwise the row starts at
        // the left padding.
        if (mRighted) {
            left = getWidth() - getPaddingRight() - width + outer;
        } else if (mCentered) {
            left = (getWidth() - width) / 2f + outer;
        } else {
            left = getPaddingLeft() + outer;
        }
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * spacing;
            canvas.drawCircle(cx, cy, mRadius, mPagePaint);
            // Outlines are drawn only for a positive width, since a Paint with stroke width 0
            // draws a hairline.
            if (mStrokePaint.getStrokeWidth() > 0) {
                canvas.drawCircle(cx, cy, mRadius, mStrokePaint);
            }
        }
        int current = realPosition(mCurrentPage);
        float offset = mSnap ? 0 : mPageOffset;
        // For example, dot 1 with offset 0.5 and spacing 27 puts the fill at left + 40.5, halfway
        // between dots 1 and 2.
        canvas.drawCircle(left + (current + offset) * spacing, cy, mRadius, mFillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits one dot with its stroke and vertical padding, plus 1 px for the fraction
        // the int cast drops. The width is the size the parent offers, or the minimum when
        // unspecified.
        int height = (int) (2 * mRadius + mStrokePaint.getStrokeWidth() + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        // On the last dot the offset is dropped, so the fill does not slide past the end while the
        // pager scrolls on to what is dot 0 again. For example, with 3 dots at position 5 (dot 2),
        // the fill stays on dot 2.
        mPageOffset = realPosition(position) == getDotCount() - 1 ? 0 : positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The raw pager position is stored here; onDraw maps it to a dot.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
