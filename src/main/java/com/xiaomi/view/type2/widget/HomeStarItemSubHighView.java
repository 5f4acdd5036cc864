/*
 * Displays one home section item as a tile with a fitted image, title, brief and price, and
 * shrinks the image while the tile is pressed. A rebound spring drives the effect: touch events
 * move its value between 0 and 1, and a listener maps that value to an image scale from 1.0 down
 * to 0.88. The listener is added when the view is created and again on attach, and removed on
 * detach. Binding sets up both the click handling and the touch handling.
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

public class HomeStarItemSubHighView extends RelativeLayout implements IHomeStarItemSubView{

    private ImageView mIcon;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mPrice;

    /**
     * Each tile has its own spring system, so the springs of different tiles animate
     * independently.
     */
    private final BaseSpringSystem mSpringSystem = SpringSystem.create();
    private final ExampleSpringListener mSpringListener = new ExampleSpringListener();
    /**
     * Spring value 0 is the resting size of the image, and 1 is the fully pressed size.
     */
    private Spring mScaleSpring;

    public HomeStarItemSubHighView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(android.R.color.white);
        inflate(context, R.layout.recycler_item_home_cells_subhigh_view, this);

        mTitle = (TextView) findViewById(R.id.listitem_home_cells_subhigh_view_title);
        mDesc = (TextView) findViewById(R.id.listitem_home_cells_subhigh_view_desc);
        mPrice = (TextView) findViewById(R.id.listitem_home_cells_subhigh_view_price);
        mPrice.setTag(67108864, true);
        FontUtils.bindPrice(mPrice);
        mIcon = (ImageView) findViewById(R.id.listitem_home_cells_subhigh_view_image);

        mScaleSpring = mSpringSystem.createSpring();
        mScaleSpring.addListener(mSpringListener);
    }

    @Override
    public void bind(final HomeSectionItem item, int position) {
        // A null item leaves the view untouched, including any listeners from a previous bind.
        if (item != null) {
            ColorDrawable placeHolderDrawable = new ColorDrawable(
                    HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            // Every tile tags its load with the same group name, and fit() sizes the picture to
            // the image view's bounds.
            PicUtil.getInstance().load(item.mImageUrl)
                .tag("home_theme_image_group")
                .placeholder(placeHolderDrawable)
                .error(placeHolderDrawable)
                .fit()
                .into(mIcon);
            mTitle.setText(item.mProductName);
            mDesc.setText(item.mProductBrief);
            // Only the item's sale price is shown here, with no market price.
            PriceRegUtils.setHomePriceInfo(mPrice, item.mProductPrice);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(item);
                }
            });
            // Returning false leaves the event unconsumed, so the click listener still fires; the
            // touch listener only steers the spring.
            setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // On press the spring moves toward 1, so the image eases down toward
                            // 0.88 of its size.
                            mScaleSpring.setEndValue(1);
                            break;
                        case MotionEvent.ACTION_UP:
                            //no break;
                        case MotionEvent.ACTION_CANCEL:
                            mScaleSpring.setEndValue(0);
                            // Setting the current value as well as the end value snaps the image
                            // straight back to full size instead of animating the release.
                            mScaleSpring.setCurrentValue(0);
                    }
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
        mScaleSpring.addListener(mSpringListener);
        // Starting at 0 on attach means a re-attached tile shows its image at full size even if it
        // was detached mid-press.
        mScaleSpring.setCurrentValue(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once the listener is removed, spring updates no longer rescale the image of a detached
        // view.
        mScaleSpring.removeListener(mSpringListener);
    }

    /**
     * The listener linearly maps the spring value from 0..1 onto a scale of 1.0..0.88 and applies
     * it to both axes of the image. For example, 0 gives 1.0, 0.5 gives 0.94 and 1 gives 0.88.
     */
    private class ExampleSpringListener extends SimpleSpringListener {
        @Override
        public void onSpringUpdate(Spring spring) {
            // You can observe the updates in the spring
            // state by asking its current value in onSpringUpdate.
            float scale = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0.0, 1.0, 1.0, 0.88);
            ViewHelper.setScaleX(mIcon, scale);
            ViewHelper.setScaleY(mIcon, scale);
        }
    }
}
