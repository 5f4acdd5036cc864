/*
 * Builds a vertical product tile whose image block is sized to a caller-given height, then fills
 * it from a HomeSectionItem through two helpers and a favor-description label. A Rebound spring
 * scales the image: onTouchEvent sets its target to 1 on press and 0 on release, and the listener
 * turns the spring's value into a scale between 1 and 0.88. The listener is added when the view is
 * built and when it is attached to a window, and removed when it is detached. A click starts an
 * activity transition from the image, then passes the item to HomeThemeItemClick.
 */
package com.xiaomi.view.type.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.PlainUtils;
import com.xiaomi.view.type.widget.hd.ViewHelperProductTagArray;

public class HomePicContentDescVerticalView extends LinearLayout {
    private ImageView iv_product;
    private ViewHelperTCPSmallPic viewHelper;
    private RelativeLayout layout_img;
    private ViewHelperProductTagArray mTagArrayHelper;

    private TextView tv_favorDesc;

    private Spring mScaleSpring;
    /**
     * Each tile creates its own spring system, and the scale spring is created from it in
     * initView.
     */
    private final BaseSpringSystem mSpringSystem = SpringSystem.create();
    private final ExampleSpringListener mSpringListener = new ExampleSpringListener();

    public HomePicContentDescVerticalView(Context context, int ScreenWidth, int height) {
        super(context);

        initView(context, ScreenWidth, height);
    }

    private void initView(Context context, int ScreenWidth, int height) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root and attaching returns the root, so view is this layout,
        // and ViewHelperTCPSmallPic searches the whole tile.
        View view = inflater.inflate(R.layout.listitem_home_pic_content_desc_vetical, this);

        layout_img = (RelativeLayout)findViewById(R.id.layout_home_pic_content_vertical_img);
        iv_product = (ImageView) findViewById(R.id.iv_home_pic_content_vertical);

        tv_favorDesc = (TextView) findViewById(R.id.listitem_home_tag_favordesc);

        // The cast requires layout_img's parent in the inflated layout to be a LinearLayout; the
        // fallback only covers params that are missing.
        LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams) layout_img.getLayoutParams();
        if (imgLayoutParams == null) {
            imgLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        // The height is forced even when the layout already gave params, so every tile's image
        // block is exactly the height passed to the constructor.
        imgLayoutParams.height = height;
        layout_img.setLayoutParams(imgLayoutParams);

        RelativeLayout.LayoutParams ivlayoutParams = (RelativeLayout.LayoutParams) iv_product.getLayoutParams();
        if (ivlayoutParams == null) {
            // The ScreenWidth width in this fallback is replaced by MATCH_PARENT just below, so
            // only the centering rule lasts.
            ivlayoutParams = new RelativeLayout.LayoutParams(ScreenWidth, height);
            ivlayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        ivlayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ivlayoutParams.height = height;
        iv_product.setLayoutParams(ivlayoutParams);

        mScaleSpring = mSpringSystem.createSpring();
        mScaleSpring.addListener(mSpringListener);

        viewHelper = new ViewHelperTCPSmallPic(view);
        mTagArrayHelper = new ViewHelperProductTagArray(this);
    }

    public void bind(String iconType, final HomeSectionItem data){
        if (data != null) {
            ColorDrawable drawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);//灰色背景
            PicUtil.getInstance().load(data.mImageUrl).tag("home_theme_image_group").placeholder(drawable).error(drawable).fit().into(iv_product);
            if (viewHelper != null) {
                viewHelper.setContent(data);
            }
            mTagArrayHelper.bind(data);
            // INVISIBLE rather than GONE keeps the label's space, so tiles with and without a
            // description lay out the same way.
            if (!TextUtils.isEmpty(data.mFavorDesc) && tv_favorDesc != null) {
                tv_favorDesc.setVisibility(View.VISIBLE);
                tv_favorDesc.setText(data.mFavorDesc);
            } else if (tv_favorDesc != null) {
                tv_favorDesc.setVisibility(View.INVISIBLE);
            }
        }
        // The listener is installed even for null data; a click then does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) {
                    return;
                }
                // This requires the view to have been built with an Activity context and
                // data.mAction to be non-null, or the click throws.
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
        // Only down, up and cancel move the spring; moves and other actions leave the current
        // target. super still runs, so clicks keep working.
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
            // You can observe the updates in the spring
            // state by asking its current value in onSpringUpdate.
            double value = spring.getCurrentValue();
            // The map is linear and unclamped: 0 gives 1.0, 0.5 gives 0.94, 1 gives 0.88, and an
            // overshoot to 1.1 gives 0.868.
            float scale = (float) SpringUtil.mapValueFromRangeToRange(value, 0, 1, 1, 0.88);
            ViewHelper.setScaleX(iv_product, scale);
            ViewHelper.setScaleY(iv_product, scale);
        }
    }

}
