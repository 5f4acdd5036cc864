/*
 * Draws a centered grey title with a horizontal line on each side at a fixed 50 dp height. init
 * sets the paint, text style and the dp-to-pixel gaps. bind supplies the text. draw measures that
 * text and draws both lines from the parent padding to a fixed margin short of the text before the
 * text itself is painted on top.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.widget.EasyTextView;
import com.xiaomi.view.type2.model.HomeSection;

/**
 * 标题类型1
 */
public class HomeTitleView1 extends EasyTextView implements IHomeItemView {

    private int mViewHeight;
    private int mTextMargin;//文字和线的中间留出的边距距离
    private int mParentPadding;//父控件的内间距,也是横线离父控件的距离
    private Paint mPaint;
    private Rect mTextBounds = new Rect();//保存文字的具体尺寸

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
        final float scale = getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding; at density 2, 25 dp gives 50.5, which is stored as
        // 50.
        mTextMargin = (int) (25 * scale + 0.5f);
        mParentPadding = (int) (10 * scale + 0.5f);
    }

    @Override
    public void bind(HomeSection section, int position) {
        if (section.mBody != null) {
            // When the body is null the previous text stays.
            setText(section.mBody.mTitleName);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        mViewHeight = DensityUtil.dip2px(50);
        // The height is forced to exactly 50 dp whatever the parent asks; this call replaces the
        // dimension set just above.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mViewHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void draw(Canvas canvas) {
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), mTextBounds);
        // Half the text width; with width 1080, text 200 wide and margin 50, the left line ends at
        // 390 and the right one starts at 690.
        int mTextWidth = mTextBounds.width() / 2;
        int offsetY = mViewHeight / 2;
        //左边的线
        canvas.drawLine(mParentPadding, offsetY, getMeasuredWidth() / 2 - mTextWidth - mTextMargin, offsetY, mPaint);
        //右边的线
        canvas.drawLine(getMeasuredWidth() / 2 + mTextWidth + mTextMargin, offsetY, getMeasuredWidth() - mParentPadding, offsetY, mPaint);
        super.draw(canvas);
    }
}
