/*
 * Rotates notice titles through a TextSwitcher, one at a time. The constructor sets the switcher's
 * text factory and its in and out animations. updateData replaces the list and writes the first
 * title straight into the current view, without animation. start waits 3 seconds, then runs a
 * 10-minute CountDownTimer whose ticks, 5 seconds apart, each call next, which advances with
 * wrap-around and animates the new title in. clearAnim cancels the timer. A click on the text
 * opens the notice shown at that moment. The switcher is held only softly, so each use checks for
 * null.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.view.type.model.HomeSectionItem;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class HomeNotifyController {
    /**
     * Interval between rotation ticks.
     */
    private static final long DURATION = TimeUnit.SECONDS.toMillis(5);
    //SoftReference：内存不足时可被回收
    private SoftReference<TextSwitcher> mSwitcher;
    /**
     * The list and index are shared by next, updateUI, getCurrentNotice and the click handler.
     */
    private ArrayList<HomeSectionItem> mDatas;
    private int mCurrentPos;
    /**
     * Only the most recent timer is kept: start cancels the previous one, and clearAnim nulls it.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * The colour is applied only when non-empty and exactly 7 characters long, as in #RRGGBB. Any
     * other value keeps the factory's colour.
     */
    private String mTextColor;

    public HomeNotifyController(TextSwitcher switcher) {
        mSwitcher = new SoftReference<>(switcher);
        init(switcher);
    }

    private void init(TextSwitcher switcher) {
        final Context context = switcher.getContext();
        //创建一个视图工厂，用于创建在显示下一个View时要进入的View。
        ViewSwitcher.ViewFactory factory = new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // TextSwitcher calls the factory during setFactory to build the two text views it
                // alternates between.
                TextView t = new TextView(context);
                t.setEllipsize(TextUtils.TruncateAt.END);
                t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                t.setSingleLine(true);
                t.setMaxLines(1);
                t.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                t.setTextColor(context.getResources().getColor(R.color.home_notice_txt_color));
                // Each text view forwards clicks to onClick, which resolves the notice at click
                // time, not when the view was made.
                t.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HomeNotifyController.this.onClick();
                    }
                });
                return t;
            }
        };
        //动画
        Animation in = AnimationUtils.loadAnimation(context, R.anim.notify_hint_in);
        Animation out = AnimationUtils.loadAnimation(context, R.anim.notify_hint_out);
        switcher.setInAnimation(in);
        switcher.setOutAnimation(out);
        switcher.setFactory(factory);
    }

    private void onClick() {
        // A click does nothing if the switcher has been collected or no notice is current.
        TextSwitcher switcher = mSwitcher.get();
        HomeSectionItem current = getCurrentNotice();
        if (switcher != null && current != null) {
            HomeThemeItemClick.performHomeSectionItemClick(switcher.getContext(), current);
        }
    }

    public void updateData(ArrayList<HomeSectionItem> datas) {
        TextSwitcher switcher = mSwitcher.get();
        // The list is stored before the check, so a null or empty list still replaces the old one.
        // mCurrentPos is not reset in that case, and getCurrentNotice then returns null.
        mDatas = datas;
        if (switcher == null || datas == null || datas.size() <= 0) {

        } else {
            mDatas = datas;
            // Setting the current view's text directly shows the first title at once, with no
            // switch animation.
            mCurrentPos = 0;
            TextView text = (TextView) switcher.getCurrentView();
            HomeSectionItem item = getCurrentNotice();
            // An empty title leaves the previous text showing.
            if (item != null && !TextUtils.isEmpty(item.mNoticeTitle)) {
                text.setText(item.mNoticeTitle);
                if (!TextUtils.isEmpty(mTextColor) && mTextColor.length() == 7) {
                    text.setTextColor(Color.parseColor(mTextColor));
                }
            }
        }
    }

    /**
     * 下移
     */
    public void next() {
        // With a single item there is nothing to rotate. With 3 items, positions run 0, 1, 2 and
        // then wrap back to 0.
        if (mDatas != null && mDatas.size() > 1) {  //从后向上滚动
            if (mCurrentPos < mDatas.size() - 1) {
                mCurrentPos++;
            } else {
                mCurrentPos = 0;
            }
            updateUI();
        }
    }

    private void updateUI() {
        HomeSectionItem item = getCurrentNotice();
        TextSwitcher switcher = mSwitcher.get();
        if (switcher != null && item != null && !TextUtils.isEmpty(item.mNoticeTitle)) {
            // TextSwitcher.setText fills the next view and shows it, so the colour below lands on
            // the incoming view.
            switcher.setText(item.mNoticeTitle);
            if (!TextUtils.isEmpty(mTextColor) && mTextColor.length() == 7) {
                TextView text = (TextView) switcher.getCurrentView();
                text.setTextColor(Color.parseColor(mTextColor));
            }
        }
    }

    public void start() {
        // With a null or empty list no timer is created, and a timer that is already running is
        // not cancelled.
        if (mDatas != null && mDatas.size() > 0) {
            // The old timer is cancelled first, so ticks never come from two timers at once.
            clearAnim();
            // onFinish does nothing, so rotation stops after 10 minutes until start is called
            // again.
            mCountDownTimer = new CountDownTimer(DateUtils.MINUTE_IN_MILLIS * 10, DURATION) {
                @Override
                public void onTick(long l) {
                    next();
                }

                @Override
                public void onFinish() {

                }
            };
            final CountDownTimer timer = mCountDownTimer;
            AndroidUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // clearAnim or a later start may have run during the 3 s delay, replacing this timer.
                    if (mCountDownTimer == timer) {
                        timer.start();
                    }
                }
            }, TimeUnit.SECONDS.toMillis(3));
        }
    }

    public void clearAnim() {
        if (mCountDownTimer != null) {
            // Nulling the field makes a pending delayed start see a different timer and skip
            // starting.
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public HomeSectionItem getCurrentNotice() {
        // Returns null when there is no list or the index falls outside it.
        if (mDatas != null && mCurrentPos >= 0 && mCurrentPos < mDatas.size()) {
            return mDatas.get(mCurrentPos);
        }
        return null;
    }

    /**
     * The new colour takes effect at the next updateData or rotation step.
     */
    public void setmTextColor(String mTextColor) {
        this.mTextColor = mTextColor;
    }
}
