/*
 * Rotates the titles of home section items through a TextSwitcher and opens the shown item when
 * its text is tapped. updateData() sets the list and shows the first title, start() schedules a
 * countdown that calls next() on each tick, and clearAnim() cancels it. Click and display paths
 * both read the current item through getCurrentItem().
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.view.type.model.HomeSectionItem;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ScrollTxtController {

	/**
	 * Soft reference so this controller does not keep the switcher alive; get() may return null
	 * once the view is reclaimed, and every method checks for that and then does nothing.
	 */
	private SoftReference<TextSwitcher> mSwitcher;
	private ArrayList<HomeSectionItem> mDatas;
	/**
	 * getCurrentItem() bounds-checks this because updateData() replaces the list without resetting
	 * the index when the list is empty or the switcher is gone.
	 */
	private int mCurrentPos;

	private CountDownTimer mCountDownTimer;
	private static final long DEFAULT_DURATION = TimeUnit.SECONDS.toMillis(5);
	/**
	 * Tick interval read only when start() builds the timer, so setAnimDuration() takes effect
	 * from the next start().
	 */
	private long mAnimDuration = DEFAULT_DURATION;
	/**
	 * Applied only when exactly seven characters long, such as a # followed by six hex digits.
	 */
	private String mTextColor;

	public ScrollTxtController(TextSwitcher switcher) {
		mSwitcher = new SoftReference<TextSwitcher>(switcher);
		this.init(switcher);
	}

	/**
	 * ViewSwitcher.setFactory builds the switcher's two child views at once; each child forwards
	 * its clicks to onClick(), which opens whatever item is current at that moment.
	 */
	private void init(TextSwitcher switcher) {
		final Context context = switcher.getContext();
		final ViewSwitcher.ViewFactory vf = new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView textView = new TextView(context);
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setGravity(Gravity.CENTER);
				textView.setSingleLine(true);
				textView.setMaxLines(1);
				textView.setLayoutParams(new TextSwitcher.LayoutParams(
						TextSwitcher.LayoutParams.MATCH_PARENT,
						TextSwitcher.LayoutParams.MATCH_PARENT));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				textView.setTextColor(context.getResources().getColor(R.color.home_notice_txt_color));
				textView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ScrollTxtController.this.onClick();
					}
				});
				return textView;
			}
		};

		Animation animation_in = AnimationUtils.loadAnimation(context,
				R.anim.scroll_text_in);
		Animation animation_out = AnimationUtils.loadAnimation(context,
				R.anim.scroll_text_out);
		switcher.setInAnimation(animation_in);
		switcher.setOutAnimation(animation_out);
		switcher.setFactory(vf);
	}

	private void onClick() {
		TextSwitcher switcher = mSwitcher.get();
		HomeSectionItem item = getCurrentItem();

		if (switcher != null && item != null) {
			HomeThemeItemClick.performHomeSectionItemClick(switcher.getContext(), item);

		}
	}

	public void updateData(ArrayList<HomeSectionItem> data) {
		TextSwitcher switcher = mSwitcher.get();
		// Kept even when the switcher is gone, so a later next() or start() still has data.
		mDatas = data;

		if (switcher == null) {
			return;
		}

		if (data != null && data.size() > 0) {
			mDatas = data;

			mCurrentPos = 0;
			// Writes straight into the visible child instead of calling switcher.setText(), so the
			// first title appears without the in and out animations.
			TextView textView = (TextView) switcher.getCurrentView();
			HomeSectionItem item = getCurrentItem();
			if (item != null && !TextUtils.isEmpty(item.mTitle)) {
				textView.setText(item.mTitle);
				if (!TextUtils.isEmpty(mTextColor) && mTextColor.length() == 7) {
					textView.setTextColor(Color.parseColor(mTextColor));
				}
			}
		}
	}

	/**
	 * Advances with wrap-around: with three items the index goes 0, 1, 2, 0; an empty or missing
	 * list leaves it unchanged.
	 */
	public void next() {
		if (mDatas != null && mDatas.size() > 0) {
			if (mCurrentPos < mDatas.size() - 1) {
				mCurrentPos++;
			} else {
				mCurrentPos = 0;
			}
			updateUI();
		}
	}

	private void updateUI() {
		HomeSectionItem item = getCurrentItem();
		TextSwitcher switcher = mSwitcher.get();
		if (switcher == null || item == null || TextUtils.isEmpty(item.mTitle)) {
			return;
		}
		// setText() fills the hidden child and flips to it, so afterwards getCurrentView() is the
		// view carrying the new title, which is the one recolored below.
		switcher.setText(item.mTitle);

		if (!TextUtils.isEmpty(mTextColor) && mTextColor.length() == 7) {
			TextView textView = (TextView) switcher.getCurrentView();
			textView.setTextColor(Color.parseColor(mTextColor));
		}
	}

	public void start() {
		if (mDatas != null && mDatas.size() > 0) {
			clearAnim();
			// Runs for 600000 ms and ticks every mAnimDuration, so with the 5-second default it
			// advances about 120 times, then ends with nothing restarting it.
			mCountDownTimer = new CountDownTimer(600000L,
					mAnimDuration) {

				@Override
				public void onTick(long millisUntilFinished) {
					next();
				}

				@Override
				public void onFinish() {

				}
			};
			// The field is read when the runnable runs, one second later, so clearAnim() or
			// another start() within that second keeps this timer from starting.
			final CountDownTimer timer = mCountDownTimer;
			AndroidUtil.runOnUIThread(new Runnable() {

				@Override
				public void run() {
					if (mCountDownTimer == timer) {
						mCountDownTimer.start();
					}
				}
			}, TimeUnit.SECONDS.toMillis(1));
		}
	}

	/**
	 * Also called by start(), so a second start() leaves no earlier timer ticking.
	 */
	public void clearAnim() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
	}

	public HomeSectionItem getCurrentItem() {
		if (mDatas != null && mCurrentPos >= 0 && mCurrentPos < mDatas.size()) {
			return mDatas.get(mCurrentPos);
		}
		return null;
	}

	public void setTextColor(String color) {
		mTextColor = color;
	}

	public void setAnimDuration(long duration) {
		this.mAnimDuration = duration;
	}
}
