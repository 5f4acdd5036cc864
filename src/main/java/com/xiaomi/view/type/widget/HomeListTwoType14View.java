/*
 * Renders a home-feed row of two side-by-side product cards, each with a square picture area, a
 * title, a brief, tags and a price block with a buy button. The picture area shows either an
 * animated GIF, or a static image with an optional muted, looping video player over it. Data comes
 * in through one of two bind overloads: a section's first two items, or a tab item's left and
 * right pair. Both set the shared button colors first and then call bindItem once per card,
 * because every price button reads those color fields. autoPlay later re-runs the video check on
 * both cards, using the items stored by the section bind.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.lib.video.base.OnPlayChangeListener;
import com.xiaomi.shop.lib.video.base.VideoPlayer;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.model.SkuInfo;
import com.xiaomi.view.type.model.TabItem;
import com.xiaomi.view.type.utils.GifCacheHelper;
import com.xiaomi.view.type.utils.PriceRegUtils;
import com.xiaomi.view.type.utils.RoundCornerUtils;
import com.xiaomi.view.type.widget.hd.ViewHelperProductTagArray;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class HomeListTwoType14View extends LinearLayout implements IHomeItemView, IPlayerViewTag {
	private static final String TAG = "HomeListTwoType14View";
	/**
	 * Pixel width and height of each card's square picture area, computed once in init and applied
	 * to both cards on every bind.
	 */
	private int itemWidth;
	private View mLayoutLeft;
	private View mLayoutRight;

	private HomeSectionItem mItemLeft;
	private HomeSectionItem mItemRight;

	/**
	 * Button background and text colors shared by both cards; each bind overload overwrites them
	 * before any card is bound.
	 */
	private int mBtnColor;
	private int mBtnTxtColor;
	private VideoPlayer mVideoPlayerLeft;
	private VideoPlayer mVideoPlayerRight;
	/**
	 * Both sides inflate the same layout, so each side has its own pair of price stubs with the
	 * same ids; the pair is looked up inside that side's layout.
	 */
	private ViewStub mViewStubSingleLeft;
	private ViewStub mViewStubDoubleLeft;
	private ViewStub mViewStubSingleRight;
	private ViewStub mViewStubDoubleRight;
	public HomeListTwoType14View(Context context) {
		super(context);
		init(context);
		mBtnColor = getResources().getColor(R.color.btn_buy_red);
		mBtnTxtColor = getResources().getColor(R.color.home_text_color_white);

	}

	private void init (Context context) {
		LayoutInflater.from(context).inflate(R.layout.listitem_list_two_type14 , this);
		mLayoutLeft = findViewById(R.id.layout_list_two_type14_left);
		mLayoutRight = findViewById(R.id.layout_list_two_type14_right);
		RoundCornerUtils.setViewRoundCorner(mLayoutLeft, DensityUtil.dip2px(5));
		RoundCornerUtils.setViewRoundCorner(mLayoutRight, DensityUtil.dip2px(5));
		// Screen width minus two 8dp outer margins and one 8dp gap between the cards, halved; for
		// example, on a 1080px screen where dip2px(8) gives 24, the result is (1080 - 48 - 24) / 2
		// = 504.
		itemWidth = (ScreenInfo.getInstance().getScreenWidth() - DensityUtil.dip2px(8) * 2 - DensityUtil.dip2px(8)) / 2;
		mVideoPlayerLeft = mLayoutLeft.findViewById(R.id.video_player);
		mVideoPlayerRight = mLayoutRight.findViewById(R.id.video_player);

		mViewStubSingleLeft = mLayoutLeft.findViewById(R.id.viewstub_single_price);
		mViewStubDoubleLeft = mLayoutLeft.findViewById(R.id.viewstub_double_price);

		mViewStubSingleRight = mLayoutRight.findViewById(R.id.viewstub_single_price);
		mViewStubDoubleRight = mLayoutRight.findViewById(R.id.viewstub_double_price);
	}


	@Override
	public void draw(HomeSection data) {

	}

	@Override
	public void bind(HomeSection data, int position, int gap) {
		HomeSectionBody mBody = data.mBody;
		if (mBody != null) {
			setBackground(mBody);
			// Both colors must be present and parse; otherwise the defaults apply.
			mBtnColor = getResources().getColor(R.color.btn_buy_red);
			mBtnTxtColor = getResources().getColor(R.color.home_text_color_white);
			if (!TextUtils.isEmpty(data.mBody.btn_color) && !TextUtils.isEmpty(data.mBody.btn_txt_color)) {
				try {
					// The button color is parsed into a local and assigned last, so a parse
					// failure on either string leaves both fields at the defaults set just above.
					int btnColor = Color.parseColor(data.mBody.btn_color);
					mBtnTxtColor = Color.parseColor(data.mBody.btn_txt_color);
					mBtnColor = btnColor;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// With fewer than two items nothing is rebound, and both cards and the stored
			// mItemLeft/mItemRight keep their previous contents.
			if (!ArrayUtils.checkArrayEmpty(mBody.mItems) && mBody.mItems.size() >= 2) {
				ColorDrawable drawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
				mItemLeft = mBody.mItems.get(0);
				mItemRight = mBody.mItems.get(1);

				bindItem(mLayoutLeft,mVideoPlayerLeft,mViewStubSingleLeft,mViewStubDoubleLeft,mItemLeft,drawable);
				bindItem(mLayoutRight,mVideoPlayerRight,mViewStubSingleRight,mViewStubDoubleRight,mItemRight,drawable);
			}
		}
	}

	/**
	 * Colors are taken from the caller as given, with no parsing and no background change.
	 * mItemLeft/mItemRight are not updated here, so autoPlay still refers to items from the last
	 * section bind. A null data only updates the colors.
	 */
	public void bind(TabItem data, int bgColor, int textColor) {
		this.mBtnColor = bgColor;
		this.mBtnTxtColor = textColor;
		if (data != null) {
			ColorDrawable drawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);

			bindItem(mLayoutLeft,mVideoPlayerLeft,mViewStubSingleLeft,mViewStubDoubleLeft,data.mItemLeft,drawable);
			bindItem(mLayoutRight,mVideoPlayerRight,mViewStubSingleRight,mViewStubDoubleRight,data.mItemRight,drawable);
		}
	}

	/**
	 * Fills one card from one item: sizes the picture area, chooses GIF or image plus video, sets
	 * the texts and tags, then fills the double- or single-price block. A null item hides the card
	 * instead.
	 */
	private void bindItem(final View itemView,VideoPlayer videoPlayerView,ViewStub viewStubSingle,ViewStub viewStubDouble,final HomeSectionItem item, ColorDrawable drawable) {
		View mLayoutUp=itemView.findViewById(R.id.layout_up);
		LinearLayout.LayoutParams mParams = (LayoutParams) mLayoutUp.getLayoutParams();
		mParams.width = itemWidth;
		mParams.height = itemWidth;//正方形图片
		GifImageView iv = itemView.findViewById(R.id.iv_list_two_type14);
		TextView mTitleTv = itemView.findViewById(R.id.viewhelper_big_tcp_title);
		TextView mBriefTv = itemView.findViewById(R.id.viewhelper_big_tcp_brief);

		// The tag helpers are built fresh on every bind over the same card view.
		HomeProductTagImageHelper productTagImageHelper = new HomeProductTagImageHelper(itemView);
		ViewHelperProductTagArray productTagArrayView = new ViewHelperProductTagArray(itemView);

		if (item != null) {
			itemView.setVisibility(View.VISIBLE);
			// The GIF path is taken only when there is no video URL and there is a GIF URL; an
			// item with a video always gets the static image, with the player on top of it.
			if (TextUtils.isEmpty(item.mVideoUrl) && !TextUtils.isEmpty(item.img_gif_url)) {
				showGif(videoPlayerView,item,iv);
			} else {
				showImg(item, drawable, iv);
				checkVideoAutoPlay(videoPlayerView,item);
			}

			// Empty values are written as "" so a reused card never keeps the previous item's
			// text.
			mTitleTv.setText(TextUtils.isEmpty(item.mProductName) ? "" : item.mProductName);
			mBriefTv.setText(TextUtils.isEmpty(item.mProductBrief) ? "" : item.mProductBrief);

			productTagImageHelper.bind(item);
			productTagArrayView.bind(item);
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(item);
				}
			});

			// Two or more SKUs select the double-price layout, and only the first two are shown.
			// For one SKU or none, the single layout is used.
			if (!ArrayUtils.checkArrayEmpty(item.sku_info) && item.sku_info.size() >= 2) {
				// Making a ViewStub visible inflates it the first time. After that the call is
				// forwarded to the inflated view, so the containers can then be found by their
				// ids.
				viewStubSingle.setVisibility(GONE);
				viewStubDouble.setVisibility(VISIBLE);
				View priceDoubleContainer =itemView.findViewById(R.id.layout_viewhelper_price_double);

				TextView priceLeftView = priceDoubleContainer.findViewById(R.id.tv_viewhelper_price_left);
				priceLeftView.setTag(67108864, Boolean.TRUE);
				TextView qiPriceLeftView = priceDoubleContainer.findViewById(R.id.tv_viewhelper_price_qi_left);
				TextView marketPriceLeftView = priceDoubleContainer.findViewById(R.id.tv_viewhelper_marketprice_left);
				TextView actionLeft = priceDoubleContainer.findViewById(R.id.tv_action_left);
				FontUtils.bindPrice(priceLeftView);
				FontUtils.bindPrice(marketPriceLeftView);

				TextView priceRightView = priceDoubleContainer.findViewById(R.id.tv_viewhelper_price_right);
				priceRightView.setTag(67108864, Boolean.TRUE);
				TextView qiPriceRightView = priceDoubleContainer.findViewById(R.id.tv_viewhelper_price_qi_right);
				TextView marketPriceRightView = priceDoubleContainer.findViewById(R.id.tv_viewhelper_marketprice_right);
				TextView actionRight = priceDoubleContainer.findViewById(R.id.tv_action_right);
				FontUtils.bindPrice(priceRightView);
				FontUtils.bindPrice(marketPriceRightView);

				GradientDrawable actionBackgroundLeft = (GradientDrawable) actionLeft.getBackground();
				GradientDrawable actionBackgroundRight = (GradientDrawable) actionRight.getBackground();
				if (actionBackgroundLeft != null) {
					// mutate() gives this button its own drawable state, so recoloring does not
					// change other views that share the same background resource.
					actionBackgroundLeft = (GradientDrawable) actionBackgroundLeft.mutate();
					actionBackgroundLeft.setColor(mBtnColor);
					actionLeft.setBackgroundDrawable(actionBackgroundLeft);
				}
				if (actionBackgroundRight != null) {
					actionBackgroundRight = (GradientDrawable) actionBackgroundRight.mutate();
					actionBackgroundRight.setColor(mBtnColor);
					actionRight.setBackgroundDrawable(actionBackgroundRight);
				}
				actionLeft.setTextColor(mBtnTxtColor);
				actionRight.setTextColor(mBtnTxtColor);

				// Each button's listener captures its own SKU, so a tap runs that SKU's action and
				// not the card's click action.
				final SkuInfo skuInfo = item.sku_info.get(0);
				PriceRegUtils.setHDPriceInfo(priceLeftView, marketPriceLeftView, qiPriceLeftView, skuInfo, mBtnColor ,false);

				if (!TextUtils.isEmpty(skuInfo.btn_txt)) {
					actionLeft.setText(skuInfo.btn_txt);
				} else {
					// The fixed default label is used whenever the SKU has no button text.
					actionLeft.setText("立即购买");
				}
				actionLeft.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						handleAction(skuInfo.action);
					}
				});

				final SkuInfo skuInfo1 = item.sku_info.get(1);
				PriceRegUtils.setHDPriceInfo(priceRightView, marketPriceRightView, qiPriceRightView, skuInfo1, mBtnColor ,false);

				if (!TextUtils.isEmpty(skuInfo1.btn_txt)) {
					actionRight.setText(skuInfo1.btn_txt);
				} else {
					actionRight.setText("立即购买");
				}
				actionRight.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						handleAction(skuInfo1.action);
					}
				});

			} else {
				viewStubDouble.setVisibility(GONE);
				viewStubSingle.setVisibility(VISIBLE);
				View priceSingleContainer = itemView.findViewById(R.id.layout_viewhelper_price_single);
				TextView priceView2 = priceSingleContainer.findViewById(R.id.tv_viewhelper_price);
				priceView2.setTag(67108864, Boolean.TRUE);
				TextView qiPriceView = priceSingleContainer.findViewById(R.id.tv_viewhelper_price_qi);
				TextView marketPriceView = priceSingleContainer.findViewById(R.id.tv_viewhelper_marketprice);
				TextView actionTxt = priceSingleContainer.findViewById(R.id.tv_action);
				FontUtils.bindPrice(priceView2);
				FontUtils.bindPrice(marketPriceView);

				GradientDrawable actionBackground = (GradientDrawable) actionTxt.getBackground();
				if (actionBackground != null) {
					actionBackground = (GradientDrawable) actionBackground.mutate();
					actionBackground.setColor(mBtnColor);
					actionTxt.setBackgroundDrawable(actionBackground);
				}
				actionTxt.setTextColor(mBtnTxtColor);

				// With exactly one SKU, its price, label and action drive the single block.
				if (!ArrayUtils.checkArrayEmpty(item.sku_info)) {
					final SkuInfo skuInfo = item.sku_info.get(0);
					PriceRegUtils.setHDPriceInfo(priceView2, marketPriceView, qiPriceView, skuInfo, mBtnColor);

					if (!TextUtils.isEmpty(skuInfo.btn_txt)) {
						actionTxt.setText(skuInfo.btn_txt);
					} else {
						actionTxt.setText("立即购买");
					}
					actionTxt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							handleAction(skuInfo.action);
						}
					});
				} else {
					// With no SKUs, the price comes from the item itself and the button is made
					// unclickable, so a listener left from an earlier bind of this reused view
					// cannot fire.
					PriceRegUtils.setHDPriceInfo(priceView2, marketPriceView, qiPriceView, item, mBtnColor);
					actionTxt.setOnClickListener(null);
					actionTxt.setClickable(false);

					if (!TextUtils.isEmpty(item.mBtnTxt)) {
						actionTxt.setText(item.mBtnTxt);
					} else {
						actionTxt.setText("立即购买");
					}
				}
			}
		} else {
			// Hiding rather than clearing the card means the row shows only the cards that have
			// items.
			itemView.setVisibility(GONE);
		}
	}

	private void showImg(HomeSectionItem item, ColorDrawable drawable, GifImageView iv) {
		// The same placeholder drawable is used while loading and on load failure.
		PicUtil.getInstance().displayGifImage(item.mImageUrl, iv, new GlideConfig.Builder().setPlaceHolder(drawable).setErrorHolder(drawable).build());
	}

	/**
	 * Looks up a cached GIF drawable by this view's tag and the GIF URL. On a hit it resumes from
	 * the stored play position and starts it; on a miss it loads the GIF asynchronously, with
	 * GifCallback filling the image view. The video player is hidden in both cases.
	 */
	private void showGif(VideoPlayer mVideoPlayer,HomeSectionItem item, final GifImageView mImageView) {
		GifDrawable gifDrawable = GifCacheHelper.getInstance().getDrawable(getTag(),item.img_gif_url);
		if (gifDrawable != null) {//从缓存中取gif
			int playPosition = GifCacheHelper.getInstance().getPlayPosition(item.img_gif_url);
			// A failed seek is ignored, so the GIF simply plays from its current frame.
			if (playPosition > 0) {
				try {
					gifDrawable.seekTo(playPosition);
				} catch (Exception e) {
				}
			}
			mImageView.setImageDrawable(gifDrawable);
			gifDrawable.start();
		} else {//缓存为空的话，从网络加载gif
			GifCacheHelper.getInstance().loadAnimation(item.img_gif_url, new GifCallback(mImageView, item.img_gif_url,TAG));
		}
		mVideoPlayer.setVisibility(View.GONE);
	}

	/**
	 * Plays only when the item has a video URL and Wi-Fi is connected. The player is set up muted,
	 * looping, stretched and auto-controlled, and its visibility follows playback state, so the
	 * static image stays visible until playing starts. In every other case the player is hidden.
	 */
	private void checkVideoAutoPlay(final VideoPlayer mVideoPlayer, final HomeSectionItem item) {
		if (!TextUtils.isEmpty(item.mVideoUrl)
				&& NetworkUtil.isWifiConnected(getContext())) {
			if (mVideoPlayer != null) {
				mVideoPlayer.setVideoPath(item.mVideoUrl, null);
				mVideoPlayer.setVolume(0);
				mVideoPlayer.setLoopPlay(true);
				mVideoPlayer.setStretchVideo(true);
				mVideoPlayer.setAutoControl(true);
				if (NetworkUtil.isWifiConnected(getContext())) {
					mVideoPlayer.setOnPlayChangeListener(new OnPlayChangeListener() {
						@Override
						public void onPlayStateChanged(final int state) {
							// states 3 and 7 show the player, state 8 hides it
							if(state == VideoPlayer.STATE_PLAYING || state == VideoPlayer.STATE_COMPLETED){
								mVideoPlayer.setVisibility(View.VISIBLE);
							}else if(state == VideoPlayer.STATE_STOP){
								mVideoPlayer.setVisibility(View.INVISIBLE);
							}
						}

						@Override
						public void onPlayModeChanged(int mode) {

						}
					});

					mVideoPlayer.start();
				}
			}
		} else {
			mVideoPlayer.setVisibility(GONE);
		}
	}


	/**
	 * An empty or unparseable color leaves the current background unchanged. A new color is
	 * applied only when the current background is not a ColorDrawable or holds a different color.
	 */
	private void setBackground(HomeSectionBody mBody) {
		if(!TextUtils.isEmpty(mBody.mBgColor)){
			int newColor;
			try {
				newColor = Color.parseColor(mBody.mBgColor);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return;
			}
			if (getBackground() != null && getBackground() instanceof ColorDrawable) {
				int oldColor = ((ColorDrawable) getBackground()).getColor();
				if(oldColor != newColor)
				setBackgroundColor(newColor);
			}else{
				setBackgroundColor(newColor);
			}
		}
	}

	private void performItemClick(HomeSectionItem item) {
		HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
	}

	private void handleAction(HomeAction action) {
		HomeThemeItemClick.handleAction(getContext(), action, "");
	}

	@Override
	public void getVideoLocationOnScreen(int[] location) {
		if(mVideoPlayerLeft !=null){
			mVideoPlayerLeft.getLocationOnScreen(location);
		}

	}

	@Override
	public int getVideoWidth() {
		if(mVideoPlayerLeft !=null){
			return mVideoPlayerLeft.getMeasuredWidth();
		}
		return this.getMeasuredWidth();
	}

	@Override
	public int getVideoHeight() {
		if(mVideoPlayerLeft !=null){
			return mVideoPlayerLeft.getMeasuredHeight();
		}
		return this.getMeasuredHeight();
	}

	@Override
	public void autoPlay() {
		checkVideoAutoPlay(mVideoPlayerLeft,mItemLeft);
		checkVideoAutoPlay(mVideoPlayerRight,mItemRight);
	}
}
