/*
 * Feeds a looping home-page image carousel with theme items. With two or more items it reports a
 * fixed large page count and maps each page back to an item by modulo, so paging appears endless.
 * Each page is a fixed-size layout holding one full-size image; clicks hand the item to
 * HomeThemeItemClick, and Picasso loads the item's image with a placeholder.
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
import com.xiaomi.shop.model.HomeThemeItem;
import com.xiaomi.shop.util.HomeThemeItemClick;
import com.xiaomi.shop2.utils.UIAdapter;
import com.xiaomi.shop.widget.ResponsiveRelativeLayout;

public class HomeGalleryPagerAdapter extends BasePageAdapter<HomeThemeItem> {
	public static final int MAX_GALLERY_COUNT = 500;
    private ImageView mImage;
  private Context mContext;
	public HomeGalleryPagerAdapter(Context context) {
		super(context);
		mContext = context;
	}
	
	@Override
	public int getCount() {
	  // A single item gives one page, so there is no looping. Two or more items give
	  // MAX_GALLERY_COUNT pages, and no data gives zero.
	  return mData.size() == 1 ? 1 : (mData.size() == 0 ? 0 : MAX_GALLERY_COUNT);
	}
	
	@Override
  public HomeThemeItem getData(int position) {
    // With 3 items, page 7 maps to item 7 % 3 = 1.
    return position >= 0 && position < getReallyCount() ? mData.get(position) : mData.get(position % getReallyCount());
  }

  public int getReallyCount() {
    return mData != null ? mData.size() : 0;
  }

	@Override
	public View newView(Context context, HomeThemeItem data, ViewGroup parent) {
      ResponsiveRelativeLayout rootView = new ResponsiveRelativeLayout(context){
          @Override
          protected Drawable getForegroundDrawable() {
              return getResources().getDrawable(R.drawable.selector_home_staritem);
          }
      };
      int width = UIAdapter.getInstance().getWidgetPxValue(19);
      int height =  UIAdapter.getInstance().getWidgetPxValue(20);
      RelativeLayout.LayoutParams rootLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
      rootLp.height = height;
      rootLp.width = width;
      rootView.setLayoutParams(rootLp);
      rootView.setMinimumHeight(height);

      // Each newView call replaces mImage, and bindView loads into whichever ImageView this field
      // holds at that moment.
      mImage = new ImageView(context);
      mImage.setScaleType(ImageView.ScaleType.FIT_XY);
      mImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
      rootView.addView(mImage);
      return rootView;
	}

	@Override
	public void bindView(View view, int position, final HomeThemeItem data) {
        if(data != null ){
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.performItemClick(mContext, data);
                }
            });
            Picasso.with(mContext).load(data.mImageUrl).placeholder(R.drawable.default_pic_small_inverse).into(mImage);
        }
	}
	
	@Override
	public int getItemPosition(Object object) {
	  // When data exists, a page stays in place if its view's tag is still in mData, and otherwise
	  // returns POSITION_NONE so the pager recreates it. Empty data falls back to the base
	  // behavior.
	  return getReallyCount() > 0 ? (mData.contains(((View)object).getTag()) ? POSITION_UNCHANGED : POSITION_NONE) : super.getItemPosition(object);
	}
}
