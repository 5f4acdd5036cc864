/*
 * Shows one product in a three-column grid: an image whose container is a third of the screen
 * width, a name, a price, an optional tag image, and a press effect that shrinks the image. All
 * three constructors lead into init, which inflates the layout, sizes the container and the image,
 * and creates the spring. bind fills the views and installs the click and touch listeners. Touch
 * events set the spring's end value, and the inner listener turns each spring update into a scale
 * on mImage; the listener is removed on detach and added back on attach.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.PriceRegUtils;
import com.xiaomi.view.type.utils.UIAdapter;

/**
 * 主题中的item显示类型
 * DESC：主题中的商品展示,三列显示商品
 */
public class HomeProduct3View extends RelativeLayout {

    private static final String TAG = "HomeProductView";


    private RelativeLayout mImageLayout;
    private ImageView mImage;
    private ImageView mTagImageView;
    private TextView mNormalProductNameTx;
    private TextView mNormalProductPriceTx;
    /**
     * Each instance has its own spring system and one spring created in init. A value of 0 means
     * released and 1 means pressed.
     */
    private final BaseSpringSystem mSpringSystem = SpringSystem.create();
    private final ExampleSpringListener mSpringListener = new ExampleSpringListener();
    private Spring mScaleSpring;

    public HomeProduct3View(Context context) {
        super(context);
        init(context, null, 0);
    }

    /**
     * The two- and three-argument constructors let the view be created by layout inflation as well
     * as in code.
     */
    public HomeProduct3View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HomeProduct3View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.listitem_home_product3view, this);
        
        mImageLayout = (RelativeLayout) this.findViewById(R.id.listitem_home_product3view_image_layout);
        mImage = (ImageView) this.findViewById(R.id.listitem_home_product3view_image);
        mTagImageView = (ImageView) this.findViewById(R.id.listitem_home_product3view_tag_image);
        
        mNormalProductNameTx = (TextView) this.findViewById(R.id.listitem_home_productview_normal_name);
        mNormalProductPriceTx = (TextView) this.findViewById(R.id.listitem_home_productview_normal_price);
        mNormalProductPriceTx.setTag(67108864, Boolean.TRUE);
        FontUtils.bindPrice(mNormalProductPriceTx);
        
        int w = ScreenInfo.getInstance().getScreenWidth();
        
        int imageMargin = 0;
        // These are the design container sizes from UIAdapter. The width serves only as the
        // divisor for scaling the height, so it must be nonzero.
        int containerWidth = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_LISTITEM_IMAGECONTAINER_WIDTH);
        int containerHeight = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_LISTITEM_IMAGECONTAINER_HEIGHT);
        // scale the design height to a third of the screen width
        int designWidth = containerWidth;
        // The integer division by 3 runs before the + 0.5F, so 1080 gives 360, and 1082 also gives
        // 360.
        containerWidth = (int) ((w+imageMargin)/3+0.5F);
        // The height keeps the design ratio: with a sample 240 by 300 design and a 360 px width it
        // becomes 300 * 360 / 240 = 450. imageMargin is 0, so it adds nothing.
        containerHeight = containerHeight*containerWidth/designWidth+imageMargin;
        
        
        // Layout params from the inflated XML are reused with their rules; only the width and
        // height change.
        RelativeLayout.LayoutParams iComp = (RelativeLayout.LayoutParams)mImageLayout.getLayoutParams();
        if (iComp == null) {
            iComp = new RelativeLayout.LayoutParams(containerHeight,containerHeight);
        }
        iComp.width = containerWidth;
        iComp.height = containerHeight;
        mImageLayout.setLayoutParams(iComp);
        
        // The image takes the fixed UIAdapter sizes, so only its container follows the screen
        // width.
        containerWidth = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_LISTITEM_IMAGE_WIDTH);
        containerHeight = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_LISTITEM_IMAGE_HEIGHT);
        
        RelativeLayout.LayoutParams rComp = (RelativeLayout.LayoutParams)mImage.getLayoutParams();
        if (rComp == null) {
            rComp = new RelativeLayout.LayoutParams(containerWidth,containerHeight);
            // Horizontal centering is applied only to newly created params.
            rComp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        rComp.width = containerWidth;
        rComp.height = containerHeight;
        mImage.setLayoutParams(rComp);
        
        mScaleSpring = mSpringSystem.createSpring();
        // The listener is added here so the press effect works before the first attach;
        // onAttachedToWindow adds it again.
        mScaleSpring.addListener(mSpringListener);
    }
    
    public void bind(String sectionId, final HomeSectionItem data) {
        // A null item leaves the earlier content in place, but the listeners below are still
        // replaced, and they capture null.
        if (data != null) {     	
            
            PicUtil.getInstance().load(data.mImageUrl)
                .tag("home_theme_image_group")
                .fit()
                .into(mImage);

            mNormalProductNameTx.setText(data.mProductName);
            PriceRegUtils.setHomePriceInfo(mNormalProductPriceTx, data.mProductPrice);
            if (!TextUtils.isEmpty(data.mProductTag)) {
                PicUtil.getInstance().load(data.mProductTag)
                .tag("home_theme_image_group")
                .fit()
                .into(mTagImageView);
                mTagImageView.setVisibility(View.VISIBLE);
            } else {
                // Hiding the tag when the item has none stops a reused view from keeping the last
                // item's tag.
                mTagImageView.setVisibility(View.GONE);
            }
        }
        
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                performItemClick(data);
            }
        });

        
        // Returning false leaves the event unconsumed, so the click listener above still fires.
        setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						// Pressing aims the spring at 1, which shrinks the image toward 0.88 of
						// its size.
						mScaleSpring.setEndValue(1);
					    break;
					}
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP: {
	                    // Only the end value is reset, so the listener animates the image back to
	                    // full size instead of jumping.
	                    mScaleSpring.setEndValue(0);
						break;
					}
				}		 
				return false;
			};
		});
        
    }
    
    /**
     * Item clicks from this view go to the shared HomeThemeItemClick handler, using this view's
     * context.
     */
    private void performItemClick(HomeSectionItem data) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), data);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The spring keeps its listeners in a set, so adding again after init is harmless.
        mScaleSpring.addListener(mSpringListener);
    }
    
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is added again in onAttachedToWindow, so the press effect returns on reattach.
        mScaleSpring.removeListener(mSpringListener);
      }
    
    private class ExampleSpringListener extends SimpleSpringListener {

        @Override
        public void onSpringUpdate(Spring spring) {
          double mappedValue = spring.getCurrentValue();
          // This is a linear map from 0..1 to 1..0.88, so a spring value of 0.25 gives 1 - 0.25 *
          // 0.12 = 0.97.
          float scale = (float) SpringUtil.mapValueFromRangeToRange(mappedValue, 0, 1, 1, 0.88);
            ViewHelper.setScaleX(mImage, scale);
            ViewHelper.setScaleY(mImage, scale);
        }
      }

}
