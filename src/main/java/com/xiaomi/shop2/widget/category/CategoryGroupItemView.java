/*
 * Grid cell for one home section item, an image and a name that open the item through the shared
 * home click handler when tapped. A spring drives a press effect: touching down sets its target to
 * 1, and lifting or cancelling snaps it back to 0. The inner listener maps each spring value from
 * 0..1 to an image scale of 1..0.88, so the image shrinks while pressed. The listener is added in
 * init and on attach to the window, and removed on detach.
 */
package com.xiaomi.shop2.widget.category;

import android.content.Context;
import android.util.AttributeSet;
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
import com.xiaomi.shop.R;
import com.xiaomi.shop2.entity.HomeSectionItem;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.widget.home.HomeThemeItemClick;

public class CategoryGroupItemView extends RelativeLayout {

	private TextView mCategoryName;
	private LinearLayout mRootview;
	private ImageView mCategoryImage;
	/**
	 * Each cell owns its own spring system and a single scale spring created from it in init.
	 */
	private final BaseSpringSystem mSpringSystem = SpringSystem.create();
    private final ExampleSpringListener mSpringListener = new ExampleSpringListener();
    private Spring mScaleSpring;
	public CategoryGroupItemView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public CategoryGroupItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public CategoryGroupItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	protected void init(Context context, AttributeSet attrs, int defStyle) {
		LayoutInflater.from(getContext()).inflate(
				R.layout.listitem_category_group_item, this);

		mCategoryName = (TextView) findViewById(R.id.listitem_category_group_item_cate_name_textview);
		mCategoryImage = (ImageView) findViewById(R.id.listitem_category_group_item_cate_imageview);
		mScaleSpring = mSpringSystem.createSpring();
        mScaleSpring.addListener(mSpringListener);
	}

	public void bind(final HomeSectionItem data) {
		mCategoryName.setText(data.mProductName);
		// Moving the name to the end of its parent's child order makes it draw above its siblings.
		mCategoryName.getParent().bringChildToFront(mCategoryName);
		PicUtil.getInstance().load(data.mImageUrl)
			.tag("home_theme_image_group").fit().into(mCategoryImage);
		// Both listeners are replaced on every bind, so a reused cell always opens and animates
		// for the item it was last bound to.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HomeThemeItemClick.performHomeSectionItemClick(getContext(),
						data, "m2");
			}
		});
		
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
	            // A press animates toward end value 1, which the listener turns into a scale of
	            // 0.88.
	            case MotionEvent.ACTION_DOWN: {
	            		mScaleSpring.setEndValue(1);
	                    break;
	            }
	            case MotionEvent.ACTION_CANCEL:
	            case MotionEvent.ACTION_UP: {
                         // Setting the current value too puts the spring at 0 at once, so release
                         // restores full size without animating back.
                         mScaleSpring.setEndValue(0);
                         mScaleSpring.setCurrentValue(0);
                         break;
	            }
	            }
	            // Returning false leaves the event unconsumed, so the click listener still gets
	            // the tap.
	            return false;
			}
		});
	}
	
	@Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mScaleSpring.addListener(mSpringListener);
    }

	@Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This stops scale updates once the view leaves the window. The listener is added again
        // when the view is attached.
        mScaleSpring.removeListener(mSpringListener);
    }
	
    private class ExampleSpringListener extends SimpleSpringListener {
        @Override
        public void onSpringUpdate(Spring spring) {
            float value = (float) spring.getCurrentValue();
            // Linear map: value 0 gives scale 1, value 1 gives 0.88, and value 0.5 gives 0.94.
            float scale = (float) SpringUtil.mapValueFromRangeToRange(value, 0, 1, 1, 0.88);
            ViewHelper.setScaleX(mCategoryImage, scale);
            ViewHelper.setScaleY(mCategoryImage, scale);
        }
    }
}
