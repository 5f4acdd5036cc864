/*
 * Shows a section with a title image and description, an hours-minutes-seconds countdown to the
 * section's end time, and a horizontal RecyclerView of product items. bind first stops any running
 * timer and applies the body's background color, title image and description. It then computes the
 * remaining time as the server's end-minus-now span less the local time passed since the response
 * arrived. A CountDownTimer rewrites the three digit views once per second. Items go to
 * HorizontalAdapter, which can also loop by reporting Integer.MAX_VALUE rows and wrapping
 * positions by list size. Detaching cancels the timer and removes the list's child views.
 */
package com.xiaomi.view.type.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.event.GoLoginEvent;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type2.view.CustRecylerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Formatter;

public class HomeSecKillView extends LinearLayout implements IHomeItemView{

    private View mTitle;

    private TextView tv_hour;
    private TextView tv_minute;
    private TextView tv_second;

    private ImageView mTitleImg;

    private TextView tv_countDownDesc;

    private HomeSectionBody mBody;

    private CustRecylerView mRecyclerView;

    private HorizontalAdapter mAdapter;

    /**
     * startCounterDown and stopCountDown both cancel this timer before replacing or clearing it,
     * so at most one timer writes to the digit views.
     */
    CountDownTimer mCountDownTimer;

    /**
     * Records the local clock time at which the section's response arrived, so getCountDownTime
     * can subtract the time spent since then. The field's own initializer runs before this body,
     * so the value assigned here is kept.
     */
    public HomeSecKillView(Context context, long currentResponseLocalTime) {
        super(context);
        this.currentResponseLocalTime = currentResponseLocalTime;
        initView();
    }


    /**
     * Sets the list height to 38dp plus the item height and installs a new adapter sized to these
     * dimensions. Any items given earlier are dropped until updateData runs again.
     */
    public void setItemSize(int itemWidth,int itemHeight) {
        mRecyclerView.getLayoutParams().height = DensityUtil.dip2px(38) + itemHeight;
        mAdapter = new HorizontalAdapter(getContext(), itemWidth, itemHeight);
        mRecyclerView.setAdapter(mAdapter);
    }

    private DividerItemDecoration dividerItemDecoration;

