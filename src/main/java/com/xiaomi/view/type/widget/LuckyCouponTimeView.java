/*
 * Renders a row of coupon tiles in a home-page section, each tile showing the image and caption
 * for its item's current status string. bind splits the screen width evenly among the tiles and
 * works out each item's status by comparing its start and end times with an estimated server
 * clock. For items that have not started, it also schedules a CountDownTimer that moves the tile
 * to the started state when the time comes. A click acts on the item's status at that moment;
 * started tiles send a draw request, and the reply can change the status, image and caption.
 * Timers live in one list owned by the view and are cancelled on every rebind and on detach.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Callback;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.event.GoLoginEvent;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopApiError;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.view.type.HomeThemeListAdapter;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.model.LuckyLotteryResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 优惠券--时间区间商品
 */
public class LuckyCouponTimeView extends LinearLayout implements IHomeItemView{

    /**
     * These five values are stored in HomeSectionItem.btn_type; GOT and OUT are kept as received,
     * while the other three are recomputed from times in initItemStatus.
     */
    private static final String STATUS_UNSTART = "img_url_unstart";

    private static final String STATUS_START = "img_url_start";

    private static final String STATUS_OUT = "img_url_out";

    private static final String STATUS_GOT = "img_url_got";

    private static final String STATUS_END = "img_url_end";

    /**
     * Fallback tile image height, assigned straight to layout params as pixels, used when the item
     * lacks a positive width and height.
     */
    private static final int DEFAULT_IMG_HEIGHT = 50;

    private HomeSectionBody mBody;

    private ArrayList<HomeSectionItem> mItems;

    /**
     * Timers started by startCounterDown; stopAllTimer cancels and clears them, so no timer
     * outlives a rebind or detach.
     */
    private ArrayList<CountDownTimer> mTimers = new ArrayList<CountDownTimer>();

    private LinearLayout mLayoutContainer;

    private ImageView mBgImg;

    private HomeThemeListAdapter.OnLoginListener onLoginListener;

    /**
     * Starts white and is replaced only when a body supplies mTextColor, so a colour from an
     * earlier bind stays if a later body omits it.
     */
    private int mTextColor;

    /**
     * Local clock in milliseconds when the response arrived; initItemStatus adds the time elapsed
     * since then to the item's server time.
     */
    private long currentResponseLocalTime;

