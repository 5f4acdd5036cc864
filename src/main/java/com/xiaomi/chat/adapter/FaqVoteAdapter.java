/*
 * Shows each FaqInfo as a dialog row with just its name, using one shared layout for every item.
 */
package com.xiaomi.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.chat.model.FaqInfo;
import com.xiaomi.chat.view.BaseDialogItem;
import com.xiaomi.shop.R;
import com.xiaomi.shop.adapter.BaseDataAdapter;

public class FaqVoteAdapter extends BaseDataAdapter<FaqInfo> {

    public FaqVoteAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, FaqInfo data, ViewGroup parent) {
        View resultView = LayoutInflater.from(context).inflate(
                R.layout.michat_base_dialog_item, parent, false);
        return resultView;
    }

    @Override
    public void bindView(View view, int position, FaqInfo data) {
        if (view instanceof BaseDialogItem) {
            ((BaseDialogItem) view).bind(data.getName());
            // Tagging the view with its FaqInfo lets code that receives the clicked view read back
            // the whole entry, not just the displayed name.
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
