/*
 * Demo holder for one banner page: it fills the item with the colour string it is bound to and
 * shows the page number counted from 1.
 */
package com.dorleno.ypdbannerdemo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorleno.ypdbanner.R;

/**
 * 演示条目：以颜色值铺满，并显示序号
 */
public class YPDBannerImageResourceViewHolder extends RecyclerView.ViewHolder {

    private final TextView mText;

    public YPDBannerImageResourceViewHolder(View itemView) {
        super(itemView);
        mText = itemView.findViewById(R.id.ypd_banner_item_text);
    }

    public void bindData(Context context, String data, int position) {
        try {
            // Strings that Color.parseColor rejects fall back to light grey instead of breaking
            // the bind.
            itemView.setBackgroundColor(Color.parseColor(data));
        } catch (IllegalArgumentException e) {
            itemView.setBackgroundColor(Color.LTGRAY);
        }
        // The position counts from 0, so the label adds 1.
        mText.setText(String.valueOf(position + 1));
    }
}
