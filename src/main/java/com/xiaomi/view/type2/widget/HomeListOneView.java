/*
 * Renders one product card from a section body: image, name, brief, price and, when it differs
 * from the price, a struck-through market price. The constructor inflates the layout and creates a
 * Rebound spring whose listener scales the image between 1.0 and 0.88. bind fills the views and
 * installs a touch listener that drives that spring. It also installs a click listener that
 * forwards the whole section to HomeThemeItemClick. Window attach and detach add and remove the
 * spring listener.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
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
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.model.HomeSectionBody;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type2.utils.PriceRegUtils;

public class HomeListOneView extends RelativeLayout implements IHomeItemView{
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mPrice;
    private TextView mMarketPrice;

    /**
     * Each view creates its own spring system, so the press animations of separate cards run
     * independently.
     */
    private final BaseSpringSystem mSpringSystem = SpringSystem.create();
    private Spring mScaleSpring;
    private final ExampleSpringListener mSpringListener = new ExampleSpringListener();

    public HomeListOneView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.recycler_item_home_product_listone, this);
        mIcon = (ImageView) findViewById(R.id.listitem_home_listone_image);
        mTitle = (TextView) findViewById(R.id.listitem_home_listone_title);
        mDesc = (TextView) findViewById(R.id.listitem_home_listone_desc);
        mPrice = (TextView) findViewById(R.id.listitem_home_listone_price);
        mPrice.setTag(0x04000000, true);
        
        mMarketPrice = (TextView) findViewById(R.id.listitem_home_listone_marketprice);
        
        // The spring starts at 0, which the listener maps to full scale; the listener is added
        // here and is added again on each attach to a window.
        mScaleSpring = mSpringSystem.createSpring();
        mScaleSpring.addListener(mSpringListener);

        FontUtils.bindPrice(mPrice);
    }

    @Override
    public void bind(final HomeSection data, int index) {
        if (data != null) {
            final HomeSectionBody body = data.mBody;
            ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            // body is read without a null check, so bind needs a section whose mBody is set.
            PicUtil.getInstance().load(body.mImageUrl).placeholder(placeHolder).error(placeHolder).fit().into(mIcon);
            mTitle.setText(body.mProductName);
            mDesc.setText(body.mProductBrief);
            PriceRegUtils.setHomePriceInfo(mPrice, body.mProductPrice);
            // TextUtils.equals treats two nulls as equal, so matching or both-missing prices hide
            // the market field. Otherwise the market price is shown, with strikethrough added to
            // the existing paint flags.
            if(!TextUtils.equals(body.mMarketPrice, body.mProductPrice)) {
                mMarketPrice.setText(body.mMarketPrice);
                mMarketPrice.setPaintFlags(mMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                mMarketPrice.setVisibility(View.VISIBLE);
            }else{
                mMarketPrice.setVisibility(View.GONE);
            }

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    performItemClick(data);
                }
            });

            this.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // A press sets the target to 1, so the image eases toward 0.88 scale. Release
                    // or cancel sets both the target and the current value to 0, so the image
                    // returns to full size at once instead of animating back.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            mScaleSpring.setEndValue(1.0f);
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL: {
                            mScaleSpring.setEndValue(0.0f);
                            mScaleSpring.setCurrentValue(0.0f);
                            break;
                        }
                    }
                    // Returning false leaves the event unconsumed, so the click listener still
                    // fires on release.
                    return false;
                }
            });
        }
    }

    /**
     * Passes the whole section, not a single item, to HomeThemeItemClick.
     */
    private void performItemClick(HomeSection itemData){
        HomeThemeItemClick.performHomeSectionClick(getContext(),itemData);
    }

    private class ExampleSpringListener extends SimpleSpringListener {
        @Override
        public void onSpringUpdate(Spring spring) {
            // Maps the spring value range 0..1 onto the scale range 1..0.88; e.g. a value of 0.5
            // gives 1 - 0.5 * 0.12 = 0.94, applied to both axes of the image only.
            float scale = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.88);
            ViewHelper.setScaleX(mIcon, scale);
            ViewHelper.setScaleY(mIcon, scale);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-adds the listener so the spring drives the image again after the view returns to a
        // window.
        mScaleSpring.addListener(mSpringListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listener on detach stops spring updates from touching the image while the
        // view is out of a window.
        mScaleSpring.removeListener(mSpringListener);
    }
}
