/*
 * Cycles a list of hint words in a search box with a countdown timer. setDatas() replaces the list
 * and shows its first word, start() calls next() every mDuration milliseconds, and detaching from
 * the window stops the timer.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.view.type.model.InputHintInfo;

import java.util.ArrayList;

public class SearchSwitchView extends TextSwitcher {

	// 显示哪一个暗示商品
	private int currentPos;
	private CountDownTimer mCountDownTimer;
	
	private int mDuration = 5000;
	/**
	 * Static, so a setDatas() on one view changes the words every other instance shows and rotates
	 * through.
	 */
	private static ArrayList<InputHintInfo> mStringArray = new ArrayList<InputHintInfo>();
	private Context mContext;
	private Callback mCallback;

	public SearchSwitchView(Context context) {
		super(context);
		this.mContext = context;
		init(getResources().getColor(R.color.custom_title_search_hint_text_color_to));
	}

	public SearchSwitchView(Context context, AttributeSet attr) {
		super(context, attr);
		this.mContext = context;
		TypedArray a = context.obtainStyledAttributes(attr,
				R.styleable.SwitchSerachTextView);
		// Falls back to the same resource color the one-argument constructor uses; the TypedArray
		// is recycled once the color is read.
		int color = a.getColor(R.styleable.SwitchSerachTextView_hint_color, getResources().getColor(R.color.custom_title_search_hint_text_color_to));
		a.recycle();
		init(color);
	}

	private void init(final int hint_color) {
		setBackgroundColor(0);
		setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				TextView textview = new TextView(mContext);
				textview.setEllipsize(TextUtils.TruncateAt.END);
				textview.setSingleLine();
				textview.setMaxLines(1);
				textview.setLayoutParams(new TextSwitcher.LayoutParams(
						TextSwitcher.LayoutParams.WRAP_CONTENT,
						TextSwitcher.LayoutParams.MATCH_PARENT));
				textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				textview.setTextColor(hint_color);
				textview.setBackgroundResource(R.color.transparent);
				textview.setGravity(Gravity.CENTER_VERTICAL);
				// Each child starts with the default search hint string, which stays until
				// setDatas() supplies words.
				textview.setText(getContext().getString(R.string.search_hint));
				return textview;
			}
		});
	}

	private void onClick() {
	}

	public void setClickCallback(Callback callback) {
		mCallback = callback;
	}

	public void setDatas(ArrayList<InputHintInfo> newData) {
		// Null or empty input is ignored, leaving the previous words and position in place.
		if (null == newData || newData.size() <= 0) {
			return;
		}

		mStringArray = newData;
		currentPos = 0;
		updateDisp();
	}

	public void next() {
		if (mStringArray.size() > 0) {
			if (currentPos < mStringArray.size() - 1) {
				currentPos++;
			} else {
				currentPos = 0;
			}
			updateDisp();
		}
	}

	public void previous() {
		if (mStringArray.size() > 0) {

			// Steps back with wrap-around: from index 0, or from an index past the end, it jumps
			// to the last item, so with four items 0 goes to 3.
			if (currentPos > 0 && currentPos < mStringArray.size()) {
				currentPos--;
			} else {
				currentPos = mStringArray.size() - 1;
			}
			updateDisp();
		}
	}

	public String getCurrentNotice() {
		if (mStringArray != null && currentPos >= 0
				&& currentPos < mStringArray.size()) {
			return mStringArray.get(currentPos).mShowWord;
		}
		return null;
	}

	private void updateDisp() {
		// Relies on currentPos being in range; setDatas(), next() and previous() each leave it
		// inside the list before calling here.
		InputHintInfo item = mStringArray.get(currentPos);
		String text = item.mShowWord;
		if (text != null) {
			setText(text);
		}
	}

	public void stop() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
	}
	
	public void start() {
		// A single word needs no rotation, so the timer is created only for two or more.
		if (mStringArray == null || mStringArray.size() <= 1) {
			return;
		}
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		// 24 * 60 * 60 * 1000 is 86400000 ms, one day; with the 5000 ms interval that is about
		// 17280 advances before the timer ends.
		mCountDownTimer = new CountDownTimer(24 * 60 * 60 * 1000, mDuration) {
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


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stop();
	}

	public interface Callback {
		public void onItemClick(int index, String itemName);
	}
}
