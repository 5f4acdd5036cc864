/*
 * Demo RecyclerView adapter that shows each string of its own copy of a list as one full-width,
 * padded TextView row.
 */
package com.dorleno.ypdrefreshdemo;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 演示列表：每行一段文字
 */
class YPDRefreshAdapter extends RecyclerView.Adapter<YPDRefreshAdapter.Holder> {

    private final List<String> mList = new ArrayList<>();

    YPDRefreshAdapter(List<String> list) {
        setNewList(list);
    }

    /**
     * Copies the items rather than keeping the caller's list, so later changes to that list do not
     * show until setNewList runs again; null empties the list, and notifyDataSetChanged redraws
     * every row.
     */
    void setNewList(List<String> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        // These padding values are raw pixels, not dp.
        textView.setPadding(32, 48, 32, 48);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ((TextView) holder.itemView).setText(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }
}
