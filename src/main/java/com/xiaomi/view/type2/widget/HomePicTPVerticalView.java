/*
 * Shows one home-section item as a vertical card. The card has an image box of the height given at
 * construction, text placed by a ViewHelperTPSmallPic, tag images from HomeProductTagImageHelper
 * and an optional favor description. The constructor inflates and sizes the layout. bind loads the
 * image, fills both helpers and installs a click listener that starts an activity transition from
 * the image and then dispatches the item click. A rebound spring listener scales the image from
 * the spring's value and is removed while the view is detached from the window.
 */
package com.xiaomi.view.type2.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

public class HomePicTPVerticalView extends LinearLayout {

    private RelativeLayout layout_img;
    private ImageView iv_product;
    private TextView tv_favorDesc;
    private HomeProductTagImageHelper mTagImageHelper;
    private ViewHelperTPSmallPic viewHelper;
    /**
     * Each card has its own spring system, so its spring is stepped on its own.
     */
    private final BaseSpringSystem mSpringSystem = SpringSystem.create();
    private final ExampleSpringListener mSpringListener = new ExampleSpringListener();
    /**
     * Created in initView, so it is non-null by the time any attach or detach callback runs.
     */
    private Spring mScaleSpring;

    public HomePicTPVerticalView(Context context, int width, int height) {
        super(context);
        initView(context, width, height);
    }

    private void initView(Context context, int width, int height) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.recycler_item_home_pic_content_vetical,
                this);
        layout_img = (RelativeLayout) findViewById(R.id.layout_home_pic_content_vertical_img);
        iv_product = (ImageView) findViewById(R.id.iv_home_pic_content_vertical);
        tv_favorDesc = (TextView) findViewById(R.id.listitem_home_tag_favordesc);
        // The cast needs the image box's parent to be a LinearLayout. A fresh full-width set is
        // made only when none exist, and the height is forced either way so the XML height never
        // wins.
        android.widget.LinearLayout.LayoutParams layout_params = (LayoutParams) layout_img.getLayoutParams();
        if (layout_params == null) {
            layout_params = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        }
        layout_params.height = height;
        layout_img.setLayoutParams(layout_params);

        // The image fills the box's width at the given height. Width is used only by the fallback
        // constructor and is replaced at once.
        android.widget.RelativeLayout.LayoutParams img_params = (RelativeLayout.LayoutParams) iv_product
                .getLayoutParams();
        if (img_params == null) {
            img_params = new android.widget.RelativeLayout.LayoutParams(width, height);
            img_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        img_params.width = LayoutParams.MATCH_PARENT;
        img_params.height = height;
        iv_product.setLayoutParams(img_params);

        mScaleSpring = mSpringSystem.createSpring();
        mScaleSpring.addListener(mSpringListener);

        // The helper is handed the inflated root, so it is created after inflation.
        viewHelper = new ViewHelperTPSmallPic(parentView);
        mTagImageHelper = new HomeProductTagImageHelper(this);
    }

    /**
     * viewType is not read. Null data changes nothing, not even the click listener, so a listener
     * set by an earlier bind stays in place.
     */
    public void bind(String viewType, final HomeSectionItem data) {
        if (data != null) {
            ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            PicUtil.getInstance().load(data.mImageUrl).tag("home_theme_image_group")
                    .placeholder(placeHolder).error(placeHolder).fit().into(iv_product);
            if (viewHelper != null) {
                viewHelper.setContent(data);
            }
            mTagImageHelper.bind(data);
            // Assumes the favor label exists in the inflated layout. Empty or null text makes it
            // INVISIBLE, so its space is kept and the card does not shift.
            if (!TextUtils.isEmpty(data.mFavorDesc)) {
                tv_favorDesc.setVisibility(View.VISIBLE);
                tv_favorDesc.setText(data.mFavorDesc);
            } else {
                tv_favorDesc.setVisibility(View.INVISIBLE);
            }

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs data.mAction non-null and an Activity context. The transition gets
                    // whatever drawable the image shows at click time, and it runs before the item
                    // click.
                    PlainUtils.checkinActivityTransition(data.mAction.mPath, (Activity) getContext(), iv_product,
                            iv_product.getDrawable(), data.mImageUrl);
                    performItemClick(data);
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
        // The listener is re-added on attach and removed on detach, so spring updates never touch
        // a detached view.
        mScaleSpring.addListener(mSpringListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mScaleSpring.removeListener(mSpringListener);
    }

    private void setProductPrice(HomeSectionItem data) {
    }

    private class ExampleSpringListener extends SimpleSpringListener {
        @Override
        public void onSpringUpdate(Spring spring) {
            // Linear map of spring value 0..1 onto scale 1..0.88. For example, 0.5 gives 1 - 0.12
            // * 0.5 = 0.94, and values past 1 shrink the image below 0.88.
            float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.88);
            ViewHelper.setScaleX(iv_product, mappedValue);
            ViewHelper.setScaleY(iv_product, mappedValue);
        }
    }
}
