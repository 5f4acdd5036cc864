/*
 * Shows a horizontally scrolling list of item beans, each inflated from item_hor_list with data
 * binding. A tap reports that item's TargetBean to an ItemClickListener. setItemList and
 * setHorListItemClickListener only forward to the inner ItemAdapter, which owns the list and the
 * listener. SpacingDecoration gives the edge items their own outer margins.
 */
package com.xiaomi.jr.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.jr.R;
import com.xiaomi.jr.adapter.BindingViewHolder;
import com.xiaomi.jr.databinding.ItemHorListBinding;
import com.xiaomi.jr.model.list.HorListBean;
import com.xiaomi.jr.model.list.TargetBean;
import com.xiaomi.jr.utils.Utils;

import java.util.List;

public class HorListView extends RecyclerView {

    private ItemAdapter itemAdapter;

    public HorListView(Context context) {
        super(context);
        init(context);
    }

    public HorListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        itemAdapter = new ItemAdapter(context);

        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(new SpacingDecoration(context));
        setAdapter(itemAdapter);
    }

    public void setItemList(List<HorListBean.HorListItemBean> itemList) {
        itemAdapter.setItems(itemList);
    }

    public void setHorListItemClickListener(ItemClickListener itemClickListener) {
        itemAdapter.setItemClickListener(itemClickListener);
    }

    public interface ItemClickListener {
        public void onItemClick(TargetBean targetBean);
    }

    /**
     * Acts as the click listener for every row and finds the tapped item from the position stored
     * in the row's tag.
     */
    private class ItemAdapter extends Adapter implements OnClickListener {
        private LayoutInflater inflater;
        private List<HorListBean.HorListItemBean> items;
        private ItemClickListener clickListener;

        public ItemAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Refreshes only when Utils.equals reports that the old and new lists differ, so setting
         * the same list again causes no rebind.
         */
        public void setItems(List<HorListBean.HorListItemBean> items) {
            List<HorListBean.HorListItemBean> old = this.items;
            this.items = items;

            if (!Utils.equals(old, this.items)) {
                notifyDataSetChanged();
            }
        }

        public void setItemClickListener(ItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the view can be laid out before any items are set.
            return items == null ? 0 : items.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The cast holds because createItemHolder builds every holder this adapter creates.
            bindItemHolder((BindingViewHolder) holder, position);
        }

        public BindingViewHolder createItemHolder(ViewGroup parent, int viewType) {
            ItemHorListBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_hor_list, parent, false);
            return new BindingViewHolder(binding);
        }

        public void bindItemHolder(BindingViewHolder holder, int position) {
            ItemHorListBinding binding = (ItemHorListBinding) holder.getBinding();
            binding.setItem(items.get(position));

            View itemView = binding.getRoot();
            // The tag is rewritten on every bind, so a recycled row reports its new position
            // rather than the one it was first bound to.
            itemView.setTag(position);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position indexes the current items list, so it stays valid only while the list
            // matches what was last bound.
            int position = (int) v.getTag();
            if (clickListener != null) {
                clickListener.onItemClick(items.get(position).getTarget());
            }
        }
    }

    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int itemMargin;
        private int leftMargin;
        private int rightMargin;

        public SpacingDecoration(Context context) {
            itemMargin = context.getResources().getDimensionPixelSize(R.dimen.common_hor_list_item_margin);
            leftMargin = context.getResources().getDimensionPixelSize(R.dimen.common_list_item_left_margin);
            rightMargin = context.getResources().getDimensionPixelSize(R.dimen.common_list_item_right_margin);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The first item gets leftMargin on its left, the last gets rightMargin on its right,
            // and every other side gets itemMargin. For three items: 0 gets (leftMargin,
            // itemMargin), 1 gets (itemMargin, itemMargin), and 2 gets (itemMargin, rightMargin),
            // so neighbours end up 2 × itemMargin apart. A single item gets both edge margins.
            int position = parent.getChildAdapterPosition(view);

            outRect.set(position == 0 ? leftMargin : itemMargin,
                    0,
                    position == parent.getAdapter().getItemCount()-1 ? rightMargin : itemMargin,
                    0);
        }
    }
}
