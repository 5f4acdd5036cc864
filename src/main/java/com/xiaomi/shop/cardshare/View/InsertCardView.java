/*
 * Card share view with a scrollable card area on top and a share bar below, built by a
 * CardShareDialog. The constructor inflates the layout and asks the subclass for the card body
 * through setAndCreateView; setData then passes the share content to the bar through bindData.
 * Tapping the card toggles between a large card with the bar hidden and a smaller card with the
 * bar shown, and the bar's visibility is the only state that toggle reads. createRootScreenshot
 * draws the card area into a bitmap, cached under the share key.
 */
package com.xiaomi.shop.cardshare.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.mishop.MishopLruCache;
import com.xiaomi.shop.cardshare.R;
import com.xiaomi.shop.cardshare.base.BaseCardView;
import com.xiaomi.shop.cardshare.utils.AnimUtils;
import com.xiaomi.shop.shareapi.entity.ShareContent;
import com.xiaomi.shop.shareapi.entity.ShareContentPic;
import com.xiaomi.shop.shareapi.entity.ShareContentWeibo;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PicUtil;

/**
 * 可定制内容的卡片分享view
 */
public abstract class InsertCardView extends LinearLayout implements BaseCardView {
	public static final String TAG = "InsertCardView";
	public String CACHE_IMG_URL = "";
	public ShareContent mShareContentCard;
	public Context mContext;
	public String mShareKey;
	public String mLogcode;
	/**
	 * Read once while the share bar is built in initView, so a later setShareTitle does not change
	 * a bar that already exists.
	 */
	public String mTitle = "分享";// 卡片分享文字

	private ImageView mQrcodeImg;
	private TextView mQrcodeTitle;
	private TextView mQrcodeDesc;
	private RelativeLayout mQrcodeLayout;
	private CardShareDialog mCardView;
	private View.OnClickListener mOnClickListener;
	private LinearLayout mShareLayout;// 底部分享布局
	private LinearLayout mContentView;
	private LinearLayout mCreateLayout;
	private ScrollView mScrollView;// 顶部卡片布局

	public InsertCardView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public void setData(ShareContent content, String cachMd5, View.OnClickListener listener) {
		setData(content, cachMd5, "", listener);
	}

	/**
	 * @param shareContent 此参数是给卡片用的
	 */
	public void setData(ShareContent shareContent, String cachMd5, String logcode, View.OnClickListener listener) {
		this.mShareContentCard = shareContent;
		this.mOnClickListener = listener;
		this.mShareKey = cachMd5;
		this.mLogcode = logcode;
		CACHE_IMG_URL = mShareKey + "order_share";
		// shareContent is dereferenced here, so it must not be null.
		bindData(shareContent, shareContent.getURL(), shareContent.getImageUrl());
	}

	public void setShareTitle(String shareTitle) {
		this.mTitle = shareTitle;
	}

