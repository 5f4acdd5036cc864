/*
 * A product tile for a one-row grid cell, filled from a HomeSectionItem with an image, name, brief
 * and price. A Rebound spring gives press feedback: ACTION_DOWN animates the spring toward 1,
 * which shrinks the icon, and ACTION_UP or ACTION_CANCEL sets it straight back to 0. The spring
 * listener is added in init and on attach and removed on detach. Unlike the tall variant,
 * attaching does not reset the spring value. Clicks go to HomeThemeItemClick with cell index "m1".
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.nineoldandroids.view.ViewHelper;
import com.xiaomi.shop.R;
import com.xiaomi.shop2.entity.HomeSectionItem;
import com.xiaomi.shop2.util.PicUtil;

public class HomeStarItemSubShortView extends RelativeLayout implements IHomeStarItemSubView {
    private TextView mTitle;
    private TextView mDesc;
    private TextView mPrice;
    private ImageView mIcon;

    /**
     * Runs between 0 at rest and 1 when pressed. The listener turns the value into the icon's
     * scale.
     */
    private Spring mScaleSpring;

    public HomeStarItemSubShortView(Context context) {
        super(context);
        init(context);
    }

    /**
     * These initializers run before the constructor body calls init(), which needs both fields.
     */
    private final BaseSpringSystem mSpringSystem = SpringSystem.create();
    private final ExampleSpringListener mSpringListener = new ExampleSpringListener();

    private void init(Context context) {
        setBackgroundResource(android.R.color.white);

        inflate(context, R.layout.listitem_home_cells_subshort_view, this);

        mTitle = (TextView) findViewById(R.id.listitem_home_cells_subshort_view_title);
        mDesc = (TextView) findViewById(R.id.listitem_home_cells_subshort_view_desc);
        mPrice = (TextView) findViewById(R.id.listitem_home_cells_subshort_view_price);
        mIcon = (ImageView) findViewById(R.id.listitem_home_cells_subshort_view_image);

        mScaleSpring = mSpringSystem.createSpring();
        mScaleSpring.addListener(mSpringListener);
    }

    /**
     * If data is null, the view keeps whatever it last showed along with its old listeners.
     */
    @Override
    public void bind(final HomeSectionItem data, int position, int adapterCount) {
        if (data != null) {
            PicUtil.getInstance().load(data.mImageUrl)
                    .tag("home_theme_image_group").fit().into(mIcon);
            mTitle.setText(data.mProductName);
            mDesc.setText(data.mProductBrief);
            mPrice.setText(data.mProductPrice);

            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    performItemClick(data);
                }
            });
            setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The spring animates toward 1 rather than jumping, so the icon
                            // shrinks gradually while pressed.
                            mScaleSpring.setEndValue(1);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Both end and current values are set to 0, so the release restores
                            // full size at once instead of animating.
                            mScaleSpring.setEndValue(0);
                            mScaleSpring.setCurrentValue(0);
                            break;
                    }
                    // Returning false does not consume the touch, so the tile's click listener
                    // still runs.
                    return false;
                }
            });


        }
    }

    private void performItemClick(final HomeSectionItem data) {

        HomeThemeItemClick.performHomeSectionItemClick(getContext(), data, "m1");

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Spring updates reach mIcon again once the view is attached.
        mScaleSpring.addListener(mSpringListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removing the listener while detached stops spring updates from changing mIcon.
        mScaleSpring.removeListener(mSpringListener);
    }

    private class ExampleSpringListener extends SimpleSpringListener {
        @Override
        public void onSpringUpdate(Spring spring) {
            // Map the spring value 0..1 to an icon scale of 1..0.88.
            float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1,
                    0.88);

            // A spring value of 0.25 gives 1 - 0.25 * 0.12 = 0.97.
            ViewHelper.setScaleX(mIcon, mappedValue);
            ViewHelper.setScaleY(mIcon, mappedValue);
        }
    }
}
