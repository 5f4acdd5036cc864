/*
 * Shows one single-row cell of the home grid: an image, product name, brief and price taken from a
 * HomeSectionItem, with a press animation on the image. bind fills the views and installs the
 * click and touch listeners. Touches drive a Rebound spring whose updates reach
 * ExampleSpringListener, which scales the icon. The listener is attached in init, removed when the
 * view is detached from a window and added again when it is attached.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type2.utils.PriceRegUtils;

/**
 * Description:  type2 首页，六宫格短板的view
 */
public class HomeStarItemSubShortView extends RelativeLayout implements IHomeStarItemSubView {

    private TextView mTitle;
    private TextView mDesc;
    private TextView mPrice;
    private ImageView mIcon;

    private Spring mScaleSpring;
    /**
     * A new spring system is created for each instance rather than shared between cells.
     */
    private final BaseSpringSystem mSpringSystem = SpringSystem.create();
    /**
     * A single listener instance, so the attach and detach callbacks add and remove the same
     * object.
     */
    private final ExampleSpringListener mSpringListener = new ExampleSpringListener();

    public HomeStarItemSubShortView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(android.R.color.white);
        inflate(context, R.layout.recycler_item_home_cells_subshort_view, this);

        mTitle = (TextView) findViewById(R.id.listitem_home_cells_subshort_view_title);
        mDesc = (TextView) findViewById(R.id.listitem_home_cells_subshort_view_desc);
        mPrice = (TextView)findViewById(R.id.listitem_home_cells_subshort_view_price);
        mPrice.setTag(67108864,true);
        FontUtils.bindPrice(mPrice);
        mIcon = (ImageView) findViewById(R.id.listitem_home_cells_subshort_view_image);

        // The spring value runs from 0 (released) to 1 (pressed), and the listener turns it into
        // the icon scale.
        mScaleSpring = mSpringSystem.createSpring();
        mScaleSpring.addListener(mSpringListener);
    }


    @Override
    public void bind(final HomeSectionItem data, int pos) {
        // A null item leaves the previous content and listeners in place.
        if (data != null) {
            // The same placeholder color is shown while loading and when the load fails.
            ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);

            // The load is tagged with the same group name used by the other home-theme image
            // loads.
            PicUtil.getInstance()
                    .load(data.mImageUrl)
                    .tag("home_theme_image_group")
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .fit()
                    .into(mIcon);
            mTitle.setText(data.mProductName);
            mDesc.setText(data.mProductBrief);
            // Price formatting is handed to PriceRegUtils instead of setting plain text.
            PriceRegUtils.setHomePriceInfo(mPrice,data.mProductPrice);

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
                            // Pressing sets the target to 1, so the spring animates the icon down
                            // towards 0.88 scale.
                            mScaleSpring.setEndValue(1);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Release or cancel sets both the target and the current value to 0,
                            // so the icon jumps straight back to full size instead of springing
                            // back.
                            mScaleSpring.setEndValue(0);
                            mScaleSpring.setCurrentValue(0);
                            break;
                        default:
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the view's own touch
                    // handling still runs and the click listener above still fires.
                    return false;
                }
            });
        }
    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-adds the listener removed in onDetachedFromWindow, so a view that is attached again
        // animates again.
        mScaleSpring.addListener(mSpringListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Spring updates stop scaling the icon while the view is detached.
        mScaleSpring.removeListener(mSpringListener);
    }

    // 定义spring动画监听
    private class ExampleSpringListener extends SimpleSpringListener {
        @Override
        public void onSpringUpdate(Spring spring) {
            // Linear map from the spring range 0..1 to the scale range 1..0.88. A value of 0 gives
            // 1.0, 0.5 gives 0.94 and 1 gives 0.88. An overshoot past 1, such as 1.1, gives 0.868,
            // so the icon briefly shrinks a little further.
            float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.88);
            ViewHelper.setScaleX(mIcon, mappedValue);
            ViewHelper.setScaleY(mIcon, mappedValue);
        }
    }

}
