/*
 * Shows a banner image with a day/hour/minute/second/tenth countdown over it, driven by the first
 * item of a home section. bind cancels any running timer and loads the image. It then works out
 * the remaining time from the item's server times and the local time the response arrived, which
 * is passed to the constructor. It either starts a CountDownTimer or switches straight to the
 * ended state. Each tick reformats the remaining milliseconds into the text views. On finish the
 * countdown row is hidden, clicks are enabled through doAction, and the end image replaces the
 * background. Detach callbacks stop the timer, and the end of a temporary detach restarts it from
 * a fresh calculation.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.ImageAdapUtil;

import java.util.Formatter;

/**
 * Description:倒数时间大图
 */

public class HomeTimeCountDownBigView extends LinearLayout implements IHomeItemView {

    private ImageView mBackground;
    private View mCountDownView;

    private TextView tv_day;
    private TextView tv_dayUnit;

    private TextView tv_hour;
    private TextView tv_hourUnit;

    private TextView tv_minute;
    private TextView tv_minuteUnit;

    private TextView tv_second;
    private TextView tv_secondUnit;

    private TextView tv_mill_second;
    private HomeSectionItem mItem;


    CountDownTimer mCountDownTimer;
    /**
     * Local wall-clock time in ms when the section data arrived; getCountDownTime subtracts it
     * from now to age the server's remaining time.
     */
    private long currentResponseLocalTime = 0L;
    /**
     * False while counting down; only resetCountDownView sets it true. The click listener acts
     * only when it is true, so the banner becomes clickable after the countdown ends.
     */
    private boolean doAction = false;

    public HomeTimeCountDownBigView(Context context, long time) {
        super(context);
        currentResponseLocalTime = time;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.listitem_home_countdown_big_view, this);
        mBackground = findViewById(R.id.iv_countdown_bg_big);
        mCountDownView = findViewById(R.id.layout_countdown);
        tv_day = findViewById(R.id.tv_countdown_day);
        tv_dayUnit = findViewById(R.id.tv_countdown_day_unit);

        tv_hour = findViewById(R.id.tv_countdown_hour);
        tv_hourUnit = findViewById(R.id.tv_countdown_hour_unit);

        tv_minute = findViewById(R.id.tv_countdown_minute);
        tv_minuteUnit = findViewById(R.id.tv_countdown_minute_unit);

        tv_second = findViewById(R.id.tv_countdown_second);
        tv_secondUnit = findViewById(R.id.tv_countdown_second_unit);

