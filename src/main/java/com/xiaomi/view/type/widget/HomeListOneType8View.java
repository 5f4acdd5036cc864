/*
 * A home-list row that shows up to three pictures side by side, plus a text area, all taken from
 * the first item of a section. initView inflates the layout, sets the picture strip's height from
 * the screen width, and hands the root view to ViewHelperTitleDescTimeCountPic. bind loads that
 * item's first three image URLs through PicUtil into the three ImageViews, falling back to a
 * colored placeholder, then binds the text helper and sets a click that passes the item to
 * HomeThemeItemClick. draw does nothing here.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;

import java.util.ArrayList;

public class HomeListOneType8View extends LinearLayout implements IHomeItemView {

	private ImageView iv_first;
	private ImageView iv_second;
	private ImageView iv_third;
	private LinearLayout layoutPicContainer;
	private ViewHelperTitleDescTimeCountPic mViewHelperTitleDescTimeCountPic;

	public HomeListOneType8View(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.listitem_one_type8, this);
		layoutPicContainer = (LinearLayout) view.findViewById(R.id.layout_list_one_type8_picContainer);
		LayoutParams picContainerParams = (LayoutParams) layoutPicContainer.getLayoutParams();
		// The strip spans the screen width less 2dp on each side, and its height is a third of
		// that width. For example, a 1080 px screen at density 3 gives 1080 - 6 * 2 = 1068, so the
		// height is 356 px.
		int picContainerWidth = ScreenInfo.getInstance().getScreenWidth() - DensityUtil.dip2px(2) * 2;
		// The params object is changed in place. This runs during inflation, before the first
		// layout pass, so the new height is picked up then.
		picContainerParams.height = picContainerWidth / 3;
		iv_first = (ImageView) findViewById(R.id.iv_list_one_type8_first);
		iv_second = (ImageView) findViewById(R.id.iv_list_one_type8_second);
		iv_third = (ImageView) findViewById(R.id.iv_list_one_type8_third);
		mViewHelperTitleDescTimeCountPic = new ViewHelperTitleDescTimeCountPic(view);
	}

	@Override
	public void bind(final HomeSection data, int position, int totalCount) {
		// If the section, its body or its item list is null or empty, nothing is rebound and no
		// listener is set. The view keeps whatever an earlier bind showed.
		if (data != null && data.mBody != null && data.mBody.mItems != null && data.mBody.mItems.size() > 0) {
			final HomeSectionItem sectionItem = data.mBody.mItems.get(0);
			if (sectionItem != null) {
				ArrayList<String> urlArray = sectionItem.img_url_array;
				if (!ArrayUtils.checkArrayEmpty(urlArray)) {
					String url1 = urlArray.get(0);
					// A missing second or third entry stays "". An empty URL skips the load, and
					// that ImageView shows the placeholder instead.
					String url2 = "";
					String url3 = "";
					if (urlArray.size() >= 2) {
						url2 = urlArray.get(1);
					}
					if (urlArray.size() >= 3) {
						url3 = urlArray.get(2);
					}
					// One ColorDrawable instance serves as the placeholder and error image for all
					// three loads in this bind.
					ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
					if (!TextUtils.isEmpty(url1)) {
						// All three requests share the "home_theme_image_group" tag, the same tag
						// the other home views in this package use for their image loads.
						PicUtil.getInstance().load(url1)
								.tag("home_theme_image_group")
								.placeholder(placeHolder)
								.error(placeHolder)
								.fit()
								.into(iv_first);
					} else {
						iv_first.setImageDrawable(placeHolder);
					}
					if (!TextUtils.isEmpty(url2)) {
						PicUtil.getInstance().load(url2)
								.tag("home_theme_image_group")
								.placeholder(placeHolder)
								.error(placeHolder)
								.fit()
								.into(iv_second);
					} else {
						iv_second.setImageDrawable(placeHolder);
					}
					if (!TextUtils.isEmpty(url3)) {
						PicUtil.getInstance().load(url3)
								.tag("home_theme_image_group")
								.placeholder(placeHolder)
								.error(placeHolder)
								.fit()
								.into(iv_third);
					} else {
						iv_third.setImageDrawable(placeHolder);
					}
				} else {
					// With no URLs at all, every picture is set to the placeholder directly, so
					// none keeps an image from an earlier bind.
					ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
					iv_first.setImageDrawable(placeHolder);
					iv_second.setImageDrawable(placeHolder);
					iv_third.setImageDrawable(placeHolder);
				}
				// The text part is bound whether or not any image URL was present.
				mViewHelperTitleDescTimeCountPic.bind(sectionItem);
			}
			// The listener is set whenever the item list is not empty, even if the first item was
			// null; a click then passes null on.
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(sectionItem);
				}
			});
		}
	}

	/**
	 * Left empty; the layout is fully built in the constructor, and bind does all per-section
	 * work.
	 */
	@Override
	public void draw(HomeSection data) {
	}

	private void performItemClick(HomeSectionItem data) {
		HomeThemeItemClick.performHomeSectionItemClick(getContext(), data);
	}
}