    public LuckyCouponTimeView(Context context, HomeThemeListAdapter.OnLoginListener onLoginListener, long currentResponseLocalTime) {
        super(context);
        this.onLoginListener = onLoginListener;
        this.currentResponseLocalTime = currentResponseLocalTime;
        mTextColor = getResources().getColor(R.color.white);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_lucky_lottery_time, this);
        mBgImg = (ImageView) findViewById(R.id.iv_bg);
        mLayoutContainer = (LinearLayout) findViewById(R.id.layout_container);
    }

    /**
     * Assumes section is non-null; a null mBody or an empty item list leaves the previous tiles
     * and timers untouched.
     */
    @Override
    public void bind(HomeSection section, final int position, final int type) {
        mBody = section.mBody;
        if (mBody != null) {
            mItems = mBody.mItems;
            setBackgroudImgOrColor();
            if (!TextUtils.isEmpty(mBody.mTextColor)) {
                mTextColor = Color.parseColor(mBody.mTextColor);
            }

            if (!ArrayUtils.checkArrayEmpty(mItems)) {
                //屏幕宽度减去两侧12dp和条目间8dp的间距后平分
                final int itemWidth = (ScreenInfo.getInstance().getScreenWidth() - DensityUtil.dip2px(12) * 2 - (mItems.size() - 1) * DensityUtil.dip2px(8)) / mItems.size();
                //如果平均分成N个正方形，两边会有空隙，居中显示
                int paddingLeftRight = (ScreenInfo.getInstance().getScreenWidth() - mItems.size() * itemWidth - (mItems.size() - 1) * DensityUtil.dip2px(8)) / 2;
                // Example: if dip2px(12) is 36, dip2px(8) is 24 and the screen is 1080 with 7
                // items, itemWidth is 864/7 = 123 and padding is (1080 - 861 - 144)/2 = 37, so the
                // integer-division remainder is split between both sides.
                if (paddingLeftRight > 0) {
                    mLayoutContainer.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
                }

                // Tiles are rebuilt from scratch on each bind; without this, a reused view would
                // append a second set of tiles.
                mLayoutContainer.removeAllViews();

                // Old timers hold references to tiles that were just removed and must be cancelled
                // before bindItem starts new ones.
                stopAllTimer();
                for (int i = 0; i < mItems.size(); i++) {
                    bindItem(itemWidth, i);
                }

                // The height is read after a delay because the container's getHeight is 0 until it
                // has been laid out; the background image is then stretched to exactly the tile
                // row.
                AndroidUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) mBgImg.getLayoutParams();
                        bgParams.height = mLayoutContainer.getHeight();
                        bgParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        mBgImg.setLayoutParams(bgParams);
                    }
                }, 80);

            }
        }
    }

    /**
     * An image URL takes priority over a colour; the image goes into mBgImg, while a colour is set
     * on this view's own background. If neither is set, the previous background stays.
     */
    private void setBackgroudImgOrColor() {
        /***
         * 有的Section背景是用背景图（海报背景），有的海报背景是用颜色（色块背景），需要特殊处理
         */
        String bgImgUrl = mBody.mImageUrl;
        ColorDrawable colorDrawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        if (!TextUtils.isEmpty(bgImgUrl)) {
            PicUtil.getInstance().load(bgImgUrl)
                    .placeholder(colorDrawable)
                    .error(colorDrawable)
                    .into(mBgImg);
        } else if (!TextUtils.isEmpty(mBody.mBgColor)) {
            // Color.parseColor throws IllegalArgumentException on a malformed colour string.
            int bgColor = Color.parseColor(mBody.mBgColor);
            // Skips setBackgroundColor when the current ColorDrawable already has this colour.
            if (getBackground() != null && getBackground() instanceof ColorDrawable) {
                if (((ColorDrawable) getBackground()).getColor() != bgColor) {
                    setBackgroundColor(bgColor);
                }
            } else {
                setBackgroundColor(bgColor);
            }
        }

    }

    /**
     * Height keeps the item's aspect ratio: a 300x200 item at width 320 gives 200*320/300 = 213.
     * Multiplying before dividing keeps integer precision.
     */
    private void bindItem(int itemWidth, int i) {
        final HomeSectionItem item = mItems.get(i);
        int itemHeight = DEFAULT_IMG_HEIGHT;
        if (item.mWidth > 0 && item.mHeight > 0) {
            itemHeight = item.mHeight * itemWidth / item.mWidth;
        }
        // Inflated without a parent and then added with explicit params: fixed width, wrapped
        // height, and an 8dp gap before every tile except the first.
        View rowView = LayoutInflater.from(getContext()).inflate(R.layout.item_coupon_time, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (i > 0) {
            params.leftMargin = DensityUtil.dip2px(8);
        } else {
            params.leftMargin = 0;
        }
        mLayoutContainer.addView(rowView, params);
        final ImageView imageView = (ImageView) rowView.findViewById(R.id.iv_coupon);
        // The image's existing params are changed in place before the first layout pass, sizing it
        // to itemWidth by itemHeight.
        LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        imgParams.height = itemHeight;
        imgParams.width = itemWidth;

        final TextView textView = (TextView) rowView.findViewById(R.id.tv_coupon);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView.setTextColor(mTextColor);
        // Text is set only when present, so the inflated layout's default caption stays otherwise.
        if (!TextUtils.isEmpty(item.mText)) {
            textView.setText(item.mText);
        }

        initItemStatus(item, imageView, textView);

    }

    /**
     * Times are in seconds. Example: mServerTime 1000 received 5500 ms ago gives serverTime 1005;
     * with mStartTime 1065 the status becomes UNSTART and the delay is 60000 ms. If mServerTime is
     * not positive, the local clock is used instead.
     */
    private void initItemStatus(HomeSectionItem item, ImageView imageView, TextView textView) {
        if (item != null) {
            String btnType = item.btn_type;
            if (!TextUtils.equals(item.btn_type, STATUS_GOT)
                    && !TextUtils.equals(item.btn_type, STATUS_OUT)) {
                //已领取或抢光 状态保持不变，其余状态按时间计算
                final long mStartTime = item.mStartTime;
                final long mEndTime = item.mEndTime;
                final long mServerTime = item.mServerTime;
                long serverTime = System.currentTimeMillis() / 1000;

                if (mServerTime > 0) {
                    //用服务器时间加上响应后本地经过的时间估算当前服务器时间
                    if (currentResponseLocalTime > 0) {
                        long currentLocalTime  = System.currentTimeMillis();
                        long differTime = currentLocalTime - currentResponseLocalTime;
                        serverTime = mServerTime + differTime / 1000;
                    } else {
                        serverTime = mServerTime;
                    }

                }

                long delayMillis = 0;

                if (serverTime < mStartTime) {
                    btnType = STATUS_UNSTART;
                    delayMillis = (mStartTime - serverTime) * 1000;


                } else if (serverTime >= mStartTime) {
                    if (serverTime < mEndTime) {
                        btnType = STATUS_START;
                    }
                    else {
                        btnType = STATUS_END;
                    }

                }

                if (TextUtils.equals(btnType, STATUS_UNSTART)) {
                    startCounterDown(delayMillis, item, imageView, textView);
                }

                // The computed status is written back to the item, where the click listener,
                // getItemStatuImgUrl and the timer read it.
                item.btn_type = btnType;

            }

            final String imgUrl = getItemStatuImgUrl(item);
            // An empty URL, such as for an unknown status, leaves the tile's image unchanged.
            if (!TextUtils.isEmpty(imgUrl)) {
                PicUtil.getInstance().load(imgUrl).into(imageView);
            }

            setOnItemClickListener(item, imageView, textView);

        }
    }

    /**
     * The log code is captured once, but the switch reads item.btn_type at click time, so a timer
     * or a draw reply that changes the status also changes what the next click does. Unknown
     * statuses do nothing.
     */
    private void setOnItemClickListener(final HomeSectionItem item, final ImageView imageView, final TextView textView) {
        String logCode = "";

        if (item.mAction != null) {
            logCode = item.mAction.mLogCode;
        }

        final String finalLogCode = logCode;
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (item.btn_type) {
                    // Before the start time, a logged-in user gets only a toast and a stats event.
                    case STATUS_UNSTART://未开始
                        if (!checkLoginStatus()) {
                            return;
                        }
                        ToastUtil.show(getResources().getString(R.string.coupon_unstart));
                        if (!TextUtils.isEmpty(finalLogCode)) {
                            StatService.onEvent(ShopApp.instance, finalLogCode, "");
                        }
                        break;
                    case STATUS_START://开始时间
                        if (!checkLoginStatus()) {
                            return;
                        }

                        requestLuckLottery(item, imageView, textView);
                        if (!TextUtils.isEmpty(finalLogCode)) {
                            StatService.onEvent(ShopApp.instance, finalLogCode, "");
                        }

                        break;
                    // Claimed tiles run the item's regular click action without checking login.
                    case STATUS_GOT://已领取
                        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
                        break;
                    case STATUS_END://已失效
                        ToastUtil.show(getResources().getString(R.string.coupon_end));

                        if (!TextUtils.isEmpty(finalLogCode)) {
                            StatService.onEvent(ShopApp.instance, finalLogCode, "");
                        }
                        break;
                }
            }
        });
    }

    /**
     * Starts the login flow through the listener, or through an EventBus event when no listener is
     * set. It then reads the login state again, so it returns true only if that flow completed
     * synchronously.
     */
    private boolean checkLoginStatus() {
        if (!LoginManager.getInstance().hasLogin()) {
            if (onLoginListener != null) {
                onLoginListener.onLogin();
            } else {
                EventBus.getDefault().post(new GoLoginEvent());
            }
        }
        return LoginManager.getInstance().hasLogin();
    }


    /**
     * The isRequesting flag on the item blocks a second draw for the same item until onFinish
     * clears it; the request is tagged with this view.
     */
    public void requestLuckLottery(final HomeSectionItem item, final ImageView imageView, final TextView textView) {
        if (item.isRequesting) {
            return;
        }
        item.isRequesting = true;
        String url = HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "activity/prize_draw_lucky";
        ShopJSONRequest shopJSONRequest = ShopJSONRequest.builder()
                .setUrl(url)
                .setTag(this)
                .addParams("activity_code", item.mActivityCode)
                .addParams("component", "lucky_coupon_time")
                .setShouldCache(false)
                .setClass(LuckyLotteryResult.class)
                .setListner(new Response.SimpleListener<LuckyLotteryResult>() {
                    @Override
                    public void onSuccess(final LuckyLotteryResult result, boolean isCache) {
                        super.onSuccess(result, isCache);
                        if (result != null) {
                            // Only a non-empty, changed status updates the item. The new image is
                            // prefetched first, so the old image stays until the new one loads, or
                            // stays for good if the fetch fails.
                            if (!TextUtils.isEmpty(result.btn_type) && !TextUtils.equals(item.btn_type, result.btn_type)) {
                                item.btn_type = result.btn_type;
                                PicUtil.getInstance().load(getItemStatuImgUrl(item)).fetch(new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        PicUtil.getInstance().load(getItemStatuImgUrl(item)).into(imageView);
                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });


                            }

                            // A title from the server wins; otherwise the caption shows the text
                            // for GOT, OUT or END, and an empty string for any other status clears
                            // it.
                            if (!TextUtils.isEmpty(result.title)) {
                                textView.setText(result.title);
                            } else {
                                String statusText = getItemStatusText(result.btn_type);
                                textView.setText(statusText);
                            }

                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        ShopApiError.toastError(error);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        item.isRequesting = false;
                    }
                }).build();

        RequestQueueManager.getInstance().addRequest(shopJSONRequest);

    }

    /**
     * Intentionally empty; bind does all rendering.
     */
    @Override
    public void draw(HomeSection section) {

    }

    /**
     * Cancels the countdowns so they do not change tiles of a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAllTimer();
    }

    /**
     * Non-positive delays start no timer. onTick does nothing; only onFinish matters, moving the
     * item to START, loading its start image after a prefetch, and switching the caption to
     * text_after when present.
     */
    public void startCounterDown(long delayMillis, final HomeSectionItem item, final ImageView imageView, final TextView textView) {
        if (delayMillis <= 0) {
            return;
        }

        CountDownTimer countDownTimer = new CountDownTimer(delayMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                item.btn_type = STATUS_START;
                final String showImgUrl = item.img_url_start;
                PicUtil.getInstance().load(showImgUrl).fetch(new Callback() {
                    @Override
                    public void onSuccess() {
                        PicUtil.getInstance().load(showImgUrl).into(imageView);
                    }

                    @Override
                    public void onError() {

                    }
                });
                if (!TextUtils.isEmpty(item.text_after)) {
                    textView.setText(item.text_after);
                }
            }
        };

        countDownTimer.start();
        mTimers.add(countDownTimer);

    }


    /**
     * Cancels every stored timer, then empties the list so the timers are not cancelled again.
     */
    private void stopAllTimer() {
        if (!ArrayUtils.checkArrayEmpty(mTimers)) {
            for (CountDownTimer countDownTimer : mTimers) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
            mTimers.clear();
        }
    }

    /**
     * END takes its image from mCountDownEndUrl. An unknown or empty status returns an empty
     * string.
     */
    private String getItemStatuImgUrl(HomeSectionItem item) {
        String imgUrl = "";
        if (item != null && !TextUtils.isEmpty(item.btn_type)) {
            switch (item.btn_type) {
                case STATUS_UNSTART:
                    imgUrl = item.img_url_unstart;
                    break;
                case STATUS_START:
                    imgUrl = item.img_url_start;
                    break;
                case STATUS_GOT:
                    imgUrl = item.img_url_got;
                    break;
                case STATUS_OUT:
                    imgUrl = item.img_url_out;
                    break;
                case STATUS_END:
                    imgUrl = item.mCountDownEndUrl;
                    break;
            }
        }
        return imgUrl;
    }

    /**
     * Only the GOT, OUT and END statuses have text; START and UNSTART return an empty string.
     */
    private String getItemStatusText(String btnType) {
        if (!TextUtils.isEmpty(btnType)) {
            switch (btnType) {
                case STATUS_GOT:
                    return getResources().getString(R.string.coupon_got);
                case STATUS_OUT:
                    return getResources().getString(R.string.coupon_out);
                case STATUS_END:
                    return getResources().getString(R.string.coupon_end);
            }
        }
        return "";
    }

}
