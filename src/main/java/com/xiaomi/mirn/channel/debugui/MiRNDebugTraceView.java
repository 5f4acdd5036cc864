/*
 * Floating debug panel that records trace events from MiRNTraceManager while tracing is on and
 * lists them with the newest at the bottom. It can clear the list or save it as JSON to a text
 * file in the external cache directory. init registers a listener that reaches this view only
 * through a WeakReference, so the manager's hold on the listener does not keep the view alive. The
 * listener appends to mList and posts a refresh and scroll to the main looper. startTrace and
 * stopTrace toggle recording, and stopping also clears the list.
 */
package com.xiaomi.mirn.channel.debugui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.mirn.channel.R;
import com.xiaomi.mirn.env.trace.MiRNTraceEvent;
import com.xiaomi.mirn.env.trace.MiRNTraceManager;
import com.xiaomi.mirn.env.utils.MiRNCommonUtils;
import com.xiaomi.mirn.env.utils.MiRNFileUtils;
import com.xiaomi.mirn.env.utils.MiRNJsonParserUtils;
import com.xiaomi.mirn.env.utils.MiRNToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MiRNDebugTraceView extends RelativeLayout implements View.OnClickListener {
  private RecyclerView mRecyclerView;
  private MiRNDebugTraceAdapter mAdapter;
  /**
   * Shared with mAdapter by reference; filled by the trace listener and emptied only by
   * mClearRunnable.
   */
  private final List<MiRNDebugTraceBean> mList = new ArrayList<>();
  /**
   * Bound to the main looper, so adapter refreshes and clears run on the UI thread, whatever
   * thread delivers trace events.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper());
  /**
   * Gates recording: events that arrive while this is false are dropped, not queued.
   */
  private boolean mTracing = false;
  private TextView mTvSavePath;
  private OnMiRNDebugTraceActionListener mListener;

  public MiRNDebugTraceView(@NonNull Context context) {
    super(context);
    init(context);
  }

  protected void init(Context context) {
    View view = LayoutInflater.from(context).inflate(R.layout.mirn_debug_trace_view, this, true);
    findViewById(R.id.mirn_trace_close).setOnClickListener(this);
    findViewById(R.id.mirn_trace_clear).setOnClickListener(this);
    findViewById(R.id.mirn_trace_save).setOnClickListener(this);
    mTvSavePath = findViewById(R.id.mirn_trace_save_path);
    mRecyclerView = view.findViewById(R.id.mirn_trace_recyclerView);
    mAdapter = new MiRNDebugTraceAdapter(mList);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    mRecyclerView.setAdapter(mAdapter);
    // Weak so the listener held by the singleton manager does not keep a closed view in memory;
    // once the view is collected, events are ignored.
    final WeakReference<MiRNDebugTraceView> viewRef = new WeakReference<>(this);
    MiRNTraceManager.getInstance().setTraceListener(item -> {
      MiRNDebugTraceView self = viewRef.get();
      if (item != null && self != null) {
        if (self.mTracing) {
          MiRNDebugTraceBean traceItem = new MiRNDebugTraceBean(
                  item, item.toString(), MiRNCommonUtils.getCurrentDate());
          self.mList.add(traceItem);
          // Refresh is posted rather than run inline so the view is touched only on the main
          // thread.
          self.mHandler.post(() -> {
            self.mAdapter.notifyDataSetChanged();
            // Keeps the latest event in sight; for example, with 5 items it scrolls to index 4,
            // and with none it scrolls to 0.
            self.mRecyclerView.scrollToPosition(self.mList.isEmpty() ? 0 : (self.mList.size() - 1));
          });
        }
      }
    });
  }

  /**
   * Posted through mHandler, so a clear runs after any refreshes already queued for earlier
   * events.
   */
  private final Runnable mClearRunnable = new Runnable() {
    @Override
    public void run() {
      mList.clear();
      mAdapter.notifyDataSetChanged();
    }
  };

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.mirn_trace_close) {
      if (mListener != null) {
        mListener.onClickClose();
      }
      if (mHandler != null) {
        // Cancels a clear that was posted but has not run yet.
        mHandler.removeCallbacks(mClearRunnable);
      }
    } else if (v.getId() == R.id.mirn_trace_clear) {
      mHandler.post(mClearRunnable);
    } else if (v.getId() == R.id.mirn_trace_save) {
      saveTrace();
    }
  }

  private void saveTrace() {
    // With nothing recorded, the user gets a toast and no empty file is written.
    if (mList == null || mList.size() == 0) {
      MiRNToastUtils.showLong("内容为空~");
      return;
    }
    // The path ends with a separator so that filePath + fileName forms the full path; the
    // millisecond timestamp in the name keeps each save from overwriting earlier ones.
    String filePath = getContext().getExternalCacheDir().getAbsolutePath() + File.separator;
    String fileName = "mirn_sdk_trace_" + System.currentTimeMillis() + ".txt";
    MiRNFileUtils.writeTxtToFile(MiRNJsonParserUtils.toJsonString(mList), filePath, fileName);
    mTvSavePath.setVisibility(View.VISIBLE);
    // Shows where the most recent file went; it stays visible until the view is rebuilt.
    mTvSavePath.setText("上次保存：" + filePath + fileName);
  }

  public void startTrace() {
    // Calling it again while already tracing does nothing.
    if (mTracing) {
      return;
    }
    mTracing = true;
  }

  public void stopTrace() {
    // The flag drops first so no new events are appended, then the posted clear empties what was
    // recorded.
    mTracing = false;
    mHandler.post(mClearRunnable);
  }

  public static class MiRNDebugTraceAdapter extends RecyclerView.Adapter<MiRNDebugTraceAdapter.ListViewHolder> {
    private final List<MiRNDebugTraceBean> list;

    public MiRNDebugTraceAdapter(List<MiRNDebugTraceBean> list) {
      this.list = list;
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.mirn_layout_item_view_debug_trace, parent, false);
      return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
      if (position >= list.size()) return;
      MiRNDebugTraceBean item = list.get(position);
      // Only the content string is shown; event and timeStamp stay in the bean and are part of
      // what saveTrace serializes.
      holder.tvName.setText(item.content);
    }

    @Override
    public int getItemCount() {
      return list.size();
    }

    public static class ListViewHolder extends RecyclerView.ViewHolder {
      private TextView tvName;

      public ListViewHolder(@NonNull View itemView) {
        super(itemView);
        initViews(itemView);
      }

      private void initViews(View itemView) {
        tvName = itemView.findViewById(R.id.tvName);
      }
    }
  }

  /**
   * One recorded event: content is the event's toString() and timeStamp is the date taken when it
   * arrived.
   */
  public static class MiRNDebugTraceBean {
    public MiRNTraceEvent event;
    public String content;
    public String timeStamp;

    public MiRNDebugTraceBean(MiRNTraceEvent event, String content, String timeStamp) {
      this.event = event;
      this.content = content;
      this.timeStamp = timeStamp;
    }
  }

  /**
   * May be left null; onClick checks it before forwarding a close.
   */
  public void setOnDebugTraceListener(OnMiRNDebugTraceActionListener listener) {
    mListener = listener;
  }

  public interface OnMiRNDebugTraceActionListener {
    void onClickClose();
  }
}
