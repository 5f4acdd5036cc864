/*
 * Product tile with an image area, name, price and optional tag image, which shrinks its image
 * while pressed using a Rebound spring. init sizes the image container to half the screen width,
 * with a height scaled from UIAdapter values, and gives the image a fixed UIAdapter size. bind
 * loads the item and installs click and touch listeners. The touch listener moves the spring, and
 * ExampleSpringListener turns each spring value into an image scale.
 */
package com.xiaomi.shop2.widget.home;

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
import com.xiaomi.shop.R;
import com.xiaomi.shop2.entity.HomeSectionItem;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.utils.UIAdapter;

public class HomeProduct2View extends RelativeLayout {
	private ImageView mImage;
	private RelativeLayout mImageLayout;
	private ImageView mTagImageView;

	private TextView mStarProductNameTx;
	private TextView mStarProductSubTitleTx;
	private TextView mStarProductPriceTx;


    private Spring mScaleSpring;
	/**
	 * Each tile creates its own spring system, so the springs of different tiles animate
	 * independently.
	 */
	private final BaseSpringSystem mSpringSystem = SpringSystem.create();
	private final ExampleSpringListener mSpringListener = new ExampleSpringListener();

	public HomeProduct2View(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.listitem_home_product2view, this);
		mImageLayout = (RelativeLayout) findViewById(R.id.listitem_home_product2view_image_layout);
		mImage = (ImageView) findViewById(R.id.listitem_home_product2view_image);
		mTagImageView = (ImageView) findViewById(R.id.listitem_home_product2view_tag_image);
		mStarProductNameTx = (TextView) findViewById(R.id.listitem_home_productview_star_name);
		mStarProductPriceTx = (TextView) findViewById(R.id.listitem_home_productview_star_price);
		int screenWidth = ScreenInfo.getInstance().getScreenWidth();
		int COLUMN_COUNT = 2;
		int imageContainerWidthRatio = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_2LISTITEM_IMAGECONTAINER_WIDTH);
		int imageContainerHeightRatio = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_2LISTITEM_IMAGECONTAINER_HEIGHT);
		// Example: on a 1080 px screen each container is 540 px wide. If the UIAdapter width and
		// height values were 360 and 400, the height is 540 * 400 / 360 = 600 px.
		int imageContainerItemWidth = (screenWidth + 0) / COLUMN_COUNT;
		int imageContainerItemHeight = imageContainerItemWidth * imageContainerHeightRatio / imageContainerWidthRatio;
		RelativeLayout.LayoutParams imageContainerLp = (android.widget.RelativeLayout.LayoutParams) mImageLayout.getLayoutParams();
		if (imageContainerLp == null) {
			// The size passed here is replaced by the assignments just below.
			imageContainerLp = new RelativeLayout.LayoutParams(imageContainerItemHeight, imageContainerItemHeight);
		}
		imageContainerLp.width = imageContainerItemWidth;
		imageContainerLp.height = imageContainerItemHeight;
		mImageLayout.setLayoutParams(imageContainerLp);
		// set image size
		int imageItemWidth = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_2LISTITEM_IMAGE_WIDTH);
		int imageItemHeight = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_PRODUCT_INSIDE_2LISTITEM_IMAGE_HEIGHT);
		RelativeLayout.LayoutParams imageLp = (android.widget.RelativeLayout.LayoutParams) mImage.getLayoutParams();
		if (imageLp == null) {
			imageLp = new RelativeLayout.LayoutParams(imageItemWidth, imageItemHeight);
			imageLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		imageLp.width = imageItemWidth;
		imageLp.height = imageItemHeight;
		mImage.setLayoutParams(imageLp);
        // Spring values run from 0 at rest to 1 when pressed; onSpringUpdate maps them to an image
        // scale.
        mScaleSpring = mSpringSystem.createSpring();
        mScaleSpring.addListener(mSpringListener);
	}

	public void bind(String drawType, final HomeSectionItem data) {
		// With null data the views keep their previous contents, but the listeners below are still
		// installed.
		if (data != null) {
			PicUtil.getInstance().load(data.mImageUrl).tag("home_theme_image_group").fit().into(mImage);
			mStarProductNameTx.setText(data.mProductName);
			mStarProductPriceTx.setText(data.mProductPrice);
			// The tag image appears only when mProductTag is non-empty. Otherwise it is hidden, so
			// a reused tile does not keep the previous item's tag.
			if (!TextUtils.isEmpty(data.mProductTag)) {
				PicUtil.getInstance().load(data.mProductTag).tag("home_theme_image_group").fit().into(mTagImageView);
				mTagImageView.setVisibility(VISIBLE);
			}else {
				mTagImageView.setVisibility(GONE);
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
						// Pressing sets the target to 1, so the spring animates the image down
						// toward a scale of 0.88.
						mScaleSpring.setEndValue(1);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Setting the current value as well as the end value snaps the image back
						// to full size at once instead of animating it up.
						mScaleSpring.setEndValue(0);
						mScaleSpring.setCurrentValue(0);
						break;
				}
				// Returning false leaves the event unconsumed, so the click listener still
				// receives it.
				return false;
			}
        });
	}

	private void performItemClick(HomeSectionItem data) {
		HomeThemeItemClick.performHomeSectionItemClick(getContext(), data, "m1");
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mScaleSpring.addListener(mSpringListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
        // A detached tile stops receiving spring updates; onAttachedToWindow adds the listener
        // back.
        mScaleSpring.removeListener(mSpringListener);
	}

	private class ExampleSpringListener extends SimpleSpringListener {
		@Override
		public void onSpringUpdate(Spring spring) {
			// Maps spring value 0 to scale 1 and value 1 to scale 0.88 linearly, so a value of 0.5
			// gives 0.94.
			float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.88);
			ViewHelper.setScaleX(mImage, mappedValue);
			ViewHelper.setScaleY(mImage, mappedValue);
		}
	}
}
