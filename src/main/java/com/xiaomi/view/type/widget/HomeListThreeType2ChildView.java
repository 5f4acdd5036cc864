/*
 * One product cell for a three-column row: a square image with a title, prices and tag overlays.
 * The two-argument constructor stores the cell width before initView, which makes the image that
 * many pixels wide and high. bindData loads the image, fills the title, hands price formatting to
 * PriceRegUtils with the buy-red color, binds both tag helpers, and sets a click that calls
 * PlainUtils.checkinActivityTransition and then routes the item to HomeThemeItemClick.
 */
package com.xiaomi.view.type.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.PlainUtils;
import com.xiaomi.view.type.utils.PriceRegUtils;
import com.xiaomi.view.type.widget.hd.ViewHelperProductTagArray;

public class HomeListThreeType2ChildView extends RelativeLayout {

	/**
	 * This is the image side length in pixels. It stays 0 when the one-argument constructor is
	 * used.
	 */
	private int mItemWidth;
	private ImageView mImage;
	private TextView mTitle;
	private TextView mPrice;
	private TextView mPriceMarket;
	private TextView mPriceQi;
	private HomeProductTagImageHelper mTagHelper;
	private ViewHelperProductTagArray mTagArrayHelper;

	public HomeListThreeType2ChildView(Context context) {
		super(context);
		initView(context);
	}

	public HomeListThreeType2ChildView(Context context, int width) {
		super(context);
		// This must be assigned before initView, which reads it to size the image.
		mItemWidth = width;
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.listitem_list_three_type2_child, this);
		mImage = (ImageView) findViewById(R.id.iv_list_three_type2_child);
		mTitle = (TextView) findViewById(R.id.viewhelper_title);
		mPrice = (TextView) findViewById(R.id.tv_viewhelper_price);
		mPriceMarket = (TextView) findViewById(R.id.tv_viewhelper_marketprice);
		mPriceQi = (TextView) findViewById(R.id.tv_viewhelper_price_qi);

		// If the inflated image has no layout params, new ones are built and centered
		// horizontally. In either case both width and height become mItemWidth, so the image is
		// square.
		LayoutParams params = (LayoutParams) mImage.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(mItemWidth, mItemWidth);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		params.width = params.height = mItemWidth;
		mImage.setLayoutParams(params);
		mTagHelper = new HomeProductTagImageHelper(this);
		mTagArrayHelper = new ViewHelperProductTagArray(this);

		FontUtils.bindPrice(mPrice);
		FontUtils.bindPrice(mPriceMarket);
	}

	public void bindData(final HomeSectionItem data) {
		ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
		PicUtil.getInstance().load(data.mImageUrl)
			   .tag("home_theme_image_group")
			   .placeholder(placeHolder)
			   .error(placeHolder)
			   .fit()
			   .into(mImage);
		if (!TextUtils.isEmpty(data.mProductName)) {
			mTitle.setText(data.mProductName);
		} else {
			// The title is cleared rather than left as is, so a reused cell never shows an earlier
			// product's name.
			mTitle.setText("");
		}
		PriceRegUtils.setHDPriceInfo(mPrice, mPriceMarket, mPriceQi, data, getResources().getColor(R.color.btn_buy_red));
		mTagHelper.bind(data);
		mTagArrayHelper.bind(data);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preconditions: the view's context must be an Activity for this cast, and
				// data.mAction must be non-null. The current drawable is read at click time, so it
				// is whatever the image view shows then.
				PlainUtils.checkinActivityTransition(data.mAction.mPath, (Activity) getContext(), mImage, mImage.getDrawable(), data.mImageUrl);
				HomeThemeItemClick.performHomeSectionItemClick(getContext(), data);
			}
		});
	}
}
