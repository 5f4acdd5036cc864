/*
 * Lists APM records in a RecyclerView, one small white TextView per record showing its type
 * followed by its Gson JSON.
 */
package com.xiaomi.youpin.hawkeye.display.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.xiaomi.youpin.hawkeye.entity.BaseInfo;

import java.util.List;

/**
 * 悬浮面板的记录列表：每行一条记录的类型与内容
 */
public class DisplayAdapter extends RecyclerView.Adapter<DisplayAdapter.Holder> {

    /**
     * Held by reference, not copied; whoever changes the list must notify the adapter.
     */
    private final List<BaseInfo> mData;
    private final Context mContext;
    private final Gson mGson = new Gson();

    public DisplayAdapter(List<BaseInfo> data, Context context) {
        mData = data;
        mContext = context;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Built in code with no layout params, so the layout manager supplies defaults.
        TextView textView = new TextView(mContext);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(10);
        return new Holder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Gson skips transient fields, so id and mTaskName do not appear in the row text.
        BaseInfo info = mData.get(position);
        ((TextView) holder.itemView).setText(info.mStatType + ": " + mGson.toJson(info));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }
}
