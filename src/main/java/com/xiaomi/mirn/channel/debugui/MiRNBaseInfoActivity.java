/*
 * Shows key/value rows in a vertical RecyclerView list with dividers, under a title bar.
 * Subclasses fill the shared infoList in initData, which onCreate calls once the adapter is
 * already bound to that same list. The adapter keeps the list by reference, so a subclass only has
 * to change infoList and call notifyDataSetChanged. Rows whose key contains "appName" are drawn as
 * centered headers on a green background with the key hidden. Every other row shows key and value
 * left-aligned on white.
 */
package com.xiaomi.mirn.channel.debugui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.mirn.channel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置和信息汇总展示
 */
public class MiRNBaseInfoActivity extends Activity {
  protected TextView mTitleView;
  protected RecyclerView mRecyclerView;
  protected MiRNInfoAdapter mAdapter;
  /**
   * Shared with mAdapter by reference: change its contents, not the field itself, or the adapter
   * keeps showing the old list.
   */
  protected List<MiRNInfoBean> infoList = new ArrayList<>();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mirn_activity_rn_list);
    mTitleView = findViewById(R.id.titleBar);
    mRecyclerView = findViewById(R.id.recyclerView);
    mAdapter = new MiRNInfoAdapter(infoList);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mRecyclerView.setAdapter(mAdapter);
    mRecyclerView.addItemDecoration(
            new DividerItemDecoration(getBaseContext(), DividerItemDecoration.VERTICAL));
    // Runs last so an override can use mTitleView and mAdapter, which are both set above.
    initData();
  }

  /**
   * Hook for subclasses to fill infoList; left empty here, the screen shows no rows.
   */
  protected void initData() {

  }

  public static class MiRNInfoAdapter extends RecyclerView.Adapter<MiRNInfoAdapter.ListViewHolder> {
    private final List<MiRNInfoBean> list;

    public MiRNInfoAdapter(List<MiRNInfoBean> list) {
      this.list = list;
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.mirn_layout_item_view_about_info, parent, false);
      return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
      // Guards against a position past the end of the list, in case the list shrank before a
      // rebind.
      if (position >= list.size()) {
        return;
      }
      MiRNInfoBean item = list.get(position);
      holder.tvName.setText(item.key);
      holder.tvDes.setText(item.value);
      try {
        // Holders are recycled, so both branches must set visibility, gravity and background;
        // without the else branch, a header's hidden name and green color would carry over to a
        // later plain row.
        if (item.key.contains("appName")) {
          holder.tvName.setVisibility(View.GONE);
          holder.tvDes.setGravity(Gravity.CENTER);
          holder.mRoot.setBackgroundColor(Color.parseColor("#CCFFCC"));
        } else {
          holder.tvName.setVisibility(View.VISIBLE);
          holder.tvDes.setGravity(Gravity.START);
          holder.mRoot.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public int getItemCount() {
      return list.size();
    }

    public static class ListViewHolder extends RecyclerView.ViewHolder {
      private View mRoot;
      private TextView tvName;
      private TextView tvDes;

      public ListViewHolder(@NonNull View itemView) {
        super(itemView);
        initViews(itemView);
      }

      private void initViews(View itemView) {
        mRoot = itemView.findViewById(R.id.root);
        tvName = itemView.findViewById(R.id.tvName);
        tvDes = itemView.findViewById(R.id.tvDes);
      }
    }
  }

  /**
   * One displayed row: key goes to tvName and value to tvDes.
   */
  public static class MiRNInfoBean {
    public String key;
    public String value;

    public MiRNInfoBean(String name, String des) {
      this.key = name;
      this.value = des;
    }
  }
}
