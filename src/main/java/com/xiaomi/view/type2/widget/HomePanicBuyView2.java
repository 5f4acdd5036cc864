/*
 * Shows a flash-sale home section: a tab area on top and a horizontal RecyclerView of goods below.
 * bind stores the section's items and picks a layout by tab count: one item gets a single title
 * image with a countdown, and several get the multi-tab strip. It then shows the goods of the
 * first tab and starts a PanicBuyTimer per item. Each timer callback either updates the single
 * title and countdown or updates the tab found by indexOfData. updateTabView must run before
 * updateTimer because the callbacks read the isOnlyOneTab flag it sets. Tab clicks swap the goods
 * list, and detaching cancels the timer and the countdowns.
 */
package com.xiaomi.view.type2.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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
import com.squareup.picasso.RequestCreator;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.PanicBuyTimer;
import com.xiaomi.view.type2.utils.PriceRegUtils;
import com.xiaomi.view.type2.utils.ServerTimerUtils;
import com.xiaomi.view.type2.view.CustRecylerView;
import com.xiaomi.view.type.view.FlashTimerView;
import com.xiaomi.view.type.widget.HomePanicBuyTabView2;
import com.xiaomi.view.type.widget.HomeProductTagImageHelper;

import java.util.ArrayList;

public class HomePanicBuyView2 extends LinearLayout implements IHomeItemView {

