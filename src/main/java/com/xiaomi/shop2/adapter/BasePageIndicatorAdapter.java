/*
 * Makes a pager look endless. With two or more items it reports a fixed page count and maps each
 * page index back onto the real list, while getReallyCount gives the true number of items.
 */
package com.xiaomi.shop2.adapter;

import android.content.Context;
import android.view.View;

public abstract class BasePageIndicatorAdapter<T> extends BasePageAdapter<T> {

    public static final int MAX_GALLERY_COUNT = 500;

    public BasePageIndicatorAdapter(Context context) {
        super(context);
    }

    /**
     * With one item or none the real count is kept, so a lone page cannot be swiped; two or more
     * items report MAX_GALLERY_COUNT pages.
     */
    public int getCount() {
        if (mData.size() == 1) {
            return 1;
        } else if (mData.size() == 0) {
            return 0;
        } else {
            return MAX_GALLERY_COUNT;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        if (getReallyCount() > 0) {
            if (mData.contains(((View) object).getTag())) {
                return POSITION_UNCHANGED;
            }
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    public T getData(int postion) {
        int reallyCount = getReallyCount();
        if (postion >=0 && postion < reallyCount) {
            return mData.get(postion);
        } else if (reallyCount > 0) {
            // Indices past the real list wrap by modulo; for example, with three items, position 7
            // gives index 1.
            return mData.get(postion % reallyCount);
        }
        return null;
    }

    public int getReallyCount() {
        return mData != null ? mData.size() : 0;
    }
}
