/*
 * A single digit box whose background can change with its position in the row. setBackground picks
 * one custom state, single, first, last or middle, and onCreateDrawableState merges it into the
 * normal states for a state-list background.
 */
package com.xiaomi.jr.norlatix.pay.verifier.component;

import android.content.Context;
import android.widget.TextView;

import com.xiaomi.jr.norlatix.pay.verifier.R;

public class ShortNumberEditTextItem extends TextView {

    private int[] mDrawableState;

    public ShortNumberEditTextItem(Context context) {
        super(context);
    }

    public void setBackground(int resId, int child, int total) {
        setBackgroundResource(resId);

        // For example, with a total of 4, child 0 is first, child 3 is last, and children 1 and 2
        // are middle.
        if (total <= 1) {
            mDrawableState = new int[] {R.attr.state_single_h};
        } else if (child == 0) {
            mDrawableState = new int[] {R.attr.state_first_h};
        } else if (child == total-1) {
            mDrawableState = new int[] {R.attr.state_last_h};
        } else {
            mDrawableState = new int[] {R.attr.state_middle_h};
        }

        // Without this call, the new state would not reach the background until some other state
        // change.
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        if (mDrawableState == null || mDrawableState.length <= 0) {
            return super.onCreateDrawableState(extraSpace);
        }

        // Extra slots are reserved so the custom state fits alongside the standard ones.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + mDrawableState.length);
        mergeDrawableStates(drawableState, mDrawableState);
        return drawableState;
    }
}
