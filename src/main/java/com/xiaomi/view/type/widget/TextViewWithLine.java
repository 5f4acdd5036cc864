/*
 * Draws a thin gray horizontal line on each side of the centered text, at half the view's height.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

import com.xiaomi.shop2.widget.EasyTextView;

public class TextViewWithLine extends EasyTextView {

	private Paint mPaint;
	private Rect mTextBounds = new Rect();
	private int mParentPadding, mTextMargin;

	public TextViewWithLine(Context context) {
		super(context);

		init(context);
	}

	private void init(Context context) {

		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.parseColor("#dcdcdc"));
		this.setGravity(Gravity.CENTER);
		this.setTextColor(Color.parseColor("#949494"));
		this.setTextSize(11.5f);

		final float scale = getResources().getDisplayMetrics().density;
		// 12 dp rounded to pixels: at density 2.0 that is (int) 24.5 = 24 px, used both as the
		// outer inset and as the gap beside the text.
		mTextMargin = (int) (12 * scale + 0.5f);
		mParentPadding = mTextMargin;
	}

	@Override
	public void draw(Canvas canvas) {
		this.getPaint().getTextBounds(getText().toString(), 0,
				getText().length(), mTextBounds);
		int textwidth = mTextBounds.width() / 2;
		int center = this.getMeasuredHeight() / 2;
		// Example: width 720 and text 100 px wide give a left line from 24 to 360 - 50 - 24 = 286
		// and a right line from 434 to 696; drawing before super.draw() keeps the text on top.
		canvas.drawLine(mParentPadding, center, this.getMeasuredWidth() / 2
				- textwidth - mTextMargin, center, mPaint);
		canvas.drawLine(
				this.getMeasuredWidth() / 2 + textwidth + mTextMargin, center,
				this.getMeasuredWidth() - mParentPadding, center, mPaint);

		super.draw(canvas);
	}

}
