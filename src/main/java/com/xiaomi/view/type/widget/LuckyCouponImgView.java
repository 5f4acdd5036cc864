/*
 * Shows a row of coupon images, one per section item, each image picked by the item's status: not
 * started, started, got, out, ended or member-only. bind sizes the container, builds one evenly
 * weighted ImageView per item and passes each to initItemStatus. initItemStatus works out the
 * status from start and end times against a server-adjusted clock, then loads the matching GIF and
 * attaches a click handler. The status lives in item.btn_type and is shared by binding, clicks,
 * countdown timers and lottery responses. Timers for unstarted items sit in mTimers; they are
 * cancelled on detach and on rebind, and restoreItemStatus recomputes statuses on reattach.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Callback;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.view.type.R;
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
import com.xiaomi.view.type.HomeThemeListAdapter;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.LuckyLotteryResult;
import com.xiaomi.view.type.utils.ImageAdapUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * @description: 随机优惠券 -- 图片
 */
public class LuckyCouponImgView extends LinearLayout implements IHomeItemView {
    private LinearLayout mLayoutContainer;
    private ArrayList<HomeSectionItem> mItems;
    private HomeSectionBody mBody;
    /**
     * Holds every running countdown so stopAllTimer can cancel them; restoreItemStatus reads a
     * non-empty list as meaning the shown statuses are still being kept current.
     */
    private ArrayList<CountDownTimer> mTimers = new ArrayList<>();
    private boolean isAdd = false;// 是否attach了
    private int mBgColor = Color.TRANSPARENT;
    private HomeThemeListAdapter.OnLoginListener onLoginListener;
    /**
     * Local millisecond time captured with the server response; it is combined with the item's
     * server seconds to estimate the current server time.
     */
    private long currentResponseLocalTime;
    /**
     * These strings are compared with item.btn_type and also choose which image field
     * getItemStatuImgUrl returns.
     */
    private static final String STATUS_UNSTART = "img_url_unstart";
    private static final String STATUS_START = "img_url_start";
    private static final String STATUS_GOT = "img_url_got";
    private static final String STATUS_OUT = "img_url_out";
    private static final String STATUS_END = "img_url_end";
    private static final String STATUS_MEMBER = "img_url_member_only";
    /**
     * Design width, split across the items and also passed to ImageAdapUtil.calculate as the
     * reference width.
     */
    private static final int DEFAULT_IMG_WIDTH = 1080;
    private static final int DEFAULT_IMG_HEIGHT = 50;

