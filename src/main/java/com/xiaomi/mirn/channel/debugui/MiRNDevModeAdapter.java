/*
 * RecyclerView adapter that shows each stored dev-mode entry as a row with the app, the module and
 * either a branch or an IP. Delete taps and row taps are reported back as positions through
 * OnDevModeListActionListener. It holds the caller's list by reference, so the owner must change
 * that list and call the matching notify method itself. Positions are read from the holder at
 * click time, so they stay correct after rows above are removed.
 */
package com.xiaomi.mirn.channel.debugui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.mirn.channel.R;
import com.xiaomi.mirn.env.entity.MiRNDevModeInfo;

import java.util.List;

public class MiRNDevModeAdapter extends RecyclerView.Adapter<MiRNDevModeAdapter.ListViewHolder> {
    /**
     * The same list object the activity changes; getItemCount and binding reflect its current
     * contents.
     */
    private final List<MiRNDevModeInfo> devModeInfoList;
    private OnDevModeListActionListener onDevModeListActionListener;

    public MiRNDevModeAdapter(List<MiRNDevModeInfo> list) {
        this.devModeInfoList = list;
    }

    public void setOnDevModeListActionListener(OnDevModeListActionListener listener) {
        this.onDevModeListActionListener = listener;
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mirn_layout_item_view_dev_mode, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final @NonNull ListViewHolder listViewHolder, final int position) {
        // Uses the holder's adapter position instead of the position parameter. Binding is skipped
        // when that position is past the end of the list or when the entry is null.
        int currPosition = listViewHolder.getAdapterPosition();
        if (currPosition >= devModeInfoList.size()) {
            return;
        }
        MiRNDevModeInfo info = devModeInfoList.get(currPosition);
        if (info == null) {
            return;
        }

        listViewHolder.tvAppName.setText("AppName : " + info.getAppName());
        listViewHolder.tvModule.setText("Module : " + info.getModule());
        listViewHolder.tvBranch.setText("Branch : " + info.getBranch());
        // All labels are filled first, then the branch line or the IP line is hidden when empty.
        // Entries saved in IP mode have no branch and the reverse holds for branch mode, so one of
        // the two lines shows.
        listViewHolder.tvIp.setText("Ip : " + info.getIp());

        // 显示/隐藏 分支信息
        listViewHolder.tvBranch.setVisibility(TextUtils.isEmpty(info.getBranch()) ? View.GONE : View.VISIBLE);
        // 显示/隐藏 IP信息
        listViewHolder.tvIp.setVisibility(TextUtils.isEmpty(info.getIp()) ? View.GONE : View.VISIBLE);

        listViewHolder.btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDevModeListActionListener != null) {
                    // Read at click time rather than captured during binding, because
                    // notifyItemRemoved shifts later rows without rebinding them.
                    int pos = listViewHolder.getLayoutPosition();
                    onDevModeListActionListener.onClickDelete(pos);
                }
            }
        });

        listViewHolder.itemView.setOnClickListener(view -> {
            if (onDevModeListActionListener != null) {
                int pos = listViewHolder.getLayoutPosition();
                onDevModeListActionListener.onClickFill(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return devModeInfoList.size();
    }

    public interface OnDevModeListActionListener {
        /**
         * Both callbacks receive a layout position, which the activity's implementation
         * bounds-checks against its list.
         */
        void onClickDelete(int position);
        void onClickFill(int position);
    }

    public static class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAppName;
        private TextView tvModule;
        private TextView tvBranch;
        private TextView tvIp;
        private TextView btDelete;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            // Looks up the row's views once per inflated item, so binding only sets text and
            // visibility.
            tvAppName = itemView.findViewById(R.id.tvAppName);
            tvModule = itemView.findViewById(R.id.tvModule);
            tvBranch = itemView.findViewById(R.id.tvBranch);
            tvIp = itemView.findViewById(R.id.tvIp);
            btDelete = itemView.findViewById(R.id.btDelete);
        }
    }
}
