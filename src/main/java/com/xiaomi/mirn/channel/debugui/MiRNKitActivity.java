/*
 * Builds the debug-tools launcher screen: a three-column grid of tiles, each made from a
 * MiRNKitBean holding an icon, a label and a click handler. The activity and MiRNKitAdapter share
 * the same mList instance, so initData only has to refill that list and notify the adapter. The
 * adapter must be created and attached before initData runs, because initData calls
 * notifyDataSetChanged on it.
 */
package com.xiaomi.mirn.channel.debugui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.mirn.channel.R;
import com.xiaomi.mirn.env.utils.MiRNToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MiRNKitActivity extends Activity {

  /**
   * The adapter keeps a reference to this same list, not a copy, so any change here must be
   * followed by a notify call before the grid shows it.
   */
  private List<MiRNKitBean> mList = new ArrayList<>();
  private MiRNKitAdapter mAdapter;
  private TextView mTitleView;
  private RecyclerView mRecyclerView;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mirn_activity_rn_list);

    mTitleView = findViewById(R.id.titleBar);
    mRecyclerView = findViewById(R.id.recyclerView);
    mAdapter = new MiRNKitAdapter(mList);
    // With three columns, the four tiles added in initData lay out as one full row of three and a
    // second row of one.
    mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    mRecyclerView.setAdapter(mAdapter);
    initData();
  }

  /**
   * Rebuilds the tiles from scratch; the clear keeps a repeated call from duplicating them.
   */
  private void initData() {
    mTitleView.setText("MIRN KIT");

    mList.clear();
    mList.add(new MiRNKitBean(R.drawable.mirn_debug, "调试配置", v -> {
      startActivity(new Intent(MiRNKitActivity.this, MiRNDevModeActivity.class));
    }));

    mList.add(new MiRNKitBean(R.drawable.mirn_info, "详细信息", v -> {
      startActivity(new Intent(MiRNKitActivity.this, MiRNDetailInfoActivity.class));
    }));

    mList.add(new MiRNKitBean(R.drawable.mirn_simplify_info, "简单信息", v -> {
      startActivity(new Intent(MiRNKitActivity.this, MiRNSimpleInfoActivity.class));
    }));

    // This tile opens no screen and only shows a toast.
    mList.add(new MiRNKitBean(R.drawable.mirn_log, "log", v -> {
      MiRNToastUtils.showLong("敬请期待");
    }));

    // Required because the items were added after setAdapter, and the adapter has already read the
    // list size.
    mAdapter.notifyDataSetChanged();
  }

  public static class MiRNKitAdapter extends RecyclerView.Adapter<MiRNKitAdapter.ListViewHolder> {

    private final List<MiRNKitBean> list;

    public MiRNKitAdapter(List<MiRNKitBean> list) {
      this.list = list;
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mirn_layout_item_view_kit, parent, false);
      return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, final int position) {
      // Guards against a stale position if the list shrank; the holder then keeps whatever it
      // showed before.
      if (position >= list.size()) {
        return;
      }
      MiRNKitBean itemBean = list.get(position);
      holder.mImage.setImageResource(itemBean.imageResId);
      holder.mTvDes.setText(itemBean.name);
      // The whole item root is clickable, and rebinding a recycled holder replaces the previous
      // tile's listener.
      holder.mRoot.setOnClickListener(itemBean.listener);
    }

    @Override
    public int getItemCount() {
      return list.size();
    }

    /**
     * Looks up its three child views once per inflated item, so binding a recycled holder needs no
     * further lookups.
     */
    public static class ListViewHolder extends RecyclerView.ViewHolder {

      private View mRoot;
      private ImageView mImage;
      private TextView mTvDes;

      public ListViewHolder(@NonNull View itemView) {
        super(itemView);
        initViews(itemView);
      }

      private void initViews(View itemView) {
        mRoot = itemView.findViewById(R.id.root);
        mImage = itemView.findViewById(R.id.iv_image);
        mTvDes = itemView.findViewById(R.id.tvDes);
      }
    }
  }

  /**
   * Public mutable fields are read only at bind time, so a change made after binding appears only
   * when that item is bound again.
   */
  public static class MiRNKitBean {

    public int imageResId;
    public String name;
    public View.OnClickListener listener;

    public MiRNKitBean(int imageResId, String name, View.OnClickListener listener) {
      this.imageResId = imageResId;
      this.name = name;
      this.listener = listener;
    }
  }
}