    public LuckyCouponImgView(Context context, HomeThemeListAdapter.OnLoginListener listener, long responseTime) {
        super(context);
        this.onLoginListener = listener;
        this.currentResponseLocalTime = responseTime;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_lucky_lottery_img, this);
        mLayoutContainer = (LinearLayout) findViewById(R.id.layout_container);
    }

    @Override
    public void bind(HomeSection item, int targetWidth, int serverTime) {
        mBody = item.mBody;
        if (mBody == null) {
            return;
        }

        mItems = mBody.mItems;
        setBackground(mBody);

        int itemHeight = mBody.mHeight > 0 ? mBody.mHeight : DEFAULT_IMG_HEIGHT;
        // Example: three items with mHeight 0 give itemHeight 50 and itemWidth 1080 / 3 = 360,
        // scaled against the screen width.
        int itemWidth = mItems != null && mItems.size() > 0 ? DEFAULT_IMG_WIDTH / mItems.size() : DEFAULT_IMG_WIDTH;
        ImageAdapUtil.ImageInfo imageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(),
                itemWidth, itemHeight, DEFAULT_IMG_WIDTH);
        // The height is applied before the empty check, so a section with no items still gets its
        // container sized.
        mLayoutContainer.getLayoutParams().height = imageInfo.height;
        if (ArrayUtils.checkArrayEmpty(mBody.mItems)) {
            return;
        }

        // Old views and timers are cleared before rebuilding; a surviving timer would otherwise
        // flip statuses and images belonging to the previous bind.
        mLayoutContainer.removeAllViews();
        // 先清空counterdown
        stopAllTimer();
        for (HomeSectionItem newItem : mBody.mItems) {
            ImageView itemView = new ImageView(getContext());
            // Zero width with weight 1 splits the row evenly among the items.
            LayoutParams lp =
                    new LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1f;
            mLayoutContainer.addView(itemView, lp);
            initItemStatus(newItem, itemView);
        }
    }

    @Override
    public void draw(HomeSection item) {

    }

    /**
     * Only a non-empty colour string is parsed. Color.parseColor throws IllegalArgumentException
     * on a string it cannot read. An equal ColorDrawable already in place is left alone.
     */
    private void setBackground(HomeSectionBody body) {
        if (!TextUtils.isEmpty(body.mBgColor)) {
            mBgColor = Color.parseColor(body.mBgColor);
            if (getBackground() != null && getBackground() instanceof ColorDrawable) {
                if (((ColorDrawable) getBackground()).getColor() != mBgColor) {
                    setBackgroundColor(mBgColor);
                }
            } else {
                setBackgroundColor(mBgColor);
            }
        }
    }


    private void initItemStatus(HomeSectionItem item, ImageView img) {
        if (item == null) {
            return;
        }

        // Member-only items keep their status as given; every other item has its status recomputed
        // from the times.
        if (!TextUtils.equals(item.btn_type, STATUS_MEMBER)) {
            String status = STATUS_UNSTART;
            long downTime = 0;

            long startTime = item.mStartTime;
            long endTime = item.mEndTime;
            long severTime = item.mServerTime;
            // Times are in seconds. With a server time, local elapsed time is added, e.g. server
            // 1000 and 5500 ms since the response give 1000 + 5 = 1005 by integer division.
            long currentTime = System.currentTimeMillis() / 1000;
            if (severTime > 0) {
                currentTime = severTime + (System.currentTimeMillis() - currentResponseLocalTime) / 1000;
            }

            if (currentTime < startTime) {
                status = STATUS_UNSTART;
                // 开始倒计时
                downTime = (startTime - currentTime) * 1000;
            } else if (currentTime >= startTime && currentTime < endTime) {
                status = STATUS_START;
                String btnType = item.btn_type;
                // Inside the active window, a server-reported got or out status is kept so the
                // user sees the matching image instead of the start image.
                if (TextUtils.equals(btnType, STATUS_GOT) || TextUtils.equals(btnType, STATUS_OUT)) {
                    status = btnType;
                }
            } else if (currentTime >= endTime || severTime > endTime) {
                status = STATUS_END;
            }

            // Only unstarted items get a timer; startCounterDown ignores a non-positive delay.
            if (status == STATUS_UNSTART) {
                startCounterDown(downTime, item, img);
            }

            // Written back so the click handler, restoreItemStatus and getItemStatuImgUrl all see
            // the computed status.
            item.btn_type = status;
        }
        // 加载当前状态的gif图片
        String imgUrl = getItemStatuImgUrl(item);
        if (!TextUtils.isEmpty(imgUrl)) {
            PicUtil.getInstance().displayGifImage(imgUrl, img, new GlideConfig.Builder().build());
        }
        setOnItemClickListener(item, img);
    }

    private void setOnItemClickListener(final HomeSectionItem item, final ImageView img) {
        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (item.mSpmStat != null) {
                    StatService.onTouch(item.mSpmStat);
                }
                // The status is read at click time, so it reflects any change made later by a
                // countdown or a lottery response.
                switch (item.btn_type) {
                    case STATUS_UNSTART:
                        // Unstarted and started items need a login; checkLoginStatus starts the
                        // login flow, and the tap is dropped until the user is logged in.
                        if (!checkLoginStatus()) {
                            return;
                        }
                        ToastUtil.show(getResources().getString(R.string.lottery_unstart));
                        break;
                    case STATUS_START:
                        if (!checkLoginStatus()) {
                            return;
                        }
                        requestLuckLottery(item, img);
                        break;
                    case STATUS_GOT:
                        // 跳转链接
                        if (item != null && item.mAction != null) {
                            HomeThemeItemClick.handleAction(getContext(), item.mAction, null);
                        } else {
                            ToastUtil.show(getResources().getString(R.string.lottery_got));
                        }
                        break;
                    case STATUS_OUT:
                        ToastUtil.show(getResources().getString(R.string.lottery_out));
                        break;
                    case STATUS_END:
                        ToastUtil.show(getResources().getString(R.string.lottery_end));
                        break;
                    case STATUS_MEMBER:
                        // 跳转链接
                        if (mBody.mAction != null && !mBody.mAction.isEmpty()) {
                            HomeThemeItemClick.performHomeSectionBodyClick(getContext(), mBody);
                        } else {
                            ToastUtil.show(getResources().getString(R.string.lottery_member_only));
                        }
                        break;
                }
            }
        });
    }

    /**
     * 判断登录状态
     *
     * @return true代表已经登录
     */
    private boolean checkLoginStatus() {
        // When logged out, the login flow goes to the supplied listener if there is one, otherwise
        // a GoLoginEvent is posted. The state is read again afterwards, so this usually still
        // returns false right after the prompt.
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
     * 请求抽奖接口
     */
    public void requestLuckLottery(final HomeSectionItem item, final ImageView img) {
        // The per-item flag blocks repeated taps from sending parallel draw requests; onFinish
        // clears it so a later tap can try again.
        if (item.isRequesting) {
            return;
        }
        item.isRequesting = true;

        String url;
        url = HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "activity/prize_draw_lucky";

        // Tagged with this view and not cached, so every draw reaches the server.
        ShopJSONRequest request = ShopJSONRequest.builder()
                .setUrl(url)
                .setTag(this)
                .addParams("activity_code", item.mActivityCode)
                .setShouldCache(false)
                .setClass(LuckyLotteryResult.class)
                .setListner(new Response.SimpleListener<LuckyLotteryResult>() {
                    @Override
                    public void onSuccess(LuckyLotteryResult ret, boolean fromCache) {
                        super.onSuccess(ret, fromCache);
                        if (ret != null) {
                            // Only a non-empty status that differs from the current one replaces
                            // it and reloads the image; otherwise just the optional title toast
                            // appears.
                            if (!TextUtils.isEmpty(ret.btn_type) && !TextUtils.equals(item.btn_type, ret.btn_type)) {
                                item.btn_type = ret.btn_type;
                                // 重现设置一遍图片
                                PicUtil.getInstance().displayGifImage(getItemStatuImgUrl(item), img, new GlideConfig.Builder().build());
                            }
                            if (!TextUtils.isEmpty(ret.title)) {
                                ToastUtil.show(ret.title);
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError err) {
                        super.onError(err);
                        ShopApiError.toastError(err);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        item.isRequesting = false;
                    }
                }).build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here also empties mTimers, which lets restoreItemStatus recompute statuses on
        // the next attach.
        super.onDetachedFromWindow();
        isAdd = false;
        stopAllTimer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAdd = true;
        // Recomputes statuses against the current time, since items may have started or ended
        // while the view was detached.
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

    /**
     * 开始倒计时
     */
    public void startCounterDown(long time, final HomeSectionItem item, final ImageView img) {
        if (time <= 0) {
            return;
        }

        // One-second interval with an empty onTick; only onFinish matters, and it runs once the
        // start time is reached.
        CountDownTimer timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // 未开始 -- 》开始
                item.btn_type = STATUS_START;
                final String showImgUrl = item.img_url_start;
                PicUtil.getInstance().load(showImgUrl).fetch(new Callback() {
                    @Override
                    public void onSuccess() {
                        PicUtil.getInstance().load(showImgUrl).into(img);
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        };
        timer.start();
        // Kept so stopAllTimer can cancel it on detach or rebind.
        mTimers.add(timer);

    }


    private void stopAllTimer() {
        if (ArrayUtils.checkArrayEmpty(mTimers)) {
            return;
        }

        for (CountDownTimer timer : mTimers) {
            if (timer != null) {
                timer.cancel();
            }
        }
        // Clearing the list matters because restoreItemStatus treats a non-empty list as timers
        // still running.
        mTimers.clear();
    }

    private void restoreItemStatus() {
        // Skips when timers are still live, when there are no items, or when the child count does
        // not match the items. The loop pairs the items with the ImageViews by index.
        if (!mTimers.isEmpty() || ArrayUtils.checkArrayEmpty(mItems) || mLayoutContainer.getChildCount() != mItems.size()) {
            return;
        }
        for (int i = 0; i < mItems.size(); i++) {
            initItemStatus(mItems.get(i), (ImageView) mLayoutContainer.getChildAt(i));
        }
    }


    /**
     * Returns an empty string for a null item, an empty status or an unrecognised status. Callers
     * that check for empty skip loading the image.
     */
    private String getItemStatuImgUrl(HomeSectionItem item) {
        String imgUrl = "";
        if (item == null || TextUtils.isEmpty(item.btn_type)) {
            return imgUrl;
        }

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
                // The ended state takes its image from mCountDownEndUrl rather than an img_url_*
                // field.
                imgUrl = item.mCountDownEndUrl;
                break;
            case STATUS_MEMBER:
                imgUrl = item.img_url_member_only;
                break;
        }
        return imgUrl;
    }

}
