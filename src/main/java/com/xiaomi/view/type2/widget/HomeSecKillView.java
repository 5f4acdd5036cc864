/*
 * Renders a flash-sale home section: a tappable title bar with an image, a description and an
 * hours/minutes/seconds countdown, above a horizontal RecyclerView of square product cards. bind
 * takes a HomeSection and paints the header. It works out the remaining time from the server's end
 * and current times plus the local moment the response arrived, then drives a CountDownTimer that
 * rewrites the three digit fields once a second. Items flow through updateData into
 * HorizontalAdapter, which either lists them once or, in loop mode, reports Integer.MAX_VALUE
 * positions and maps each back onto the list by modulo. DividerItemDecoration adds the leading
 * inset and the gaps between cards, and detaching cancels the timer, so only a fresh bind restarts
 * it.
 */
package com.xiaomi.view.type2.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;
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

import com.squareup.picasso.RequestCreator;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.event.GoLoginEvent;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type2.view.CustRecylerView;
import com.xiaomi.view.type.widget.HomeProductTagImageHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Formatter;

public class HomeSecKillView extends LinearLayout implements IHomeItemView {
    /**
     * startCounterDown and stopCountDown both cancel and null this before anything new starts, so
     * a rebind never leaves an older timer ticking into the digit fields.
     */
    CountDownTimer mCountDownTimer;
    private ImageView mTitleImg;
    private TextView tv_countDownDesc;
    private TextView tv_hour, tv_minute, tv_second;
    private CustRecylerView mRecyclerView;
    private HorizontalAdapter mAdapter;
    private DividerItemDecoration dividerItemDecoration;
    private View mTitle;
    /**
     * Body of the section last bound; the title click handler and getCountDownTime both read it.
     */
    private HomeSectionBody mBody;

    // 返回结果时的本地时间
    private long currentResponseLocalTime;

    public HomeSecKillView(Context context) {
        super(context);
        initView();
    }

