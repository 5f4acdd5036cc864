/*
 * Draws a divider drawable after each visible RecyclerView child and reserves the matching space
 * in the item offsets. It works for either a vertical or a horizontal list. onDraw chooses the
 * drawing routine from the orientation, while getItemOffsets leaves out the space for the item at
 * position count - 1. For that reason, setCount should match the adapter's item count.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.shop.view.type2.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = 0;

    public static final int VERTICAL_LIST = 1;

    private Drawable mDivider;

    private int mOrientation;
    /**
     * Total item count used only to find the last position. At its default of 0 the last position
     * is -1, which no item has, so every item gets divider space until setCount is called.
     */
    private int count;

    public DividerItemDecoration(Context context, int orientation) {
        // Default divider, which setDividerDrawable can replace; its intrinsic size sets the
        // divider thickness.
        mDivider = context.getResources().getDrawable(R.drawable.horizontal_recycler_divider);
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Any value other than the two constants is rejected, so mOrientation always holds one of
        // them.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * RecyclerView's default state-taking onDraw delegates to this overload. A divider is drawn
     * after every attached child, including the last one, whatever count holds.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void setDividerDrawable(Drawable divider) {
        mDivider = divider;
    }

    /**
     * Each divider is a band across the padded width, starting just below the child's bottom
     * margin. Example: bottom 300, bottomMargin 8 and intrinsic height 2 give a band from 308 to
     * 310.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            new RecyclerView(parent.getContext());
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * Mirrors drawVertical: each band spans the padded height and starts just right of the child's
     * right margin, as wide as the drawable's intrinsic width.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Example: with count 5, positions 0 to 3 get a bottom or right inset equal to the divider
        // size, and position 4 gets none.
        if (itemPosition == count - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
