/*
 * Lists shake user entries. Each row is inflated from shake_cup_item and, when the row is a
 * ShakeCupItem, fills itself from its data. bindBackground styles each row by its place in the
 * group and dims every other row.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.ShakeUserInfo;
import com.xiaomi.shop.ui.ShakeCupItem;

public class ShakeCupAdapter extends BaseDataAdapter<ShakeUserInfo> {

    public ShakeCupAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, ShakeUserInfo data, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.shake_cup_item, parent, false);
    }

    @Override
    public void bindView(View view, int position, ShakeUserInfo data) {
        // A row whose root is not a ShakeCupItem is left unbound instead of failing on the cast.
        if (view instanceof ShakeCupItem) {
            ((ShakeCupItem) view).bind(data);
        }
    }

    @Override
    protected void bindBackground(View view, int position) {
        // This first drawable is always replaced by one of the branches below.
        Drawable drawable = view.getResources().getDrawable(R.drawable.list_item_single_bg_n);
        // A lone row is both first and last, so the single case is tested first; with a count of
        // 3, positions 0, 1 and 2 get top, middle and bottom.
        if (getCount() == 1) {
            drawable = view.getResources().getDrawable(R.drawable.list_item_single_bg_n);
        } else if (position == 0) {
            drawable = view.getResources().getDrawable(R.drawable.list_item_top_bg_n);
        } else if (position == getCount() - 1) {
            drawable = view.getResources().getDrawable(R.drawable.list_item_bottom_bg_n);
        } else {
            drawable = view.getResources().getDrawable(R.drawable.list_item_middle_bg_n);
        }
        // Even positions get alpha 200 of 255 for striping, and mutate() keeps the change off
        // other users of the same cached drawable.
        if (position % 2 == 0) {
            drawable.mutate().setAlpha(200);
        }
        view.setBackgroundDrawable(drawable);
    }
}
