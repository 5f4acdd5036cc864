/*
 * Renders the first two items of a section as two product cards side by side, each with an image,
 * title, brief, prices, a buy button and product tags. init inflates the layout and builds one
 * ViewHolder per half. It also sizes both halves and their images from the screen width, so the
 * row fills the screen. bind reads the section body for background and button colours, then passes
 * item 0 to the left half and item 1 to the right half through bindSectionItem. The button colours
 * live in fields that both halves share. They must be set in bind before bindSectionItem reads
 * them.
 */
package com.xiaomi.view.type.widget.hd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.glide.GlideConfig;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.PriceRegUtils;
import com.xiaomi.view.type.widget.HomeProductTagImageHelper;
import com.xiaomi.view.type.widget.HomeThemeItemClick;
import com.xiaomi.view.type.widget.IHomeItemView;

import java.util.ArrayList;

/**
 * 左右横向 2 item 布局
 */
@Deprecated
public class HDListTwoType13View extends RelativeLayout implements IHomeItemView {

	/**
	 * Both values are pixels from dip2px and are used only as a pair in width * HEIGHT / WIDTH, so
	 * only their ratio (close to 35:43) shapes the image; at 3 px per dp, 513 * 105 / 129 gives
	 * 417 px tall.
	 */
	private static final int PIC_WIDTH_RATIO = DensityUtil.dip2px(43); 	//图片宽度占比
	private static final int PIC_HEIGHT_RATIO= DensityUtil.dip2px(35); 	//图片高度占比
	
	/**
	 * Each holder keeps the views of one half, found by the same ids under layout_left or
	 * layout_right.
	 */
	private ViewHolder mViewHolderLeft;
	private ViewHolder mViewHolderRight;
	
	private HomeProductTagImageHelper mTagImageHelperLeft;
	private HomeProductTagImageHelper mTagImageHelperRight;
	
	private ViewHelperProductTagArray mTagArrayHelperLeft;
	private ViewHelperProductTagArray mTagArrayHelperRight;
	
	/**
	 * Start from resource colours in the constructor and are replaced in bind only when the
	 * section supplies both colours; otherwise the last parsed colours stay for later binds.
	 */
	private int mBtnColor;
	private int mBtnTxtColor;