        tv_mill_second = findViewById(R.id.tv_countdown_mill_second);
        ViewGroup.LayoutParams layoutParams = mBackground.getLayoutParams();
        // Adjusts the height on the inflated layout params object in place, before the view is
        // first laid out.
        layoutParams.height = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), 1080, 200, 1080).height;
    }

    @Override
    public void bind(HomeSection section, int position, int oldTotalOffset) {
        // Cancels first, so a recycled view never keeps ticking the previous item's timer after a
        // new section is bound.
        stopCountDown();
        if (section == null || section.mBody == null || ArrayUtils.checkArrayEmpty(section.mBody.mItems)) {
            return;
        }
        // Kept in a field because the timer callbacks, the click listener and the detach handlers
        // all read it after bind returns.
        mItem = section.mBody.mItems.get(0);

        if (mItem != null) {
            if (!TextUtils.isEmpty(mItem.mImageUrl)) {
                final ColorDrawable drawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
                PicUtil.getInstance().load(mItem.mImageUrl)
                        .placeholder(drawable)
                        .error(drawable)
                        .into(mBackground);
            }

            final long countDownTime = getCountDownTime();
            if (countDownTime > 0) {
                // Blocks clicks until the countdown ends.
                doAction = false;
                mCountDownView.setVisibility(VISIBLE);
                startCounterDown(countDownTime);
            } else {
                // The end time has already passed, so the view goes straight to the ended state
                // and loads the end image without starting a timer.
                resetCountDownView();
                setCountDownEndBackground();
            }

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (doAction) {
                        performItemClick(mItem);
                    }
                }
            });
            // Color.parseColor throws IllegalArgumentException on a malformed string. The catch
            // exits at the first bad value, so any colors later in this block stay as they were.
            try{
                if(!TextUtils.isEmpty(mItem.mTextColorTime)){
                    int textColorTime=Color.parseColor(mItem.mTextColorTime);
                    tv_day.setTextColor(textColorTime);
                    tv_hour.setTextColor(textColorTime);
                    tv_minute.setTextColor(textColorTime);
                    tv_second.setTextColor(textColorTime);
                }
                if(!TextUtils.isEmpty(mItem.mTextColorUnit)){
                    int textColorUnit=Color.parseColor(mItem.mTextColorUnit);
                    tv_dayUnit.setTextColor(textColorUnit);
                    tv_hourUnit.setTextColor(textColorUnit);
                    tv_minuteUnit.setTextColor(textColorUnit);
                    tv_secondUnit.setTextColor(textColorUnit);
                }

                if(!TextUtils.isEmpty(mItem.mTextColorMill)){
                    int textColorMill=Color.parseColor(mItem.mTextColorMill);
                    tv_mill_second.setTextColor(textColorMill);
                }

                if(!TextUtils.isEmpty(mItem.mBgColorSquare)){
                    int bgColorSquare=Color.parseColor(mItem.mBgColorSquare);
                    // Each block builds its own GradientDrawable. The four time boxes share this
                    // one drawable instance.
                    GradientDrawable gradientDrawable=new GradientDrawable();
                    gradientDrawable.setCornerRadius(DensityUtil.dip2px(2));
                    gradientDrawable.setColor(bgColorSquare);
                    tv_day.setBackgroundDrawable(gradientDrawable);
                    tv_hour.setBackgroundDrawable(gradientDrawable);
                    tv_minute.setBackgroundDrawable(gradientDrawable);
                    tv_second.setBackgroundDrawable(gradientDrawable);
                }

                if(!TextUtils.isEmpty(mItem.mBgColorRect)){
                    int bgColorRect=Color.parseColor(mItem.mBgColorRect);
                    GradientDrawable gradientDrawable=new GradientDrawable();
                    gradientDrawable.setCornerRadius(DensityUtil.dip2px(2));
                    gradientDrawable.setColor(bgColorRect);
                    tv_mill_second.setBackgroundDrawable(gradientDrawable);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 替换背景
     */
    private void setCountDownEndBackground() {
        if (!TextUtils.isEmpty(mItem.mCountDownEndUrl)) {
            final ColorDrawable drawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            PicUtil.getInstance().load(mItem.mCountDownEndUrl)
                    .placeholder(drawable)
                    .error(drawable)
                    .into(mBackground);
        }
    }

    /**
     * 获取时间
     */
    private long getCountDownTime() {
        // The difference is treated as seconds and multiplied by 1000 to give the ms remaining
        // when the server responded. Example: end 1000 and server 940 give 60000 ms. If 15000 ms
        // have passed locally since currentResponseLocalTime, 45000 ms remain.
        final long endTime = (mItem.mEndTime - mItem.mServerTime) * 1000;
        long age = System.currentTimeMillis() - currentResponseLocalTime;
        // Returns 0 when the server time is already at or past the end, or when local elapsed time
        // has used up the remainder.
        if (endTime > 0 && age < endTime) {
            return endTime - age;
        } else {
            return 0L;
        }
    }

    /**
     * 开启倒计时
     */
    public void startCounterDown(long time) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // Ticks every 100 ms so the tenths digit can change on every tick.
        mCountDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountDownTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The finished state hides the countdown row, enables clicks and swaps in the end
                // image.
                resetCountDownView();
                replaceBackground();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * 替换图片
     */
    private void replaceBackground() {
        if (mItem != null && !TextUtils.isEmpty(mItem.mCountDownEndUrl)) {
            // Fetches the end image into the cache first and puts it into the background only on
            // success, so a failed download leaves the current image showing.
            PicUtil.getInstance().load(mItem.mCountDownEndUrl).fetch(new Callback() {
                @Override
                public void onSuccess() {
                    PicUtil.getInstance().load(mItem.mCountDownEndUrl)
                            .fit()
                            .into(mBackground);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * 重置倒计时UI
     */
    private void resetCountDownView() {
        // Marks the countdown as ended; this is the only place doAction becomes true.
        doAction = true;
        tv_day.setVisibility(View.GONE);
        tv_dayUnit.setVisibility(View.GONE);
        // These zero texts use the same spaced-digit style that formatTime produces.
        tv_hour.setText("0 0");
        tv_minute.setText("0 0");
        tv_second.setText("0 0");
        tv_mill_second.setText("0");
        mCountDownView.setVisibility(GONE);
    }

    private void stopCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void updateCountDownTime(long millisUntilFinished) {
        // Splits the milliseconds into tenths, seconds, minutes, hours and whole days. Example:
        // 90061500 ms gives tenths 5, second 1, min 1, hour 1 and day 1.
        long ms = millisUntilFinished / 100 % 10;

        int second = (int) ((millisUntilFinished / 100 / 10) % 60);
        int min = (int) ((millisUntilFinished / 100 / 10 / 60) % 60);
        int hour = (int) ((millisUntilFinished / 100 / 10 / 60 / 60) % 24);
        int day = (int) (millisUntilFinished / 100 / 10 / 60 / 60 / 24);

        // The day box appears only when at least one full day remains. Hours wrap at 24, so the
        // day count carries the rest.
        if (day > 0) {
            tv_day.setVisibility(VISIBLE);
            tv_dayUnit.setVisibility(VISIBLE);
            tv_day.setText(formatTime(day));
        } else {
            tv_day.setVisibility(GONE);
            tv_dayUnit.setVisibility(GONE);
        }

        tv_hour.setText(formatTime(hour));
        tv_minute.setText(formatTime(min));
        tv_second.setText(formatTime(second));
        tv_mill_second.setText(Long.toString(ms));
    }

    private String formatTime(int time) {
        // Pads to two digits and puts a space between them, so 7 becomes "0 7". A value of 100 or
        // more keeps all its digits and gets the space after the first one, so 123 becomes "1 23".
        String source = new Formatter().format("%02d", time).toString();
        return source.substring(0, 1) + " " + source.substring(1);
    }

    /**
     * 执行点击
     */
    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }

    /**
     * The timer stops on temporary or full detach; the end of a temporary detach starts it again.
     */
    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        stopCountDown();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        // Restarts only if an item is bound and the countdown had not ended. The remaining time is
        // recomputed from the clock, not resumed from the last tick.
        if (mItem != null && !doAction) {
            startCounterDown(getCountDownTime());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // CountDownTimer keeps posting ticks until it is cancelled, so stopping it here ends
        // updates once the view leaves the window.
        super.onDetachedFromWindow();
        stopCountDown();
    }

    @Override
    public void draw(HomeSection dynamicData) {

    }
}
