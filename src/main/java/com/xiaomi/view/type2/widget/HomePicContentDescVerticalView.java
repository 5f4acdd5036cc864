/*
 * Shows one home-section item as a vertical card. The card has an image box of the height given at
 * construction, text placed by a ViewHelperTCPSmallPic, tag images from HomeProductTagImageHelper
 * and an optional favor description. The constructor inflates and sizes the layout once. bind then
 * loads the image, fills both helpers and installs a click listener that starts an activity
 * transition from the image before dispatching the item click. Touch events drive a rebound spring
 * whose listener scales the image between full size and 88 percent, and that listener is removed
 * while the view is detached from the window.
 */
package com.xiaomi.view.type2.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.nineoldandroids.view.ViewHelper;
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.PlainUtils;
import com.xiaomi.view.type.widget.HomeProductTagImageHelper;

public class HomePicContentDescVerticalView extends LinearLayout {

    private RelativeLayout layout_img;
    private ImageView iv_product;
    private TextView tv_favorDesc;
    private ViewHelperTCPSmallPic viewHelper;
    private HomeProductTagImageHelper mTagImageHelper;
    /**
     * Each card creates its own spring system, so its spring is stepped on its own, apart from
     * other cards.
     */
    private final BaseSpringSystem mSpringSystem = SpringSystem.create();
    private final ExampleSpringListener mSpringListener = new ExampleSpringListener();
    /**
     * Position 0 means released and 1 means pressed. It is created in initView, so it is non-null
     * for any touch or attach callback, since those come after construction.
     */
    private Spring mScaleSpring;

    public HomePicContentDescVerticalView(Context context, int width, int height) {
        super(context);
        initView(context, width, height);
    }

    private void initView(Context context, int width, int height) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.recycler_item_home_pic_content_desc_vetical, this);
        layout_img = (RelativeLayout) findViewById(R.id.layout_home_pic_content_vertical_img);
        iv_product = (ImageView) findViewById(R.id.iv_home_pic_content_vertical);
        tv_favorDesc = (TextView) findViewById(R.id.listitem_home_tag_favordesc);
        // The cast needs the image box's parent to be a LinearLayout. A fresh full-width set is
        // made only when the inflated box has no params.
        LinearLayout.LayoutParams layout_params = (LinearLayout.LayoutParams) layout_img.getLayoutParams();
        if (layout_params == null) {
            layout_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        }
        // The height is forced even on reused params, so the layout XML's height never wins.
        layout_params.height = height;
        layout_img.setLayoutParams(layout_params);

        // The image is stretched to the box's width whatever width was passed. Width only appears
        // in the fallback constructor and is replaced right after, so the image spans the box at
        // the given height.
        RelativeLayout.LayoutParams img_params = (RelativeLayout.LayoutParams) iv_product.getLayoutParams();
        if (img_params == null) {
            img_params = new RelativeLayout.LayoutParams(width, height);
            img_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        img_params.width = LayoutParams.MATCH_PARENT;
        img_params.height = height;
        iv_product.setLayoutParams(img_params);

        mScaleSpring = mSpringSystem.createSpring();
        mScaleSpring.addListener(mSpringListener);

        // The helper is handed the inflated root, so it can only be built after inflation.
        viewHelper = new ViewHelperTCPSmallPic(parentView);
        mTagImageHelper = new HomeProductTagImageHelper(this);
    }

    /**
     * viewType is not read. With null data nothing is loaded and the old contents stay, but a
     * click listener is still set, and it returns at once.
     */
    public void bind(String viewType, final HomeSectionItem data) {
        if (data != null) {
            ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            // Every home theme view loads under the same request tag, with one colour drawable
            // serving as both placeholder and error image.
            PicUtil.getInstance().load(data.mImageUrl)
                    .tag("home_theme_image_group")
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .fit()
                    .into(iv_product);
            if (viewHelper != null) {
                viewHelper.setContent(data);
            }

            mTagImageHelper.bind(data);
            // Null or empty favor text makes the label INVISIBLE rather than GONE, so it keeps its
            // space and the layout does not shift between items with and without it.
            if (!TextUtils.isEmpty(data.mFavorDesc) && tv_favorDesc != null) {
                tv_favorDesc.setVisibility(View.VISIBLE);
                tv_favorDesc.setText(data.mFavorDesc);
            } else if (tv_favorDesc != null) {
                tv_favorDesc.setVisibility(View.INVISIBLE);
            }
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) {
                    return;
                }
                // Needs data.mAction to be non-null and the context to be an Activity. The
                // transition gets whatever drawable the image shows at click time, and it runs
                // before the item click is dispatched.
                PlainUtils.checkinActivityTransition(data.mAction.mPath, (Activity) getContext(), iv_product, iv_product.getDrawable(), data.mImageUrl);
                performItemClick(data);
            }
        });
    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Press sets the spring target to 1, and release or cancel sets it back to 0; moves leave
        // it alone. The call to super decides whether the rest of the gesture arrives, and once
        // bind has set a click listener the view is clickable and consumes it.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScaleSpring.setEndValue(1);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mScaleSpring.setEndValue(0);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is detached while off the window so spring updates stop touching this view,
        // and it is re-added on attach.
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
            // Maps spring value 0..1 linearly onto scale 1..0.88, i.e. 1 - 0.12 * value. For
            // example, 0 gives 1.0, 0.5 gives 0.94 and 1 gives 0.88, and an overshoot past 1 gives
            // a scale below 0.88.
            float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.88);
            ViewHelper.setScaleX(iv_product, mappedValue);
            ViewHelper.setScaleY(iv_product, mappedValue);
        }
    }
}
