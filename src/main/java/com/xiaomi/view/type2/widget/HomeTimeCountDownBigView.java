/*
 * Shows a countdown banner over a background image, bound from the first item of a HomeSection.
 * bind cancels any running timer, loads the image and text colors, and asks getCountDownTime for
 * the milliseconds left. If time is left, a CountDownTimer ticking every 100 ms feeds
 * updateCountDownTime, and its onFinish zeroes the display and swaps in the end image. Otherwise
 * the display is zeroed at once and the end image is loaded. The shared flag doAction is false
 * while a countdown runs and true once resetCountDownView has run, so clicks open the item only
 * after the countdown is over.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.ImageAdapUtil;

import java.util.Formatter;

/**
 * 倒计时大banner
 */
public class HomeTimeCountDownBigView extends LinearLayout implements IHomeItemView {
    /**
     * The one running timer; it is cancelled and replaced on every bind and cancelled on detach,
     * so a recycled view never gets ticks from an earlier item.
     */
    CountDownTimer mCountDownTimer;
    /**
     * Monotonic clock time recorded when the server response arrived; it is the baseline for measuring
     * how much of the countdown has already passed.
     */
    private long currentResponseLocalTime = 0;//从服务器端拿到数据的本地当前时间
    private TextView tv_day, tv_dayUnit, tv_hour, tv_hourUnit, tv_minute, tv_minuteUnit, tv_second, tv_secondUnit, tv_mill_second;
    private ImageView mBackground;
    private View mCountDownView;
    /**
     * Gates the click handler: set false when a countdown starts and true only by
     * resetCountDownView.
     */
    private boolean doAction = false;
    private HomeSectionItem mItem;

