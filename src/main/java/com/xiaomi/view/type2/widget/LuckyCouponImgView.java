/*
 * Shows a row of coupon-draw images, one per section item, where each image reflects that item's
 * state: not started, started, already got, sold out or ended. bind rebuilds the row and calls
 * initItemStatus for each item. initItemStatus works out the state from the item's start and end
 * times against a server-corrected clock, picks the matching image, sets a click handler, and
 * starts a countdown for items that have not started. Clicking a started item posts a draw
 * request, and the reply can change the item's state and image. Timers in mTimers are cancelled on
 * detach, and the states are rebuilt on attach.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Callback;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.event.GoLoginEvent;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopApiError;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.LuckyLotteryResult;
import com.xiaomi.view.type.utils.ImageAdapUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Each item's state is stored back into item.btn_type as one of the STATUS_* values, and the click
 * handler and image lookup both read that field.
 */
public class LuckyCouponImgView extends LinearLayout implements IHomeItemView {
    private static final String STATUS_UNSTART = "img_url_unstart";//未开始
    private static final String STATUS_START = "img_url_start";//开始
    private static final String STATUS_GOT = "img_url_got";//领取
    private static final String STATUS_OUT = "img_url_out";//抢完
    private static final String STATUS_END = "img_url_end";//结束
    private static final int DEFAULT_IMG_HEIGHT = 50;
    private static final int DEFAULT_IMG_WIDTH = 1080;
    private ArrayList<HomeSectionItem> mItems;
    private LinearLayout mLayoutContainer;
    /**
     * Holds every countdown started for not-yet-started items so that a rebind or a detach can
     * cancel them together.
     */
    private ArrayList<CountDownTimer> mTimers = new ArrayList<>();
    /**
     * The local time when the section's response arrived, in the same units as
     * SystemClock.elapsedRealtime(), because initItemStatus subtracts it from that value to find
     * how long ago the server time was taken.
     */
    private long currentResponseLocalTime;
    private boolean isAdd = false;

