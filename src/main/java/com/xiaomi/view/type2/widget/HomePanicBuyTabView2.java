package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.view.type2.model.HomeSectionItem;
import com.xiaomi.view.type2.view.FlashTimerView;

import java.util.ArrayList;

/**
 * Tab strip of the flash-sale sessions: one tab per session with its title, its subtitle and,
 * before the session starts, its countdown. The selected tab is highlighted; a tap selects the tab
 * and tells the listener which session it is.
 */
public class HomePanicBuyTabView2 extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(HomeSectionItem item);
    }

    private final ArrayList<TabHolder> mTabs = new ArrayList<TabHolder>();
    private OnItemClickListener mOnItemClickListener;

    private static class TabHolder {
        LinearLayout root;
        TextView title;
        TextView subtitle;
        FlashTimerView countDown;
    }

    public HomePanicBuyTabView2(Context context) {
        this(context, null);
    }

    public HomePanicBuyTabView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void updateData(ArrayList<HomeSectionItem> items) {
        destroy();
        removeAllViews();
        mTabs.clear();
        for (int i = 0; i < items.size(); i++) {
            final HomeSectionItem item = items.get(i);
            final int index = i;
            TabHolder tab = new TabHolder();
            tab.root = new LinearLayout(getContext());
            tab.root.setOrientation(VERTICAL);
            tab.root.setGravity(Gravity.CENTER);
            tab.title = new TextView(getContext());
            tab.subtitle = new TextView(getContext());
            tab.countDown = new FlashTimerView(getContext());
            tab.countDown.setVisibility(GONE);
            tab.root.addView(tab.title);
            tab.root.addView(tab.subtitle);
            tab.root.addView(tab.countDown);
            tab.root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectPosition(index);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(item);
                    }
                }
            });
            addView(tab.root, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mTabs.add(tab);
            setItemViewText(i, item.title_today, item.subtitle_will_begin);
        }
    }

    public void setSelectPosition(int position) {
        for (int i = 0; i < mTabs.size(); i++) {
            boolean selected = i == position;
            mTabs.get(i).root.setSelected(selected);
            mTabs.get(i).title.setTextColor(selected ? Color.parseColor("#FF6700") : Color.parseColor("#333333"));
        }
    }

    public void setItemViewText(int index, String title, String subtitle) {
        if (index < 0 || index >= mTabs.size()) {
            return;
        }
        mTabs.get(index).title.setText(TextUtils.isEmpty(title) ? "" : title);
        mTabs.get(index).subtitle.setText(TextUtils.isEmpty(subtitle) ? "" : subtitle);
    }

    /** Counts down the time left (ms) on the tab in place of its subtitle. */
    public void showMultiCountDown(int index, long spaceTime) {
        if (index < 0 || index >= mTabs.size()) {
            return;
        }
        TabHolder tab = mTabs.get(index);
        tab.subtitle.setVisibility(GONE);
        tab.countDown.setVisibility(VISIBLE);
        tab.countDown.start(spaceTime);
    }

    public void hideMultiCountDown(int index) {
        if (index < 0 || index >= mTabs.size()) {
            return;
        }
        TabHolder tab = mTabs.get(index);
        tab.countDown.destroy();
        tab.countDown.setVisibility(GONE);
        tab.subtitle.setVisibility(VISIBLE);
    }

    public void destroy() {
        for (TabHolder tab : mTabs) {
            tab.countDown.destroy();
        }
    }
}
