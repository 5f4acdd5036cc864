/*
 * Renders a home-page flash-sale section: a header for one or more top-level items above a
 * horizontal RecyclerView of the selected item's child goods. bind stores the items and picks a
 * single image-and-countdown header or a tab strip from their count. It then fills the list with
 * the first item's goods and starts a PanicBuyTimer for every item. Timer callbacks either swap
 * the single header image and countdown or rewrite the matching tab's text and countdown,
 * branching on isOnlyOneTab, which updateTabView must set first. Tab clicks change the selection
 * and the list, and detaching cancels the timer and countdowns. All sizes scale with screen width
 * against a 1080-pixel design.
 */
package com.xiaomi.view.type.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.PanicBuyTimer;
import com.xiaomi.view.type.utils.PriceRegUtils;
import com.xiaomi.view.type.utils.ServerTimerUtils;
import com.xiaomi.view.type2.view.CustRecylerView;
import com.xiaomi.view.type.view.FlashTimerView;

import java.util.ArrayList;

public class HomePanicBuyView2 extends LinearLayout implements IHomeItemView {

    private DividerItemDecoration dividerItemDecoration;
    private CustRecylerView mRecyclerView;
    private HorizontalAdapter mAdapter;
    private LinearLayout mBuyTabViewContainer;
    private HomePanicBuyTabView2 mPanicBuyTabView;
    private RelativeLayout mSingleTabContainer;
    private ImageView mSingleTitleImg;
    private FlashTimerView mSingleCountDownView;
    /**
     * Scales 426 design pixels by screen width over 1080, so a 720-pixel screen gives
     * (int)(720/1080*426) = 284. These statics are computed once when the class loads, so a later
     * change in screen width is not picked up.
     */
    private static final int RECYCLER_HEIGHT = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080.0f * 426.0f);
    /**
     * Spacing used by DividerItemDecoration: 24 design pixels scaled the same way, 16 at 720 wide.
     * padding16 is 48 design pixels, 32 at 720 wide, and is also the single title image's left
     * margin.
     */
    private static int padding8 = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080.0f * 24.0f);
    private static int padding16 = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080.0f * 48.0f);
    /**
     * Position of the clicked top-level item. bind resets it to 0, so the first item's goods are
     * shown and that tab is selected.
     */
    private int selectTabIndex = 0;
    /**
     * Top-level items from the last bind. indexOfData searches this list to map a timer or tab
     * item back to its tab position.
     */
    private ArrayList<HomeSectionItem> mDataList;
    /**
     * One timer serves the whole view. updateTimer cancels it before attaching a new listener and
     * starting it per item, and clearData cancels it on detach.
     */
    private PanicBuyTimer mPanicBuyTimer = new PanicBuyTimer();
    /**
     * Set by updateTabView from the item count. Every timer callback reads it to choose between
     * the single header and the tab strip.
     */
    private boolean isOnlyOneTab = false;

    /**
     * Each constructor only forwards to the matching LinearLayout constructor and then calls
     * initView, so all four build the same child views.
     */
    public HomePanicBuyView2(Context context) {
        super(context);
        initView();
    }

    public HomePanicBuyView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(11)
    public HomePanicBuyView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public HomePanicBuyView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    /**
     * Inflates the layout into this view and wires the horizontal list, its spacing decoration and
     * its adapter. It also sizes the single-tab header and its countdown and registers the tab
     * click handler. The decoration starts with count 0, which updateList replaces before it shows
     * a multi-item list.
     */
    private void initView() {
        inflate(getContext(), R.layout.listitem_panic_buy_view2, this);
        mRecyclerView = (CustRecylerView) findViewById(R.id.recycler_view);
        mBuyTabViewContainer = (LinearLayout) findViewById(R.id.panic_buy_tab_view_container);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        dividerItemDecoration = new HomePanicBuyView2.DividerItemDecoration(0);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mAdapter = new HorizontalAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        mPanicBuyTabView = (HomePanicBuyTabView2) findViewById(R.id.panic_buy_tab_view);
        mSingleTabContainer = (RelativeLayout) findViewById(R.id.single_tab_container);
        // The single header is 120 design pixels tall when scaled, e.g. 80 at 720 wide.
        mSingleTabContainer.getLayoutParams().height = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080.0f * 120.0f);
        mSingleTitleImg = (ImageView) findViewById(R.id.single_title_img);
        ((RelativeLayout.LayoutParams) mSingleTitleImg.getLayoutParams()).leftMargin = padding16;

        mSingleCountDownView = (FlashTimerView) findViewById(R.id.single_count_down_view);
        mSingleCountDownView.setItemBackground(getResources().getDrawable(R.drawable.bg_panic_buy_count_down));
        mSingleCountDownView.setItemTextColor(getResources().getColorStateList(R.color.panic_buy_count_down_color));
        mSingleCountDownView.showHour(false);
        // A tab click records the tab's position via indexOfData, hands the item to the timer's
        // executeTask and refills the list with that item's child goods. The header text is not
        // touched here.
        mPanicBuyTabView.setOnItemClickListener(new HomePanicBuyTabView2.OnItemClickListener() {
            @Override
            public void onItemClick(HomeSectionItem item) {
                selectTabIndex = indexOfData(item);
                mPanicBuyTimer.executeTask(item, false);
                updateContentView(item);
            }
        });
    }

    /**
     * Runs for each section. It stores the items and resets the selection to the first one. When
     * checkArrayEmpty reports the list as non-empty, it builds the header, shows the first item's
     * goods and restarts the timer. Otherwise the previous header, list and timer are left as they
     * were.
     */
    @Override
    public void bind(HomeSection model, int position, int firstPosition) {
        mDataList = model.mBody.mItems;
        selectTabIndex = 0;
        //更新 tabView
        if (!ArrayUtils.checkArrayEmpty(model.mBody.mItems)) {
            // updateTabView must run before the timer restarts, because it sets isOnlyOneTab and
            // every timer callback branches on that flag.
            updateTabView(model.mBody.mItems);
            updateContentView(model.mBody.mItems.get(selectTabIndex));

            //开启计时器
            updateTimer(model.mBody.mItems);
        }
    }

    /**
     * Cancels any earlier run, installs one listener for all phases and starts the timer once per
     * top-level item. Each callback receives the item whose phase changed and maps it to its tab
     * with indexOfData.
     */
    private void updateTimer(ArrayList<HomeSectionItem> items) {
        mPanicBuyTimer.cancel();
        mPanicBuyTimer.setListener(new PanicBuyTimer.PanicBuyTimerListener() {
            // In single mode the header shows the item's default image with no countdown. In multi
            // mode the item's tab loses its countdown and shows title_future with the will-begin
            // subtitle.
            @Override
            public void onFeatureDay(HomeSectionItem item) {
                if (isOnlyOneTab) {
                    PicUtil.getInstance().load(item.mImageUrl).into(mSingleTitleImg);
                    hideSingleCountDown();
                } else {
                    int index = indexOfData(item);
                    mPanicBuyTabView.hideMultiCountDown(index);
                    mPanicBuyTabView.setItemViewText(index, item.title_future, item.subtitle_will_begin);
                }
            }

            // Works like onFeatureDay but uses title_tomorrow. In multi mode the tab's countdown
            // is not hidden here.
            @Override
            public void onTomorrowDay(HomeSectionItem item) {
                if (isOnlyOneTab) {
                    hideSingleCountDown();
                    PicUtil.getInstance().load(item.mImageUrl).into(mSingleTitleImg);
                } else {
                    int index = indexOfData(item);
                    mPanicBuyTabView.setItemViewText(index, item.title_tomorrow, item.subtitle_will_begin);
                }
            }

            // Single mode shows the not-started image with no countdown. Multi mode hides that
            // tab's countdown and shows title_today with the will-begin subtitle.
            @Override
            public void onToday(HomeSectionItem item) {
                if (isOnlyOneTab) {
                    hideSingleCountDown();
                    PicUtil.getInstance().load(item.img_url_unstart).into(mSingleTitleImg);
                } else {
                    int index = indexOfData(item);
                    mPanicBuyTabView.hideMultiCountDown(index);
                    mPanicBuyTabView.setItemViewText(index, item.title_today, item.subtitle_will_begin);
                }
            }

            // mStartTime and mServerTime are multiplied by 1000 before use, while
            // mLocalResponseTime is passed unchanged. ServerTimerUtils combines server time and
            // local receive time into the current time.
            @Override
            public void onCountDownBegin(final HomeSectionItem item) {
                if (isOnlyOneTab) {
                    // The previous countdown is destroyed first, so it does not keep running while
                    // the new image loads.
                    hideSingleCountDown();
                    // The header image depends on whether the start falls on the same day as the
                    // computed current time. In both branches the countdown appears only after the
                    // image loads, and a failed load leaves it hidden.
                    long startTime = item.mStartTime * 1000L;
                    long todayStartTime = startTime;
                    long currentTime = ServerTimerUtils.getCurrentTime(item.mServerTime * 1000L, item.mLocalResponseTime);
                    //今日开始,显示今日未开始图片
                    if (ServerTimerUtils.isToday(todayStartTime, currentTime)) {
                        PicUtil.getInstance().load(item.img_url_unstart).noFade().into(mSingleTitleImg, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                showSingleCountDown(item.mStartTime, item.mServerTime, item.mLocalResponseTime);
                            }

                            @Override
                            public void onError() {
                            }
                        });
                    }
                    //非今日开始，显示默认图片
                    else {
                        PicUtil.getInstance().load(item.mImageUrl).noFade().into(mSingleTitleImg, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                showSingleCountDown(item.mStartTime, item.mServerTime, item.mLocalResponseTime);
                            }

                            @Override
                            public void onError() {
                            }
                        });
                    }
                } else {
                    // Multi mode: the tab countdown gets its remaining time from getSpaceTime. The
                    // title is title_today when the start is today and title_tomorrow otherwise.
                    int index = indexOfData(item);
                    mPanicBuyTabView.showMultiCountDown(index, ServerTimerUtils.getSpaceTime(item.mStartTime * 1000L, item.mServerTime * 1000L, item.mLocalResponseTime));
                    if (ServerTimerUtils.isToday(item.mStartTime * 1000L, ServerTimerUtils.getCurrentTime(item.mServerTime * 1000L, item.mLocalResponseTime))) {
                        mPanicBuyTabView.setItemViewText(index, item.title_today, item.subtitle_will_begin);
                    } else {
                        mPanicBuyTabView.setItemViewText(index, item.title_tomorrow, item.subtitle_will_begin);
                    }
                }
            }

            // Handled exactly like onCountDownBegin, so the same countdown display is rebuilt.
            @Override
            public void onBeginInMinute(HomeSectionItem item) {
                onCountDownBegin(item);
            }

            // The sale has started, so the countdown is removed. Single mode shows the not-started
            // image. Multi mode switches the tab to the begin subtitle and also selects that tab.
            @Override
            public void onActiveBegin(HomeSectionItem item) {
                if (isOnlyOneTab) {
                    hideSingleCountDown();
                    PicUtil.getInstance().load(item.img_url_unstart).into(mSingleTitleImg);
                } else {
                    int index = indexOfData(item);
                    mPanicBuyTabView.hideMultiCountDown(index);
                    mPanicBuyTabView.setItemViewText(index, item.title_today, item.subtitle_begin);
                    mPanicBuyTabView.setSelectPosition(index);
                }
            }

            // Same display as onActiveBegin, except that the selected tab is not changed.
            @Override
            public void onActiveEnd(HomeSectionItem item) {
                if (isOnlyOneTab) {
                    hideSingleCountDown();
                    PicUtil.getInstance().load(item.img_url_unstart).into(mSingleTitleImg);
                } else {
                    int index = indexOfData(item);
                    mPanicBuyTabView.hideMultiCountDown(index);
                    mPanicBuyTabView.setItemViewText(index, item.title_today, item.subtitle_begin);
                }
            }
        });

        // Each item is started separately on the shared timer, so one timer tracks every tab.
        for (HomeSectionItem item : items) {
            mPanicBuyTimer.start(item);
        }
    }

    /**
     * Exactly one item uses the single image-and-countdown header, and two or more use the tab
     * strip with the current selection. The container height follows: 132 versus 102 design
     * pixels, i.e. 88 or 68 on a 720-pixel screen.
     */
    private void updateTabView(ArrayList<HomeSectionItem> items) {
        if (items.size() == 1) {
            //只有一个 采用单个 Tab
            isOnlyOneTab = true;
            mSingleTabContainer.setVisibility(VISIBLE);
            mPanicBuyTabView.setVisibility(GONE);
            mBuyTabViewContainer.getLayoutParams().height = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080.0f * 132.0f);
        } else {
            //多个 Tab
            isOnlyOneTab = false;
            mSingleTabContainer.setVisibility(GONE);
            mPanicBuyTabView.setVisibility(VISIBLE);
            mPanicBuyTabView.updateData(items);
            mPanicBuyTabView.setSelectPosition(selectTabIndex);
            mBuyTabViewContainer.getLayoutParams().height = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080.0f * 102.0f);
        }
    }

    /**
     * beginTime and currentTime are in seconds and are scaled by 1000 before getSpaceTime, while
     * receiveTime is passed as is. A remaining time of zero or less hides the countdown instead of
     * starting it, so a start that has already passed never shows a timer.
     */
    private void showSingleCountDown(long beginTime, long currentTime, long receiveTime) {
        long spaceTime = ServerTimerUtils.getSpaceTime(beginTime * 1000, currentTime * 1000, receiveTime);
        if (spaceTime > 0) {
            mSingleCountDownView.setVisibility(VISIBLE);
            mSingleCountDownView.start(spaceTime);
        } else {
            mSingleCountDownView.setVisibility(GONE);
        }
    }

    /**
     * Destroys the running countdown before hiding it, so every callback that calls this stops the
     * previous count.
     */
    private void hideSingleCountDown() {
        mSingleCountDownView.destroy();
        mSingleCountDownView.setVisibility(GONE);
    }

    @Override
    public void draw(HomeSection model) {

    }

    /**
     * The list always shows the child items of the given top-level item.
     */
    private void updateContentView(HomeSectionItem item) {
        updateGoods(item.mItems);
    }

    /**
     * An empty child list returns early and leaves the previous goods on screen. One child uses
     * the full-width layout without spacing, and more children use the spaced list.
     */
    private void updateGoods(ArrayList<HomeSectionItem> items) {
        if (ArrayUtils.checkArrayEmpty(items)) {
            return;
        }
        if (items.size() == 1) {
            updateSingle(items);
        } else {
            updateList(items);
        }
    }


    /**
     * The decoration is removed and re-added so RecyclerView recomputes item offsets with the new
     * count, and removing it first keeps it from being attached twice. At 1080 wide, two goods
     * make a row of 48+480+24+480+48 = 1080 pixels. Three goods make 48+405+24+405+24+405+48 =
     * 1359 pixels, so that row scrolls.
     */
    private void updateList(ArrayList<HomeSectionItem> items) {
        mRecyclerView.removeItemDecoration(dividerItemDecoration);
        dividerItemDecoration.setCount(items.size());
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.getLayoutParams().height = RECYCLER_HEIGHT;
        mAdapter.updateData(items);

    }

    private void updateSingle(ArrayList<HomeSectionItem> items) {
        //去除 Recycler 的分割线
        mRecyclerView.removeItemDecoration(dividerItemDecoration);
        // Without the decoration there is no outer padding, and onCreateViewHolder sizes the lone
        // big item to the full screen width.
        mRecyclerView.getLayoutParams().height = RECYCLER_HEIGHT;
        //更新数据
        mAdapter.updateData(items);
    }

    /**
     * A temporary detach clears the same state as a full detach, so timers and countdowns stop
     * while the view is off screen.
     */
    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        clearData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearData();
    }

    /**
     * Stops the single countdown, the shared timer and the tab view's own state, then removes the
     * list's child views.
     */
    private void clearData() {
        mSingleCountDownView.destroy();
        mPanicBuyTimer.cancel();
        mPanicBuyTabView.destroy();
        if (null != mRecyclerView) {
            mRecyclerView.removeAllViews();
        }
    }

    /**
     * Linear search with equals over mDataList. It returns 0 when the list is empty. When nothing
     * matches, the loop runs to its end and returns mDataList.size(), e.g. 3 for three items.
     */
    private int indexOfData(HomeSectionItem item) {
        int index = 0;
        if (!ArrayUtils.checkArrayEmpty(mDataList)) {
            for (index = 0; index < mDataList.size(); index++) {
                HomeSectionItem currentItem = mDataList.get(index);
                if (currentItem.equals(item)) {
                    break;
                }
            }
        }
        return index;
    }


    /**
     * Sets horizontal spacing by position from the stored child count. With count 1, both sides
     * get padding16. With count 0, as built in initView, no position equals -1, so no item gets
     * the last-item offset.
     */
    static class DividerItemDecoration extends RecyclerView.ItemDecoration {
        private int mCount;

        public DividerItemDecoration(int count) {
            this.mCount = count;
        }

        @Override
        public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
            if (mCount != 1) {
                // At 1080 wide with count 3, the offsets (left, right) are (48, 24), then (0, 24),
                // then (0, 48) for the last item.
                if (position == 0) {
                    // 第一个
                    outRect.set(padding16, 0, padding8, 0);
                } else if (position == mCount - 1) {
                    // 最后一个
                    outRect.set(0, 0, padding16, 0);
                } else {
                    outRect.set(0, 0, padding8, 0);
                }
            } else {
                outRect.set(padding16, 0, padding16, 0);
            }
        }

        public void setCount(int count) {
            this.mCount = count;
        }
    }

    /**
     * Horizontal goods adapter. Every row shares one view type, chosen in updateData from the list
     * size, so getItemViewType ignores position.
     */
    static class HorizontalAdapter extends RecyclerView.Adapter<HorizontalHolder> {

        /**
         * One item uses BIG_IMAGE, two use SMALL_IMAGE_16_9, and three or more use
         * SMALL_IMAGE_3_2. Each type has its own widths and image URL field.
         */
        private static final int BIG_IMAGE = 0;
        private static final int SMALL_IMAGE_16_9 = 1;
        private static final int SMALL_IMAGE_3_2 = 2;
        private int mCurrentType;
        private Context mContext;
        private ArrayList<HomeSectionItem> mList = new ArrayList<>();

        public HorizontalAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getItemViewType(int position) {
            return mCurrentType;
        }

        /**
         * Builds and sizes a holder per type, all with RECYCLER_HEIGHT content. At 1080 wide the
         * big item fills the screen, with a 984-wide block and a 300-tall image. The two-item type
         * is 480 wide and the multi-item type 405 wide, both with 270-tall images, and they share
         * the short layout.
         */
        @Override
        public HorizontalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == BIG_IMAGE) {
                //横向显示一张图片
                View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_panic_buy_recycler_big_item_view2, parent, false);
                HorizontalHolder viewHolder = new HorizontalHolder(view);
                view.getLayoutParams().width = ScreenInfo.getInstance().getScreenWidth();
                viewHolder.mContentContainer.getLayoutParams().width = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080.0f * 984.0f);
                viewHolder.mContentContainer.getLayoutParams().height = RECYCLER_HEIGHT;
                viewHolder.mRecyclerImg.getLayoutParams().height = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080.0f * 300.0f);
                return viewHolder;
            } else if (viewType == SMALL_IMAGE_16_9) {
                //横向显示2个商品
                View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_panic_buy_recycler_short_item_view2, parent, false);
                HorizontalHolder viewHolder = new HorizontalHolder(view);
                viewHolder.mContentContainer.getLayoutParams().width = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080.0f * 480.0f);
                viewHolder.mContentContainer.getLayoutParams().height = RECYCLER_HEIGHT;
                viewHolder.mRecyclerImg.getLayoutParams().height = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080.0f * 270.0f);
                return viewHolder;
            } else {
                //横向显示3个商品
                View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_panic_buy_recycler_short_item_view2, parent, false);
                HorizontalHolder viewHolder = new HorizontalHolder(view);
                viewHolder.mContentContainer.getLayoutParams().width = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080.0f * 405.0f);
                viewHolder.mContentContainer.getLayoutParams().height = RECYCLER_HEIGHT;
                viewHolder.mRecyclerImg.getLayoutParams().height = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080.0f * 270.0f);
                return viewHolder;
            }
        }

        @Override
        public void onBindViewHolder(HorizontalHolder holder, int position) {
            bindView(holder, position);
        }

        /**
         * Every field is set on each bind, including clearing the title and hiding the favor and
         * sold-out views when their data is empty. Holders are reused, so any field left unset
         * would show another item's content.
         */
        private void bindView(final HorizontalHolder holder, int position) {
            //设置内容块 Margin Top 18
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.mContentContainer.getLayoutParams();
            // A top margin of 18 design pixels, 12 at 720 wide.
            params.topMargin = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080.0f * 18.0f);

            ColorDrawable placeHolderColor = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);

            final HomeSectionItem data = mList.get(position);

            //加载图片
            if (getItemViewType(position) == BIG_IMAGE) {
                // The image field follows the type: big_img_url for one item, mImageUrl for two
                // and mSmallImgUrl for three or more. The placeholder color shows until the image
                // loads.
                PicUtil.getInstance().load(data.big_img_url).placeholder(placeHolderColor).into(holder.mRecyclerImg);
            } else if (getItemViewType(position) == SMALL_IMAGE_16_9) {
                PicUtil.getInstance().load(data.mImageUrl).placeholder(placeHolderColor).into(holder.mRecyclerImg);
            } else if (getItemViewType(position) == SMALL_IMAGE_3_2) {
                PicUtil.getInstance().load(data.mSmallImgUrl).placeholder(placeHolderColor).into(holder.mRecyclerImg);
            }

            // The title and favor text may carry HTML, so they are rendered with Html.fromHtml.
            if (!TextUtils.isEmpty(data.mProductName)) {
                holder.mTextTitle.setText(Html.fromHtml(data.mProductName));
            } else {
                holder.mTextTitle.setText("");
            }
            PriceRegUtils.setPriceInfo(holder.mTvViewhelperPrice, holder.mTvViewhelperMarketprice, holder.mTvViewhelperPriceQi, data);

            // The listener captures this position's data, so a reused holder gets a fresh listener
            // on each bind.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeThemeItemClick.performHomeSectionItemClick(mContext, data, "");
                }
            });

            //角标信息
            holder.mTagImageHelper.bind(data);

            //购买人数信息
            if (TextUtils.isEmpty(data.mFavorDesc)) {
                holder.mTextFavor.setVisibility(GONE);
            } else {
                holder.mTextFavor.setVisibility(VISIBLE);
                holder.mTextFavor.setText(Html.fromHtml(data.mFavorDesc));
            }

            //卖完图标
            if (!TextUtils.isEmpty(data.sell_out_img)) {
                holder.mImgSellOut.setVisibility(VISIBLE);
                PicUtil.getInstance().load(data.sell_out_img).into(holder.mImgSellOut);
            } else {
                holder.mImgSellOut.setVisibility(GONE);
            }
        }


        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Picks the view type from the new size before notifyDataSetChanged, so rows are rebuilt
         * with matching widths. Items are added to the adapter's own list, so later changes to the
         * caller's list do not reach it until the next call.
         */
        public void updateData(ArrayList<HomeSectionItem> items) {
            mList.clear();
            if (items != null) {
                if (items.size() == 1) {
                    mCurrentType = BIG_IMAGE;
                } else if (items.size() == 2) {
                    mCurrentType = SMALL_IMAGE_16_9;
                } else {
                    mCurrentType = SMALL_IMAGE_3_2;
                }
            } else {
                mCurrentType = BIG_IMAGE;
            }
            mList.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the row's child views once per holder. The price views get FontUtils.bindPrice
     * here, and the tag helper is built from the same view so bind can fill it per item.
     */
    static class HorizontalHolder extends RecyclerView.ViewHolder {
        private ImageView mRecyclerImg;
        private TextView mTextTitle;
        private TextView mTextFavor;
        private TextView mTvViewhelperPrice;
        private TextView mTvViewhelperMarketprice;
        private TextView mTvViewhelperPriceQi;
        public HomeProductTagImageHelper mTagImageHelper;
        private LinearLayout mContentContainer;
        private ImageView mImgSellOut;

        public HorizontalHolder(View view) {
            super(view);
            mContentContainer = (LinearLayout) view.findViewById(R.id.content_container);
            mRecyclerImg = (ImageView) view.findViewById(R.id.recycler_img);
            mTextFavor = (TextView) view.findViewById(R.id.text_favor);
            mTextTitle = (TextView) view.findViewById(R.id.text_title);
            mTvViewhelperPrice = (TextView) view.findViewById(R.id.tv_viewhelper_price);
            mTvViewhelperPriceQi = (TextView) view.findViewById(R.id.tv_viewhelper_price_qi);
            mTvViewhelperMarketprice = (TextView) view.findViewById(R.id.tv_viewhelper_marketprice);
            FontUtils.bindPrice(mTvViewhelperPrice);
            FontUtils.bindPrice(mTvViewhelperMarketprice);
            mTagImageHelper = new HomeProductTagImageHelper(view);
            mImgSellOut = (ImageView) view.findViewById(R.id.img_sell_out);
        }
    }
}
