/*
 * Measures and places children in two passes that must agree: onMeasure and onLayout walk the
 * visible children with the same row-breaking rule and the same spacing fields, the first to total
 * the size, the second to set each child's frame. A child starts a new row when it is the first
 * one, or when it no longer fits after others on its row, so a child wider than the row ends up on
 * a row of its own. The setters call requestLayout so both passes run again.
 */
package com.xiaomi.shop2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children left to right and wraps them into rows, with the given spacing between
 * children and rows; children past the last allowed row (setMaxRow, 0 = no limit) are not shown.
 */
public class MultiRowLayout extends ViewGroup {
    private int mHorizontalSpacing;
    private int mVerticalSpacing;
    private int mMaxRow;

    public MultiRowLayout(Context context) {
        super(context);
    }

    public MultiRowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalSpacing(int spacing) {
        mHorizontalSpacing = spacing;
        requestLayout();
    }

    public void setVerticalSpacing(int spacing) {
        mVerticalSpacing = spacing;
        requestLayout();
    }

    public void setMaxRow(int maxRow) {
        mMaxRow = maxRow;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit every child fits, so all go on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, rows = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the full parent spec with no width counted as used,
            // so it is never squeezed into the space left in its row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            // The cast holds because checkLayoutParams makes the framework convert any other
            // params to this class when a child is added.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Example with maxWidth 100, spacing 10 and three children 40 wide: the first opens
            // row 1 and x becomes 50; the second fits (50 + 40 ≤ 100) and x becomes 100; the third
            // does not (140 > 100) and opens row 2.
            if (rows == 0 || x > 0 && x + w > maxWidth) {
                // Once the row limit is reached, the loop stops, and the children not yet reached
                // are neither measured nor counted in the size.
                if (mMaxRow > 0 && rows == mMaxRow) {
                    break;
                }
                // The previous row's height and one vertical gap are added only when another row
                // follows; the last row's height is added after the loop.
                height += rows == 0 ? 0 : rowHeight + mVerticalSpacing;
                rows++;
                x = 0;
                rowHeight = 0;
            }
            x += w + mHorizontalSpacing;
            // Taking back the spacing just added keeps the trailing gap out of the width, so the
            // first row in the example above measures 90.
            width = Math.max(width, x - mHorizontalSpacing);
            rowHeight = Math.max(rowHeight, h);
        }
        height += rowHeight;
        // resolveSize keeps the content size unless the spec is exact, or is an upper bound
        // smaller than the content.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = getPaddingTop(), rowHeight = 0, rows = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (rows == 0 || x > 0 && x + w > maxWidth) {
                if (mMaxRow > 0 && rows == mMaxRow) {
                    // past the last row: laid out empty, so it does not show
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                // Same sum as in onMeasure, but y starts at the top padding and holds the row's
                // top edge.
                y += rows == 0 ? 0 : rowHeight + mVerticalSpacing;
                rows++;
                x = 0;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w + mHorizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins are kept when the source carries them; otherwise only width and height are
        // copied.
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }
}
