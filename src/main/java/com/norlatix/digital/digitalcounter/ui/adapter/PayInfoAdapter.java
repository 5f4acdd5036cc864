/*
 * Feeds a list of PayinfoItem rows into a RecyclerView where one row is shown checked and only the
 * last row shows its description. The adapter keeps the list and a selected index; each bind
 * passes a click callback down through BaseViewHolder to the item view. A click redraws every row
 * and reports the row's current adapter position to the OnPayTypeChosenListener.
 */
package com.norlatix.digital.digitalcounter.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatix.digital.digitalcounter.R;
import com.norlatix.digital.digitalcounter.model.PayinfoItem;
import com.norlatix.digital.digitalcounter.ui.PayTypeChoice;
import com.norlatix.digital.digitalcounter.ui.viewholder.BaseViewHolder;
import com.norlatix.digital.digitalcounter.ui.viewholder.PayinfoItemView;

import java.util.List;

public class PayInfoAdapter extends RecyclerView.Adapter<BaseViewHolder<PayinfoItem>> {
    private static final String TAG = "PayInfoAdapter";

    private List<PayinfoItem> items;
    /**
     * Index of the checked row; starts at the first row.
     */
    private int selectedPos = 0;
    private LayoutInflater inflater;
    private PayTypeChoice.OnPayTypeChosenListener listener;

    public PayInfoAdapter(Context context, PayTypeChoice.OnPayTypeChosenListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void setItems(List<PayinfoItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    // 选中某个支付
    public void setSelected(int pos) {
        // Only stores the index without notifying, so callers must trigger a rebind for the check
        // mark to move.
        selectedPos = pos;
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows.
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    /**
     * Returns null for any index outside the list instead of throwing.
     */
    private PayinfoItem getItem(int position) {
        int count = getItemCount();
        if (position >= 0 && position < count) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public BaseViewHolder<PayinfoItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout's root view must be a PayinfoItemView, or this cast throws
        // ClassCastException.
        PayinfoItemView itemView = (PayinfoItemView) inflater.inflate(R.layout.digitalcounter_payinfo_item, parent, false);
        return new BaseViewHolder<>(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<PayinfoItem> holder, final int position) {
        PayinfoItem info = getItem(position);
        if (info == null) {
            return;
        }
        holder.setChecked(position == selectedPos);
        // With three items only position 2 shows its description; all earlier rows hide it.
        if (position == getItemCount() - 1) {
            holder.setDescVisibility(View.VISIBLE);
        } else {
            holder.setDescVisibility(View.GONE);
        }
    	// The lambda captures the holder, not the position, so the click handler can read a fresh
    	// position.
    	holder.bind(info, item -> onItemClicked(holder, item));
    }

    private void onItemClicked(@NonNull BaseViewHolder holder, PayinfoItem item) {
        // Reads the live adapter position, which RecyclerView reports as NO_POSITION (-1) when the
        // holder is no longer bound.
        int position = holder.getAdapterPosition();
        Log.d(TAG, "view holder at adapter pos " + position + ", selected pos: " + selectedPos);
        if (position >=0 && position <= getItemCount()) {
            // Redraws all rows, but does not change selectedPos itself; which row appears checked
            // depends on what setSelected last stored.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onPayTypeChosen(position);
            }
        }
    }
}
