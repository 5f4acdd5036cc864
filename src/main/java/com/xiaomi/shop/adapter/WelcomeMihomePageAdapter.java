/*
 * Feeds a pager with welcome-theme images, making a list of two or more items appear endless by
 * reporting 500 pages and wrapping positions back onto the data. newView builds a fixed-size
 * container holding one full-size image, and bindView loads the item's picture into it with
 * Picasso and sends taps to MiHomeThemeItemClick. bindView draws into the image view that newView
 * created most recently, held in mImage, so each bind relies on its newView running just before
 * it.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.xiaomi.shop.R;
import com.xiaomi.shop.model.WelcomeMihomeThemeItem;
import com.xiaomi.shop.util.MiHomeThemeItemClick;
import com.xiaomi.shop2.utils.UIAdapter;
import com.xiaomi.shop.widget.ResponsiveRelativeLayout;

public class WelcomeMihomePageAdapter extends BasePageAdapter<WelcomeMihomeThemeItem> {

	public static final int MAX_GALLERY_COUNT = 500;
	private ImageView mImage;
	private Context mContext;

	public WelcomeMihomePageAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * Empty data gives 0 pages and a single item gives 1 page with no looping. Any larger list
	 * gives MAX_GALLERY_COUNT, so 3 items yield 500 pages.
	 */
	@Override
    public int getCount() {
        // Infinite loop
		return mData.size() != 1 ? mData.size() == 0 ? 0 : MAX_GALLERY_COUNT : 1;
    }
    
    @Override
    public WelcomeMihomeThemeItem getData(int position){
    	// Positions past the real size wrap around: with 3 items, position 7 maps to 7 % 3 = 1.
    	return (position >= 0 && position < getReallyCount()) ? mData.get(position) :  mData.get(position % getReallyCount());
    }
    
    public int getReallyCount() {
    	return mData != null ? mData.size() : 0;
    }
	@Override
	public View newView(Context context, final WelcomeMihomeThemeItem data, ViewGroup parent) {
		ResponsiveRelativeLayout rootView = new ResponsiveRelativeLayout(context) {

			@Override
			protected Drawable getForegroundDrawable() {
				return getResources().getDrawable(R.drawable.selector_home_staritem);
			}
		};

		int width = UIAdapter.getInstance().getWidgetPxValue(19);
		int height = UIAdapter.getInstance().getWidgetPxValue(20);

		RelativeLayout.LayoutParams rootLp = new RelativeLayout.LayoutParams(-1, -1);
		rootLp.height = height;
		rootLp.width = width;
		rootView.setLayoutParams(rootLp);
		rootView.setMinimumHeight(height);

		mImage = new ImageView(context);
		mImage.setScaleType(ImageView.ScaleType.FIT_XY);
		mImage.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		rootView.addView(mImage);

		return rootView;
	}

	@Override
	public void bindView(View view, int position, final WelcomeMihomeThemeItem data) {
		if (data != null) {
			view.setClickable(true);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MiHomeThemeItemClick.performItemClick(mContext, data);
				}
			});
			Picasso.with(mContext).load(data.mImageUrl).placeholder(R.drawable.default_pic_small_inverse)
					.into(mImage);
		}
	}

	/**
	 * A page whose view tag is still in mData keeps its place, and any other page returns
	 * POSITION_NONE so the pager rebuilds it. Empty data defers to the base class.
	 */
	@Override
	public int getItemPosition(Object object) {
		if (getReallyCount() > 0) {
			if (mData.contains((((View) object).getTag()))) {
				return POSITION_UNCHANGED;
			} else {
				return POSITION_NONE;
			}
		}
		return super.getItemPosition(object);
	}

}