	public HDListTwoType13View(Context context) {
		super(context);
		init(context);
		
		mBtnColor = getResources().getColor(R.color.btn_buy_red);
		mBtnTxtColor = getResources().getColor(R.color.home_text_color_white);

	}
	
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.listitem_list_two_type13, this);
		
		int margin = DensityUtil.dip2px(6);
		// The same margin becomes horizontal padding, which the width arithmetic below relies on.
		setPadding(margin, 0, margin, 0);
		
		//左边
		View leftView = this.findViewById(R.id.layout_left);
		mViewHolderLeft = new ViewHolder();
		mViewHolderLeft.mView = leftView;
		mViewHolderLeft.mImgView = (ImageView) leftView.findViewById(R.id.iv_product);
		mViewHolderLeft.mTitle = (TextView) leftView.findViewById(R.id.viewhelper_title);
		mViewHolderLeft.mBrief = (TextView) leftView.findViewById(R.id.viewhelper_brief);
		mViewHolderLeft.mPrice = (TextView) leftView.findViewById(R.id.tv_viewhelper_price);
		mViewHolderLeft.mPriceMarket = (TextView) leftView.findViewById(R.id.tv_viewhelper_marketprice);
		mViewHolderLeft.mPriceQi = (TextView) leftView.findViewById(R.id.tv_viewhelper_price_qi);
		mViewHolderLeft.mBtnTxt = (TextView) leftView.findViewById(R.id.tv_btnTxt);
		
		//右边
		View rightView = this.findViewById(R.id.layout_right);
		mViewHolderRight = new ViewHolder();
		mViewHolderRight.mView = rightView;
		mViewHolderRight.mImgView = (ImageView) rightView.findViewById(R.id.iv_product);
		mViewHolderRight.mTitle = (TextView) rightView.findViewById(R.id.viewhelper_title);
		mViewHolderRight.mBrief = (TextView) rightView.findViewById(R.id.viewhelper_brief);
		mViewHolderRight.mPrice = (TextView) rightView.findViewById(R.id.tv_viewhelper_price);
		mViewHolderRight.mPriceMarket = (TextView) rightView.findViewById(R.id.tv_viewhelper_marketprice);
		mViewHolderRight.mPriceQi = (TextView) rightView.findViewById(R.id.tv_viewhelper_price_qi);
		mViewHolderRight.mBtnTxt = (TextView) rightView.findViewById(R.id.tv_btnTxt);
		
		//图片标签
		mTagImageHelperLeft = new HomeProductTagImageHelper(leftView);
		mTagImageHelperRight = new HomeProductTagImageHelper(rightView);
		
		mTagArrayHelperLeft = new ViewHelperProductTagArray(leftView);
		mTagArrayHelperRight = new ViewHelperProductTagArray(rightView);
		
		//根据屏幕动态设置宽度
		int screenW = ScreenInfo.getInstance().getScreenWidth();
		// Each half gets half of the screen minus one margin and 12 dp; e.g. a 1080 px screen at 3
		// px per dp gives (1080 - 18 - 36) / 2 = 513.
		int leftRightW = (screenW - margin -  DensityUtil.dip2px(12)) / 2;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The explicit width overrides the MATCH_PARENT passed to the constructor.
		lp.width = leftRightW;
		leftView.setLayoutParams(lp);
		
		//设置图片宽度和高度
		lp = (LayoutParams) mViewHolderLeft.mImgView.getLayoutParams();
		lp.width = leftRightW;
		lp.height = leftRightW * PIC_HEIGHT_RATIO / PIC_WIDTH_RATIO;
		
		
		//右边宽度设置
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.width = leftRightW;
		// The gap takes the remainder: 1080 - 1026 - 36 = 18, so 513 + 18 + 513 = 1044, the screen
		// minus the two 18 px paddings; an odd pixel lost when halving lands in this gap.
		lp.leftMargin = screenW - 2 * leftRightW - DensityUtil.dip2px(12);
		// Places the right half after the left one, using the id the left view gets from the
		// layout.
		lp.addRule(RelativeLayout.RIGHT_OF, leftView.getId());
		rightView.setLayoutParams(lp);
		
		//设置图片宽度和高度
		lp = (LayoutParams) mViewHolderRight.mImgView.getLayoutParams();
		lp.width = leftRightW;
		lp.height = leftRightW * PIC_HEIGHT_RATIO / PIC_WIDTH_RATIO;
		
		// Only the price and market price views get the price font; the qi view is left as
		// inflated.
		FontUtils.bindPrice(mViewHolderLeft.mPrice);
		FontUtils.bindPrice(mViewHolderLeft.mPriceMarket);
		FontUtils.bindPrice(mViewHolderRight.mPrice);
		FontUtils.bindPrice(mViewHolderRight.mPriceMarket);
	}

	@Override
	public void bind(HomeSection section, int position, int parentPosition) {

		// With no body, items stays null and neither half is rebound, so both keep their last
		// content; a single item likewise leaves the right half unchanged.
		ArrayList<HomeSectionItem> items = null;
		if(section.mBody != null){
			items = section.mBody.mItems;
		}
		
		if(section.mBody != null && !TextUtils.isEmpty(section.mBody.mBgColor)){
			try{
				int color = Color.parseColor(section.mBody.mBgColor);
				// setBackgroundColor runs only when the parsed colour differs from the current
				// ColorDrawable colour; an unparsable string throws IllegalArgumentException,
				// which is caught and leaves the background as it was.
				if(this.getBackground() != null && this.getBackground() instanceof ColorDrawable){
					if(((ColorDrawable)this.getBackground()).getColor() != color){
						this.setBackgroundColor(color);
					}
				}else{
					this.setBackgroundColor(color);
				}
			}catch(IllegalArgumentException e){
				e.printStackTrace();
			}
		}
		
		// Both strings must be non-empty; they parse in order, so if the button colour parses and
		// the text colour fails, only mBtnColor changes.
		if(section.mBody != null && !TextUtils.isEmpty(section.mBody.btn_color) && !TextUtils.isEmpty(section.mBody.btn_txt_color)){
			try{
				mBtnColor = Color.parseColor(section.mBody.btn_color);
				mBtnTxtColor = Color.parseColor(section.mBody.btn_txt_color);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		// Item 0 fills the left half and item 1 the right; later items are ignored and null
		// entries skip that half.
		if (null != items) {
			if (items.size() > 0) {
				HomeSectionItem itemData = items.get(0);
				if (null != itemData) {
					bindSectionItem(itemData, mViewHolderLeft,mTagImageHelperLeft,mTagArrayHelperLeft);
				}
			}
			if (items.size() > 1) {
				HomeSectionItem itemData = items.get(1);
				if (null != itemData) {
					bindSectionItem(itemData, mViewHolderRight,mTagImageHelperRight,mTagArrayHelperRight);
				}
			}
		}
	}
	
	@Override
	public void draw(HomeSection section) {
	}
	
	public void bindSectionItem (HomeSectionItem itemData, ViewHolder viewHolder,HomeProductTagImageHelper tagImageHelper,ViewHelperProductTagArray tagArrayHelper) {
		// One placeholder colour serves as both the loading and the error image.
		int color = HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR;
		ColorDrawable drawable = new ColorDrawable(color);
		
		if (null != itemData) {
			//加载图片
			PicUtil.getInstance().displayGifImage(itemData.mImageUrl, viewHolder.mImgView,
					new GlideConfig.Builder()
					     .setPlaceHolder(drawable)
					     .setErrorHolder(drawable).build());
			
			// The text views are reused across binds, so an empty name is set as "" to clear the
			// previous item's text.
			if(!TextUtils.isEmpty(itemData.mProductName)){
				viewHolder.mTitle.setText(itemData.mProductName);
			}else{
				viewHolder.mTitle.setText("");
			}
			if(!TextUtils.isEmpty(itemData.mProductBrief)){
				viewHolder.mBrief.setText(itemData.mProductBrief);
			}else{
				viewHolder.mBrief.setText("");
			}
			
			//价格相关
			PriceRegUtils.setHDPriceInfo(viewHolder.mPrice, viewHolder.mPriceMarket, viewHolder.mPriceQi, itemData, mBtnColor);

			//购买按钮
			GradientDrawable gradientDrawable = (GradientDrawable)viewHolder.mBtnTxt.getBackground().mutate();
	        gradientDrawable.setColor(mBtnColor);
	        viewHolder.mBtnTxt.setBackgroundDrawable(gradientDrawable);
			viewHolder.mBtnTxt.setTextColor(mBtnTxtColor);
			
			if(!TextUtils.isEmpty(itemData.mBtnTxt)){
				viewHolder.mBtnTxt.setText(itemData.mBtnTxt);
			}else{
				// Fallback label when the item has no button text.
				viewHolder.mBtnTxt.setText("立即购买");
			}
			
			//商品标签
			if(tagImageHelper != null){
				tagImageHelper.bind(itemData);
			}
			if(tagArrayHelper != null){
				tagArrayHelper.bind(itemData);
			}
			
			if(viewHolder.mView != null){
				// Each bind installs a new listener that replaces the old one, so a click opens
				// the item currently shown.
				viewHolder.mView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						performItemClick(itemData);
					}
				});
			}
		}
	}
	
	private void performItemClick(HomeSectionItem sectionItem) {
		HomeThemeItemClick.performHomeSectionItemClick(getContext(), sectionItem);
	}
	
	static class ViewHolder {
		public View mView;
		public ImageView mImgView;
		public TextView mTitle;
		public TextView mBrief;
		public TextView mPrice;
		public TextView mPriceMarket;
		public TextView mPriceQi;
		public TextView mBtnTxt;
	}
}
