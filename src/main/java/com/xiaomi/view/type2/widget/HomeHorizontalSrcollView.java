/*
 * Lays out a section's items as cards in a HorizontalScrollView and reports each card's view
 * statistic once, when scrolling first shows it. bind keeps the items, builds one card view per
 * item in the scroll container and registers a scroll listener on the container's
 * ViewTreeObserver. The listener works out which cards are shown from the visible width and the
 * first card's width, then calls uploadIndexStat, which marks each reported item through its
 * isRecord flag. Detaching removes the listener and the cards, and reattaching rebuilds both from
 * the kept items.
 */
package com.xiaomi.view.type2.widget;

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
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.ImageAdapUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 水平滑动的列表视图
 */
public class HomeHorizontalSrcollView extends LinearLayout  implements IHomeItemView {

    /**
     * Last non-empty item list from bind; kept across detach so onAttachedToWindow can rebuild the
     * cards.
     */
    ArrayList<HomeSectionItem> mItems;
    /**
     * Set on every bind, even when the section is then rejected.
     */
    private HomeSection mData;
    private HorizontalScrollView mHScrollView;
    private LinearLayout mScrollViewContainer;

    /**
     * Computed once per instance from the screen width; every card container uses this size.
     */
    ImageAdapUtil.ImageInfo containerInfo =   ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(),600,564,1080);
    /**
     * Size applied to every card image; its height is also the view's minimum height.
     */
    ImageAdapUtil.ImageInfo imageInfo =   ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(),600, 400,1080);
    /**
     * True while the scroll listener is not registered; bindScrollViewStat clears it and detach
     * sets it back.
     */
    boolean needObserverrScrollChanged = true;

    /**
     * Counts the cards shown from the container's visible width. Example: visible width 1000 and
     * card width 300 give 3 whole cards and 100 left over, so with the first card's left edge
     * showing, indices 0 to 3 are reported. Once scrolled, if the first card's hidden width plus
     * that remainder exceeds a card, e.g. 250 + 100 > 300, index 3 + 350 / 300 = 4 is reported.
     */
    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if(mScrollViewContainer != null && mScrollViewContainer.getChildCount() > 0) {
                // 列表显示区域
                Rect visibleRect = new Rect();
                mScrollViewContainer.getLocalVisibleRect(visibleRect);
                int visibleRectWidth = visibleRect.right - visibleRect.left;
                // 单个元素宽度
                int itemWidth = mScrollViewContainer.getChildAt(0).getWidth();
                // Cards not yet measured have width zero; returning here avoids dividing by it.
                if(itemWidth == 0){
                    return;
                }
                // 显示完整的元素个数
                int itemCount = visibleRectWidth / itemWidth;
                // 显示区域宽度除以元素宽度的余数
                int passedWidth = visibleRectWidth % itemWidth;
                // 单个ItemView的显示区域
                Rect itemViewRect = new Rect();
                mScrollViewContainer.getChildAt(0).getLocalVisibleRect(itemViewRect);
                // 第一个元素左侧完全可见
                if(itemViewRect.left == 0){
                    // A partly shown card at the right edge counts too, so one more index is
                    // reported when there is a remainder.
                    for(int i = 0; i < (Math.abs(passedWidth) > 0 ? itemCount + 1 : itemCount); i++) {
                        uploadIndexStat(i);
                    }
                }else{
                    if((Math.abs(itemViewRect.left) + Math.abs(passedWidth)) > itemWidth){
                        // 计算新出现的完整元素位置
                        int startPosition = itemCount + ((Math.abs(itemViewRect.left) + Math.abs(passedWidth)) / itemWidth);
                        uploadIndexStat(startPosition);
                    }
                }
            }
        }
    };

    public HomeHorizontalSrcollView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HomeHorizontalSrcollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.recycler_item_home_horizontal_scrollview, this);
        mHScrollView = (HorizontalScrollView) findViewById(R.id.h_scroll_view);
        mScrollViewContainer = (LinearLayout) findViewById(R.id.scroll_container);

        // Reserves the image height before any items arrive.
        setMinimumHeight(imageInfo.height);

    }

    @Override
    public void bind(HomeSection section, int position) {
        mData = section;
        // Null sections or bodies and null or empty lists leave the current cards and items
        // untouched.
        if (section == null
                || section.mBody == null
                || section.mBody.mItems == null
                || section.mBody.mItems.size() <= 0) return;
        mItems = section.mBody.mItems;
        // Rebuilds the cards, then registers the listener unless it is already registered.
        updateScrollItem();
        bindScrollViewStat();
    }

    private void updateScrollItem() {
        if (mScrollViewContainer != null) {
            // Drops the old cards before inflating one per item.
            mScrollViewContainer.removeAllViewsInLayout();
            for (int i = 0; i < mItems.size(); i++) {
                final HomeSectionItem item = mItems.get(i);
                View scrollItemView = LayoutInflater.from(getContext()).inflate(
                        R.layout.recycler_item_home_horizontal_scrollview_item,
                        mScrollViewContainer, false);

                View itemContainer = scrollItemView.findViewById(R.id.item_container);
                LayoutParams layoutParams = new LayoutParams(containerInfo.width, containerInfo.height);
                // Every card gets 7 dp left and top margins; only the last also gets 7 dp on the
                // right, so the strip ends with the same gap.
                layoutParams.leftMargin = DensityUtil.dip2px(7);
                layoutParams.topMargin = DensityUtil.dip2px(7);
                if (i == mItems.size() - 1) {
                    layoutParams.rightMargin = DensityUtil.dip2px(7);
                }
                itemContainer.setLayoutParams(layoutParams);

                ImageView scrollItemImg = (ImageView) scrollItemView.findViewById(R.id.scroll_item_img);
                final LayoutParams imageParams = new LayoutParams(imageInfo.width, imageInfo.height);
                scrollItemImg.setLayoutParams(imageParams);

                // 小标题
                TextView scrollItemDesc = (TextView) scrollItemView.findViewById(R.id.scroll_item_desc);
                // 小标题2
                TextView scrollItemDesc2 = (TextView) scrollItemView.findViewById(R.id.scroll_item_desc2);

                // Each subtitle is hidden when its text is null or empty.
                if (!TextUtils.isEmpty(item.mDesc)) {
                    scrollItemDesc.setText(item.mDesc);
                    scrollItemDesc.setVisibility(View.VISIBLE);
                } else {
                    scrollItemDesc.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(item.mFavorDesc)) {
                    scrollItemDesc2.setText(item.mFavorDesc);
                    scrollItemDesc2.setVisibility(View.VISIBLE);
                } else {
                    scrollItemDesc2.setVisibility(View.GONE);
                }

                PicUtil.getInstance().load(item.mImageUrl).into(scrollItemImg);
                // The listener keeps the item of this loop turn, so each card opens its own item.
                scrollItemView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
                    }
                });
                mScrollViewContainer.addView(scrollItemView);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds only when items were bound earlier and the cards were since cleared, as detach
        // does; a view never bound does nothing here.
        if (mItems != null && mScrollViewContainer != null && mScrollViewContainer.getChildCount() == 0) {
            updateScrollItem();
            bindScrollViewStat();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the listener only if it was registered. The reset flag lets the next bind or
        // reattach register it again.
        if (mScrollViewContainer != null && !needObserverrScrollChanged) {
            getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
            needObserverrScrollChanged = true;
        }
        clearData();
    }

    /**
     * Guarded by the flag so repeated binds don't add the same listener twice.
     */
    private void bindScrollViewStat() {
        if (needObserverrScrollChanged) {
            mScrollViewContainer.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
            needObserverrScrollChanged = false;
        }
    }

    // 上报元素曝光统计，每个元素只上报一次
    private void uploadIndexStat(int startPosition) {
        // Skips indices past the list, null items and items already marked.
        if (mItems != null
                && startPosition < mItems.size()
                && mItems.get(startPosition) != null
                && !mItems.get(startPosition).isRecord) {
            // Marked before posting, even when there is no log code, so each item object is
            // counted at most once; binding the same objects again reports nothing new.
            mItems.get(startPosition).isRecord = true;
            if (mItems.get(startPosition).mAction != null
                    && !TextUtils.isEmpty(mItems.get(startPosition).mAction.mLogCode)) {
                // Posts the log code with the index as text and an empty extra map.
                StatService.onPostView(mItems.get(startPosition).mAction.mLogCode,
                        ""+startPosition, new HashMap<>());
            }
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // Temporary detach also drops the cards but leaves the scroll listener and its flag as
        // they are.
        clearData();
    }

    /**
     * Removes every item view; a later bind or reattach builds them again.
     */
    private void clearData() {
        if (mScrollViewContainer != null) {
            mScrollViewContainer.removeAllViews();
        }
    }
}
