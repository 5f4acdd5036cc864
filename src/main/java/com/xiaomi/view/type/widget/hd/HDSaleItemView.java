/*
 * Shows one sale-event card built from a section's first item: a rounded image with an overlay
 * mask, a title, a description, a status label and a notice button. bind sizes the image and mask,
 * then chooses visibility and click behaviour from hd_sale_type. It draws the notice button from
 * hd_sale_subscribe and wires that button to handleSubscribeHdSale. handleSubscribeHdSale checks
 * the login and the start time, logs a stat event keyed by the bid from getBidFromLogcode, and
 * sends a set or cancel request. On success the request flips the item's subscribe flag and
 * redraws the button. The HomeSectionItem passed to bind is shared state that the click handlers
 * change in place.
 */
package com.xiaomi.view.type.widget.hd;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.squareup.picasso.Transformation;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.bus.MiShopBus;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.BundleBuilder;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.shop2.widget.transformation.RoundedTransformationBuilder;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.ImageAdapUtil;
import com.xiaomi.view.type.widget.HomeThemeItemClick;
import com.xiaomi.view.type.widget.IHomeItemView;

/**
 * 以图片数据为填充的item
    图片比例 556*984
	三种状态：
	开卖状态
	等待状态
	闭卖状态

 */
public class HDSaleItemView extends LinearLayout implements IHomeItemView{
	/** 图片宽高比  */
	private static final int IMAGE_WIDTH_RATIO = 556;
	/**
	 * Passed with the screen width and 1080 to ImageAdapUtil.calculate to size the image.
	 */
	private static final int IMAGE_HEIGHT_RATIO = 984;
	/**
	 * Compared with item.hd_sale_type in bind; any other value takes the final branch, which hides
	 * the label, button and mask and removes the click.
	 */
	private static final int SALE_TYPE_OPEN = 1; 
	private static final int SALE_TYPE_WAIT = 2; 
	private static final int SALE_TYPE_CLOSE = 3; 
	private static final String TAG = "HDSaleItemView";
	
	private ImageView mImage;
	private TextView mHdSaleTypeText;
	private TextView mTitleText;
	private TextView mDescText;
	private Button mNoticeBtn;
	private TextView mImageMask;
	
	
	//圆角
	private Transformation mRoundedTransformation = new RoundedTransformationBuilder()
	.borderWidthDp(0)
	.cornerRadius(18).build();
	
	private static final String EVENT_ID_SUB = "3185181";
	private static final String EVENT_ID_UN_SUB = "3185182";
	
