/*
 * Shows one product in a two-column grid: an image whose container is half the screen width, a
 * name, a price, an optional tag image, and a press effect that shrinks the image. The constructor
 * inflates the layout, sizes the image container and the image, and creates the spring. bind fills
 * the views from a HomeSectionItem and installs the click and touch listeners. Touch events set
 * the spring's end value, and the inner listener turns each spring update into a scale on mImage;
 * the listener is removed on detach and added back on attach.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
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
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.PriceRegUtils;
import com.xiaomi.view.type.utils.UIAdapter;

/**
 * 主题中的item显示类型
 * DESC：主题中的商品展示,两列显示 继承RelativeLayout 实现onClick/onTouch
 */
public class HomeProduct2View extends RelativeLayout {

    private RelativeLayout mImageLayout;
    private ImageView mImage;
    private ImageView mTagImageView;
    private TextView mStarProductNameTx;
    private TextView mStarProductPriceTx;
    private TextView mStarProductSubTitleTx;
    /**
     * Each instance creates its own spring system, and init creates a single spring from it.
     */
    private final BaseSpringSystem mSpringSystem = SpringSystem.create();
    private final ExampleSpringListener mSpringListener = new ExampleSpringListener();
    /**
     * A spring value of 0 means released and 1 means pressed; ExampleSpringListener maps that
     * value to the image scale.
     */
    private Spring mScaleSpring;
    public HomeProduct2View(Context context) {
        super(context);
        init(context);
    }
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.listitem_home_product2view, this);
        
        mImageLayout = (RelativeLayout) this.findViewById(R.id.listitem_home_product2view_image_layout);
        mImage = (ImageView) this.findViewById(R.id.listitem_home_product2view_image);
        mTagImageView = (ImageView) this.findViewById(R.id.listitem_home_product2view_tag_image);
        
        mStarProductNameTx = (TextView) this.findViewById(R.id.listitem_home_productview_star_name);
        mStarProductPriceTx = (TextView) this.findViewById(R.id.listitem_home_productview_star_price);

        
        int w = ScreenInfo.getInstance().getScreenWidth();
        
        // imageMargin is 0, so the + imageMargin terms below leave the width and height unchanged.
        int imageMargin = 0;
        
        // These UIAdapter design sizes supply only the container's aspect ratio, because the width
        // is replaced from the screen width below.
        int containerWidth = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_2LISTITEM_IMAGECONTAINER_WIDTH);
        int containerHeight = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_2LISTITEM_IMAGECONTAINER_HEIGHT);
        // scale the design height to half of the screen width
        int designWidth = containerWidth;
        // The integer division runs before the + 0.5F, so odd widths round down: 1080 gives 540,
        // and 1081 also gives 540.
        containerWidth = (int) ((w+imageMargin)/2+0.5F);
        // Multiplying before dividing keeps precision. With a sample 360 by 400 design and a 540
        // px width, the height becomes 400 * 540 / 360 = 600. designWidth is the divisor, so it
        // must be nonzero.
        containerHeight = containerHeight*containerWidth/designWidth+imageMargin;
        
        // Params from the inflated layout are reused so that their rules are kept; only the width
        // and height are overwritten.
        RelativeLayout.LayoutParams iComp = (RelativeLayout.LayoutParams)mImageLayout.getLayoutParams();
        if (iComp == null) {
        	iComp = new RelativeLayout.LayoutParams(containerHeight,containerHeight);
        }
        iComp.width = containerWidth;
        iComp.height = containerHeight;
        mImageLayout.setLayoutParams(iComp);
        
        // The image takes the fixed UIAdapter sizes, so only its container follows the screen
        // width.
        containerWidth = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_2LISTITEM_IMAGE_WIDTH);
        containerHeight = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_2LISTITEM_IMAGE_HEIGHT);
        
        RelativeLayout.LayoutParams rComp = (RelativeLayout.LayoutParams)mImage.getLayoutParams();
        if (rComp == null) {
            rComp = new RelativeLayout.LayoutParams(containerWidth,containerHeight);
            // Centering is added only to newly created params; params that come from the layout
            // keep the rules the XML gave them.
            rComp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        rComp.width = containerWidth;
        rComp.height = containerHeight;
        mImage.setLayoutParams(rComp);
        mScaleSpring = mSpringSystem.createSpring();
        // The listener is added here so the press effect works before the first attach;
        // onAttachedToWindow adds the same listener again.
        mScaleSpring.addListener(mSpringListener);
    }
    
    /**
     * With null data the views keep their earlier content, but the click and touch listeners are
     * still replaced, and they capture that null item.
     */
    public void bind(String sectionId, final HomeSectionItem data) {
        if (data != null) {     	
            PicUtil.getInstance().load(data.mImageUrl)
                .tag("home_theme_image_group")
                .fit()
                .into(mImage);
            mStarProductNameTx.setText(data.mProductName);
            PriceRegUtils.setHomePriceInfo(mStarProductPriceTx, data.mProductPrice);
            if (!TextUtils.isEmpty(data.mProductTag)) {
                PicUtil.getInstance().load(data.mProductTag)
                .tag("home_theme_image_group")
                .fit()
                .into(mTagImageView);
                mTagImageView.setVisibility(View.VISIBLE);
            } else {
                // Hiding the tag when the item has none stops a reused view from showing the
                // previous item's tag.
                mTagImageView.setVisibility(View.GONE);
            }
        }
        
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                performItemClick(data);
            }
        });
        
        
        
        // The listener returns false, so the event is not consumed and the view's own click
        // handling, including the click listener above, still runs.
        setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						// Pressing aims the spring at 1, which the listener maps to a scale of
						// 0.88, so the image shrinks while it is held.
						mScaleSpring.setEndValue(1);
					    break;
					}
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP: {
	                    mScaleSpring.setEndValue(0);
	                    // setCurrentValue moves the spring straight to 0, so the image returns to
	                    // full size at once instead of animating back.
	                    mScaleSpring.setCurrentValue(0);
						break;
					}
				}		 
				return false;
			};
		});
        
        
        
    }
    
    /**
     * Item clicks from this view all go to the shared HomeThemeItemClick handler, using this
     * view's context.
     */
    private void performItemClick(HomeSectionItem data) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), data);
    }
    
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mScaleSpring.addListener(mSpringListener);
    }
    
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is added again on attach; until then the spring no longer scales mImage.
        mScaleSpring.removeListener(mSpringListener);
      }
    
    private class ExampleSpringListener extends SimpleSpringListener {

        @Override
        public void onSpringUpdate(Spring spring) {
          double mappedValue = spring.getCurrentValue();
          // This is a linear map from 0..1 to 1..0.88, so a spring value of 0.5 gives 1 - 0.5 *
          // 0.12 = 0.94. Spring values outside 0..1 map outside that scale range.
          float scale = (float) SpringUtil.mapValueFromRangeToRange(mappedValue, 0, 1, 1, 0.88);
            ViewHelper.setScaleX(mImage, scale);
            ViewHelper.setScaleY(mImage, scale);
        }
      }
}