    public LuckyCouponImgView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.recycler_layout_lucky_lottery_img, this);
        mLayoutContainer = (LinearLayout) findViewById(R.id.layout_container);
    }

    @Override
    public void bind(HomeSection data, int position) {
        HomeSectionBody mBody = data.mBody;
        currentResponseLocalTime = data.mLocalResponseTime;
        if (mBody != null) {
            mItems = mBody.mItems;
            // With a non-positive body height, 50 is used, and each image's design width is 1080
            // split evenly, so three items give 1080 / 3 = 360.
            int pictureHeight = mBody.mHeight > 0 ? mBody.mHeight : DEFAULT_IMG_HEIGHT;
            int pictureWidth = mItems != null && mItems.size() > 0 ? DEFAULT_IMG_WIDTH / mItems.size() : DEFAULT_IMG_WIDTH;
            ImageAdapUtil.ImageInfo imageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), pictureWidth, pictureHeight, DEFAULT_IMG_WIDTH);
            //按屏幕宽度适配容器高度，item宽度由weight平分
            ViewGroup.LayoutParams layoutParams = mLayoutContainer.getLayoutParams();
            // Only the height is taken from the ImageAdapUtil result, because the width of each
            // child comes from its equal weight.
            layoutParams.height = imageInfo.height;

            if (!ArrayUtils.checkArrayEmpty(mBody.mItems)) {
                // Removing old children and cancelling old timers before adding new ones keeps the
                // child count equal to the item count and keeps stale timers from writing to
                // detached images, and restoreItemStatus relies on that equal count.
                mLayoutContainer.removeAllViews();
                stopAllTimer();//清空一下倒计时
                for (final HomeSectionItem item : mBody.mItems) {
                    final ImageView imageView = new ImageView(getContext());
                    // A width of 0 with weight 1 splits the container evenly among all items.
                    LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                    params.weight = 1;
                    mLayoutContainer.addView(imageView, params);
                    initItemStatus(item, imageView);
                }
            }
        }
    }

    private void initItemStatus(final HomeSectionItem item, final ImageView imageView) {
        if (item != null) {
            String temStatus = STATUS_UNSTART;
            long startTime = item.mStartTime;
            long endTime = item.mEndTime;
            long serverTime = item.mServerTime;
            // Times are in seconds. The device clock is used only when the item carries no server
            // time.
            long currentTime = System.currentTimeMillis() / 1000;
            long countDown = 0;
            if (serverTime > 0) {
                // Projects the server time forward by the time since the response. For example, a
                // response 5000 ms ago with serverTime 1000 gives 5000 / 1000 + 1000 = 1005.
                currentTime = (SystemClock.elapsedRealtime() - currentResponseLocalTime) / 1000 + serverTime;
            }
            if (currentTime < startTime) {
                //未开始
                temStatus = STATUS_UNSTART;
                // Countdown in milliseconds until the start. With startTime 1100 and currentTime
                // 1005, the result is 95 * 1000 = 95000.
                countDown = (startTime - currentTime) * 1000;
            } else if (currentTime >= startTime && currentTime < endTime) {
                //开始
                temStatus = STATUS_START;
                String status = item.btn_type;
                // Inside the active window, a "got" or "out" state from the server takes
                // precedence over the plain started state.
                if (TextUtils.equals(status, STATUS_GOT) || TextUtils.equals(status, STATUS_OUT)) {
                    temStatus = status;
                }
            } else if (currentTime >= endTime || serverTime > endTime) {
                //结束
                temStatus = STATUS_END;
            }
            //这里需要处理当前服务器时间 和 item里面请求时，携带的服务器时间不一致的问题
            if (temStatus == STATUS_UNSTART) {
                // Only a not-started item gets a timer. It ends by switching the item to started,
                // so its image changes without a rebind.
                startCounterDown(countDown, item, imageView);
            }
            item.btn_type = temStatus;
            String url = getItemStatuImgUrl(item);
            // An unknown state yields an empty URL, and then the image is left as it is.
            if (!TextUtils.isEmpty(url)) {
                PicUtil.getInstance().load(url).into(imageView);
            }
            setOnItemClickListener(item, imageView);
        }
    }

    private void setOnItemClickListener(final HomeSectionItem item, final ImageView imageView) {
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String status = item.btn_type;
                //点击之后去请求抽奖接口
                switch (status) {
                    // A guest is sent to log in before any toast appears. Only a logged-in user
                    // sees the not-started message.
                    case STATUS_UNSTART:
                        if (!checkLoginStatus()) {
                            return;
                        }
                        ToastUtil.show(getResources().getString(R.string.lottery_unstart));
                        break;
                    case STATUS_START:
                        //去请求抽奖接口
                        if (!checkLoginStatus()) {
                            return;
                        }
                        requestLuckLottery(item, imageView);
                        break;
                    case STATUS_OUT:
                        ToastUtil.show(getResources().getString(R.string.lottery_out));
                        break;
                    case STATUS_GOT:
                        ToastUtil.show(getResources().getString(R.string.lottery_got));
                        break;
                    case STATUS_END:
                        ToastUtil.show(getResources().getString(R.string.lottery_end));
                        break;
                }
            }
        });
    }

    /**
     * Posts a GoLoginEvent when no one is logged in, then returns the login state as it stands
     * after that post.
     */
    private boolean checkLoginStatus() {
        //检测登录状态
        if (!LoginManager.getInstance().hasLogin()) {
            // 没有登录跳转到登录
            EventBus.getDefault().post(new GoLoginEvent());
        }
        return LoginManager.getInstance().hasLogin();
    }

    public void requestLuckLottery(final HomeSectionItem item, final ImageView imageView) {
        // The per-item isRequesting flag drops repeat clicks while a draw is in flight. onFinish
        // clears it, so a later click can request again.
        if (item.isRequesting) {
            return;
        }
        item.isRequesting = true;
        String url = HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "activity/prize_draw_lucky";
        ShopJSONRequest request = ShopJSONRequest.<LuckyLotteryResult>builder()
                .setUrl(url)
                .setTag(this)
                .addParams("activity_code", item.mActivityCode)
                .setShouldCache(false)
                .setClass(LuckyLotteryResult.class)
                .setListner(new Response.SimpleListener<LuckyLotteryResult>() {
                    @Override
                    public void onSuccess(LuckyLotteryResult response, boolean fromCache) {
                        super.onSuccess(response, fromCache);
                        if (response != null) {
                            // The state and image change only when the server returns a non-empty
                            // state that differs from the current one.
                            if (!TextUtils.isEmpty(response.btn_type) && !TextUtils.equals(item.btn_type, response.btn_type)) {
                                item.btn_type = response.btn_type;
                                // The new image is fetched first and only then put into the view,
                                // so a failed download leaves the old image showing.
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
                            if (!TextUtils.isEmpty(response.title)) {
                                ToastUtil.show(response.title);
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
                })
                .build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timers are cancelled and the list is emptied here, and that empty list is what lets
        // onAttachedToWindow recompute the states.
        isAdd = false;
        stopAllTimer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAdd = true;
        restoreItemStatus();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        isAdd = false;
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        isAdd = true;
    }

    public void startCounterDown(long countDown, final HomeSectionItem item, final ImageView imageView) {
        if (countDown <= 0) {
            return;
        }
        // A 1000 ms tick with an empty onTick means only the final onFinish matters.
        final CountDownTimer timer = new CountDownTimer(countDown, 1000) {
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
            }
        };
        timer.start();
        mTimers.add(timer);
    }

    private void stopAllTimer() {
        if (!ArrayUtils.checkArrayEmpty(mTimers)) {
            for (CountDownTimer timer : mTimers) {
                if (timer != null) {
                    timer.cancel();
                }
            }
            mTimers.clear();
        }
    }

    private void restoreItemStatus() {
        // Skips when timers are still registered, when ArrayUtils reports mItems empty, or when
        // the child count differs from the item count, because the loop pairs item i with child i
        // and casts that child to ImageView.
        if (!mTimers.isEmpty() || ArrayUtils.checkArrayEmpty(mItems) || mLayoutContainer.getChildCount() != mItems.size()) {
            return;
        }
        for (int i = 0; i < mItems.size(); i++) {
            initItemStatus(mItems.get(i), (ImageView) mLayoutContainer.getChildAt(i));
        }
    }

    private String getItemStatuImgUrl(HomeSectionItem item) {
        String url = "";
        if (item != null && !TextUtils.isEmpty(item.btn_type)) {
            switch (item.btn_type) {
                case STATUS_UNSTART:
                    url = item.img_url_unstart;
                    break;
                case STATUS_START:
                    url = item.img_url_start;
                    break;
                case STATUS_GOT:
                    url = item.img_url_got;
                    break;
                case STATUS_OUT:
                    url = item.img_url_out;
                    break;
                case STATUS_END:
                    // The ended state shows mCountDownEndUrl, not an img_url_end field.
                    url = item.mCountDownEndUrl;
                    break;
                default:
                    break;
            }
        }
        return url;
    }
}
