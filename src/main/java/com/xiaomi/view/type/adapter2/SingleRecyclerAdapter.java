/*
 * Rows are inflated from the single layout in onCreateViewHolder and passed with their item to the
 * subclass's onBindData. When a click listener is set, each bind also installs a row click handler
 * that finds the row's position when the click happens.
 */
package com.xiaomi.view.type.adapter2;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** A RecyclerView adapter of one layout: every row is inflated from layoutId and bound by onBindData. */
public abstract class SingleRecyclerAdapter<T> extends RecyclerView.Adapter<SingleRecyclerAdapter.BaseSingleRecyclerVH> {

    /**
     * Held by reference, so changes to the caller's list show after a notify.
     */
    private final List<T> mData;
    private final int mLayoutId;
    private OnItemClickListener<T> mOnItemClickListener;

    public SingleRecyclerAdapter(List<T> data, int layoutId) {
        mData = data;
        mLayoutId = layoutId;
    }

    /** Called with the tapped row's view, its position and its item. */
    public interface OnItemClickListener<T> {
        void onItemClick(View item, int position, T data);
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public abstract void onBindData(BaseSingleRecyclerVH holder, T data, int position);

    @Override
    public BaseSingleRecyclerVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        return new BaseSingleRecyclerVH(LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseSingleRecyclerVH holder, int position) {
        T data = mData.get(position);
        onBindData(holder, data, position);
        // Rows bound before setOnItemClickListener get no click handler until they are bound
        // again.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time because the bound position can be stale after
                // inserts or removals; NO_POSITION means the row is leaving, so the click is
                // ignored.
                int current = holder.getAdapterPosition();
                if (current != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, current, mData.get(current));
                }
            });
        }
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

        /**
         * Views cached by id; an id not found stays null and is searched again on the next call.
         */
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
