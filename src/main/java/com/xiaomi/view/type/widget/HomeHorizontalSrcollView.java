/*
 * Lays out a home section's items as fixed-size cards in a HorizontalScrollView and reports a view
 * statistic for each card the first time it scrolls into sight. bind stores the items and rebuilds
 * one card per item in the scroll container. While no listener is registered, bind also adds a
 * scroll listener to the container's ViewTreeObserver. On each scroll, the listener works out how
 * many card widths fit in the visible part of the container and which card has just come in.
 * uploadIndexStat sends each index at most once by setting the item's isRecord field. Detaching
 * removes the listener, resets the flag and empties the container.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.ImageAdapUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeHorizontalSrcollView extends LinearLayout implements IHomeItemView {
    private HorizontalScrollView mHScrollView;
    private LinearLayout mScrollViewContainer;
    ArrayList<HomeSectionItem> mItems;

    private HomeSection mData;

    /**
     * Card and image sizes are computed once per instance from the screen width through
     * ImageAdapUtil; init also uses the image height as the view's minimum height.
     */
    ImageAdapUtil.ImageInfo containerInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), 600, 564, 1080);
    ImageAdapUtil.ImageInfo imageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), 600, 400, 1080);


    public HomeHorizontalSrcollView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HomeHorizontalSrcollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.listitem_home_horizontal_scrollview, this);

        mHScrollView = (HorizontalScrollView) findViewById(R.id.h_scroll_view);
        mScrollViewContainer = (LinearLayout) findViewById(R.id.scroll_container);

        setMinimumHeight(imageInfo.height);
    }

    @Override
    public void bind(HomeSection data, int index, int accIndex) {
        mData = data;
        // A null or empty item list leaves the current cards and mItems unchanged.
        if (data!=null && data.mBody != null && data.mBody.mItems != null
                && data.mBody.mItems.size() > 0) {
            mItems = data.mBody.mItems;
            updateScrollItem();
            bindScrollViewStat();
        }
    }

    private void updateScrollItem() {
        if (mScrollViewContainer != null) {
            // Old cards are cleared before new ones are added, so a rebind replaces the row
            // instead of appending duplicates.
            mScrollViewContainer.removeAllViewsInLayout();
            for (int i = 0; i < mItems.size(); i++) {
                final HomeSectionItem item = mItems.get(i);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_home_horizontal_scrollview_item, mScrollViewContainer, false);
                View itemContainerV = view.findViewById(R.id.item_container);
                // Every card gets a 7dp left and top margin. Only the last card also gets a 7dp
                // right margin, so the row ends with the same gap it starts with.
                LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(containerInfo.width, containerInfo.height);
                params.leftMargin = DensityUtil.dip2px(7);
                params.topMargin = DensityUtil.dip2px(7);
                if (i == mItems.size() - 1) {
                    params.rightMargin = DensityUtil.dip2px(7);
                }
                itemContainerV.setLayoutParams(params);

                ImageView imageView = (ImageView) view.findViewById(R.id.scroll_item_img);
                imageView.setLayoutParams(new LinearLayout.LayoutParams( imageInfo.width, imageInfo.height));

                TextView descTV = (TextView) view.findViewById(R.id.scroll_item_desc);
                TextView descTV2 = (TextView) view.findViewById(R.id.scroll_item_desc2);
                // Each description line is hidden when its text is empty, so cards without that
                // text collapse the line.
                if (!TextUtils.isEmpty(item.mDesc)) {
                    descTV.setText(item.mDesc);
                    descTV.setVisibility(VISIBLE);
                } else {
                    descTV.setVisibility(GONE);
                }

                if (!TextUtils.isEmpty(item.mFavorDesc)) {
                    descTV2.setText(item.mFavorDesc);
                    descTV2.setVisibility(VISIBLE);
                } else {
                    descTV2.setVisibility(GONE);
                }

                PicUtil.getInstance().load(item.mImageUrl).into(imageView);
                view.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
                            }
                        }
                );
                mScrollViewContainer.addView(view);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag is false only while a listener is registered, so removal runs once and the next
        // bindScrollViewStat registers the listener again.
        if (mScrollViewContainer != null && !needObserverrScrollChanged) {
            getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
            needObserverrScrollChanged = true;
        }
        clearData();
    }

    /**
     * True while no scroll listener is registered; it keeps repeated binds from adding the same
     * listener twice.
     */
    boolean needObserverrScrollChanged = true;
    private void bindScrollViewStat() {
        if (needObserverrScrollChanged) {
            mScrollViewContainer.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
            needObserverrScrollChanged = false;
        }
    }

    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // The arithmetic below treats every card as the first card's width, which holds
            // because every card gets the same containerInfo size.
            if (mScrollViewContainer != null && mScrollViewContainer.getChildCount() > 0) {

                // 容器内可视宽度
                Rect containerR = new Rect();
                // The container's visible rect is the part the scroll view currently shows, so its
                // width is the number of card pixels on screen.
                mScrollViewContainer.getLocalVisibleRect(containerR);
                int width = containerR.right - containerR.left;

                int itemWidth = mScrollViewContainer.getChildAt(0).getWidth();
                // Before layout the first card is 0 wide; returning here avoids dividing by zero.
                if (itemWidth == 0) {
                    return;
                }

                // 可视数量
                int count = width / itemWidth;
                int resudie = width % itemWidth;
                Rect firstCurrentItemR = new Rect();
                mScrollViewContainer.getChildAt(0).getLocalVisibleRect(firstCurrentItemR);
                int firstCurrentItemLeft = firstCurrentItemR.left;

                // A left of 0 means the first card's left edge is in view. Then indices 0 through
                // count are reported, or 0 through count - 1 when the width divides evenly; 1000
                // and 300 report 0, 1, 2 and 3.
                if (firstCurrentItemLeft == 0) {
                    // 滑动时第一个可见
                    int reportCount = Math.abs(resudie) > 0 ? count + 1 : count;
                    for (int k = 0; k < reportCount; k++) {
                        uploadIndexStat(k);
                    }
                } else if (Math.abs(firstCurrentItemLeft) + Math.abs(resudie) > itemWidth) {
                    // 滑动时第一个不可见时
                    int position = Math.abs(firstCurrentItemLeft) + Math.abs(resudie);
                    int index = position / itemWidth;
                    int startPosition = count + index;
                    uploadIndexStat(startPosition);
                }
            }
        }
    };

    private void uploadIndexStat(int k) {
        // Indices beyond the list, which the scroll arithmetic can produce, are ignored.
        if (mItems == null || k >= mItems.size()) {
            return;
        }
        if (mItems.get(k) == null) {
            return;
        }
        if (mItems.get(k).isRecord) {
            return;
        }
        // The flag is set before the log code check, so an item without a log code is also skipped
        // from now on. The flag lives on the HomeSectionItem itself, so it lasts across rebinds
        // that pass the same item objects.
        mItems.get(k).isRecord = true;
        if (mItems.get(k).mAction == null || TextUtils.isEmpty(mItems.get(k).mAction.mLogCode)) {
            return;
        }
        // Sends the item's log code, its index as a string and an empty parameter map.
        StatService.onPostView(mItems.get(k).mAction.mLogCode, "" + k, new HashMap<String, String>());
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // A temporary detach also empties the container; only the next bind rebuilds the cards.
        clearData();
    }

    @Override
    public void draw(HomeSection data) {

    }

    private void clearData() {
        if (mScrollViewContainer != null) {
            mScrollViewContainer.removeAllViews();
        }
    }

}
