/*
 * Category cell showing an item image and name, with a spring press effect and a click that opens
 * the item through the shared home click handler. Touching down sends the spring toward 1, and
 * release or cancel snaps it back to 0; the listener maps that to an image scale between 1 and
 * 0.88. The listener is added in init and on attach and removed on detach. The cell always
 * measures itself to a quarter of the screen width and a height of width * 120 / 90, whatever
 * specs its parent passes.
 */
package com.xiaomi.shop2.widget.category;

import android.content.Context;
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
import com.xiaomi.shop.R;
import com.xiaomi.shop2.entity.HomeSectionItem;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.widget.home.HomeThemeItemClick;

public class CategoryItemView extends RelativeLayout {

	private TextView mCategoryName;
	private ImageView mCategoryImage;
	private final BaseSpringSystem mSpringSystem = SpringSystem.create();
    private final ExampleSpringListener mSpringListener = new ExampleSpringListener();
    private Spring mScaleSpring;
	public CategoryItemView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public CategoryItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public CategoryItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	protected void init(Context context, AttributeSet attrs, int defStyle) {
		LayoutInflater.from(context).inflate(R.layout.listitem_category, this);
		// Sets the list-item background drawable on the cell itself, behind the inflated image and
		// name.
		setBackgroundResource(com.xiaomi.shop2.R.drawable.list_item_bg);
		mCategoryName = (TextView) findViewById(R.id.listitem_category_name_textview);
		mCategoryImage = (ImageView) findViewById(R.id.listitem_category_imageview);
		mScaleSpring = mSpringSystem.createSpring();
        mScaleSpring.addListener(mSpringListener);
	}

	/**
	 * data must be non-null; the click listener captures it, so each tap opens the item from the
	 * latest bind.
	 */
	public void bind(final HomeSectionItem data) {
		mCategoryName.setText(data.mProductName);
		// Moving the name to the end of its parent's child order makes it draw above its siblings.
		mCategoryName.getParent().bringChildToFront(mCategoryName);
		PicUtil.getInstance().load(data.mImageUrl)
			.tag("home_theme_image_group").fit().into(mCategoryImage);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeThemeItemClick.performHomeSectionItemClick(getContext(),
						data, "m2");
				
			}
		});
		
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
	            // A press animates the spring toward 1, which shrinks the image toward 0.88 of its
	            // size.
	            case MotionEvent.ACTION_DOWN: {
	            		mScaleSpring.setEndValue(1);
	                    break;
	            }
	            case MotionEvent.ACTION_CANCEL:
	            case MotionEvent.ACTION_UP: {
                         // Setting the current value as well puts the spring straight back at 0,
                         // so the image returns to full size at once.
                         mScaleSpring.setEndValue(0);
                         mScaleSpring.setCurrentValue(0);
                         break;
	            }
	            }
	            // The event is not consumed, so the click listener still receives the tap.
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
        // Scale updates stop while the view is off the window; onAttachedToWindow adds the
        // listener back.
        mScaleSpring.removeListener(mSpringListener);
    }
	
    private class ExampleSpringListener extends SimpleSpringListener {
        @Override
        public void onSpringUpdate(Spring spring) {
            float value = (float) spring.getCurrentValue();
            // Linear map from spring value to scale, for example 0 to 1, 0.5 to 0.94 and 1 to
            // 0.88.
            float scale = (float) SpringUtil.mapValueFromRangeToRange(value, 0, 1, 1, 0.88);
            ViewHelper.setScaleX(mCategoryImage, scale);
            ViewHelper.setScaleY(mCategoryImage, scale);
        }
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure still runs so the children get measured before the cell's own size is
		// overridden.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width, height;

		int screenWidth = ScreenInfo.getInstance().getScreenWidth();
		// screen width, in pixel
		width = screenWidth / 4;
		// On a 1080-pixel screen the width is 270 and the height 270 * 120 / 90 = 360; integer
		// division truncates, so a 1079-pixel screen gives 269 by 358.
		height = width * 120 / 90;
		setMeasuredDimension(width, height);
	}
}
