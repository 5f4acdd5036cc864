/*
 * Draws a vertical, drag-to-turn picker over a list of items and reports the item that lands in
 * the middle row. Layout and drawing share one row height (the larger text size plus spacing), so
 * rows stay evenly spaced whether or not the selected row is zoomed. A drag only moves
 * mScrollOffset. On release the offset is rounded to whole rows and passed to
 * setSelectedItemPosition, which wraps or clamps the index, clears the offset and calls the
 * listener. Setters that change size request a layout, and setters that change colour or style
 * redraw.
 */
package com.xiaomi.react.packages.modules.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items: the selected item sits in the middle on a curtain, halfVisibleItemCount items
 * show above and below it; dragging turns the wheel, and the item that settles in the middle is
 * reported to the OnWheelChangeListener.
 */
public class WheelPicker<T> extends View {

    public interface OnWheelChangeListener<T> {
        void onWheelSelected(T item, int position);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<T> mDataList = new ArrayList<>();
    private OnWheelChangeListener<T> mListener;
    private int mTextColor = Color.BLACK;
    private int mTextSize = 40;
    private int mSelectedTextColor = Color.BLACK;
    private int mSelectedTextSize = 48;
    private int mCurtainColor = Color.TRANSPARENT;
    private int mItemWidthSpace;
    private int mItemHeightSpace = 40;
    private int mHalfVisibleItemCount = 2;
    private boolean mCyclic = true;
    private boolean mTextGradual;
    private boolean mZoomInSelectedItem = true;
    private String mItemMaximumWidthText;
    private int mSelectedPosition;
    private float mScrollOffset;
    private float mLastY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDataList(List<T> dataList) {
        // A null list is kept as an empty one, so the drawing and touch code never see null; any
        // new list starts again at its first item with no offset.
        mDataList = dataList == null ? new ArrayList<T>() : dataList;
        mSelectedPosition = 0;
        mScrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener<T> listener) {
        mListener = listener;
    }

    public void setItemMaximumWidthText(String text) {
        mItemMaximumWidthText = text;
        requestLayout();
    }

    public void setCurtainColor(int color) {
        mCurtainColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    public void setTextSize(int size) {
        mTextSize = size;
        requestLayout();
    }

    public void setSelectedItemTextColor(int color) {
        mSelectedTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextSize(int size) {
        mSelectedTextSize = size;
        requestLayout();
    }

    public void setItemWidthSpace(int space) {
        mItemWidthSpace = space;
        requestLayout();
    }

    public void setItemHeightSpace(int space) {
        mItemHeightSpace = space;
        requestLayout();
    }

    public void setHalfVisibleItemCount(int count) {
        // Negative counts become 0, which shows the selected row alone.
        mHalfVisibleItemCount = Math.max(0, count);
        requestLayout();
    }

    public int getHalfVisibleItemCount() {
        return mHalfVisibleItemCount;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void setTextGradual(boolean textGradual) {
        mTextGradual = textGradual;
        invalidate();
    }

    public void setZoomInSelectedItem(boolean zoomIn) {
        mZoomInSelectedItem = zoomIn;
        invalidate();
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    /** Selects the item at the position (wrapped when cyclic, else clamped) and reports it. */
    public void setSelectedItemPosition(int position) {
        int size = mDataList.size();
        if (size == 0) {
            return;
        }
        // Cyclic wraps both ways, e.g. with 5 items -1 gives ((-1 % 5) + 5) % 5 = 4 and 7 gives 2;
        // non-cyclic clamps, so 7 gives 4 and -1 gives 0.
        position = mCyclic ? ((position % size) + size) % size : Math.max(0, Math.min(size - 1, position));
        mSelectedPosition = position;
        // Clearing the offset puts the chosen row exactly on the middle line.
        mScrollOffset = 0;
        invalidate();
        if (mListener != null) {
            // The listener is called on every call here, including when the position has not
            // changed.
            mListener.onWheelSelected(mDataList.get(position), position);
        }
    }

    private int itemHeight() {
        // With the defaults, max(40, 48) + 40 = 88 pixels per row.
        return Math.max(mTextSize, mSelectedTextSize) + mItemHeightSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text is measured at the larger size, so the width fits the zoomed selected row too.
        mPaint.setTextSize(Math.max(mTextSize, mSelectedTextSize));
        String widest = mItemMaximumWidthText;
        float textWidth = widest == null ? 0 : mPaint.measureText(widest);
        // With no widest text set, the width is that of the widest item's String.valueOf; with one
        // set, the items are not measured.
        for (T item : mDataList) {
            if (widest == null) {
                textWidth = Math.max(textWidth, mPaint.measureText(String.valueOf(item)));
            }
        }
        int width = (int) textWidth + mItemWidthSpace + getPaddingLeft() + getPaddingRight();
        // One row for the selection plus halfVisibleItemCount on each side: 88 * (2 * 2 + 1) = 440
        // with the defaults, plus padding.
        int height = itemHeight() * (mHalfVisibleItemCount * 2 + 1) + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most size from the parent win over the size wanted here.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        if (mCurtainColor != Color.TRANSPARENT) {
            mPaint.setColor(mCurtainColor);
            canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mPaint);
        }
        int size = mDataList.size();
        // One extra row is drawn beyond each visible edge, so a row being dragged in appears
        // before it reaches the visible band.
        for (int i = -mHalfVisibleItemCount - 1; i <= mHalfVisibleItemCount + 1; i++) {
            int position = mSelectedPosition + i;
            // Cyclic lists wrap the index; non-cyclic ones leave blank the rows that fall before
            // the first or after the last item.
            if (mCyclic && size > 0) {
                position = ((position % size) + size) % size;
            } else if (position < 0 || position >= size) {
                continue;
            }
            float y = centerY + i * itemHeight + mScrollOffset;
            // Distance from the middle on a 0 to 1 scale, e.g. i = 1, no offset, row 88, half
            // count 2: 88 / 264 = 0.33.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (mHalfVisibleItemCount + 1f)));
            // The middle row counts as selected only while it is dragged less than half a row
            // away.
            boolean selected = i == 0 && Math.abs(mScrollOffset) < itemHeight / 2f;
            // setColor also resets alpha to the colour's own, so a fade set for the previous row
            // does not carry over.
            mPaint.setColor(selected ? mSelectedTextColor : mTextColor);
            mPaint.setTextSize(selected && mZoomInSelectedItem ? mSelectedTextSize : mTextSize);
            if (mTextGradual && !selected) {
                // Rows fade with distance, e.g. an opaque colour at 0.33 gets alpha 255 * 0.67 =
                // 170.
                mPaint.setAlpha((int) (Color.alpha(mTextColor) * (1f - distance)));
            }
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Moving the baseline by half of ascent plus descent centres the text on y.
            canvas.drawText(String.valueOf(mDataList.get(position)), centerX, y - (fm.ascent + fm.descent) / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled or empty leaves the gesture to other views.
        if (!isEnabled() || mDataList.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Offset grows with the finger: dragging down is positive and moves the rows down.
                mScrollOffset += event.getY() - mLastY;
                mLastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Rounds the drag to whole rows, e.g. offset -100 with row 88 gives round(1.14) =
                // 1 (next item), and offset 130 gives round(-1.48) = -1.
                int steps = Math.round(-mScrollOffset / itemHeight());
                // setSelectedItemPosition wraps or clamps, clears the offset and reports the
                // result.
                setSelectedItemPosition(mSelectedPosition + steps);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
