/*
 * Builds an image-only share card: a single picture at full card width and a tall fixed height,
 * above a bottom area.
 */
package com.xiaomi.shop.cardshare.View;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.xiaomi.shop.cardshare.R;
import com.xiaomi.shop.cardshare.base.RootCardView;
import com.xiaomi.shop.shareapi.entity.ShareContent;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.Device;

public class ImgCardView extends RootCardView {

	public static final int WIDTH_VIEW = Device.DISPLAY_WIDTH - DensityUtil.dip2px(32); // 卡片宽度
	/**
	 * Height is width divided by 0.58, so a 984 px card gives 1696 px; the bottom area is a
	 * quarter of the width, 246 px.
	 */
	public static final int HEIGHT_IMG = (int) (WIDTH_VIEW / 0.58); // 卡片图片高度
	public static final int HEIGHT_BOTTOM = (int) (WIDTH_VIEW * 0.25);

	public ImgCardView(Context context, String mShareKey, String mLogCode, ShareContent shareContent, OnClickListener listener) {
		super(context, mShareKey, mLogCode, shareContent, listener);
	}

	@Override
	public View setAndcreatView(View contentLayout, View bottomLayout, ImageView cardImg) {
		contentLayout.getLayoutParams().width = WIDTH_VIEW;
		bottomLayout.getLayoutParams().height = HEIGHT_BOTTOM;
		View content = inflate(mContext, R.layout.img_share_card, null);
		ImageView goodsCardImg = (ImageView) content.findViewById(R.id.card_goods_img);
		// FIT_CENTER scales the whole picture inside the box without cropping, keeping its aspect
		// ratio.
		goodsCardImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
		goodsCardImg.getLayoutParams().height = HEIGHT_IMG;
		loadGoodImg(goodsCardImg);
		return content;
	}
}
