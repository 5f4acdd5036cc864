/*
 * Shows one recommended product: an optional image plus title, price and brief text, with a click
 * that hands the section to HomeThemeItemClick. The layout is inflated once in init and its four
 * views are cached. draw does nothing, so bind does all the work each time the row is shown. The
 * image size comes from PlainUtils.getPathWidth on the URL when it yields dimensions, and
 * otherwise from fixed UIAdapter sizes. Loading goes through the Picasso RequestCreator returned
 * by PicUtil.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.xiaomi.shop.R;
import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.entity.HomeSectionBody;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.utils.PlainUtils;
import com.xiaomi.shop2.utils.UIAdapter;

public class HomeRecommendView extends LinearLayout implements IHomeItemView
{

	private TextView mTitle;
	private TextView mPrice;
	private TextView mDesc;
	private ImageView mImage;
	
	public HomeRecommendView(Context context)
	{
		super(context);
		init(context);
	}

	private void init(final Context context) {
		LayoutInflater.from(context).inflate(R.layout.listitem_home_recommend, this);
		
		mTitle = (TextView) findViewById(R.id.listitem_home_recommend_title);
		mPrice = (TextView) findViewById(R.id.listitem_home_recommend_price);
		mDesc = (TextView) findViewById(R.id.listitem_home_recommend_desc);
		mImage = (ImageView) findViewById(R.id.listitem_home_recommend_image);
	}

	@Override
	public void draw(HomeSection data)
	{
	}

	@Override
	public void bind(final HomeSection data, int positoin, int adapterCount)
	{
		// bind requires data.mBody to be non-null, since it is dereferenced directly.
		final HomeSectionBody itemData = data.mBody;
		// A missing URL hides the image with GONE; the texts below are still set.
		if (TextUtils.isEmpty(itemData.mImageUrl)) {
			mImage.setVisibility(View.GONE);
		} else {
			mImage.setVisibility(View.VISIBLE);
			PlainUtils.WH wh = PlainUtils.getPathWidth(itemData.mImageUrl);
			RequestCreator picLoader = PicUtil.getInstance().load(itemData.mImageUrl).setFade(20F)
					.placeholder(com.xiaomi.shop2.R.drawable.default_pic_large)
					.priority(Picasso.Priority.HIGH);
			if (wh != null) {
				// The image spans the display width less 12 dp on each side, and its height
				// follows the source ratio. For example, a 600x300 source on a 1080 px display at
				// density 3 gives width 1080-72 = 1008 and height 1008*0.5 = 504.
				int itemWidth = Device.DISPLAY_WIDTH - DensityUtil.dip2px(24F);// -12*2的padding
				int itemHeight = (int) (itemWidth * ((float)wh.h/wh.w));
				mImage.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
				// Decodes at the source dimensions parsed from the URL.
				picLoader = picLoader.resize(wh.w, wh.h);
				// Images 128 px wide or narrower get a plain white placeholder instead of the
				// large default.
				if (wh.w <= 128) {
					picLoader = picLoader.placeholder(android.R.color.white);
				}
				// 长图不缓存
				if (wh.h > (int)(wh.w*1.5F)) {
					// Tall means a height above 1.5 times the width; for example, a 400x700 image
					// qualifies because 700 > 600.
					picLoader = picLoader.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
				}
			} else {
				// Without parsed dimensions, the fixed UIAdapter reference size is applied,
				// reusing any existing params.
				int width = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_LISTITEM_RECOMMEND_IMAGE_WIDTH);
				int height = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_LISTITEM_RECOMMEND_IMAGE_HEIGHT);
				ViewGroup.LayoutParams layoutParams = mImage.getLayoutParams();
				if (layoutParams == null) {
					layoutParams = new ViewGroup.LayoutParams(width, height);
				}
				layoutParams.width = width;
				layoutParams.height = height;
				mImage.setLayoutParams(layoutParams);
			}
			// Every load skips reading and writing the memory cache, whatever the image's shape,
			// and falls back to the small default picture on error.
			picLoader.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
			.error(R.drawable.default_pic_small_inverse).into(mImage);
		}
		
		mTitle.setText(itemData.mProductName);
		mPrice.setText(itemData.mProductPrice);
		mDesc.setText(itemData.mProductBrief);

		// A new listener is set on every bind, so a recycled view reports the section it currently
		// shows.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performItemClick(data);
			}
		});
	}

	private void performItemClick(HomeSection data)
	{
		// Passes an empty string as the third argument, where the title view passes "m1".
		HomeThemeItemClick.performHomeSectionClick(getContext(), data, "");
	}

}
