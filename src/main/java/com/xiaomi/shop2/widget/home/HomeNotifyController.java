/*
 * Rotates home-page notice titles through a TextSwitcher and passes a click on the shown line to
 * the home item click handler. updateData stores the list and shows the first title. start runs a
 * CountDownTimer whose ticks call next, which advances mCurrentPos with wrap-around and lets the
 * switcher animate the new title in. mDatas and mCurrentPos are shared by the timer, the click
 * path and getCurrentNotice, and start does nothing until updateData has supplied a non-empty
 * list.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;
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

import com.xiaomi.shop.R;
import com.xiaomi.shop2.entity.HomeSectionItem;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class HomeNotifyController {
	private Context mContext;
	private TextSwitcher mSwitcher;
	private int mCurrentPos;
	private ArrayList<HomeSectionItem> mDatas;
	private CountDownTimer mCountDownTimer;
	private final static long DURATION = TimeUnit.SECONDS.toMillis(5);

	public HomeNotifyController(Context context, TextSwitcher switcher) {
		mContext = context;
		mSwitcher = switcher;
		init();
	}

	private void init() {
		final ViewSwitcher.ViewFactory factory = new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView textView = new TextView(mContext);
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				textView.setSingleLine(true);
				textView.setMaxLines(1);
				textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				textView.setTextColor(mContext.getResources().getColor(R.color.home_notice_txt_color));
				textView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HomeNotifyController.this.onClick();
					}
				});
				return textView;
			}
		};
		Animation in = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_slide_in);
		Animation out = AnimationUtils.loadAnimation(mContext, R.anim.fade_out_slide_out);
		// These animations play on every setText call, which is how next slides one title out and
		// the next one in.
		mSwitcher.setInAnimation(in);
		mSwitcher.setOutAnimation(out);
		mSwitcher.setFactory(factory);
	}

	private void onClick() {
		HomeSectionItem currentNotice = getCurrentNotice();
		if (currentNotice != null) {
			HomeThemeItemClick.performHomeSectionItemClick(mContext, currentNotice, "m1");
		}
	}

	public void updateData(ArrayList<HomeSectionItem> datas) {
		// A null or empty list is stored too, so next and start then do nothing, and
		// getCurrentNotice returns null.
		mDatas = datas;

		if (datas != null && datas.size() > 0) {
			mDatas = datas;
			mCurrentPos = 0;
			// Writing to the current view directly shows the first title without playing the in
			// and out animations.
			TextView textView = (TextView) mSwitcher.getCurrentView();
			HomeSectionItem notice = getCurrentNotice();
			if (notice != null && !TextUtils.isEmpty(notice.mNoticeTitle)) {
				textView.setText(notice.mNoticeTitle);
			}
		}
	}

	public void next() {
		if (mDatas != null && mDatas.size() > 0) {
			// Wraps to the start: with three notices the positions go 0, 1, 2, 0.
			if (mCurrentPos < mDatas.size() - 1) {
				mCurrentPos++;
			} else {
				mCurrentPos = 0;
			}
			updateUI();
		}
	}

	private void updateUI() {
		HomeSectionItem notice = getCurrentNotice();
		if (notice != null && !TextUtils.isEmpty(notice.mNoticeTitle)) {
			mSwitcher.setText(notice.mNoticeTitle);
		}
	}

	public void start() {
		if (mDatas != null && mDatas.size() > 0) {
			clearAnim();
			// Runs for 24 hours with a tick every DURATION. onFinish is empty, so rotation stops
			// when that span ends. The clearAnim call above keeps two timers from running at once.
			mCountDownTimer = new CountDownTimer(60 * 60 * 24 * 1000, DURATION) {

				@Override
				public void onTick(long millisUntilFinished) {
					next();
				}

				@Override
				public void onFinish() {
				}
			};
			mCountDownTimer.start();
		}
	}

	public void clearAnim() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
	}

	public HomeSectionItem getCurrentNotice() {
		// The bounds check means a position left over from a longer list yields null instead of
		// throwing.
		return mDatas != null && mCurrentPos >= 0 && mCurrentPos < mDatas.size() ? mDatas.get(mCurrentPos) : null;
	}
}
