/*
 * Shows long-click menu entries as dialog rows carrying only each entry's name, with the same row
 * layout FaqVoteAdapter uses.
 */
package com.xiaomi.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.chat.model.LongClickMenuInfo;
import com.xiaomi.chat.view.BaseDialogItem;
import com.xiaomi.shop.R;
import com.xiaomi.shop.adapter.BaseDataAdapter;

public class LongClickMenuAdapter extends BaseDataAdapter<LongClickMenuInfo> {

    public LongClickMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, LongClickMenuInfo data, ViewGroup parent) {
        View resultView = LayoutInflater.from(context).inflate(
                R.layout.michat_base_dialog_item, parent, false);
        return resultView;
    }

    @Override
    public void bindView(View view, int position, LongClickMenuInfo data) {
        if (view instanceof BaseDialogItem) {
            ((BaseDialogItem) view).bind(data.getName());
            // The tag holds the LongClickMenuInfo, so the clicked row's handler can tell which
            // entry was picked from the view alone.
            view.setTag(data);
        }
    }

    /**
     * Empty, so no per-position background is set.
     */
    @Override
    protected void bindBackground(View view, int position) {

    }
}
