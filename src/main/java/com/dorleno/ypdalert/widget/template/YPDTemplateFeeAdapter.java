/*
 * Backs the fee template's RecyclerView with a flat list in which each entry's view type picks the
 * row layout. Type 0 gives a title row, and any other type gives a name/value fee row. Title rows
 * after position 0 get a top margin that separates fee groups.
 */
package com.dorleno.ypdalert.widget.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorleno.ypdalert.R;
import com.dorleno.ypdalert.pojo.YPDAlertTemplateData.YPDTemplateItemData;

import java.util.ArrayList;
import java.util.List;

class YPDTemplateFeeAdapter extends RecyclerView.Adapter {

    private List<YPDTemplateItemData> dataList;
    /**
     * Pixel size of the 10dp dimen, resolved once. It stays 0 when the context or its resources
     * are missing, and then groups have no gap between them.
     */
    private int dp10;

    public YPDTemplateFeeAdapter(Context context, List<YPDTemplateItemData> items) {

        // The given items are copied into a new list, so later changes to the caller's list are
        // not reflected here.
        this.dataList = new ArrayList<>();

        if (context != null && context.getResources() != null) {
            dp10 = context.getResources().getDimensionPixelSize(R.dimen.ypd_alert_dp_10);
        }

        if (items != null) {
            this.dataList.clear();
            this.dataList.addAll(items);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Only view type 0 gets the title layout; every other value falls through to the item
        // layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ypd_alert_layout_template_title, parent, false);
            return new FeeTitleHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ypd_alert_layout_template_item, parent, false);
        return new FeeItemHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // A null entry returns without setting any text on the holder.
        if (dataList == null || dataList.get(position) == null) {
            return;
        }

        String name = dataList.get(position).getName();
        String value = dataList.get(position).getValue();

        if (holder instanceof FeeTitleHolder) {

            ((FeeTitleHolder) holder).mTitle.setText(TextUtils.isEmpty(name) ? "" : name);

            if (((FeeTitleHolder) holder).mTitle.getLayoutParams() instanceof RecyclerView.LayoutParams) {

                RecyclerView.LayoutParams lp =
                        (RecyclerView.LayoutParams) ((FeeTitleHolder) holder).mTitle.getLayoutParams();
                // Example: for rows [title, item, title], position 0 gets margin 0 and position 2
                // gets dp10. The margin is set on every bind because holders are reused across
                // positions.
                lp.topMargin = position != 0 ? dp10 : 0;
                ((FeeTitleHolder) holder).mTitle.setLayoutParams(lp);

            }

        } else if (holder instanceof FeeItemHolder) {

            ((FeeItemHolder) holder).mFeeName.setText(TextUtils.isEmpty(name) ? "" : name);
            ((FeeItemHolder) holder).mFeeValue.setText(TextUtils.isEmpty(value) ? "" : value);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the type stored with the entry, which getFeeListData sets to 0 for titles.
        return dataList.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Finds the name and value views once per holder, so binding does not search the view tree
     * again.
     */
    class FeeItemHolder extends RecyclerView.ViewHolder {

        TextView mFeeName, mFeeValue;

        private FeeItemHolder(View itemView) {
            super(itemView);

            mFeeName = itemView.findViewById(R.id.ypd_alert_tv_fee_item_name);
            mFeeValue = itemView.findViewById(R.id.ypd_alert_tv_fee_item_value);

        }
    }

    class FeeTitleHolder extends RecyclerView.ViewHolder {

        TextView mTitle;

        private FeeTitleHolder(View itemView) {
            super(itemView);

            mTitle = itemView.findViewById(R.id.ypd_alert_tv_fee_title);

        }
    }
}