    private void initView() {
        // 这里是屏幕宽度8 +3个选择图片的6间隔 /3.3
        int delta = 8;
        // Fits about 3.3 items across the screen after 8dp plus three 6dp gaps; for example,
        // 1080px at density 3 gives (1080 - 24 - 54) / 3.3 = 303.
        int itemWidth = (int) ((ScreenInfo.getInstance().getScreenWidth() -  DensityUtil.dip2px(delta) - DensityUtil.dip2px(6) * 3) / 3.3);
        inflate(getContext(), R.layout.listitem_seckill_view, this);
        mTitle = findViewById(R.id.layout_title);
        mTitleImg = (ImageView) findViewById(R.id.iv_countdown_title);
        tv_countDownDesc = (TextView)findViewById(R.id.tv_countdownDesc);
        tv_hour = (TextView) findViewById(R.id.tv_countdown_hour);
        tv_minute = (TextView) findViewById(R.id.tv_countdown_minute);
        tv_second = (TextView) findViewById(R.id.tv_countdown_second);
        mRecyclerView = (CustRecylerView) findViewById(R.id.recycler_view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleImg.getLayoutParams();
        // The cast requires the title image's parent to be a RelativeLayout. Height scales with
        // screen width at 120 per 1080px, for example 80px on a 720px screen.
        layoutParams.height = ScreenInfo.getInstance().getScreenWidth() * 120/1080;
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        dividerItemDecoration = new DividerItemDecoration(getContext());
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // Items are square, and this call must come after the RecyclerView is found, because
        // setItemSize sets its height and adapter.
        setItemSize(itemWidth, itemWidth);
    }

    /**
     * Constructors taking attributes leave currentResponseLocalTime at 0. getCountDownTime then
     * measures elapsed time from the epoch and returns 0 unless the remaining span exceeds the
     * current epoch time.
     */
    public HomeSecKillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(11)
    public HomeSecKillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public HomeSecKillView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    public void draw(HomeSection homeSection) {

    }

    @Override
    public void bind(HomeSection data, int cellType, int position) {
        // A null section or body returns at once and leaves the view untouched, including any
        // running timer.
        if (data == null || data.mBody == null){
            return;
        }
        // The old timer is cancelled before the new body is read, so a rebound view never shows
        // ticks left over from an earlier section.
        stopCountDown();
        mBody = data.mBody;
        if(mBody != null) {
            if(!TextUtils.isEmpty(mBody.mBgColor)){
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                // The background is only reset when it is not already a ColorDrawable of this
                // exact color.
                int color = Color.parseColor(data.mBody.mBgColor);
                if(getBackground() != null && getBackground() instanceof ColorDrawable){
                    int originColor = ((ColorDrawable) getBackground()).getColor();
                    if(originColor != color){
                        setBackgroundColor(color);
                    }
                } else {
                    setBackgroundColor(color);
                }
            }
            ColorDrawable placeholder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            // An empty image URL or description leaves the previous title image or text in place
            // on a reused view.
            if(!TextUtils.isEmpty(mBody.mImageUrl)) {
                PicUtil.getInstance().displayGifImage(mBody.mImageUrl, mTitleImg,
                        new GlideConfig.Builder()
                                .setPlaceHolder(placeholder)
                                .setErrorHolder(placeholder)
                                .build());
            }
            if(!TextUtils.isEmpty(mBody.mTitleDesc)) {
                tv_countDownDesc.setText(mBody.mTitleDesc);
            }
            // A positive remaining time starts the one-second timer; otherwise the digits show 00,
            // 00, 00 immediately.
            long millisUntilFinish = getCountDownTime();
            if (millisUntilFinish > 0) {
                startCounterDown(millisUntilFinish);
            } else {
                tv_hour.setText("00");
                tv_minute.setText("00");
                tv_second.setText("00");
            }
            // The listener reads the mBody field when tapped, so it acts on the most recently
            // bound body.
            mTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleHomeAction(mBody);
                }
            });
            //item 的处理
        }
        // Items are shown without looping, and the scroll reset keeps a reused view from opening
        // at an earlier offset.
        updateData(data.mBody.mItems);
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Does nothing without a non-empty action. An action that needs login while the user is logged
     * out only posts a GoLoginEvent on the default EventBus and does not navigate.
     */
    private void handleHomeAction(HomeSectionBody body) {
        if (body == null || body.mAction == null || body.mAction.isEmpty()) {
            return;
        }
        if ((body.mAction.isNeedLogin()) && !LoginManager.getInstance().hasLogin()) {
            EventBus.getDefault().post(new GoLoginEvent());
            return;
        }
        HomeThemeItemClick.handleAction(getContext(), body.mAction, "");
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        stopCountDown();
        clearData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountDown();
        clearData();
    }

    /**
     * Paints a divider drawable to the right of each visible item and reserves its width as a
     * right offset, with an extra 8dp before the first item.
     */
    static class DividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;
        private int mCount;

        public DividerItemDecoration(Context context) {
            mDivider = context.getResources().getDrawable(R.drawable.horizontal_recycler_divider_big);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent) {
            drawHorizontal(c, parent);
        }

        /**
         * Each divider starts at the child's right edge plus its right margin, is as wide as the
         * drawable's intrinsic width, and spans the list's height inside its top and bottom
         * padding.
         */
        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDivider.getIntrinsicWidth();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }

        }

        @Override
        public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
            // Position 0 gets an 8dp leading gap, and every item gets the divider width on its
            // right, which is where drawHorizontal paints it.
            if (position == 0) {
                outRect.set(DensityUtil.dip2px(8), 0, mDivider.getIntrinsicWidth(), 0);
            } else {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        }

        public void setCount(int count) {
            mCount = count;
        }
    }

    /**
     * 开始计时
     *
     * @param millisInFuture
     */
    public void startCounterDown(long millisInFuture) {
        // The earlier timer is cancelled first, so two timers never write the same views. The new
        // one ticks every 1000ms with the remaining milliseconds and sets all digits to 00 when it
        // finishes.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mCountDownTimer = new CountDownTimer(millisInFuture, 1000) {

            @Override
            public void onTick(long l) {
                updateCountDownTime(l);
            }

            @Override
            public void onFinish() {
                tv_hour.setText("00");
                tv_minute.setText("00");
                tv_second.setText("00");
            }
        };
        mCountDownTimer.start();
    }

    /**
     * 取消计时
     */
    private void stopCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Splits the remaining milliseconds into hour, minute and second digits; for example,
     * 3,725,000 ms gives 01, 02, 05. Hours wrap at 24, so 90,000,000 ms (25 hours) shows 01.
     */
    private void updateCountDownTime(long millisUntilFinish) {
        int second = (int) ((millisUntilFinish / 1000) % 60);
        int minute = (int) ((millisUntilFinish / (60 * 1000)) % 60);
        int hour = (int) ((millisUntilFinish / (60 * 60 * 1000)) % 24);
        tv_hour.setText(formatTime(hour));
        tv_minute.setText(formatTime(minute));
        tv_second.setText(formatTime(second));
    }

    /**
     * Zero-pads to at least two digits, so 5 becomes "05"; a new Formatter is built on every call.
     */
    private String formatTime(int src) {
        return new Formatter().format("%02d", src).toString();
    }

    /**
     * Local clock time in milliseconds when the response arrived; only the constructor taking a
     * context and a time sets it.
     */
    private long currentResponseLocalTime = 0;

    /**
     * 获取到秒杀结束剩余时间
     *
     * @return
     */
    private long getCountDownTime() {
        if (mBody == null) {
            return 0;
        }
        // mEndTime and mServerTime are in seconds, so this is the time left when the server
        // replied, in milliseconds. For example, a 3600s span with 5,000 ms elapsed locally gives
        // 3,595,000 ms. Once elapsed time reaches the span, or the span is not positive, the
        // result is 0.
        long SecKillEnd = (mBody.mEndTime - mBody.mServerTime) * 1000;
        long timeInterval = System.currentTimeMillis() - currentResponseLocalTime;
        if (SecKillEnd > 0 && timeInterval < SecKillEnd) {
            return SecKillEnd - timeInterval;
        }
        return 0;
    }

    /**
     * Removes the list's child views directly; the adapter keeps its item list.
     */
    private void clearData() {
        if (mRecyclerView != null) {
            mRecyclerView.removeAllViews();
        }
    }

    /**
     * Sets the item root width and the image size to the adapter's dimensions only when both are
     * positive; otherwise the layout's own sizes stay.
     */
    static class HorizontalHolder extends RecyclerView.ViewHolder {
        public ImageView recyclerImg;
        public ViewHelperOnlyPrice mSmallPic;
        public HomeProductTagImageHelper mTagImageHelper;

        public HorizontalHolder(View view, int picW, int picH) {
            super(view);
            recyclerImg = (ImageView) view.findViewById(R.id.recycler_img);
            if (picH > 0 && picW > 0) {
                view.getLayoutParams().width = picW;
                recyclerImg.getLayoutParams().height = picH;
                recyclerImg.getLayoutParams().width = picW;
            }
            mSmallPic = new ViewHelperOnlyPrice(view);
            mTagImageHelper = new HomeProductTagImageHelper(view);
        }
    }

    static class HorizontalAdapter extends RecyclerView.Adapter<HorizontalHolder> {
        private ArrayList<HomeSectionItem> mList = new ArrayList<>();
        private Context mContext;
        private int mPicW;
        private int mPicH;
        /**
         * When set, the adapter reports Integer.MAX_VALUE items and maps each position back into
         * mList.
         */
        private boolean isRecycle;

        public HorizontalAdapter(Context context, int picW, int picH) {
            this.mContext = context;
            mPicW = picW;
            mPicH = picH;
        }

        @Override
        public HorizontalHolder onCreateViewHolder(ViewGroup parent, int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_home_seckill_item, parent, false);
            return new HorizontalHolder(view, mPicW, mPicH);
        }

        @Override
        public void onBindViewHolder(HorizontalHolder holder, int position) {
            int POS = position;
            // In looping mode, positions wrap by list size; for example, with 5 items the middle
            // position 1,073,741,823 maps to item 3. The negative check brings a negative
            // remainder back into range.
            if(isRecycle) {
                int size = mList.size();
                if(size > 0) {
                    POS = position % size;
                    if(POS < 0) {
                        POS = POS + size;
                    }
                }
            }
            bindView(holder, POS);
        }

        private void bindView(HorizontalHolder holder, int position) {
            HomeSectionItem item = mList.get(position);
            // Looping mode loads without a placeholder; otherwise the theme placeholder color
            // shows while the image loads.
            ColorDrawable placeholder = isRecycle ? null : new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            PicUtil.getInstance().displayGifImage(item.mImageUrl, holder.recyclerImg,
                    new GlideConfig.Builder()
                            .setPlaceHolder(placeholder)
                            .build());
            holder.mSmallPic.setContent(mList.get(position));
            // The listener captures this bind's item, so a reused holder opens the item it now
            // shows.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeThemeItemClick.performHomeSectionItemClick(mContext, item);
                }
            });
            holder.mTagImageHelper.bind(item);
        }

        @Override
        public int getItemCount() {
            if(isRecycle) {
                return Integer.MAX_VALUE;
            }
            return mList.size();
        }

        /**
         * Copies the given items into the adapter's own list, so later changes to the caller's
         * list do not reach it, then redraws every row.
         */
        public void updateData(ArrayList<HomeSectionItem> list, boolean isRecycle) {
            this.isRecycle = isRecycle;
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Shows the items without looping.
     */
    public void updateData(ArrayList<HomeSectionItem> list) {
        updateData(list, false);
    }

    public void updateData(ArrayList<HomeSectionItem> list, boolean isRecycle) {
        // When ArrayUtils.checkArrayEmpty reports the list empty, nothing changes and the adapter
        // keeps its earlier items.
        if (ArrayUtils.checkArrayEmpty(list))
            return;
        dividerItemDecoration.setCount(list.size());
        mAdapter.updateData(list, isRecycle);
        if(isRecycle) {
            // Looping mode starts at Integer.MAX_VALUE / 2, the middle of the virtual range, so
            // the user can scroll far in either direction.
            mRecyclerView.scrollToPosition(Integer.MAX_VALUE / 2);
        }
    }
}