	private void initView() {
		View view = inflate(mContext, R.layout.insert_share_card, this);
		ImageView closeBtn = (ImageView) view.findViewById(R.id.img_close);
		mScrollView = (ScrollView) view.findViewById(R.id.card_scroll);
		mContentView = (LinearLayout) view.findViewById(R.id.card_content_layout);
		mShareLayout = (LinearLayout) view.findViewById(R.id.share_layout);
		mCreateLayout = (LinearLayout) view.findViewById(R.id.card_create_layout);
		mQrcodeLayout = (RelativeLayout) view.findViewById(R.id.card_qrcode_layout);
		mQrcodeImg = (ImageView) view.findViewById(R.id.card_qrcode_img);
		mQrcodeTitle = (TextView) view.findViewById(R.id.card_qrcode_title);
		mQrcodeDesc = (TextView) view.findViewById(R.id.card_qrcode_desc);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickListener != null) {
					mOnClickListener.onClick(v);
				}
			}
		});
		// setAndCreateView is abstract and runs from the constructor, so an override must not rely
		// on fields its own class initializes.
		mCreateLayout.addView(setAndCreateView(mContentView, mQrcodeLayout, mQrcodeImg));
		// mLogcode is still null here; bindData passes the real log code to the bar later.
		mCardView = new CardShareDialog(mContext, this, mLogcode);
		mShareLayout.removeAllViews();
		mShareLayout.addView(mCardView.createView(mTitle));
		setOnclick();
	}

	public void setEdgeColor(int bgColor) {
		if (mScrollView != null) {
			mContentView.setBackgroundColor(bgColor);
		}
	}

	public void loadShareData(String qrCodeUrl, String title, String desc) {
		// Nothing happens on an empty URL. Title and description replace the layout text only when
		// non-empty.
		if (!TextUtils.isEmpty(qrCodeUrl)) {
			PicUtil.getInstance().load(qrCodeUrl).placeholder(R.color.white).error(R.color.white).fit().into(mQrcodeImg);
			if (!TextUtils.isEmpty(title))
				mQrcodeTitle.setText(title);
			if (!TextUtils.isEmpty(desc))
				mQrcodeDesc.setText(desc);
			setOnclick();
		}
	}

	private void setOnclick() {
		mContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
	}

	private void showShare() {
		// If the bar is visible, the card scales up and the bar fades out, becoming INVISIBLE when
		// the card animation ends. Otherwise the bar turns VISIBLE as the card starts shrinking,
		// then fades in.
		if (mShareLayout.getVisibility() == View.VISIBLE) {
			mScrollView.startAnimation(AnimUtils.getScaleBigAnimation(mContext, new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mShareLayout.setVisibility(View.INVISIBLE);
				}
			}));
			mShareLayout.startAnimation(AnimUtils.getDismissAnimation(mContext, null));
		} else {
			mScrollView.startAnimation(AnimUtils.getScaleSmallAnimation(mContext, new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					mShareLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			}));
			mShareLayout.startAnimation(AnimUtils.getShowAnimation(mContext, null));
		}
	}

	private void bindData(ShareContent shareContent, String targeturl, String imgurl) {

		ShareContentWeibo shareContentWeibo = null;
		ShareContent mWechatPic = null;
		if (shareContent != null) {
			shareContentWeibo = new ShareContentWeibo(shareContent.getContent(),
					targeturl, imgurl);
			int sharetype = shareContent.getShareWay();
			// 分享方式 5 时保留原内容，其余改为图片分享
			if (sharetype != 5) {
				shareContent = new ShareContentPic(imgurl);
			}
			// Both slots now hold the same object: the original content for way 5, or the picture
			// share otherwise.
			mWechatPic = shareContent;
		}
		if (mCardView != null) {
			mCardView.bindData(shareContentWeibo, mWechatPic, shareContent);
			mCardView.setLogcode(mLogcode);
		}
		// Posted so the scroll to the top runs after the new content is laid out.
		mScrollView.post(new Runnable() {
			@Override
			public void run() {
				if (mScrollView != null) {
					mScrollView.fullScroll(ScrollView.FOCUS_UP);
				}
			}
		});
	}

	public abstract View setAndCreateView(View contentLayout, View bottomLayout, ImageView cardImg);

	@Override
	public Bitmap createRootScreenshot() {
		// Returns null until setData has supplied content.
		if (mShareContentCard == null) {
			return null;
		}
		String cacheKey = "";
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(mShareKey)) {
			// With an empty key nothing is cached, and the card is drawn anew each time.
			cacheKey = mShareKey + TAG;
			if (MishopLruCache.getInstance().contains(cacheKey)) {
				bitmap = MishopLruCache.getInstance().get(cacheKey);
			}
		}
		// A cached bitmap is reused unless it has been recycled.
		if (bitmap == null || bitmap.isRecycled()) {
			mContentView.setDrawingCacheEnabled(true);
			mContentView.buildDrawingCache();
			Bitmap cacheBitmap = mContentView.getDrawingCache();
			if (cacheBitmap != null) {
				// Copied because the drawing cache bitmap belongs to the view and is released when
				// the cache is turned off below.
				bitmap = Bitmap.createBitmap(cacheBitmap);
			}
			mContentView.setDrawingCacheEnabled(false);
			if (!TextUtils.isEmpty(mShareKey)) {
				MishopLruCache.getInstance().set(cacheKey, bitmap);
			}
		}
		return bitmap;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mScrollView != null) {
			// The card fades in with the bar hidden. After 300 ms, if a network is connected,
			// showShare sees the hidden bar and shrinks the card to reveal it; otherwise the bar
			// stays hidden until the card is tapped.
			mScrollView.startAnimation(AnimUtils.getShowAnimation(mContext, null));
			mShareLayout.setVisibility(View.INVISIBLE);
			AndroidUtil.runOnUIThread(new Runnable() {
				@Override
				public void run() {
					if (NetworkUtil.isNetWorkConnected(mContext)) {
						showShare();
					}

				}
			}, 300);
		}

	}
}
