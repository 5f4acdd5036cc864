/*
 * Shows a titled ranking block: a title and an optional subtitle above a row of
 * RankItemViewForSingle cards, each given its rank badge by index. init inflates the layout and
 * rounds the content area once. bind refreshes the background, the titles and the title click
 * action, then rebuilds every card, whenever the section has items. draw leaves the view
 * unchanged.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.RoundCornerUtils;

import java.util.ArrayList;

public class RankViewForSingle extends FrameLayout implements IHomeItemView {

    private LinearLayout mContentContainer;
    private TextView mTitleTv;
    private TextView mSubTitleTv;
    private View mTitleContainer;

    public RankViewForSingle(@NonNull Context context) {
        super(context);
        init();
    }

    public RankViewForSingle(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RankViewForSingle(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.item_rank_single, this);
        mContentContainer = findViewById(R.id.content_container);
        mTitleTv = findViewById(R.id.title_tv);
        mSubTitleTv = findViewById(R.id.sub_title_tv);
        mTitleContainer = findViewById(R.id.title_container);
        RoundCornerUtils.setViewRoundCorner(findViewById(R.id.content_layout), DensityUtil.dip2px(8));
    }

    @Override
    public void bind(HomeSection data, int position, int total) {
        // Invalid data skips the whole refresh, so the titles, background, click action and cards
        // stay as they were last bound.
        if (data != null && data.mBody != null && !ArrayUtils.checkArrayEmpty(data.mBody.mItems)) {
            mContentContainer.removeAllViews();
            if (!TextUtils.isEmpty(data.mBody.mBgColor)) {
                findViewById(R.id.root_view).setBackgroundColor(Color.parseColor(data.mBody.mBgColor));
            } else {
                findViewById(R.id.root_view).setBackgroundColor(Color.TRANSPARENT);
            }
            // The corner of content_layout is set once in init, but this container's rounding is
            // applied again on every valid bind.
            RoundCornerUtils.setViewRoundCorner(mContentContainer, DensityUtil.dip2px(8));
            if (!TextUtils.isEmpty(data.mBody.ranklist_name)) {
                mTitleTv.setText(data.mBody.ranklist_name);
            } else {
                mTitleTv.setText("");
            }
            // The subtitle is switched both on and off, so a later bind without uv_desc hides a
            // subtitle shown earlier.
            if (!TextUtils.isEmpty(data.mBody.uv_desc)) {
                mSubTitleTv.setVisibility(VISIBLE);
                mSubTitleTv.setText(data.mBody.uv_desc);
            } else {
                mSubTitleTv.setVisibility(GONE);
            }
            mTitleContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The body and action are read again from the captured section at click time,
                    // so if either is null by then, the click does nothing.
                    if (data.mBody != null && data.mBody.mAction != null) {
                        HomeThemeItemClick.onActionClick(v.getContext(), data.mBody.mAction, "");
                    }
                }
            });
            ArrayList<HomeSectionItem> items = data.mBody.mItems;
            // This uses the same formula as RankItemViewForSingle.setData, so each card's column
            // is as wide as its square image. The two 8dp gaps added below take up 16dp of the
            // 52dp subtracted.
            int width = (ScreenInfo.getInstance().getScreenWidth() - DensityUtil.dip2px(52)) / 3;
            for (int i = 0; i < items.size(); i++) {
                HomeSectionItem item = items.get(i);
                RankItemViewForSingle rankItemViewForMulti = new RankItemViewForSingle(getContext());
                rankItemViewForMulti.setData(item);
                // The loop index sets the badge, so list order decides the rank: the first three
                // items get badges one to three, and any later item repeats the third badge.
                rankItemViewForMulti.setPosition(i);
                RoundCornerUtils.setViewRoundCorner(rankItemViewForMulti, DensityUtil.dip2px(8));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    layoutParams.leftMargin = DensityUtil.dip2px(8);
                }
                mContentContainer.addView(rankItemViewForMulti, layoutParams);
            }
        }
    }

    @Override
    public void draw(HomeSection data) {

    }
}