    public HomeSecKillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HomeSecKillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeSecKillView(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * 设置 RecyclerView 的高度及条目尺寸
     *
     * @param picW item width
     * @param picH item height
     */
    public void setItemSize(int picW, int picH) {
        // A fixed 38dp is added to the picture height to size the whole strip. A new adapter
        // replaces the old one, so any items already shown are dropped and updateData must run
        // again after this call.
        mRecyclerView.getLayoutParams().height = DensityUtil.dip2px(38) + picH;
        mAdapter = new HorizontalAdapter(getContext(), picW, picH);
        mRecyclerView.setAdapter(mAdapter);
    }

    //初始化View
    private void initView() {
        // 每屏显示 3.3 个条目，需要考虑间距宽度
        final int childWidth = (int)((ScreenInfo.getInstance().getScreenWidth()
                - DensityUtil.dip2px(8) - DensityUtil.dip2px(6) * 3) / 3.3);
        // Worked example for childWidth above: if dip2px(8) is 24 and dip2px(6) is 18 on a 1080 px
        // screen, (1080 - 24 - 54) / 3.3 = 1002 / 3.3 ≈ 303 px per card.
        inflate(getContext(), R.layout.recycler_item_seckill_view_v2, this);
        mTitle = findViewById(R.id.layout_title);
        mTitleImg = (ImageView) findViewById(R.id.iv_countdown_title);
        tv_countDownDesc = (TextView) findViewById(R.id.tv_countdownDesc);
        tv_hour = (TextView) findViewById(R.id.tv_countdown_hour);
        tv_minute = (TextView) findViewById(R.id.tv_countdown_minute);
        tv_second = (TextView) findViewById(R.id.tv_countdown_second);
        mRecyclerView = (CustRecylerView) findViewById(R.id.recycler_view);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleImg.getLayoutParams();
        // Title image height scales with screen width at 120/1080, so it is 120 px on a 1080 px
        // screen and 80 px on a 720 px one.
        params.height = ScreenInfo.getInstance().getScreenWidth() * 120 / 1080;

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        dividerItemDecoration = new DividerItemDecoration(getContext());
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // Cards are square: the same width is passed for both sides.
        setItemSize(childWidth, childWidth);
    }

    //绑定Section到视图上
    @Override
    public void bind(HomeSection section, int position) {
        // A missing section or body leaves the view exactly as the previous bind left it.
        if (section == null || section.mBody == null) {
            return;
        }
        // Cancel any timer from a previous bind before reading the new times, so two timers never
        // write into the same digit fields.
        stopCountDown();

        currentResponseLocalTime = section.mBody.mLocalResponseTime;
        this.mBody = section.mBody;
        if (this.mBody != null) {
            if (!TextUtils.isEmpty(section.mBody.mBgColor)) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // which would abort the rest of this bind.
                int color = Color.parseColor(section.mBody.mBgColor);
                if (getBackground() != null && getBackground() instanceof ColorDrawable) {
                    // The background is only replaced when the color actually differs from the
                    // current ColorDrawable.
                    if (((ColorDrawable) getBackground()).getColor() != color) {
                        this.setBackgroundColor(color);
                    }
                } else {
                    this.setBackgroundColor(color);
                }
            }
            ColorDrawable placeholderDrawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);

            // An empty image URL, or below an empty description, leaves the previous content in
            // place rather than clearing it.
            if (!TextUtils.isEmpty(mBody.mImageUrl)) {
                PicUtil.getInstance().load(mBody.mImageUrl).
                        placeholder(placeholderDrawable).
                        error(placeholderDrawable).into(mTitleImg);
            }
            if (!TextUtils.isEmpty(mBody.mTitleDesc)) {
                tv_countDownDesc.setText(mBody.mTitleDesc);
            }

            // Expired or missing end times show 00:00:00 instead of starting a timer.
            long countdownTime = getCountDownTime();
            if (countdownTime > 0) {
                startCounterDown(countdownTime);
            } else {
                tv_hour.setText("00");
                tv_minute.setText("00");
                tv_second.setText("00");
            }
            mTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleHomeAction(mBody);
                }
            });

        }
        // updateData ignores an empty item list, so the adapter then keeps the previous items;
        // either way the strip is reset to its first card.
        updateData(section.mBody.mItems);
        mRecyclerView.scrollToPosition(0);
    }

    private void handleHomeAction(HomeSectionBody body) {
        // No action, or an empty one, makes the title tap do nothing.
        if (body == null || body.mAction == null || body.mAction.isEmpty()) {
            return;
        }
        boolean needLogin = body.mAction.isNeedLogin();
        // A login-gated action posts GoLoginEvent instead of running when the user is not signed
        // in.
        if (needLogin && !LoginManager.getInstance().hasLogin()) {
            EventBus.getDefault().post(new GoLoginEvent());
        } else {
            HomeThemeItemClick.handleAction(getContext(), body.mAction, "");
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // The timer and card views are released while temporarily detached; nothing here restarts
        // them, so the next bind must.
        stopCountDown();
        clearData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountDown();
        clearData();
    }

    public void startCounterDown(long countDownTime) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // Ticks every 1000 ms. onTick receives the remaining milliseconds, which
        // updateCountDownTime splits into digits, and onFinish pins all three fields to 00 because
        // the last tick can land above zero.
        mCountDownTimer = new CountDownTimer(countDownTime, 1000L) {
            public void onTick(long millisUntilFinished) {
                updateCountDownTime(millisUntilFinished);
            }

            public void onFinish() {
                tv_hour.setText("00");
                tv_minute.setText("00");
                tv_second.setText("00");
            }
        };
        mCountDownTimer.start();
    }

    private void stopCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    //刷新倒计时时间
    private void updateCountDownTime(long millisUntilFinished) {
        // Example: 3,725,000 ms gives second 3725 % 60 = 5, minute 62 % 60 = 2 and hour 1, shown
        // as 01:02:05. Hours are taken modulo 24, so 25 hours remaining shows 01.
        int second = (int) (millisUntilFinished / 1000 % 60);
        int minute = (int) (millisUntilFinished / (60 * 1000) % 60);
        int hour = (int) (millisUntilFinished / (60 * 60 * 1000) % 24);
        tv_hour.setText(formatTime(hour));
        tv_minute.setText(formatTime(minute));
        tv_second.setText(formatTime(second));
    }

    //时间格式化
    private String formatTime(int time) {
        // %02d pads to two digits: 5 becomes 05, while 12 stays 12.
        return new Formatter().format("%02d", time).toString();
    }


    private long getCountDownTime() {
        if (mBody == null) {
            return 0;
        }
        // mEndTime and mServerTime are in seconds, so their difference times 1000 is the time
        // left, in ms, when the server answered.
        long endTime = (mBody.mEndTime - mBody.mServerTime) * 1000;
        // Time passed since the response. With a recorded elapsedRealtime stamp it is the uptime
        // since then, unaffected by wall-clock changes; otherwise it is local wall-clock time
        // minus the server time.
        long currentLocalTime = currentResponseLocalTime > 0 ? SystemClock.elapsedRealtime() - currentResponseLocalTime
                : System.currentTimeMillis() - mBody.mServerTime * 1000;
        // Example: 3600 s left at response and 600,000 ms since gives 3,600,000 - 600,000 =
        // 3,000,000 ms, shown as 00:50:00.
        if (endTime > 0 && currentLocalTime < endTime) {
            return endTime - currentLocalTime;
        }
        return 0;
    }

    private void clearData() {
        if (mRecyclerView != null) {
            mRecyclerView.removeAllViews();
        }
    }

    public void updateData(ArrayList<HomeSectionItem> list) {
        updateData(list, false);
    }

    public void updateData(ArrayList<HomeSectionItem> list, boolean isRecycle) {
        if (ArrayUtils.checkArrayEmpty(list)) return;
        // The decoration receives the item count before the adapter refreshes.
        dividerItemDecoration.setCount(list.size());
        mAdapter.updateData(list, isRecycle);
        if (isRecycle) {
            // 循环模式下从中间开始，便于双向滑动
            mRecyclerView.scrollToPosition(Integer.MAX_VALUE / 2);
        }
    }

    //RecyclerView Adapter
    static class HorizontalAdapter extends RecyclerView.Adapter<HorizontalHolder> {
        /**
         * The adapter's own list; updateData replaces its contents, never the reference.
         */
        private ArrayList<HomeSectionItem> mList = new ArrayList<>();
        private int mPicW;
        private int mPicH;
        private Context mContext;
        private boolean isRecycle;

        public HorizontalAdapter(Context context, int picW, int picH) {
            mContext = context;
            mPicW = picW;
            mPicH = picH;
        }

        @Override
        public HorizontalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_home_seckill_item, parent, false);
            return new HorizontalHolder(view, mPicW, mPicH);
        }

        @Override
        public void onBindViewHolder(HorizontalHolder holder, int position) {
            if (isRecycle) {
                int listSize = mList.size();
                if (listSize > 0) {
                    // Loop mode folds the virtual position onto the list: with 5 items,
                    // Integer.MAX_VALUE / 2 = 1073741823 maps to 3. A negative remainder is
                    // shifted into range, so -2 becomes 3.
                    position = position % listSize;
                    if (position < 0) {
                        position = listSize + position;
                    }
                }
            }
            bindView(holder, position);
        }

        private void bindView(HorizontalHolder holder, int position) {
            ColorDrawable placeholderDrawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            final HomeSectionItem item = mList.get(position);
            RequestCreator creator = PicUtil.getInstance().load(item.mImageUrl);
            if (isRecycle) {
                // Loop mode loads without a placeholder, while the single-pass list shows the
                // theme placeholder color during loading.
                creator.noPlaceholder();
            } else {
                creator.placeholder(placeholderDrawable);
            }
            creator.into(holder.recyclerImg);

            holder.mSmallPic.setContent(mList.get(position));
            // A new listener capturing this position's item is set on every bind, so a recycled
            // holder never fires for its earlier item.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.performHomeSectionItemClick(mContext, item);
                }
            });
            holder.mTagImageHelper.bind(item);
        }

        @Override
        public int getItemCount() {
            if (isRecycle) {
                // Integer.MAX_VALUE makes the looped strip effectively endless; together with the
                // start at the midpoint, it can scroll both ways.
                return Integer.MAX_VALUE;
            } else {
                return mList.size();
            }
        }

        public void updateData(ArrayList<HomeSectionItem> list, boolean isRecycle) {
            // Copies the items into mList and redraws every row under the new mode.
            this.isRecycle = isRecycle;
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }


    //ItemView 布局
    static class HorizontalHolder extends RecyclerView.ViewHolder {
        public ImageView recyclerImg;
        public ViewHelperOnlyPrice mSmallPic;
        public HomeProductTagImageHelper mTagImageHelper;

        public HorizontalHolder(View itemView, int picW, int picH) {
            super(itemView);
            recyclerImg = (ImageView) itemView.findViewById(R.id.recycler_img);
            // Sizes are applied only when both are positive; otherwise the layout's own sizes
            // stand.
            if (picH > 0 && picW > 0) {
                itemView.getLayoutParams().width = picW;
                recyclerImg.getLayoutParams().height = picH;
                recyclerImg.getLayoutParams().width = picW;
            }
            mSmallPic = new ViewHelperOnlyPrice(itemView);
            mTagImageHelper = new HomeProductTagImageHelper(itemView);
        }
    }

    static class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable mDivider;
        private int mCount;

        public DividerItemDecoration(Context context) {
            mDivider = context.getResources().getDrawable(
                    R.drawable.horizontal_recycler_divider_big);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent) {
            drawHorizontal(c, parent);
        }

        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                // Each divider sits just right of its child, past the right margin, and spans the
                // RecyclerView's padded height, filling the right offset reserved in
                // getItemOffsets.
                final int left =  child.getRight() + params.rightMargin;
                final int right = left + mDivider.getIntrinsicWidth();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // The first card gets an extra 8dp on its left, the same 8dp subtracted when
            // childWidth is computed. Every card reserves the divider's intrinsic width on its
            // right.
            if (itemPosition == 0) {
                outRect.set(DensityUtil.dip2px(8), 0, mDivider.getIntrinsicWidth(), 0);
            } else {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        }

        public void setCount(int count) {
            this.mCount = count;
        }
    }

}
