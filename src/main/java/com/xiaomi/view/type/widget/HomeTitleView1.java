/*
 * Draws a section title centred in a text view that is always 50 dp tall, with a thin grey
 * horizontal line on each side of the text. bind takes the title from the section body. onMeasure
 * forces the height, and draw(Canvas) measures the text bounds and draws both lines at mid-height
 * before the text.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.widget.EasyTextView;
import com.xiaomi.view.type.model.HomeSection;

public class HomeTitleView1 extends EasyTextView implements IHomeItemView {

    private Paint mPaint;
    private Rect mTextBounds = new Rect();
    private int mViewHeight;
    private int mTextMargin;
    private int mParentPadding;

    public HomeTitleView1(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#979797"));

        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#979797"));
        setTextSize(15);

        float density = getResources().getDisplayMetrics().density;
        // Sets a 25 dp gap between the text and each line and a 10 dp inset from the view edges,
        // both rounded to the nearest pixel.
        mTextMargin = (int) (25 * density + 0.5f);
        mParentPadding = (int) (10 * density + 0.5f);
    }

    @Override
    public void bind(HomeSection dynamicData, int position, int oldTotalOffset) {
        if (dynamicData.mBody != null) {
            setText(dynamicData.mBody.mTitleName);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        mViewHeight = DensityUtil.dip2px(50);
        // Height is always passed on as EXACTLY 50 dp, whatever the parent asked for; mViewHeight
        // is kept for draw.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mViewHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void draw(Canvas canvas) {
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), mTextBounds);
        // Half the text width. Example: a view 300 wide with text 100 wide and a margin of 25
        // gives a left line from the padding to 150−50−25 = 75, and a right line from 225 to the
        // width minus the padding.
        int textWidth = mTextBounds.width() / 2;
        int center = mViewHeight / 2;

        canvas.drawLine(mParentPadding, center,
                getMeasuredWidth() / 2 - textWidth - mTextMargin, center, mPaint);//left

        canvas.drawLine(getMeasuredWidth() / 2 + textWidth + mTextMargin, center,
                getMeasuredWidth() - mParentPadding, center, mPaint);//right
        // The lines are drawn before super.draw, so the text paints over them.
        super.draw(canvas);
    }

    @Override
    public void draw(HomeSection dynamicData) {

    }
}
