/*
 * Test screen for YPDRefreshView: a yellow RecyclerView inside the refresh view, a refresh started
 * on open, and buttons to start and end refreshing and to toggle offset, colour style, auto-stop
 * and top margin. The activity is itself the layout's OnRefreshListener. Each refresh waits 500
 * ms, refills the adapter, and ends the refresh only while auto-stop is on. Each toggle flag keeps
 * a button's text and the matching view setting in step.
 */
package com.dorleno.ypdrefreshdemo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dorleno.ypdbase.utils.DisplayUtils;
import com.dorleno.ypdrefresh.R;
import com.dorleno.ypdrefresh.widget.YPDRefreshView;

import java.util.ArrayList;
import java.util.List;

public class YPDRefreshTestActivity extends AppCompatActivity implements OnRefreshListener, View.OnClickListener {

    // fields

    YPDRefreshView mRefresh;

    RecyclerView mRecycler;
    /**
     * One shared list: getDatas appends to it and returns the same instance.
     */
    List<String> mStringList = new ArrayList<>();

    private int dataSize = 4;

    private YPDRefreshAdapter mAdapter;
    private Button mBt_start;
    private Button mBt_end;
    private Button mBt_offset;
    private Button mBt_dark;
    private Button mBt_auto_stop;
    private Button mBt_top_margin;
    private View mRoot;
    private boolean mFlag_offset = false;
    private boolean mFlag_dark = true;
    private boolean mFlag_auto_stop = true;
    private boolean mFlag_top_margin = false;

    // lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ypd_refresh_test);
        initViews();
        initAdapter();
    }

    // private methods

    private void initViews() {
        mRoot = findViewById(R.id.ypd_refresh_root);
        mRecycler = (RecyclerView) findViewById(R.id.ypd_refresh_main_rv);
        mRecycler.setBackgroundColor(Color.YELLOW);
        mRefresh = (YPDRefreshView) findViewById(R.id.ypd_refresh_main_refresh);
        // The activity registers straight on the layout, so the view's own onRefresh forwarding is
        // not used on this screen.
        mRefresh.setOnRefreshListener(this);

        mBt_start = (Button) findViewById(R.id.ypd_refresh_bt_start_refresh);
        mBt_end = (Button) findViewById(R.id.ypd_refresh_bt_end_refresh);
        mBt_offset = (Button) findViewById(R.id.ypd_refresh_bt_offset_y);
        mBt_dark = (Button) findViewById(R.id.ypd_refresh_bt_dark);
        mBt_auto_stop = (Button) findViewById(R.id.ypd_refresh_bt_auto_stop);
        mBt_top_margin = (Button) findViewById(R.id.ypd_refresh_bt_top_margin);

        mBt_start.setOnClickListener(this);
        mBt_end.setOnClickListener(this);
        mBt_offset.setOnClickListener(this);
        mBt_dark.setOnClickListener(this);
        mBt_auto_stop.setOnClickListener(this);
        mBt_top_margin.setOnClickListener(this);

        // Starts a refresh with the default 1500 ms pull as soon as the screen opens, which leads
        // to onRefresh.
        mRefresh.beginRefreshing();
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Stands in for a load that takes 500 ms. With auto-stop off, the header stays until the
        // end button is pressed.
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hands over the same growing list: 4 items at start, then 8, 12 and so on after
                // each refresh.
                mAdapter.setNewList(getDatas());

                if (mFlag_auto_stop) {
                    // endRefreshing may still delay the finish so the animation shows for at least
                    // its pull duration plus 1000 ms.
                    mRefresh.endRefreshing();
                }

            }
        }, 500);
    }


    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);


        mRecycler.addItemDecoration(itemDecoration);

        mAdapter = new YPDRefreshAdapter(getDatas());
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setAdapter(mAdapter);
    }

    private List<String> getDatas() {


        // Appends without clearing, so "0   item" to "3   item" repeat once per call.
        for (int i = 0; i < dataSize; i++) {
            mStringList.add(i + "   item");
        }
        return mStringList;
    }


    // public methods

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ypd_refresh_bt_start_refresh) {
            mRefresh.beginRefreshing();
        } else if (v.getId() == R.id.ypd_refresh_bt_end_refresh) {
            mRefresh.endRefreshing();
        } else if (v.getId() == R.id.ypd_refresh_bt_offset_y) {
            // Toggles the header content offset between 0 and 20dp, converted to pixels for the
            // current display.
            if (mFlag_offset) {
                mFlag_offset = false;
                mBt_offset.setText("偏移量0px");
                mRefresh.setContentOffsetY(0);
            } else {
                mFlag_offset = true;
                mBt_offset.setText("偏移量20dp");
                int dp20 = DisplayUtils.dp2px(getBaseContext(), 20);
                mRefresh.setContentOffsetY(dp20);
            }
        } else if (v.getId() == R.id.ypd_refresh_bt_dark) {
            // The flag starts true, so the first click gives a black background with the "light"
            // style, and the next click a white background with "dark".
            if (mFlag_dark) {
                mFlag_dark = false;
                mBt_dark.setText("浅色模式");
                mRoot.setBackgroundColor(Color.BLACK);
                mRefresh.setStyleType("light");
            } else {
                mFlag_dark = true;
                mBt_dark.setText("黑色模式");
                mRoot.setBackgroundColor(Color.WHITE);
                mRefresh.setStyleType("dark");
            }
        } else if (v.getId() == R.id.ypd_refresh_bt_auto_stop) {
            // Only flips the flag. It is read when onRefresh's delayed task runs, so it also
            // affects a refresh already in progress.
            if (mFlag_auto_stop) {
                mFlag_auto_stop = false;
                mBt_auto_stop.setText("开启自动关闭");
            } else {
                mFlag_auto_stop = true;
                mBt_auto_stop.setText("禁止自动关闭");
            }
        } else if (v.getId() == R.id.ypd_refresh_bt_top_margin) {
            // Toggles the animation's top margin between 0 and 20dp, the same way as the offset
            // button.
            if (mFlag_top_margin) {
                mFlag_top_margin = false;
                mBt_top_margin.setText("顶部间距0px");
                mRefresh.setTopMargin(0);
            } else {
                mFlag_top_margin = true;
                mBt_top_margin.setText("顶部间距20dp");
                int dp20 = DisplayUtils.dp2px(getBaseContext(), 20);
                mRefresh.setTopMargin(dp20);
            }
        }
    }
}
