/*
 * Builds a white tile for one product in the home star grid, showing an image, title, description
 * and price, and shrinks the image while the tile is pressed. The constructor inflates the
 * tall-tile layout and creates a spring. bind fills the views from a HomeSectionItem and installs
 * click and touch listeners. The touch listener moves the spring, and the spring listener turns
 * the spring's value into the image scale. The spring listener is removed when the view leaves the
 * window, and it is added again with the spring reset to 0 when the view returns.
 */
package com.xiaomi.view.type.widget;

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
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.PriceRegUtils;

public class HomeStarItemSubHighView extends RelativeLayout implements IHomeStarItemSubView {
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mPrice;

    private Spring mScaleSpring;
    /**
     * Each tile creates its own spring system rather than sharing one between tiles.
     */
    private final BaseSpringSystem mSpringSystem = SpringSystem.create();
    private final HomeStarItemSubHighView.ExampleSpringListener mSpringListener = new HomeStarItemSubHighView.ExampleSpringListener();

    public HomeStarItemSubHighView(Context context) {
        super(context);
        init(context);
    }
    
    private void init(Context context) {
        this.setBackgroundResource(R.color.white);
        inflate(context, R.layout.listitem_home_cells_subhigh_view, this);

        mTitle = (TextView) findViewById(R.id.listitem_home_cells_subhigh_view_title);
        mDesc = (TextView) findViewById(R.id.listitem_home_cells_subhigh_view_desc);
        mPrice = (TextView) findViewById(R.id.listitem_home_cells_subhigh_view_price);
        mPrice.setTag(67108864, Boolean.valueOf(true));
        FontUtils.bindPrice(mPrice);
        mIcon = (ImageView) findViewById(R.id.listitem_home_cells_subhigh_view_image);
        
        // Each view owns its spring. The listener is attached here and on reattach, not on every bind.
        mScaleSpring = mSpringSystem.createSpring();
        mScaleSpring.addListener(mSpringListener);
    }

    @Override
    public void bind(final HomeSectionItem data, final int sessionId,  final int position) {
        // A null item returns early, so the tile keeps whatever it showed from its last bind,
        // listeners included.
        if (data == null) {
            return;
        }

        // One drawable serves both as the placeholder while loading and as the fallback on
        // failure, so a failed image looks the same as a pending one; fit() sizes the request to
        // the image view.
        final ColorDrawable placeHolderDrawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        PicUtil.getInstance().load(data.mImageUrl).tag("home_theme_image_group").placeholder(placeHolderDrawable)
                .error(placeHolderDrawable).fit().into(mIcon);
        mTitle.setText(data.mProductName);
        mDesc.setText(data.mProductBrief);
        PriceRegUtils.setHomePriceInfo(mPrice, data.mProductPrice);
        // Both listeners are replaced on each bind, so a click always reports the item from the
        // most recent bind.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                performItemClick(data);
            }
        });
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touch only drives the spring; returning false leaves the event unconsumed, so
                // the click listener still fires on release.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // An end value of 1 animates the image toward the pressed scale of 0.88.
                        mScaleSpring.setEndValue(1);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mScaleSpring.setEndValue(0);
                        // Setting the current value snaps the spring straight to 0, so the image
                        // jumps back to full size instead of animating back.
                        mScaleSpring.setCurrentValue(0);

                        break;
                }
                return false;
            }
        });
    }

    private void performItemClick(HomeSectionItem data) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), data);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mScaleSpring.addListener(mSpringListener);
        // Resetting to 0 makes a tile that was detached in the middle of a press come back at the
        // unpressed value.
        mScaleSpring.setCurrentValue(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mScaleSpring.removeListener(mSpringListener);
    }
    
    private class ExampleSpringListener extends SimpleSpringListener {
        @Override
        public void onSpringUpdate(Spring spring) {
            // The mapping is linear: spring 0 gives scale 1, spring 1 gives 0.88, and 0.5 gives
            // 0.94. Any overshoot past 1 scales below 0.88.
            float scale = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1,
                    1, 0.88);
            ViewHelper.setScaleX(mIcon, scale);
            ViewHelper.setScaleY(mIcon, scale);
        }
    }
}
