/*
 * Floating panel that shows frame-rate readings in a text view and lists every other BaseInfo in a
 * list that grows and scrolls. addDisplayData splits on type: an FPSRecordInfo updates the text at
 * once, while any other record is appended on the UI thread to mBaseInfos, the list the adapter
 * was built on. The close button passes control to FloatViewManager, which closes the panel.
 */
package com.xiaomi.youpin.hawkeye.display.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.youpin.hawkeye.R;
import com.xiaomi.youpin.hawkeye.entity.BaseInfo;
import com.xiaomi.youpin.hawkeye.fps.FPSRecordInfo;
import com.xiaomi.youpin.hawkeye.utils.AsyncThreadTask;

import java.util.ArrayList;
import java.util.List;

public class DisplayDataFloatPanel extends RelativeLayout {
    private RecyclerView mRecyclerView;
    private DisplayAdapter mDisplayAdapter;
    /**
     * This is the same list object handed to DisplayAdapter, so rows appear by adding to it and
     * calling notifyDataSetChanged. It is changed only inside the UI-thread runnable.
     */
    private final List<BaseInfo> mBaseInfos = new ArrayList<>();
    private TextView mTvFps;
    private ImageView mTvClose;

    public DisplayDataFloatPanel(Context context) {
        super(context);
        initView();
    }

    public DisplayDataFloatPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DisplayDataFloatPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, so the layout is inflated and the adapter bound before any
     * addDisplayData call.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_float_display_view, this);
        mRecyclerView = findViewById(R.id.rv_list);
        // The fps text is shown in the view with id tv_memory.
        mTvFps = findViewById(R.id.tv_memory);
        mTvClose = findViewById(R.id.tv_close);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mDisplayAdapter = new DisplayAdapter(mBaseInfos, getContext());
        mRecyclerView.setAdapter(mDisplayAdapter);
        mTvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                FloatViewManager.getInstance().closeDisplayPanel();
            }
        });
    }

    public void addDisplayData(final BaseInfo baseInfo) {
        if (baseInfo instanceof FPSRecordInfo) {
            if (mTvFps != null) {
                mTvFps.setText(((FPSRecordInfo) baseInfo).mFrameRate + " fps");
            }
        } else {
            if (mRecyclerView != null && mDisplayAdapter != null) {
                // The list change and refresh are posted to the UI thread with no delay, so they
                // run there whichever thread calls this.
                AsyncThreadTask.executeDelayedToUI(new Runnable() {
                    @Override
                    public void run() {
                        mBaseInfos.add(baseInfo);
                        mDisplayAdapter.notifyDataSetChanged();
                        // After the add the list holds at least one item, so this scrolls to size
                        // - 1, the newest row; with 3 items, for example, it scrolls to position
                        // 2.
                        mRecyclerView.scrollToPosition(mBaseInfos.isEmpty() ? 0 : mBaseInfos.size() - 1);
                    }
                }, 0L);

            }

        }
    }

}
