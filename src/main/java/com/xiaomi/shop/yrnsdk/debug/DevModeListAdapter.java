/*
 * Shows DevModeInfo entries in a RecyclerView, one row each with module, branch and IP. Taps go to
 * an optional listener: the delete control sends a delete request, and a tap elsewhere on the row
 * sends a fill request, each with the row position. The adapter stores the list reference it is
 * given, so later changes to that list appear only after the caller notifies the adapter.
 */
package com.xiaomi.shop.yrnsdk.debug;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.shop.yrnsdk.R;
import com.xiaomi.youpin.bundle.dev.DevModeInfo;

import java.util.List;

public class DevModeListAdapter extends RecyclerView.Adapter<DevModeListAdapter.ListViewHolder> {
    private List<DevModeInfo> devModeInfoList;
    /**
     * May stay null, since both click handlers check it before calling.
     */
    private OnDevModeListActionListener onDevModeListActionListener;

    public DevModeListAdapter(List<DevModeInfo> devModeInfoList) {
        this.devModeInfoList = devModeInfoList;
    }

    public void setOnDevModeListActionListener(OnDevModeListActionListener onDevModeListActionListener) {
        this.onDevModeListActionListener = onDevModeListActionListener;
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_view_dev_mode, parent, false);
        return new ListViewHolder(itemView);
    }
    public interface  OnDevModeListActionListener{
        void onClickDelete(int pos);
        void onClickFill(int pos);
    }


    @Override
    public void onBindViewHolder(@NonNull ListViewHolder listViewHolder, int i) {
        // Uses the holder's adapter position rather than the i parameter. The bounds check stops a
        // position past the end of the list, and in that case the row keeps whatever text it
        // showed before.
        int pos = listViewHolder.getAdapterPosition();
        if(pos >= devModeInfoList.size()){
            return;
        }
        DevModeInfo devModeInfo = devModeInfoList.get(pos);
        // A null entry is skipped, so the recycled row keeps its old text and listeners.
        if (devModeInfo == null){
            return;
        }
        listViewHolder.tvModule.setText("Module : " + devModeInfo.getModule());
        listViewHolder.tvBranch.setText("Branch : " + devModeInfo.getBranch());
        listViewHolder.tvIp.setText("Ip : " + devModeInfo.getIp());


        // Listeners are set again on every bind, replacing those left by the row's previous item.
        listViewHolder.btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onDevModeListActionListener != null){
                    // The position is read at click time rather than at bind, so a row that moved
                    // since binding reports where it now sits in the layout.
                    int pos = listViewHolder.getLayoutPosition();
                    onDevModeListActionListener.onClickDelete(pos);
                }
            }
        });
        // Taps on the delete control are handled by its own listener, so this one fires for the
        // rest of the row.
        listViewHolder.itemView.setOnClickListener(v -> {
            if(onDevModeListActionListener != null){
                int pos1 = listViewHolder.getLayoutPosition();
                onDevModeListActionListener.onClickFill(pos1);
            }

        });

    }


    @Override
    public int getItemCount() {
        return devModeInfoList.size();
    }

    public static class ListViewHolder extends RecyclerView.ViewHolder{
        private TextView tvModule;
        private TextView tvBranch;
        private TextView tvIp;
        private TextView btDelete;
        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            initViews(itemView);
        }

        /**
         * Views are looked up by id once per holder, so later binds reuse them without searching
         * again.
         */
        private void initViews(@NonNull View itemView) {
            tvModule = itemView.findViewById(R.id.tvModule);
            tvBranch = itemView.findViewById(R.id.tvBranch);
            tvIp = itemView.findViewById(R.id.tvIp);
            btDelete = itemView.findViewById(R.id.btDelete);
        }
    }
}
