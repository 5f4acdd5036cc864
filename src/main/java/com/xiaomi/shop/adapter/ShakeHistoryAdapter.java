/*
 * Lists shake history entries. It inflates shake_history_item rows and gives each ShakeHistoryItem
 * its data, its position and the click listener stored by setOnItemClickListener. Backgrounds
 * follow a single, top, middle and bottom pattern by position.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.ShakeHistoryInfo;
import com.xiaomi.shop.ui.ShakeHistoryItem;

public class ShakeHistoryAdapter extends BaseDataAdapter<ShakeHistoryInfo> {
    /**
     * Null until setOnItemClickListener is called, and passed to each row whenever that row is
     * bound.
     */
    private AdapterView.OnItemClickListener mListener;

    public ShakeHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, ShakeHistoryInfo data, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.shake_history_item, parent, false);

    }

    @Override
    public void bindView(View view, int position, ShakeHistoryInfo data) {
        if (view instanceof ShakeHistoryItem) {
            ((ShakeHistoryItem) view).bind(data, position, mListener);
        }
    }

    /**
     * Rows that are already bound keep the old listener until they are bound again.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;

    }

    @Override
    protected void bindBackground(View view, int position) {
        // Single is tested first because a lone row is both first and last; with a count of 2,
        // positions 0 and 1 get top and bottom, and no row gets middle.
        if (getCount() == 1) {
            view.setBackgroundResource(R.drawable.shake_item_single_bg_n);
        } else if (position == 0) {
            view.setBackgroundResource(R.drawable.shake_item_top_bg_n);
        } else if (position == getCount() - 1) {
            view.setBackgroundResource(R.drawable.shake_item_bottom_bg_n);
        } else {
            view.setBackgroundResource(R.drawable.shake_item_middle_bg_n);
        }

    }
}
