/*
 * Draws a centred grey 15sp section title in a row fixed at 50dp, with a thin grey rule on each
 * side of the text. bind only sets the text, and draw(HomeSection) does nothing.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.widget.EasyTextView;

public class HomeTitleView1 extends EasyTextView implements IHomeItemView {

    private Paint mPaint;
    private int mTextMargin;
    private int mParentPadding;
    private int mViewHeight;
    private Rect mTextBounds = new Rect();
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
        // Dp values are converted to pixels with rounding; at density 2 the gap beside the text is
        // 50px and the edge inset is 20px.
        mTextMargin = (int) (25 * density + 0.5f);
        mParentPadding = (int) (10 * density + 0.5f);
    }
    
    @Override
    public void draw(HomeSection data) {
        
    }

    @Override
    public void bind(HomeSection data, int position, int adapterCount) {
        // With no body the text is left as it was, so a recycled row keeps its earlier title.
        if (data.mBody != null) {
            String title = data.mBody.mTitleName;
            setText(title);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int height = DensityUtil.dip2px(50); //固定高度50dp
        mViewHeight = height;
        // The height is forced to exactly 50dp whatever the parent asks, and mViewHeight keeps it
        // for the rules' y position.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void draw(Canvas canvas) {
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), mTextBounds);
        int halfTextWidth = mTextBounds.width() / 2;
        int halfHeight = mViewHeight / 2;
        // The rules stop mTextMargin short of the text. E.g. width 720, text 120 wide, density 2:
        // the left rule runs from 20 to 720/2-60-50=250 and the right from 470 to 700, both at
        // mViewHeight/2. super.draw then paints the text over them.
        canvas.drawLine(mParentPadding, halfHeight, (getMeasuredWidth() / 2 - halfTextWidth - mTextMargin), halfHeight, mPaint);
        canvas.drawLine((getMeasuredWidth() / 2 + halfTextWidth + mTextMargin), halfHeight, getMeasuredWidth() - mParentPadding, halfHeight, mPaint);
        super.draw(canvas);
    }
}