	public HDSaleItemView(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.listitem_hd_sale, this);
		mTitleText = (TextView) findViewById(R.id.listitem_hd_sale_title);
		mDescText = (TextView) findViewById(R.id.listitem_hd_sale_desc);
		mImage = (ImageView) findViewById(R.id.listitem_hd_sale_image);
		mHdSaleTypeText = (TextView) findViewById(R.id.listitem_hd_sale_type);
		mNoticeBtn = (Button) findViewById(R.id.listitem_hd_sale_notice_btn);
		mImageMask = (TextView) findViewById(R.id.listitem_hd_sale_image_mask);
		
	}
	
	@Override
	public void draw(HomeSection section) {
	}

	@Override
	public void bind(HomeSection section, int position, int tryagain) {
		if(dataIsNull(section)){
			return;
		}
		
		// Only the first item is shown; dataIsNull has already ensured that the list is non-empty.
		final HomeSectionItem item = section.mBody.mItems.get(0);
		
		// The same result sizes both the image and the mask, so the mask covers the image exactly.
		ImageAdapUtil.ImageInfo imageAdap = ImageAdapUtil.calculate(
				ScreenInfo.getInstance().getScreenWidth(), IMAGE_HEIGHT_RATIO,
				IMAGE_WIDTH_RATIO, 1080);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mImage.getLayoutParams();
		// New params are built only when the view has none; otherwise the existing ones are
		// resized in place; the cast needs the parent to be a RelativeLayout.
		if (lp == null) {
			lp = new RelativeLayout.LayoutParams(imageAdap.width,
					imageAdap.height);
		} else {
			lp.height = imageAdap.height;
			lp.width = imageAdap.width;
		}
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mImage.setLayoutParams(lp);
		
		lp = (RelativeLayout.LayoutParams) mImageMask.getLayoutParams();
		if (lp == null) {
			lp = new RelativeLayout.LayoutParams(imageAdap.width,
					imageAdap.height);
		} else {
			lp.height = imageAdap.height;
			lp.width = imageAdap.width;
		}
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mImageMask.setLayoutParams(lp);
		
		ColorDrawable drawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
		PicUtil.getInstance().load(item.mImageUrl)
		.placeholder(drawable)
		.transform(mRoundedTransformation)
		.error(drawable).into(mImage);
		// The card uses mTitle and mDesc of the item.
		mTitleText.setText(item.mTitle);
		mDescText.setText(item.mDesc);
		
		// 活动状态
		int hd_sale_type = item.hd_sale_type;
		
		if(hd_sale_type == SALE_TYPE_OPEN){ //开卖状态
			mImageMask.setVisibility(View.INVISIBLE);
			mNoticeBtn.setVisibility(View.GONE);
			// 隐藏开卖状态
			mHdSaleTypeText.setVisibility(View.INVISIBLE);
			// Nothing sits beside the title in the open state, so it may use the full screen
			// width.
			mTitleText.setMaxWidth(ScreenInfo.getInstance().getScreenWidth());

			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(item);
				}
			});
		}else if(hd_sale_type == SALE_TYPE_WAIT){ //等待状态
			mImageMask.setVisibility(View.INVISIBLE);
			//显示通知按钮
			mNoticeBtn.setVisibility(View.VISIBLE);
			//标题左边的即将开卖
			mHdSaleTypeText.setVisibility(View.VISIBLE);
			//标题左边的显示的内容
			mHdSaleTypeText.setText(getContext().getString(R.string.listitem_hd_sale_type_wait_text));
			mHdSaleTypeText.setBackgroundResource(R.drawable.bg_listitem_hd_sale_type_wait);
			//标题的最大宽度，小于等于（边距x2 + 通知按钮+边距*2）
			mTitleText.setMaxWidth(ScreenInfo.getInstance().getScreenWidth() - DensityUtil.dip2px(90));
			
			//如果是定卖的状态 点击item的时候
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(item);
				}
			});
		}else if(hd_sale_type == SALE_TYPE_CLOSE){ //闭卖状态
			//显示蒙版
			mImageMask.setVisibility(View.VISIBLE);
			//不显示通知按钮
			mNoticeBtn.setVisibility(View.GONE);
			//标题左边的已结束
			mHdSaleTypeText.setVisibility(View.VISIBLE);
			//标题左边的显示的内容
			mHdSaleTypeText.setText(getContext().getString(R.string.listitem_hd_sale_type_close_text));
			//标题的最大宽度，小于等于（边距x2 + 标签控件+边距*2）
			mTitleText.setMaxWidth(ScreenInfo.getInstance().getScreenWidth() - DensityUtil.dip2px(80));
			// 灰色已结束
			mHdSaleTypeText.setBackgroundResource(R.drawable.bg_listitem_hd_sale_type_close);
			//不可点击
			setOnClickListener(null);
		}else{
			//不显示通知按钮
			mNoticeBtn.setVisibility(View.GONE);
			// 隐藏开卖状态
			mHdSaleTypeText.setVisibility(View.INVISIBLE);
			mImageMask.setVisibility(View.INVISIBLE);
			//不可点击
			setOnClickListener(null);
		}
		
		//选中不选中
		drawSubscribeBtnState(item.hd_sale_subscribe);
		
		//点击订阅
		mNoticeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleSubscribeHdSale(item);
			}
		});
	}
	
	/**
	 * item的点击事件
	 * @param item
	 */
	private void performItemClick(HomeSectionItem item) {

		// Requires a non-null action that reports itself as non-empty; otherwise a toast is shown
		// instead of navigating.
		if(item != null && item.mAction != null && (item.mAction.isEmpty() == false)){
			HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
		} else {
			//action为空的时候
			ToastUtil.show(getResources().getString(R.string.listitem_hd_sale_no_start));
		}
	}

	/**
	 * 立即订阅开卖
	 */
	private void handleSubscribeHdSale(final HomeSectionItem item) {
		
		// 没有登录
		if (!LoginManager.getInstance().hasLogin()) {
			// Posts bus code 2 with message login_event and sends no request until the user is
			// logged in.
			MiShopBus.getDefault().post(2, 0L, new BundleBuilder().putString("message", "login_event").toBundle());
			return;
		}
		
		//如果刷新状态后，比点击通知的时间长，那么变成开卖状态，不做处理
		final long currentTime = System.currentTimeMillis();
		// mStartTime is taken as seconds and scaled to milliseconds in long arithmetic; e.g. 1000
		// becomes 1,000,000 ms. Past that point the item is marked open, the button is hidden and
		// a reload (bus code 3) is posted, so no request is sent.
		if(currentTime > item.mStartTime*1000L){
			item.hd_sale_type = 1;
			//不显示通知按钮
			mNoticeBtn.setVisibility(View.GONE);
			//刷新当前页面
			MiShopBus.getDefault().post(3, 0L, new BundleBuilder().putString("message", "reload_data").toBundle());
			return;
		}
		
		// An empty bid leaves the stat ids as just ".101" or ".102".
		final String bid = getBidFromLogcode(item);
		
		// 当前是否已订阅
		final boolean isSubscribe = item.hd_sale_subscribe;
		// The event reflects the state before the click: ".102" when cancelling, ".101" when
		// subscribing.
		if(isSubscribe){ //如果当前是选中状态
			StatService.onEvent(ShopApp.instance, bid + ".102", "notice_un_sub");
		}else{
			StatService.onEvent(ShopApp.instance, bid + ".101", "notice_pin_sub");
		}
		
		// Not subscribed calls set_notice and subscribed calls cancel_notice.
		String url = HostManager.FORMAL_DOMAIN_APP_SHOPAPI
				+ (!isSubscribe ? "activity/set_notice"
						: "activity/cancel_notice");

		ShopJSONRequest request = ShopJSONRequest
				.builder()
				.setUrl(url)
				.setClass(String.class)
				.addParams("notice_id", item.notice_id)
				.addParams("set_push_time", item.mStartTime)
				.setListner(new Response.SimpleListener<String>() {

					@Override
					public void onSuccess(String baseResult, boolean hitCache) {
						// 刷新订阅按钮
						item.hd_sale_subscribe = !isSubscribe;
						drawSubscribeBtnState(item.hd_sale_subscribe);
						
						if (item.hd_sale_subscribe) {
							// 订阅成功 弹框
							ToastUtil.show(getResources().getString(R.string.listitem_hd_sale_subscribe_toast_tip_text));
						} else {
							// 取消订阅
							ToastUtil.show(getResources().getString(R.string.listitem_hd_sale_subscribe_cancel_toast_tip_text));
						}

					}
				}).build();

		// The request is queued asynchronously; the button keeps its old look until onSuccess
		// runs.
		RequestQueueManager.getInstance().addRequest(request);

	}
	
	/**
	 * 获得 item logcode中的bid
	 * @param item
	 * @return
	 */
	private String getBidFromLogcode(HomeSectionItem item){
		if(item != null){
			if(item.mAction != null && !TextUtils.isEmpty(item.mAction.mLogCode)){
				// E.g. "a=1&bid=3.20.5" splits into "a=1" and "bid=3.20.5"; the second matches and
				// splits on "=" into "bid" and "3.20.5", and the text before the first "." gives
				// "3".
				String[] keyValues = item.mAction.mLogCode.split("&");
				if(keyValues != null && keyValues.length > 0){
					for(int i=0 ; i< keyValues.length; i++){
						// Any pair containing "bid" anywhere matches; the first one that splits
						// into exactly two parts wins, and a pair with more than one "=" is passed
						// over.
						if(!TextUtils.isEmpty(keyValues[i]) && keyValues[i].contains("bid")){
							String bid = keyValues[i];
							String[] bids = bid.split("=");
							if(bids != null && bids.length == 2){
								bid = bids[1];
								int index = bid.indexOf(".");
								// index > 0 keeps a value that starts with "." unchanged.
								if(index > 0){
									bid = bid.substring(0, index);
								}
								return bid;
							}
						}
					}
				}
			}
		}
		// Returned when there is no action, no log code or no usable bid pair.
		return "";
	}
	
	/**
	 * 订阅状态
	 * @param isSubscribe 是否订阅
	 */
	private void drawSubscribeBtnState(boolean isSubscribe) {
		if(mNoticeBtn == null){
			return;
		}
		if (isSubscribe) {
			// 取消按钮
			mNoticeBtn.setText(getContext().getString(R.string.listitem_hd_sale_subscribe_yes_text));
			mNoticeBtn.setBackgroundResource(R.drawable.bg_listitem_hd_sale_subscribe_cancel);
			mNoticeBtn.setTextColor(getResources().getColor(R.color.color_listitem_hd_sale_subscribe_green));
		} else {
			// 未订阅状态
			mNoticeBtn.setText(getContext().getString(R.string.listitem_hd_sale_subscribe_no_text));
			mNoticeBtn.setBackgroundResource(R.drawable.bg_listitem_hd_sale_subscribe_ok);
			mNoticeBtn.setTextColor(getResources().getColor(R.color.white));
		}
		
	}	
	

	/**
	 * 判断 视图的数据是否为空
	 * mSection == null ||
	 * mSection.mBody == null ||
	 * mSection.mBody.mItems == null ||
	 * mSection.mBody.mItems.size() == 0 时返回true
	 * @return
	 */
	private boolean dataIsNull(HomeSection section) {
		return section == null ||
				   section.mBody == null ||
				   section.mBody.mItems == null ||
				   section.mBody.mItems.size() == 0;
	}
}