    /**
     * Sizes here are scaled from a 1080-px-wide design to the real screen width, e.g. on a 720-px
     * screen this is 720 / 1080 * 426 = 284 px. Static fields are computed once, when the class
     * loads.
     */
    private static final int RECYCLER_HEIGHT = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080f * 426);

    /**
     * At 1080 px wide these are 24 and 48 px; at 720 px they become 16 and 32 px.
     * DividerItemDecoration uses them as the gaps between goods cards and at the list edges.
     */
    private static int padding8 = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080f * 24);
    private static int padding16 = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080f * 48);

    private HorizontalAdapter mAdapter;
    private CustRecylerView mRecyclerView;
    /**
     * The current section's tab items, kept so that indexOfData can map a timer or click item back
     * to its tab position.
     */
    private ArrayList<HomeSectionItem> mDataList;

    /**
     * Reset to 0 on every bind. Changed only by tab clicks; timer callbacks do not change it.
     */
    private int selectTabIndex = 0;

    /**
     * A single instance that updateList and updateSingle remove and re-add, so at most one copy is
     * ever attached.
     */
    private DividerItemDecoration dividerItemDecoration;

    /**
     * One timer per view. updateTimer replaces its listener on each bind.
     */
    private PanicBuyTimer mPanicBuyTimer = new PanicBuyTimer();

    //标签区
    private LinearLayout mBuyTabViewContainer;

    //如果是多个
    private HomePanicBuyTabView2 mPanicBuyTabView;

    //如果是一个
    private RelativeLayout mSingleTabContainer;
    private ImageView mSingleTitleImg;
    private FlashTimerView mSingleCountDownView;

    /**
     * Set by updateTabView and read by every timer callback to choose between updating the
     * single-title views and updating the multi-tab strip.
     */
    private boolean isOnlyOneTab = false;

    public HomePanicBuyView2(Context context) {
        super(context);
        initView();
    }

    public HomePanicBuyView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HomePanicBuyView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomePanicBuyView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Called by every constructor. It inflates the layout into this view, wires the RecyclerView,
     * sizes the single-tab header and hooks the tab click listener. The timer is not started here;
     * that happens in bind.
     */
    private void initView() {
        inflate(getContext(), R.layout.recycler_item_panic_buy_view2, this);
        mRecyclerView = findViewById(R.id.recycler_view);
        mBuyTabViewContainer = findViewById(R.id.panic_buy_tab_view_container);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Count 0 makes getItemOffsets use its general branch until updateList sets the real
        // count, because mCount - 1 = -1 never matches a position.
        dividerItemDecoration = new DividerItemDecoration(0);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mAdapter = new HorizontalAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        mPanicBuyTabView = findViewById(R.id.panic_buy_tab_view);

        mSingleTabContainer = findViewById(R.id.single_tab_container);
        // The single header is 120 design units tall, e.g. 80 px on a 720-px screen.
        mSingleTabContainer.getLayoutParams().height = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080f * 120);
        mSingleTitleImg = findViewById(R.id.single_title_img);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSingleTitleImg.getLayoutParams();
        lp.leftMargin = padding16;
        mSingleCountDownView = findViewById(R.id.single_count_down_view);

        mSingleCountDownView.setItemBackground(getResources().getDrawable(R.drawable.bg_panic_buy_count_down));
        mSingleCountDownView.setItemTextColor(getResources().getColorStateList(R.color.panic_buy_count_down_color));
        mSingleCountDownView.showHour(false);

        // A click records the tab's index, passes the item to the timer and replaces the goods
        // list with that tab's goods. The tab strip's own selection is handled by
        // HomePanicBuyTabView2.
        mPanicBuyTabView.setOnItemClickListener(new HomePanicBuyTabView2.OnItemClickListener() {
            @Override
            public void onItemClick(HomeSectionItem item) {
                selectTabIndex = indexOfData(item);
                mPanicBuyTimer.executeTask(item, false);
                updateContentView(item);
            }
        });
    }

    @Override
    public void bind(HomeSection entry, int position) {
        // mDataList is replaced even when the new list is empty, so later indexOfData calls return
        // 0.
        mDataList = entry.mBody.mItems;
        selectTabIndex = 0;

        // With no items, the tab area, goods and timer are left as they were from the previous
        // bind.
        if (!ArrayUtils.checkArrayEmpty(entry.mBody.mItems)) {
            updateTabView(entry.mBody.mItems);
            updateContentView(entry.mBody.mItems.get(selectTabIndex));
            updateTimer(entry.mBody.mItems);
        }
    }

    private void updateTimer(ArrayList<HomeSectionItem> datas) {
        // Cancels the timer, installs a fresh listener bound to this view's fields, then starts
        // the timer once for each tab item.
        mPanicBuyTimer.cancel();

        mPanicBuyTimer.setListener(new PanicBuyTimer.PanicBuyTimerListener() {
            // Each callback follows one pattern: in single mode it hides the countdown and loads a
            // title image, and in multi mode it updates the text of the tab at indexOfData(item).
            @Override
            public void onFeatureDay(HomeSectionItem featureItem) {
                //不会再变，则显示即可
                if (isOnlyOneTab) {
                    PicUtil.getInstance().load(featureItem.mImageUrl).into(mSingleTitleImg);
                    hideSingleCountDown();
                } else {
                    int index = indexOfData(featureItem);
                    mPanicBuyTabView.hideMultiCountDown(index);
                    mPanicBuyTabView.setItemViewText(index, featureItem.title_future, featureItem.subtitle_will_begin);
                }
            }

            @Override
            public void onTomorrowDay(HomeSectionItem tomorrowItem) {

                if (isOnlyOneTab) {
                    hideSingleCountDown();
                    PicUtil.getInstance().load(tomorrowItem.mImageUrl).into(mSingleTitleImg);
                } else {
                    //显示明天
                    int index = indexOfData(tomorrowItem);
                    mPanicBuyTabView.setItemViewText(index, tomorrowItem.title_tomorrow, tomorrowItem.subtitle_will_begin);
                }
            }

            @Override
            public void onToday(HomeSectionItem todayItem) {
                if (isOnlyOneTab) {
                    hideSingleCountDown();
                    PicUtil.getInstance().load(todayItem.img_url_unstart).into(mSingleTitleImg);
                } else {
                    int index = indexOfData(todayItem);
                    mPanicBuyTabView.hideMultiCountDown(index);
                    mPanicBuyTabView.setItemViewText(index, todayItem.title_today, todayItem.subtitle_will_begin);
                }
            }

            // Server timestamps arrive in seconds and are multiplied by 1000 to get milliseconds.
            // The current time comes from ServerTimerUtils.getCurrentTime using the server time
            // and the local response time.
            @Override
            public void onCountDownBegin(final HomeSectionItem items) {
                //显示倒计时
                if (isOnlyOneTab) {
                    hideSingleCountDown();

                    RequestCreator requestCreator;
                    // If the sale starts today by the server-adjusted clock, the single title uses
                    // img_url_unstart; otherwise it uses mImageUrl.
                    if (ServerTimerUtils.isToday(items.mStartTime * 1000L, ServerTimerUtils.getCurrentTime(items.mServerTime * 1000L, items.mLocalResponseTime))) {
                        requestCreator = PicUtil.getInstance().load(items.img_url_unstart);
                    } else {
                        requestCreator = PicUtil.getInstance().load(items.mImageUrl);
                    }
                    // The countdown is shown only after the title image has loaded, so it appears
                    // together with its header. If loading fails, onError does nothing and the
                    // countdown stays hidden, because hideSingleCountDown ran first.
                    requestCreator.noFade().into(mSingleTitleImg, new Callback() {
                        @Override
                        public void onSuccess() {
                            showSingleCountDown(items.mStartTime, items.mServerTime, items.mLocalResponseTime);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else {
                    // In multi mode, the tab gets a countdown of the remaining milliseconds and a
                    // today or tomorrow title, using the same date test as the single branch.
                    int index = indexOfData(items);

                    //标签区域，显示倒计时
                    mPanicBuyTabView.showMultiCountDown(index, ServerTimerUtils.
                            getSpaceTime(items.mStartTime * 1000L, items.mServerTime * 1000L, items.mLocalResponseTime));

                    //重设标题
                    if (ServerTimerUtils.isToday(items.mStartTime * 1000L, ServerTimerUtils.getCurrentTime(items.mServerTime * 1000L, items.mLocalResponseTime))) {
                        mPanicBuyTabView.setItemViewText(index, items.title_today, items.subtitle_will_begin);
                    } else {
                        mPanicBuyTabView.setItemViewText(index, items.title_tomorrow, items.subtitle_will_begin);
                    }
                }
            }

            // An item starting within a minute is displayed the same way as the general countdown
            // case.
            @Override
            public void onBeginInMinute(HomeSectionItem items) {
                onCountDownBegin(items);
            }

            // When a sale starts, the tab switches to subtitle_begin.
            @Override
            public void onActiveBegin(final HomeSectionItem items) {
                //隐藏倒计时
                if (isOnlyOneTab) {
                    hideSingleCountDown();
                    PicUtil.getInstance().load(items.img_url_unstart).into(mSingleTitleImg);
                } else {
                    int index = indexOfData(items);
                    mPanicBuyTabView.hideMultiCountDown(index);
                    mPanicBuyTabView.setItemViewText(index, items.title_today, items.subtitle_begin);
                    // Moves the tab strip's highlight to the started item; selectTabIndex and the
                    // goods list are not changed here.
                    mPanicBuyTabView.setSelectPosition(index);
                }
            }

            // The display matches onActiveBegin, except that the tab selection is left alone.
            @Override
            public void onActiveEnd(final HomeSectionItem items) {
                if (isOnlyOneTab) {
                    hideSingleCountDown();
                    PicUtil.getInstance().load(items.img_url_unstart).into(mSingleTitleImg);
                } else {
                    int index = indexOfData(items);
                    mPanicBuyTabView.hideMultiCountDown(index);
                    mPanicBuyTabView.setItemViewText(index, items.title_today, items.subtitle_begin);
                }
            }
        });

        // Called once for each tab item, so every tab gets its own timer callbacks through the
        // shared listener.
        for (HomeSectionItem item : datas) {
            //开始执行
            mPanicBuyTimer.start(item);
        }
    }

    /**
     * One item hides the tab strip and shows the single header, with a container 132 design units
     * tall (88 px at 720 px wide). Two or more items fill the strip, select selectTabIndex and use
     * 102 units (68 px at 720 px wide).
     */
    private void updateTabView(ArrayList<HomeSectionItem> mItems) {
        if (mItems.size() == 1) {
            isOnlyOneTab = true;
            mSingleTabContainer.setVisibility(VISIBLE);
            mPanicBuyTabView.setVisibility(GONE);

            // The height is changed on the existing LayoutParams object in place.
            ViewGroup.LayoutParams layoutParams = mBuyTabViewContainer.getLayoutParams();
            layoutParams.height = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080f * 132);

        } else {
            isOnlyOneTab = false;
            mSingleTabContainer.setVisibility(GONE);
            mPanicBuyTabView.setVisibility(VISIBLE);
            mPanicBuyTabView.updateData(mItems);
            mPanicBuyTabView.setSelectPosition(selectTabIndex);

            ViewGroup.LayoutParams layoutParams = mBuyTabViewContainer.getLayoutParams();
            layoutParams.height = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080f * 102);
        }
    }

    /**
     * Both times are in seconds. If getSpaceTime returns 0 or less, the sale has already started,
     * so the countdown is hidden instead of started.
     */
    private void showSingleCountDown(long startTime, long nowTime, long localResponseTime) {
        long totalTime = ServerTimerUtils.getSpaceTime(startTime * 1000L, nowTime * 1000L, localResponseTime);
        if (totalTime > 0L) {
            mSingleCountDownView.setVisibility(VISIBLE);
            mSingleCountDownView.start(totalTime);
        } else {
            mSingleCountDownView.setVisibility(GONE);
        }
    }

    /**
     * Stops the countdown view through destroy before hiding it.
     */
    private void hideSingleCountDown() {
        mSingleCountDownView.destroy();
        mSingleCountDownView.setVisibility(GONE);
    }

    private void updateContentView(HomeSectionItem items) {
        updateGoods(items.mItems);
    }

    /**
     * An empty or null goods list leaves the previous goods on screen. One item uses the big
     * full-width card, and several items use the smaller cards with dividers.
     */
    private void updateGoods(ArrayList<HomeSectionItem> datas) {
        if (!ArrayUtils.checkArrayEmpty(datas)) {
            if (datas.size() == 1) {
                //只有一个
                updateSingle(datas);
            } else {
                //只有多个
                updateList(datas);
            }
        }
    }

    /**
     * Removing the decoration, updating its count and adding it back makes RecyclerView recompute
     * item offsets for the new count.
     */
    private void updateList(ArrayList<HomeSectionItem> datas) {
        mRecyclerView.removeItemDecoration(dividerItemDecoration);
        dividerItemDecoration.setCount(datas.size());
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.getLayoutParams().height = RECYCLER_HEIGHT;
        mAdapter.updateData(datas);
    }

    /**
     * With one goods item, no decoration is attached, so the full-screen-wide big card gets no
     * extra side offsets.
     */
    private void updateSingle(ArrayList<HomeSectionItem> datas) {
        mRecyclerView.removeItemDecoration(dividerItemDecoration);
        mRecyclerView.getLayoutParams().height = RECYCLER_HEIGHT;
        mAdapter.updateData(datas);
    }

    /**
     * A temporary detach, such as when a parent list recycles this view, clears state just like a
     * full detach.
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
     * Stops the single countdown, the timer and the tab strip's countdowns, then drops the
     * RecyclerView's child views. Only bind starts the timer again, so a reattached view stays
     * idle until it is re-bound.
     */
    private void clearData() {
        mSingleCountDownView.destroy();

        mPanicBuyTimer.cancel();

        mPanicBuyTabView.destroy();

        if (mRecyclerView != null) {
            mRecyclerView.removeAllViews();
        }
    }

    // Returns the list size when the item is not in a non-empty list
    private int indexOfData(HomeSectionItem tomorrowItem) {
        // Matches with equals against mDataList; when the list is empty the loop is skipped and 0
        // is returned.
        int index = 0;
        if (!ArrayUtils.checkArrayEmpty(mDataList)) {
            for (; index < mDataList.size(); index++) {
                HomeSectionItem item = mDataList.get(index);
                if (item.equals(tomorrowItem)) {
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Adds horizontal padding around the goods cards based on how many there are.
     */
    static class DividerItemDecoration extends RecyclerView.ItemDecoration {
        private int mCount;

        public DividerItemDecoration(int count) {
            mCount = count;
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // Example with 3 items at 1080 px wide: item 0 gets left 48 and right 24, item 1 gets
            // right 24, and item 2 gets right 48.
            if (mCount == 1) {
                // only one item, so it gets padding16 on both sides
                outRect.set(padding16, 0, padding16, 0);
            } else {
                if (itemPosition == 0) {
                    outRect.set(padding16, 0, padding8, 0);
                } else if (itemPosition == mCount - 1) {
                    // last item, so it gets padding16 on the right
                    outRect.set(0, 0, padding16, 0);
                } else {
                    outRect.set(0, 0, padding8, 0);
                }
            }
        }

        public void setCount(int count) {
            mCount = count;
        }
    }

    /**
     * Every item in a list uses the same view type, chosen from the list size in updateData. That
     * one type sets the card width, the image height and which image URL is loaded.
     */
    static class HorizontalAdapter extends RecyclerView.Adapter<HorizontalHolder> {

        private static final int BIG_IMAGE = 0;
        private static final int SMALL_IMAGE_16_9 = 1;
        private static final int SMALL_IMAGE_3_2 = 2;
        private ArrayList<HomeSectionItem> mList = new ArrayList<>();
        private Context mContext;

        /**
         * BIG_IMAGE for 1 item, SMALL_IMAGE_16_9 for 2, and SMALL_IMAGE_3_2 for 0 or 3 and more. A
         * null list also gives BIG_IMAGE.
         */
        private int mCurrentType;

        public HorizontalAdapter(Context context) {
            mContext = context;
        }

        /**
         * Ignores position and returns the one type for the whole list.
         */
        @Override
        public int getItemViewType(int position) {
            return mCurrentType;
        }

        @Override
        public HorizontalHolder onCreateViewHolder(ViewGroup parent, int type) {
            if (type == BIG_IMAGE) {
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_panic_buy_recycler_big_item_view2, parent, false);
                HorizontalHolder horizontalHolder = new HorizontalHolder(inflate);

                // The big card's root spans the whole screen, while its content is 984 design
                // units wide and RECYCLER_HEIGHT tall.
                inflate.getLayoutParams().width = ScreenInfo.getInstance().getScreenWidth();

                horizontalHolder.mContentContainer.getLayoutParams().width = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080f * 984);
                horizontalHolder.mContentContainer.getLayoutParams().height = RECYCLER_HEIGHT;

                horizontalHolder.mRecyclerImg.getLayoutParams().height = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080f * 300);

                return horizontalHolder;
            } else if (type == SMALL_IMAGE_16_9) {
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_panic_buy_recycler_short_item_view2, parent, false);
                HorizontalHolder horizontalHolder = new HorizontalHolder(inflate);
                // A 480-wide card with a 270-tall image keeps the image at 16:9.
                horizontalHolder.mContentContainer.getLayoutParams().width = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080f * 480);
                horizontalHolder.mContentContainer.getLayoutParams().height = RECYCLER_HEIGHT;

                horizontalHolder.mRecyclerImg.getLayoutParams().height = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080f * 270);

                return horizontalHolder;
            } else {
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_panic_buy_recycler_short_item_view2, parent, false);
                HorizontalHolder horizontalHolder = new HorizontalHolder(inflate);
                // A 405-wide card with a 270-tall image keeps the image at 3:2 (405 / 270 = 1.5),
                // so three or more cards fit more of the screen.
                horizontalHolder.mContentContainer.getLayoutParams().width = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080f * 405);
                horizontalHolder.mContentContainer.getLayoutParams().height = RECYCLER_HEIGHT;

                horizontalHolder.mRecyclerImg.getLayoutParams().height = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080f * 270);

                return horizontalHolder;
            }
        }

        @Override
        public void onBindViewHolder(HorizontalHolder holder, final int position) {
            bindView(holder, position);
        }

        /**
         * Every field is set on every bind, including the empty and hidden cases, so a recycled
         * holder never shows values from a previous item.
         */
        private void bindView(HorizontalHolder holder, final int position) {
            MarginLayoutParams size = (MarginLayoutParams) holder.mContentContainer.getLayoutParams();
            // An 18-design-unit top margin, e.g. 12 px on a 720-px screen.
            size.topMargin = (int) (ScreenInfo.getInstance().getScreenWidth() / 1080f * 18);

            ColorDrawable userPlaceHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);

            final HomeSectionItem data = mList.get(position);

            // The URL field matches the view type: big_img_url for one item, mImageUrl for two and
            // mSmallImgUrl for three or more.
            if (getItemViewType(position) == BIG_IMAGE) {
                PicUtil.getInstance().load(data.big_img_url).placeholder(userPlaceHolder).into(holder.mRecyclerImg);
            } else if (getItemViewType(position) == SMALL_IMAGE_16_9) {
                PicUtil.getInstance().load(data.mImageUrl).placeholder(userPlaceHolder).into(holder.mRecyclerImg);
            } else if (getItemViewType(position) == SMALL_IMAGE_3_2) {
                PicUtil.getInstance().load(data.mSmallImgUrl).placeholder(userPlaceHolder).into(holder.mRecyclerImg);
            }

            // The product name is rendered as HTML. An empty name sets the text to "" instead of
            // keeping the old text.
            if (!TextUtils.isEmpty(data.mProductName)) {
                holder.mTextTitle.setText(Html.fromHtml(data.mProductName));
            } else {
                holder.mTextTitle.setText("");
            }

            PriceRegUtils.setPriceInfo(holder.mTvViewhelperPrice, holder.mTvViewhelperMarketprice, holder.mTvViewhelperPriceQi, data);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // data is final so that the click handler opens the item bound at this
                    // position.
                    HomeThemeItemClick.performHomeSectionItemClick(mContext, data, "");
                }
            });

            holder.mTagImageHelper.bind(data);

            if (TextUtils.isEmpty(data.mFavorDesc)) {
                holder.mTextFavor.setVisibility(GONE);
            } else {
                holder.mTextFavor.setVisibility(VISIBLE);
                holder.mTextFavor.setText(Html.fromHtml(data.mFavorDesc));
            }

            // The sold-out overlay is visible only when sell_out_img is non-empty; otherwise it is
            // set to GONE.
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
         * Clears the list before copying datas in, then picks the view type from the new size and
         * redraws everything with notifyDataSetChanged.
         */
        public void updateData(ArrayList<HomeSectionItem> datas) {
            mList.clear();

            if (datas != null) {
                if (datas.size() == 1) {
                    mCurrentType = BIG_IMAGE;
                } else if (datas.size() == 2) {
                    mCurrentType = SMALL_IMAGE_16_9;
                } else {
                    mCurrentType = SMALL_IMAGE_3_2;
                }
                mList.addAll(datas);
            } else {
                mCurrentType = BIG_IMAGE;
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the card's views once per holder, so bindView only sets their contents.
     */
    static class HorizontalHolder extends RecyclerView.ViewHolder {

        private LinearLayout mContentContainer;
        private ImageView mRecyclerImg;
        private TextView mTextFavor;
        private TextView mTextTitle;
        private TextView mTvViewhelperPrice;
        private TextView mTvViewhelperPriceQi;
        private TextView mTvViewhelperMarketprice;
        private ImageView mImgSellOut;

        public HomeProductTagImageHelper mTagImageHelper;

        public HorizontalHolder(View itemView) {
            super(itemView);
            mContentContainer = itemView.findViewById(R.id.content_container);
            mRecyclerImg = itemView.findViewById(R.id.recycler_img);
            mTextFavor = itemView.findViewById(R.id.text_favor);
            mTextTitle = itemView.findViewById(R.id.text_title);
            mTvViewhelperPrice = itemView.findViewById(R.id.tv_viewhelper_price);
            mTvViewhelperPriceQi = itemView.findViewById(R.id.tv_viewhelper_price_qi);
            mTvViewhelperMarketprice = itemView.findViewById(R.id.tv_viewhelper_marketprice);
            // Price font styling is applied once here for the price and market price views, not on
            // every bind.
            FontUtils.bindPrice(mTvViewhelperPrice);
            FontUtils.bindPrice(mTvViewhelperMarketprice);

            mTagImageHelper = new HomeProductTagImageHelper(itemView);
            mImgSellOut = itemView.findViewById(R.id.img_sell_out);
        }
    }

}
