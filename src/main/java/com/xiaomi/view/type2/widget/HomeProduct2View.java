/*
 * Shows one product card: an image inside a container sized to half the screen width, plus name,
 * price and an optional tag image. It shrinks the image with a spring while a finger is down. init
 * sizes the container from the screen width and the UIAdapter design values, then creates the
 * spring. bind fills the views and installs click and touch listeners. The spring listener scales
 * only the image. It is detached from the spring while the view is off-window and attached again
 * when the view returns.
 */
package com.xiaomi.view.type2.widget;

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
import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.utils.PriceRegUtils;
import com.xiaomi.view.type2.utils.UIAdapter;

public class HomeProduct2View extends RelativeLayout {
	private RelativeLayout mImageLayout;
	private ImageView mImage;
	private TextView mStarProductNameTx;
	private TextView mStarProductPriceTx;
	private TextView mStarProductSubTitleTx;
	private ImageView mTagImageView;

	/**
	 * Each card owns its own spring system, so its animation runs independently of other cards.
	 */
	private final BaseSpringSystem mSpringSystem  = SpringSystem.create();
	private Spring mScaleSpring;
	private final HomeProduct2View.ExampleSpringListener mSpringListener = new HomeProduct2View.ExampleSpringListener();
	
	public HomeProduct2View(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.recycler_item_home_product2view, this);

		mImageLayout = (RelativeLayout)findViewById(R.id.listitem_home_product2view_image_layout);
		mImage = (ImageView)findViewById(R.id.listitem_home_product2view_image);
		mTagImageView = (ImageView)findViewById(R.id.listitem_home_product2view_tag_image);
		mStarProductNameTx = (TextView)findViewById(R.id.listitem_home_productview_star_name);
		mStarProductPriceTx = (TextView)findViewById(R.id.listitem_home_productview_star_price);

		int containerWidth = ScreenInfo.getInstance().getScreenWidth();
		int containerHeight = 0;

		int designContainerWidth = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_2LISTITEM_IMAGECONTAINER_WIDTH);
		int designContainerHeight = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_2LISTITEM_IMAGECONTAINER_HEIGHT);

		// Integer division runs before 0.5f is added, so the cast yields the plain half. For
		// example, 1081 / 2 = 540, 540.5 is cast to 540.
		containerWidth = (int)((containerWidth / 2) + 0.5f);
		// The container height follows the design height-to-width ratio. For example, a 540
		// container width with design values 500 wide and 600 high gives 540 * 600 / 500 = 648.
		containerHeight = containerWidth * designContainerHeight / designContainerWidth;

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mImageLayout.getLayoutParams();
		if(layoutParams == null){
			layoutParams = new RelativeLayout.LayoutParams(containerHeight, containerHeight);
		}
		layoutParams.width = containerWidth;
		layoutParams.height = containerHeight;
		mImageLayout.setLayoutParams(layoutParams);
		
		// The inner image takes the UIAdapter pixel values directly, unlike the container, which
		// scales with the screen.
		int designIamgeWidth = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_2LISTITEM_IMAGE_WIDTH);
		int designIamgeHeight = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_2LISTITEM_IMAGE_HEIGHT);

		RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)mImage.getLayoutParams();
		if(imageParams == null){
			imageParams = new RelativeLayout.LayoutParams(designIamgeWidth, designIamgeHeight);
			imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		imageParams.width = designIamgeWidth;
		imageParams.height = designIamgeHeight;
		mImage.setLayoutParams(imageParams);
		// The spring starts at 0, which the listener maps to scale 1, so the image begins at full
		// size.
		mScaleSpring = mSpringSystem.createSpring();
		mScaleSpring.addListener(mSpringListener);
	}

	public void bind(String categoryName,final HomeSectionItem data){
		// With a null item, no content is loaded and the previous content stays. The listeners are
		// still installed and pass null to performItemClick.
		if(data != null){
			PicUtil.getInstance().load(data.mImageUrl).tag("home_theme_image_group").fit().into(mImage);
			mStarProductNameTx.setText(data.mProductName);
			PriceRegUtils.setHomePriceInfo(mStarProductPriceTx,data.mProductPrice);
			// The tag image is shown only when mProductTag holds text, and it is hidden with GONE
			// otherwise. A recycled card therefore does not keep an earlier item's tag.
			if(!TextUtils.isEmpty(data.mProductTag)){
				PicUtil.getInstance().load(data.mProductTag).tag("home_theme_image_group").fit().into(mTagImageView);
				mTagImageView.setVisibility(View.VISIBLE);
			}else{
				mTagImageView.setVisibility(View.GONE);
			}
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
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// On press the spring moves toward 1. The listener maps that to scale
						// 0.88, so the image eases down to 88% of its size.
						mScaleSpring.setEndValue(1);
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						mScaleSpring.setEndValue(0);
						// Setting the current value as well as the end value makes the image
						// return to full size at once instead of animating back.
						mScaleSpring.setCurrentValue(0);
						break;
				}
				// Returning false leaves the event unconsumed, so the view still handles it and
				// the click listener fires on release.
				return false;
			}
		});
	}
	
	private void performItemClick(HomeSectionItem data){
		HomeThemeItemClick.performHomeSectionItemClick(getContext(), data);
	}


	private class ExampleSpringListener extends SimpleSpringListener {

		@Override
		public void onSpringUpdate(Spring spring) {
			// Maps the spring value linearly from 0..1 onto scale 1..0.88. For example, a value of
			// 0.5 gives a scale of 0.94, applied equally on both axes.
			float scale = (float)SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.88);
			ViewHelper.setScaleX(mImage, scale);
			ViewHelper.setScaleY(mImage, scale);
		}

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Attaches the listener again when the card returns to a window, so press scaling works
		// after it was detached.
		mScaleSpring.addListener(mSpringListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes the listener on detach, so spring updates stop changing the image while the card
		// is off-window.
		mScaleSpring.removeListener(mSpringListener);
	}
}
