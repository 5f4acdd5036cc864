/*
 * Fills one row per ReviewInfo: newView inflates review_list_item and bindView hands the whole
 * item to ReviewListItem.bind. Backgrounds come from the base class by position.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.ReviewInfo;
import com.xiaomi.shop.ui.ReviewListItem;

/** The products of an order waiting for the user's review, a row each. */
public class ReviewListAdapter extends BaseDataAdapter<ReviewInfo> {

    public ReviewListAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, ReviewInfo data, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.review_list_item, parent, false);
    }

    @Override
    public void bindView(View view, int position, ReviewInfo data) {
        // If the inflated root is not a ReviewListItem, the row stays unbound.
        if (view instanceof ReviewListItem) {
            ((ReviewListItem) view).bind(data);
        }
    }
}
