/*
 * Shows a new-user banner with a background image and an hours:minutes:seconds countdown, both
 * taken from the first item of a home section. bind loads the image and scales the content box and
 * the countdown offset from sizes given for a 1080-pixel-wide screen. It then starts a
 * CountDownTimer whose length is the item's countdown minus the time already passed since
 * mCurrentResponseTime. The single timer in mTimer is cancelled on each rebind and on detach, and
 * it is rebuilt from mItem after a temporary detach.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

public class HomeNewPeopleView extends RelativeLayout implements IHomeItemView {

    private View rootView;
    private ImageView ivBg;
    private View rlContent;
    private View llCountDown;
    private View llTime;
    private TextView tvTitle;
    private TextView tvHour1;
    private TextView tvHour2;
    private TextView tvMinute1;
    private TextView tvMinute2;
    private TextView tvSecond1;
    private TextView tvSecond2;

    /**
     * Millisecond timestamp the countdown is measured from. Only the two-argument constructor sets
     * it; otherwise it stays 0.
     */
    private long mCurrentResponseTime;
    private CountDownTimer mTimer;
    /**
     * First item of the last bound section, used to rebuild the timer after a temporary detach. It
     * is null when the last bind had no items.
     */
    private HomeSectionItem mItem;


    public HomeNewPeopleView(Context context, long time) {
        super(context);
        initView();
        mCurrentResponseTime = time;
    }

    public HomeNewPeopleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeNewPeopleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.listitem_home_newpeople, this);
        rootView = findViewById(R.id.root_view);
        ivBg = (ImageView) rootView.findViewById(R.id.iv_bg);
        rlContent = rootView.findViewById(R.id.rl_content);
        llCountDown = rootView.findViewById(R.id.ll_countdown);
        llTime = rootView.findViewById(R.id.ll_time);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvHour1 = (TextView) rootView.findViewById(R.id.tv_hour_1);
        tvHour2 = (TextView) rootView.findViewById(R.id.tv_hour_2);
        tvMinute1 = (TextView) rootView.findViewById(R.id.tv_minute_1);
        tvMinute2 = (TextView) rootView.findViewById(R.id.tv_minute_2);
        tvSecond1 = (TextView) rootView.findViewById(R.id.tv_second_1);
        tvSecond2 = (TextView) rootView.findViewById(R.id.tv_second_2);
        // The banner keeps a 360:113 width-to-height ratio, e.g. 1080 * 113 / 360 = 339 px on a
        // 1080 px wide screen.
        rootView.getLayoutParams().height = (int) (ScreenInfo.getInstance().getScreenWidth() * 113f / 360);
        ivBg.getLayoutParams().height = (int) (ScreenInfo.getInstance().getScreenWidth() * 113f / 360);
    }

    /**
     * The timer is stopped on temporary and full detach, so ticks do not keep updating a view that
     * is off screen. It starts again when a temporary detach ends.
     */
    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        stopCountDown();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        // Rebuilding from mItem recomputes the remaining time from mCurrentResponseTime, so time
        // spent detached is deducted rather than paused.
        if (mItem != null) {
            createCounterDown(mItem);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountDown();
    }

    @Override
    public void draw(HomeSection data) {

    }

    @Override
    public void bind(final HomeSection data, int width, int height) {
        // The timer is cancelled and mItem cleared first, so a reused view stops ticking the old
        // section's time even when the new data turns out to be empty.
        stopCountDown();
        mItem = null;
        if (data == null
                || data.mBody == null
                || data.mBody.mItems == null
                || data.mBody.mItems.size() <= 0) {
            return;
        }
        final HomeSectionItem item = data.mBody.mItems.get(0);
        mItem = item;
        PicUtil.getInstance().load(item.enter_img_url).fit().into(ivBg);
        // The content box must be sized before the countdown margin is set, because that margin is
        // derived from the box's new height.
        adjustContentHeight(item);
        adjustCountDownTopMargin();
        createCounterDown(item);

        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeThemeItemClick.handleAction(getContext(), data.mBody.mAction, "");
            }
        });
    }

    private void adjustContentHeight(HomeSectionItem item) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) rlContent.getLayoutParams();
        // hour_padding and hour_width are given in 1080-pixel-wide units. On a 540 px display the
        // factor is 0.5, so a padding of 60 becomes 30 and a width of 334 becomes 167, with height
        // 167 * 113 / 167 = 113.
        double factor = Device.DISPLAY_WIDTH * 1.0 / 1080;
        layoutParams.rightMargin = (int) (item.hour_padding * factor);
        layoutParams.width = (int) (item.hour_width * factor);
        layoutParams.height = (int) (layoutParams.width * 113 / 167.0);
    }

    private void adjustCountDownTopMargin() {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) llCountDown.getLayoutParams();
        RelativeLayout.LayoutParams contentLayoutParams = (LayoutParams) rlContent.getLayoutParams();
        // The countdown row sits 35/113 of the way down the content box, e.g. 35 px for a 113 px
        // box.
        layoutParams.topMargin = (int) (contentLayoutParams.height * 35 / 113.0);
    }

    /**
     * 获取倒计时时间，扣除自请求回包以来已经过去的时间
     */
    private long getCountDownTime(HomeSectionItem item) {
        // countdown is in seconds: 3600 s with the response 10 s ago gives 3,590,000 ms, and if
        // that much time or more has passed the result is 0. When mCurrentResponseTime is 0, the
        // elapsed value is the full epoch time, so the first test fails, the second is skipped and
        // the full countdown is returned.
        long defaultTime = item.countdown * 1000;
        long delayTime = System.currentTimeMillis() - mCurrentResponseTime;
        if (defaultTime > 0 && delayTime < defaultTime) {
            defaultTime -= delayTime;
        } else if (defaultTime > 0 && mCurrentResponseTime > 0) {
            defaultTime = 0;
        }
        return defaultTime;
    }

    private void createCounterDown(HomeSectionItem item) {
        long countDownTime = getCountDownTime(item);
        // Zero or negative time shows the title alone with the digit row hidden, and it makes sure
        // no timer is left running.
        if (countDownTime > 0) {
            startCounterDown(item.tip_title, countDownTime);
        } else {
            rlContent.setVisibility(VISIBLE);
            llCountDown.setVisibility(VISIBLE);
            llTime.setVisibility(GONE);
            tvTitle.setText(item.tip_title);
            stopCountDown();
        }
    }

    private void startCounterDown(final String title, long countTime) {
        // Only one timer may drive the digit views, so any earlier timer is cancelled first.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new CountDownTimer(countTime, 1000) {
            @Override
            public void onTick(long l) {
                // Splits the remaining millis into days, hours, minutes and seconds, e.g.
                // 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second, shown as the title plus
                // 1天 with 01:01:01. Hours stay below 24, so two digit views per unit are enough.
                long day = l / 86400000L;
                long hour = (l - day * 86400000L) / 3600000L;
                long min = (l - day * 86400000L - hour * 3600000L) / 60000L;
                long sec = (l - day * 86400000L - hour * 3600000L - min * 60000L) / 1000L;
                String strTitle = title;
                if (day > 0) {
                    strTitle += day + "天";
                }
                tvTitle.setText(strTitle);
                tvHour1.setText(String.valueOf(hour / 10));
                tvHour2.setText(String.valueOf(hour % 10));
                tvMinute1.setText(String.valueOf(min / 10));
                tvMinute2.setText(String.valueOf(min % 10));
                tvSecond1.setText(String.valueOf(sec / 10));
                tvSecond2.setText(String.valueOf(sec % 10));
                rlContent.setVisibility(VISIBLE);
                llCountDown.setVisibility(VISIBLE);
                llTime.setVisibility(VISIBLE);
            }

            @Override
            public void onFinish() {
                // When time runs out, the whole content box is hidden rather than left showing
                // 00:00:00.
                rlContent.setVisibility(GONE);
            }
        };
        mTimer.start();
    }

    private void stopCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