    public HomeTimeCountDownBigView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.recycler_item_home_countdown_big_view, this);
        mBackground = (ImageView) findViewById(R.id.iv_countdown_bg_big);
        mCountDownView = findViewById(R.id.layout_countdown);
        tv_day = (TextView) findViewById(R.id.tv_countdown_day);
        tv_dayUnit = (TextView) findViewById(R.id.tv_countdown_day_unit);
        tv_hour = (TextView) findViewById(R.id.tv_countdown_hour);
        tv_hourUnit = (TextView) findViewById(R.id.tv_countdown_hour_unit);
        tv_minute = (TextView) findViewById(R.id.tv_countdown_minute);
        tv_minuteUnit = (TextView) findViewById(R.id.tv_countdown_minute_unit);
        tv_second = (TextView) findViewById(R.id.tv_countdown_second);
        tv_secondUnit = (TextView) findViewById(R.id.tv_countdown_second_unit);
        tv_mill_second = (TextView) findViewById(R.id.tv_countdown_mill_second);
        // The background height is taken from ImageAdapUtil's result for the current screen width,
        // so it is set before any image loads.
        mBackground.getLayoutParams().height = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), 1080, 200, 1080).height;
    }

    @Override
    public void bind(HomeSection item, int position) {
        // Cancel first so a recycled view stops counting for its previous section even when the
        // new section turns out empty.
        stopCountDown();
        if (item != null && item.mBody != null && !ArrayUtils.checkArrayEmpty(item.mBody.mItems)) {
            currentResponseLocalTime = item.mLocalResponseTime;
            // Only the first item of the body is used; the others are ignored.
            mItem = item.mBody.mItems.get(0);
            if (mItem != null) {
                if (!TextUtils.isEmpty(mItem.mImageUrl)) {
                    ColorDrawable placeholder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
                    PicUtil
                            .getInstance()
                            .load(mItem.mImageUrl)
                            .placeholder(placeholder)
                            .error(placeholder)
                            .into(mBackground);
                }
                // Relies on mItem and currentResponseLocalTime having just been set above.
                long countDownTime = getCountDownTime();
                if (countDownTime > 0) {
                    doAction = false;
                    mCountDownView.setVisibility(VISIBLE);
                    startCounterDown(countDownTime);
                } else {
                    resetCountDownView();
                    setCountDownEndBackground();
                }
                // The listener reads doAction and mItem when the click happens, not when it is
                // set, so it follows later timer state and rebinds.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (doAction) {
                            performItemClick(mItem);
                        }
                    }
                });

                // 时间文字颜色
                try {
                    if (!TextUtils.isEmpty(mItem.mTextColorTime)) {
                        int color = Color.parseColor(mItem.mTextColorTime);
                        tv_day.setTextColor(color);
                        tv_hour.setTextColor(color);
                        tv_minute.setTextColor(color);
                        tv_second.setTextColor(color);
                    }
                    // 单位
                    if (!TextUtils.isEmpty(mItem.mTextColorUnit)) {
                        int color = Color.parseColor(mItem.mTextColorUnit);
                        tv_dayUnit.setTextColor(color);
                        tv_hourUnit.setTextColor(color);
                        tv_minuteUnit.setTextColor(color);
                        tv_secondUnit.setTextColor(color);
                    }
                    // 毫秒
                    if (!TextUtils.isEmpty(mItem.mTextColorMill)) {
                        int color = Color.parseColor(mItem.mTextColorMill);
                        tv_mill_second.setTextColor(color);
                    }
                    // 小正方形背景颜色
                    if (!TextUtils.isEmpty(mItem.mBgColorSquare)) {
                        int color = Color.parseColor(mItem.mBgColorSquare);
                        // One drawable instance is shared as the background of all four digit
                        // boxes.
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setCornerRadius(DensityUtil.dip2px(2));
                        gradientDrawable.setColor(color);
                        tv_day.setBackgroundDrawable(gradientDrawable);
                        tv_hour.setBackgroundDrawable(gradientDrawable);
                        tv_minute.setBackgroundDrawable(gradientDrawable);
                        tv_second.setBackgroundDrawable(gradientDrawable);
                    }
                    // 毫秒背景颜色
                    if (!TextUtils.isEmpty(mItem.mBgColorRect)) {
                        int color = Color.parseColor(mItem.mBgColorRect);
                        GradientDrawable gradientDrawable2 = new GradientDrawable();
                        gradientDrawable2.setCornerRadius(DensityUtil.dip2px(2));
                        gradientDrawable2.setColor(color);
                        tv_mill_second.setBackgroundDrawable(gradientDrawable2);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 设置倒计时结束图片
     */
    private void setCountDownEndBackground() {
        if (!TextUtils.isEmpty(mItem.mCountDownEndUrl)) {
            ColorDrawable placeholder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            PicUtil.getInstance().load(mItem.mCountDownEndUrl)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(mBackground);
        }
    }

    private long getCountDownTime() {
        // End and server times are in seconds, hence the scaling to milliseconds; for example end
        // 1000 and server 940 give 60000 ms.
        long duration = (mItem.mEndTime - mItem.mServerTime) * 1000;
        // With a recorded response time, elapsed time comes from the monotonic clock, which
        // wall-clock changes do not affect; otherwise it falls back to the device wall clock minus
        // the server time.
        long interval = currentResponseLocalTime > 0 ? SystemClock.elapsedRealtime() - currentResponseLocalTime
                : System.currentTimeMillis() - mItem.mServerTime * 1000;
        // A non-positive window or an elapsed time that already covers it yields 0, which bind
        // treats as finished; for example 15000 ms elapsed of 60000 leaves 45000.
        if (duration <= 0 || interval >= duration) {
            return 0;
        }
        return duration - interval;
    }

    /**
     * 开始倒计时
     */
    public void startCounterDown(long currentTime) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // The 100 ms tick matches the single tenths-of-a-second digit shown.
        mCountDownTimer = new CountDownTimer(currentTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                updateCountDownTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Resetting first sets doAction, so the banner becomes clickable as soon as the
                // countdown ends, even before the new image arrives.
                resetCountDownView();
                replaceBackground();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * 更换背景图片,先提前下载下来
     */
    private void replaceBackground() {
        if (mItem != null) {
            if (!TextUtils.isEmpty(mItem.mCountDownEndUrl)) {
                // fetch downloads the end image without touching the view; only on success is it
                // loaded into the background, so a failed download leaves the old image in place.
                PicUtil.getInstance().load(mItem.mCountDownEndUrl).fetch(new Callback() {
                    @Override
                    public void onSuccess() {
                        PicUtil.getInstance().load(mItem.mCountDownEndUrl).fit().into(mBackground);
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        }
    }

    /**
     * 归零
     */
    private void resetCountDownView() {
        // Both paths that end a countdown, onFinish and the expired case in bind, come through
        // here, so the click gate opens on either.
        doAction = true;
        tv_day.setVisibility(GONE);
        tv_dayUnit.setVisibility(GONE);
        tv_hour.setText(formatTime(0));
        tv_minute.setText(formatTime(0));
        tv_second.setText(formatTime(0));
        tv_mill_second.setText("0");
        // Hiding the whole countdown block leaves only the background visible; the zeroed digits
        // are there for the next countdown.
        mCountDownView.setVisibility(GONE);
    }

    private void stopCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void updateCountDownTime(long millisUntilFinished) {
        // Every field is cut from the same remaining milliseconds; for example 90061250 ms gives 1
        // day, 1 hour, 1 minute, 1 second and tenths digit 2.
        long remain = millisUntilFinished % 1000;
        int millsecond = (int) (remain / 100);
        int second = (int) ((millisUntilFinished / 1000) % 60);
        int minute = (int) ((millisUntilFinished / (1000 * 60)) % 60);
        int hour = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);
        // Days are not wrapped, so any count of days shows; the day fields appear only when at
        // least one full day remains.
        int day = (int) (millisUntilFinished / (1000 * 60 * 60 * 24));
        if (day > 0) {
            tv_day.setVisibility(VISIBLE);
            tv_dayUnit.setVisibility(VISIBLE);
            tv_day.setText(formatTime(day));
        } else {
            tv_day.setVisibility(GONE);
            tv_dayUnit.setVisibility(GONE);
        }
        tv_hour.setText(formatTime(hour));
        tv_minute.setText(formatTime(minute));
        tv_second.setText(formatTime(second));
        tv_mill_second.setText(Integer.toString(millsecond));
    }

    /***********格式化时间*************/
    private String formatTime(int time) {
        // Pads to two digits and then puts a space between the first character and the rest, so 7
        // becomes "0 7"; a three-digit day such as 123 becomes "1 23".
        String timeData = new Formatter().format("%02d", time)
                .toString();
        StringBuilder builder = new StringBuilder();
        builder.append(timeData.substring(0, 1).toString()).append(" ")
                .append(timeData.substring(1).toString());
        return builder.toString();
    }

    /************
     * 点击事件
     *************/
    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        stopCountDown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountDown();
    }
}
