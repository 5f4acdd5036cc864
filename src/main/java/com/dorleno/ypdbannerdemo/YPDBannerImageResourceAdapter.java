/*
 * Demo adapter that inflates one item layout per page and hands each String entry, with its
 * position, to YPDBannerImageResourceViewHolder.bindData.
 */
package com.dorleno.ypdbannerdemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorleno.ypdbanner.R;
import com.dorleno.ypdbanner.adapter.YPDBannerAdapter;

import java.util.List;

public class YPDBannerImageResourceAdapter extends YPDBannerAdapter<String,YPDBannerImageResourceViewHolder> {

    private Context mContext;

    public YPDBannerImageResourceAdapter(List<String> mDatas) {
        super(mDatas);
    }

    @Override
    public YPDBannerImageResourceViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The parent's context is kept so that onBindView, which gets no parent, can pass it on.
        // It is null until the first holder is created.
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.ypd_banner_item_test, parent, false);
        return new YPDBannerImageResourceViewHolder(view);
    }

    @Override
    public void onBindView(YPDBannerImageResourceViewHolder holder, String data, int position, int virtualPosition) {
        holder.bindData(mContext, data,position);
    }
}
