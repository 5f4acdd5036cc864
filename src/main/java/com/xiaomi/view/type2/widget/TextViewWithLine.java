/*
 * Draws a centered label with a horizontal line on each side at mid-height. Each line stops
 * mTextMargin short of the text and mParentPadding short of the view's edge.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

import com.xiaomi.shop2.widget.EasyTextView;

public class TextViewWithLine extends EasyTextView{
	
	private Paint mPaint;
	
	private Rect mTextBounds = new Rect();
	
	private int mTextMargin, mParentPadding;
	
	public TextViewWithLine(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.parseColor("#dcdcdc"));
		setGravity(Gravity.CENTER);
		setTextColor(Color.parseColor("#949494"));
		setTextSize(11.5f);
		float density = getResources().getDisplayMetrics().density;
		// 12dp rounded to pixels; at density 2 this gives (int)24.5 = 24.
		mTextMargin  = (int)((density * 12f+0.5f));
		mParentPadding = mTextMargin;
	}
	
	@Override
	public void draw(Canvas canvas) {
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), mTextBounds);
        // Example: width 400, text 100 wide and margin 24 give a left line from 24 to 126 and a
        // right line from 274 to 376.
        int textWidthHalf = mTextBounds.width()/2;
        int parentCenterY = getMeasuredHeight()/2;
        int parentCenterX = getMeasuredWidth()/2;

        //画左边的线
        canvas.drawLine(mParentPadding, parentCenterY, parentCenterX - textWidthHalf - mTextMargin, parentCenterY, mPaint);

        //画右边的线
        canvas.drawLine(parentCenterX + textWidthHalf + mTextMargin, parentCenterY, getMeasuredWidth() - mParentPadding, parentCenterY, mPaint);
		// Runs after the lines, so the text paints over them.
		super.draw(canvas);
	}
	
}
