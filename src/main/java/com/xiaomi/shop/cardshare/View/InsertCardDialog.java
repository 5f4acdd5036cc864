/*
 * Bottom dialog that wraps an InsertCardView whose card body comes from a subclass through
 * createCardContentView. The setters only store values. setUiBeforeShow later pushes the share
 * content, QR code data, title and edge color into the view, so they take effect only if set
 * before showing. The view is built once and reused on later createView calls.
 */
package com.xiaomi.shop.cardshare.View;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xiaomi.shop.cardshare.R;
import com.xiaomi.shop.cardshare.base.BaseBottomDialog;
import com.xiaomi.shop.shareapi.entity.ShareContent;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.Device;

/**
 * 卡片分享dialog，卡片内容由子类提供
 */
public abstract class InsertCardDialog extends BaseBottomDialog {

	public static final int WIDTH_VIEW = Device.DISPLAY_WIDTH - DensityUtil.dip2px(48); // 卡片宽度
	public static final int HEIGHT_BOTTOM = DensityUtil.dip2px(75);// 卡片底部按钮高度
	public static double scale = Device.DISPLAY_WIDTH / (Device.DISPLAY_HEIGHT * 0.614);
	/**
	 * Image height follows the screen's aspect ratio at card width, minus two bottom bars. For
	 * example, a 1000 px card on a 1080 by 2160 screen gives 2000 minus twice HEIGHT_BOTTOM.
	 */
	public static int HEIGHT_IMG = (int) (WIDTH_VIEW * Device.DISPLAY_HEIGHT / (Device.DISPLAY_WIDTH * 1.0f) - HEIGHT_BOTTOM * 2);
	private String mQRimg;
	private String mQRtitle;
	private String mQRDesc;
	private String mShareTitle;
	private String mCachKey;
	private String mLogCode;
	private ShareContent mShareContent;
	private InsertCardView mViewContainer;
	private int mBgColor = 0;

	public InsertCardDialog(Context context) {
		super(context, R.style.MMTheme_DataSheet);
	}

	@Override
	protected View createView(Context context) {
		if (mViewContainer == null) {
			mViewContainer = new InsertCardView(context) {
				@Override
				public View setAndCreateView(View contentLayout, View bottomLayout, ImageView cardImg) {
					contentLayout.getLayoutParams().width = WIDTH_VIEW;
					bottomLayout.getLayoutParams().height = HEIGHT_BOTTOM;
					View view = createCardContentView();
					// Default parameters are added only when the subclass view has none.
					// WRAP_CONTENT with a minimum of HEIGHT_IMG lets taller content grow, while
					// short content still fills the image area.
					if (view != null && view.getLayoutParams() == null) {
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						view.setMinimumHeight(HEIGHT_IMG);
						view.setLayoutParams(params);
					}
					return view;
				}
			};
		}
		return mViewContainer;
	}

	public abstract View createCardContentView();

	public void setData(ShareContent shareContent, String mShareKey, String mLogCode) {
		this.mShareContent = shareContent;
		this.mLogCode = mLogCode;
		setCachKey(mShareKey);
	}

	public void setCachKey(String mShareKey) {
		this.mCachKey = mShareKey;
	}

	public void setQRCodeData(String qrCodeUrl, String title, String desc) {
		this.mQRimg = qrCodeUrl;
		this.mQRtitle = title;
		this.mQRDesc = desc;
	}

	public void setEdgeColor(int bgColor) {
		this.mBgColor = bgColor;
	}

	public void setContentHeight(int height) {
	}

	public void setDialogTitle(String shareTitle) {
		this.mShareTitle = shareTitle;
	}

	@Override
	protected void setUiBeforeShow() {
		if (mViewContainer != null) {
			// Without share content the close listener is never handed over, so the close button
			// does nothing.
			if (mShareContent != null)
				mViewContainer.setData(mShareContent, mCachKey, mLogCode, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						InsertCardDialog.this.dismiss();
					}
				});
			if (!TextUtils.isEmpty(mQRimg)) {
				mViewContainer.loadShareData(mQRimg, mQRtitle, mQRDesc);
			}
			if (!TextUtils.isEmpty(mShareTitle)) {
				mViewContainer.setShareTitle(mShareTitle);
			}
			// Zero counts as no color set, so a fully transparent color cannot be applied this
			// way.
			if (mBgColor != 0) {
				mViewContainer.setEdgeColor(mBgColor);
			}
		}
	}

}
