package com.xiaomi.view.type.adapter2;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** A RecyclerView adapter of one layout: every row is inflated from layoutId and bound by onBindData. */
public abstract class SingleRecyclerAdapter<T> extends RecyclerView.Adapter<SingleRecyclerAdapter.BaseSingleRecyclerVH> {

    private final List<T> mData;
    private final int mLayoutId;

    public SingleRecyclerAdapter(List<T> data, int layoutId) {
        mData = data;
        mLayoutId = layoutId;
    }

    public abstract void onBindData(BaseSingleRecyclerVH holder, T data, int position);

    @Override
    public BaseSingleRecyclerVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseSingleRecyclerVH(LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseSingleRecyclerVH holder, int position) {
        onBindData(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class BaseSingleRecyclerVH extends RecyclerView.ViewHolder {
        private final SparseArray<View> mViews = new SparseArray<>();

        public BaseSingleRecyclerVH(View itemView) {
            super(itemView);
        }

        public View getView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            return view;
        }
    }
}
