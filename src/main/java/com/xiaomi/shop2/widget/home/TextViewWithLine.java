/*
 * Draws a centred grey 11.5sp label with a light rule on each side, each rule kept 12dp from the
 * text and from the view edges.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

import com.xiaomi.shop2.widget.EasyTextView;

public class TextViewWithLine extends EasyTextView {
    private Paint mPaint;
    private int mTextMargin;
    private int mParentPadding;
    private Rect mTextBounds = new Rect();
    
    public TextViewWithLine(Context context) {
        super(context);
        init(context);
    }
    
    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#dcdcdc"));
        
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#949494"));
        setTextSize(11.5f);
        float density = getResources().getDisplayMetrics().density;
        // At density 3, 12*3+0.5 truncates to 36px for both gaps.
        mTextMargin = (int) (12 * density + 0.5f);
        mParentPadding = (int) (12 * density + 0.5f);
    }
    
    @Override
    public void draw(Canvas canvas) {
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), mTextBounds);
        int halfTextWidth = mTextBounds.width() / 2;
        // Unlike HomeTitleView1, the rules sit at half the measured height, so they follow
        // whatever height layout gives. The text bounds are measured on every draw, so the rules
        // track text changes.
        int halfHeight = getMeasuredHeight() / 2;
        canvas.drawLine(mParentPadding, halfHeight, (getMeasuredWidth() / 2 - halfTextWidth - mTextMargin), halfHeight, mPaint);
        canvas.drawLine((getMeasuredWidth() / 2 + halfTextWidth + mTextMargin), halfHeight, getMeasuredWidth() - mParentPadding, halfHeight, mPaint);
        super.draw(canvas);
    }
}
