/*
 * A single-product row with an image, name, brief, price and an optional struck-through market
 * price, filled from a section's body. Pressing the row drives a Rebound spring, and its listener
 * shrinks the image to 88% while the finger is down. The spring comes from this view's own
 * SpringSystem. Its listener is added in init and again on attach, and removed on detach, so scale
 * updates stop while the view is off-window. A click passes the whole section to
 * HomeThemeItemClick.
 */
package com.xiaomi.view.type.widget;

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
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.PriceRegUtils;

public class HomeListOneView extends RelativeLayout implements IHomeItemView {

    /**
     * Each row owns its own spring system, so its press animation does not depend on other rows.
     */
    private final BaseSpringSystem mSpringSystem = SpringSystem.create();
    private final ExampleSpringListener mSpringListener = new ExampleSpringListener();
    private Spring mScaleSpring;

    private ImageView mIcon;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mPrice;
    private TextView mMarketPrice;

    public HomeListOneView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.listitem_home_product_listone, this);
        mIcon = (ImageView) findViewById(R.id.listitem_home_listone_image);
        mTitle = (TextView) findViewById(R.id.listitem_home_listone_title);
        mDesc = (TextView) findViewById(R.id.listitem_home_listone_desc);
        mPrice = (TextView) findViewById(R.id.listitem_home_listone_price);
        mPrice.setTag(67108864, true);
        mMarketPrice = (TextView) findViewById(R.id.listitem_home_listone_marketprice);
        mScaleSpring = mSpringSystem.createSpring();
        mScaleSpring.addListener(mSpringListener);
        FontUtils.bindPrice(mPrice);
    }

    @Override
    public void bind(final HomeSection data, int position, int totalCount) {
        // A null section leaves the row unchanged. Otherwise every field below is overwritten, so
        // a reused row shows no stale values.
        if (data != null) {
            HomeSectionBody mHomeProductBody = data.mBody;
            // The placeholder color is shown while the image loads and stays if the load fails.
            ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            PicUtil.getInstance().load(mHomeProductBody.mImageUrl)
                    .placeholder(placeHolder).error(placeHolder).fit().into(mIcon);
            mTitle.setText(mHomeProductBody.mProductName);
            mDesc.setText(mHomeProductBody.mProductBrief);

            PriceRegUtils.setHomePriceInfo(mPrice, mHomeProductBody.mProductPrice);

            // TextUtils.equals treats two nulls as equal. For example, a price of "1999" with a
            // market price of "2499" shows "2499" struck through, while "1999" and "1999" hide the
            // market price.
            if (!TextUtils.equals(mHomeProductBody.mMarketPrice, mHomeProductBody.mProductPrice)) {
                mMarketPrice.setText(mHomeProductBody.mMarketPrice);
                // OR-ing the strike-through flag into the existing flags keeps the other paint
                // flags and is harmless when a reused row already has it.
                mMarketPrice.setPaintFlags(mMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                mMarketPrice.setVisibility(View.VISIBLE);
            } else {
                mMarketPrice.setVisibility(View.GONE);
            }

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(data);
                }
            });
            // The listener returns false, so the row's normal touch handling still runs and the
            // click listener above still fires.
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // An end value of 1 makes the spring move toward the shrunk end of the
                            // scale range.
                            mScaleSpring.setEndValue(1);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            mScaleSpring.setEndValue(0);
                            // Setting the current value to 0 as well puts the spring at rest at 0
                            // at once. The image returns to full size immediately instead of
                            // springing back.
                            mScaleSpring.setCurrentValue(0);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void draw(HomeSection data) {
    }

    private void performItemClick(HomeSection data) {
        HomeThemeItemClick.performHomeSectionClick(getContext(), data);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mScaleSpring.addListener(mSpringListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mScaleSpring.removeListener(mSpringListener);
    }

    private class ExampleSpringListener extends SimpleSpringListener {

        @Override
        public void onSpringUpdate(Spring spring) {
            // The spring position maps linearly from 0..1 onto scale 1..0.88. For example, a
            // position of 0.5 gives 0.94, and an overshoot past 1 gives a scale below 0.88.
            float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.88);
            ViewHelper.setScaleX(mIcon, mappedValue);
            ViewHelper.setScaleY(mIcon, mappedValue);
        }

    }

}
