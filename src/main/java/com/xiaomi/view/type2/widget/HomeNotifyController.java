/*
 * Rotates notice titles through a TextSwitcher, one every five seconds. The constructor holds the
 * switcher through a SoftReference and gives it a factory for single-line, clickable TextViews
 * plus in and out animations. updateData puts the first title straight into the current child
 * without animation. start schedules a CountDownTimer whose ticks call next after a 3 s delay.
 * next moves mCurrentPos in a cycle and animates the new title in, and clearAnim cancels the
 * timer.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.view.type.model.HomeSectionItem;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class HomeNotifyController {
    /**
     * The tick interval, 5000 ms.
     */
    private static final long DURATION = TimeUnit.SECONDS.toMillis(5);

    private ArrayList<HomeSectionItem> mDatas;
    /**
     * The index into mDatas. getCurrentNotice checks it against the list size before every use.
     */
    private int mCurrentPos;
    /**
     * The switcher is not held strongly. Each method checks get() and does nothing once it is
     * cleared.
     */
    private SoftReference<TextSwitcher> mSwitcher;
    private CountDownTimer mCountDownTimer;
    /**
     * Applied only when it has exactly 7 characters, as in "#RRGGBB". Other values keep the
     * resource color.
     */
    private String mTextColor;

    public HomeNotifyController(TextSwitcher switcher) {
        mSwitcher = new SoftReference<TextSwitcher>(switcher);
        init(switcher);
    }

    private void init(TextSwitcher switcher){
        final Context context = switcher.getContext();
        // The switcher calls this factory to build its child views. Each child gets the same style
        // and click routing.
        ViewSwitcher.ViewFactory factory = new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(context);
                t.setEllipsize(TextUtils.TruncateAt.END);
                t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                t.setSingleLine(true);
                t.setMaxLines(1);
                t.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                t.setTextColor(context.getResources().getColor(R.color.home_notice_txt_color));

                // Whichever child is tapped, the click opens the notice at mCurrentPos.
                t.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeNotifyController.this.onClick();
                    }
                });

                return t;
            }
        };

        Animation in = AnimationUtils.loadAnimation(context,
                R.anim.notify_hint_in);
        Animation out = AnimationUtils.loadAnimation(context,
                R.anim.notify_hint_out);
        switcher.setInAnimation(in);
        switcher.setOutAnimation(out);
        switcher.setFactory(factory);
    }

    private void onClick() {
        TextSwitcher textSwitcher = mSwitcher.get();
        HomeSectionItem ins = getCurrentNotice();
        if (textSwitcher != null && ins != null) {
            HomeThemeItemClick.performHomeSectionItemClick(textSwitcher.getContext(), ins);
        }
    }

    public void updateData(ArrayList<HomeSectionItem> data) {
        TextSwitcher textSwitcher = mSwitcher.get();
        // mDatas is stored before the switcher check, so start and next still see the list after
        // the switcher is gone. Null or empty data also replaces the old list.
        mDatas = data;
        if (textSwitcher == null) {
            return;
        }

        if (data == null || data.size() <= 0) {
            return;
        }
        mDatas = data;

        // New data always starts from the first item.
        mCurrentPos = 0;

        // Setting text on the current child directly shows the first title without running the
        // switch animation.
        TextView t = (TextView) textSwitcher.getCurrentView();

        HomeSectionItem ins = getCurrentNotice();
        // When the first title is empty, the shown text stays as it was, but mCurrentPos is still
        // 0.
        if (ins == null || TextUtils.isEmpty(ins.mNoticeTitle)) {
            return;
        }
        t.setText(ins.mNoticeTitle);
        if (!TextUtils.isEmpty(mTextColor) && mTextColor.length() == 7) {
            t.setTextColor(Color.parseColor(mTextColor));
        }
    }

    public void next() {
        // One item or none never rotates. With 3 items the index goes 0, 1, 2 and then back to 0.
        if (mDatas != null && mDatas.size() > 1) {
            if (mCurrentPos < mDatas.size() - 1) {
                mCurrentPos += 1;
            } else {
                mCurrentPos = 0;
            }
            updateUI();
        }
    }

    private void updateUI() {
        HomeSectionItem ins = getCurrentNotice();
        TextSwitcher textSwitcher = mSwitcher.get();
        if (textSwitcher == null) {
            return;
        }

        if (ins != null && !TextUtils.isEmpty(ins.mNoticeTitle)) {
            // TextSwitcher.setText writes into the hidden child and animates to it, so
            // getCurrentView below returns the child just shown.
            textSwitcher.setText(ins.mNoticeTitle);
            if (!TextUtils.isEmpty(mTextColor) && mTextColor.length() == 7) {
                TextView t = (TextView) textSwitcher.getCurrentView();
                t.setTextColor(Color.parseColor(mTextColor));
            }
        }
    }

    public void start() {
        // With no data, start returns without cancelling a timer that is already running.
        if (mDatas == null || mDatas.size() <= 0) {
            return;
        }

        // Cancels any previous timer so only one drives next.
        clearAnim();

        // Ticks every 5 s for at most 600000 ms (10 minutes). onFinish does nothing, so rotation
        // stops until start runs again.
        mCountDownTimer = new CountDownTimer(600000, DURATION) {

            @Override
            public void onTick(long millisUntilFinished) {
                next();
            }

            @Override
            public void onFinish() {
            }
        };
        // The timer starts after 3 s, unless clearAnim() or a later start() replaced it during
        // that delay.
        final CountDownTimer timer = mCountDownTimer;
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mCountDownTimer == timer) {
                    timer.start();
                }
            }
        }, TimeUnit.SECONDS.toMillis(3));
    }

    public void clearAnim() {
        if (mCountDownTimer != null) {
            // Clearing the field also makes the pending delayed start fail its identity check, so
            // a cancelled timer is never started.
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public HomeSectionItem getCurrentNotice() {
        ArrayList<HomeSectionItem> datas = mDatas;
        // Returns null when there is no data or the index is out of range.
        if (datas != null && mCurrentPos >= 0 && mCurrentPos < datas.size()) {
            return mDatas.get(mCurrentPos);
        }
        return null;
    }

    /**
     * Affects only titles set after this call. HomeNotifyView2 calls it before updateData so the
     * first title gets the color.
     */
    public void setmTextColor(String textColor) {
        this.mTextColor = textColor;
    }
}
