/*
 * Renders one product row in the home list: image, title, brief, price and, when it differs, a
 * struck-through market price. bind fills the views from the section body and installs a click
 * listener plus a touch listener that drives a rebound spring. ExampleSpringListener turns the
 * spring's value into the icon's scale, shrinking it while pressed. The listener is added again on
 * attach and removed on detach, and draw does nothing.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.entity.HomeSectionBody;
import com.xiaomi.shop2.util.PicUtil;

/**
 * 列表的第一种样式..
 */
public class HomeListOneView extends RelativeLayout implements IHomeItemView {

    private ImageView mIcon;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mPrice;
    private TextView mMarketPrice;

    /**
     * Each row owns its own spring system and one scale spring, which init creates.
     */
    private final BaseSpringSystem mSpringSystem = SpringSystem.create();
    private Spring mScaleSpring;
    private final ExampleSpringListener mSpringListener = new ExampleSpringListener();

    public HomeListOneView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.listitem_home_product_listone, this);
        mIcon = (ImageView)findViewById(R.id.listitem_home_listone_image);
        mTitle = (TextView)findViewById(R.id.listitem_home_listone_title);
        mDesc = (TextView)findViewById(R.id.listitem_home_listone_desc);
        mPrice = (TextView)findViewById(R.id.listitem_home_listone_price);
        mMarketPrice = (TextView)findViewById(R.id.listitem_home_listone_marketprice);
        mScaleSpring = mSpringSystem.createSpring();
        mScaleSpring.addListener(mSpringListener);
    }

    @Override
    public void draw(HomeSection data) {

    }


    @Override
    public void bind(final HomeSection data, int position, int adapterCount) {
        // A null section or body skips all binding and listeners, leaving the row with whatever an
        // earlier bind set.
        HomeSectionBody itemData = data != null ? data.mBody : null;
        if(data!=null && itemData!=null){
            PicUtil.getInstance().load(itemData.mImageUrl)
                .tag("home_theme_image_group")
                .fit()
                .into(mIcon);
            mTitle.setText(itemData.mProductName);
            mDesc.setText(itemData.mProductBrief);
            mPrice.setText(itemData.mProductPrice);
            // TextUtils.equals treats two nulls as equal, so a row with neither price also hides
            // the market price.
            if (!TextUtils.equals(itemData.mMarketPrice, itemData.mProductPrice)){
                mMarketPrice.setText(itemData.mMarketPrice);
                // The strike-through flag is OR-ed into the current flags, so other paint flags on
                // the view are kept.
                mMarketPrice.setPaintFlags(mMarketPrice.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
                mMarketPrice.setVisibility(View.VISIBLE);
            }
            else {
                mMarketPrice.setVisibility(View.GONE);
            }

            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    performItemClick(data);
                }
            });

            setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A press sets the target to 1 so the icon animates toward the pressed scale;
                    // release or cancel sets the target to 0 and also resets the current value to
                    // 0, so the icon does not animate back.
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mScaleSpring.setEndValue(1);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mScaleSpring.setEndValue(0);
                        mScaleSpring.setCurrentValue(0);
                      break;
                    }
                    // Returning false leaves the event unconsumed, so the click listener still
                    // receives the tap.
                    return false;
                }
            });
        }
    }

    private void performItemClick(HomeSection data) {
        HomeThemeItemClick.performHomeSectionClick(getContext(), data, "m1");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Adding the listener here restores scaling when the view returns to a window.
        mScaleSpring.addListener(mSpringListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops spring updates from scaling the icon after the view leaves the window.
        // onAttachedToWindow adds the listener back.
        mScaleSpring.removeListener(mSpringListener);
    }

    /**
     * Only the icon is scaled, not the whole row.
     */
    private class ExampleSpringListener extends SimpleSpringListener {

        /**
         * Spring value 0 maps to scale 1 and value 1 maps to 0.88; for example, 0.5 gives 1 + 0.5
         * * (0.88 - 1) = 0.94.
         */
        @Override
        public void onSpringUpdate(Spring spring) {
          // Map the spring to a scale factor.
          float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(
              spring.getCurrentValue(), 0, 1, 1, 0.88);

          // Update the scale of the View.
          ViewHelper.setScaleX(mIcon, mappedValue);
          ViewHelper.setScaleY(mIcon, mappedValue);
        }

    }

}
