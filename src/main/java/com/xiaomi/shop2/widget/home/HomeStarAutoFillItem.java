/*
 * Builds a free-form section whose children are placed absolutely over an area scaled to the
 * screen width. draw scales the section's source size to the screen, then creates one child per
 * item at scaled size and offset: a custom view, a WebView or an ImageView, chosen by item type.
 * bind must follow draw. It walks the items again and pairs item i with child i by index, binding
 * custom views, adding a touch handler to web views and loading images with a placeholder chosen
 * by size. Scaled image sizes are carried from draw to bind in view tags.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.entity.HomeSectionItem;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;

import java.util.ArrayList;

public class HomeStarAutoFillItem extends RelativeLayout implements IHomeItemView
{
	private static final String TAG = "HomeStarAutoFillItem";

	/**
	 * Compared against each item's mType; any other value, including null, falls to the image
	 * branch.
	 */
	public static final String ITEMTYPE_CUSTOM = "custom";
	public static final String ITEMTYPE_WEB = "webview";
	public static final String ITEMTYPE_IMAGE = "image";
	
	/**
	 * Keys for View.setTag(int, Object) on image children, carrying the scaled height and width
	 * from draw to bind.
	 */
	private static final int TAG_IMAGE_ITEMHEIGHT_ID = 0x3000000;
	private static final int TAG_IMAGE_ITEMWIDTH_ID = 0x4000000;
	
	public HomeStarAutoFillItem(Context context)
	{
		super(context);
        init(context, null, 0);
	}
	
    public HomeStarAutoFillItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }
    
    public HomeStarAutoFillItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
    }

	@Override
	public void draw(HomeSection data)
	{
		if (data.mBody == null) {
			return;
		}
		int screenWidth = ScreenInfo.getInstance().getScreenWidth();
		
		int sourceWidth = data.mBody.mWidth;
		int sourceHeight = data.mBody.mHeight;
		
		double scalW = 1;
		double scalH = 1;

		// 宽度铺平
		if (screenWidth > sourceWidth) {
			// The factor is screen width over source width whether the source is wider or
			// narrower. For example, 750 maps to 1080 at 1.44 and 1440 maps to 1080 at 0.75.
			// Because the division is done in double, a source width of 0 yields Infinity instead
			// of throwing.
			scalW = 1.0d * screenWidth/sourceWidth;
		} else {
			scalW = 1.0d * screenWidth/sourceWidth;
		}
		// 等比缩放
		scalH = scalW;
		
		sourceWidth = screenWidth;
		// Height uses the same factor, so proportions hold; for example, a 400 px source height at
		// 1.44 becomes 576.
		sourceHeight = (int)(sourceHeight * scalW);
		
		// The cast assumes the parent supplies AbsListView.LayoutParams, as a list row does.
		AbsListView.LayoutParams layoutParam = (AbsListView.LayoutParams) getLayoutParams();
		if (layoutParam == null) {
			layoutParam = new AbsListView.LayoutParams(sourceWidth, sourceHeight);
		} else {
			layoutParam.height = sourceHeight;
			layoutParam.width = sourceWidth;
		}
		
		setLayoutParams(layoutParam);
		
		// The early return comes after the size is set, so an empty item list still reserves the
		// scaled area.
		ArrayList<HomeSectionItem> items = data.mBody.mItems;
		if (items == null || items.isEmpty()) {
			return;
		}
		for (HomeSectionItem item : items) {
			// Each item's box scales by the section factor; for example, a 200x100 item at 1.44
			// becomes 288x144.
			int width = (int) (item.mWidth * scalW);
			int height = (int) (item.mHeight * scalW);
			
			// mX ends up in leftMargin and mY in topMargin, despite the local names, so mX is the
			// horizontal offset and mY the vertical one.
			int top = (int) (item.mX * scalH);
			int left = (int) (item.mY * scalH);
			
			String itemType = item.mType;

			// RelativeLayout params, whose top and left margins position each child from the
			// top-left corner.
			LayoutParams lp = new LayoutParams(width, height);
			lp.leftMargin = top;
			lp.topMargin = left;
			
			if (ITEMTYPE_CUSTOM.equals(itemType)) {// 自定义类型
				HomeStarAutoFillItemCustomView itemCustomView = new HomeStarAutoFillItemCustomView(getContext());
				// The custom view receives the factor so it can scale its own content.
				itemCustomView.setScale(scalW);
				addView(itemCustomView, lp);
			} else if (ITEMTYPE_WEB.equals(itemType)) {
				// The page starts loading here in draw, not in bind.
				WebView getwebview = new WebView(getContext());
                getwebview.setVerticalScrollBarEnabled(false);//滚动条不显示
                getwebview.setWebViewClient(new MyWebViewClient());
                getwebview.setLayoutParams(lp);
            	getwebview.loadUrl(item.mUrl);
               	WebSettings settings = getwebview.getSettings();
               	// A failure to enable JavaScript is logged and ignored; the web view is still
               	// added.
               	try {
               		settings.setJavaScriptEnabled(true);// 支持JS
               	} catch (Exception e) {
               		Log.d(TAG, "setJavaScriptEnabled failed.", e);
               	}
                                    
            	// Uses the params already attached by setLayoutParams above.
            	addView(getwebview);
			} else {// 默认为图片类型
				ImageView itemImg = new ImageView(getContext());
				// The scaled size is stored so bind can choose a placeholder without reading
				// layout params.
				itemImg.setTag(TAG_IMAGE_ITEMHEIGHT_ID, height);
				itemImg.setTag(TAG_IMAGE_ITEMWIDTH_ID, width);
				itemImg.setScaleType(ImageView.ScaleType.FIT_XY);
				itemImg.setLayoutParams(lp);
				addView(itemImg);
			}
		}
	}

	@Override
	public void bind(final HomeSection data, int positoin, int adapterCount)
	{
		// Pairing by index relies on draw having added one child per item in the same order.
		if (data.mBody != null && this.getChildCount() > 0) {
			ArrayList<HomeSectionItem> cells = data.mBody.mItems;
			if (cells != null && cells.size() > 0) {
				for (int i=0, len=cells.size(); i< len; i++) {
					// getChildAt returns null for an index past the last child; the instanceof
					// checks in the custom and image branches then skip it.
					View child = this.getChildAt(i);
					final HomeSectionItem itemCellData = cells.get(i);
					String itemType = itemCellData.mType;
					if (ITEMTYPE_CUSTOM.equals(itemType)) {// 自定义类型
						if (child instanceof HomeStarAutoFillItemCustomView) {
							HomeStarAutoFillItemCustomView custiomView = (HomeStarAutoFillItemCustomView) child;
							custiomView.bind(itemCellData);
						}
					} else if (ITEMTYPE_WEB.equals(itemType)) {
						// The cast assumes child i is the WebView that draw created for this item.
						WebView webView = (WebView)child;
						if (itemCellData != null && itemCellData.mAction != null) {
							// Returning false leaves the event to the WebView for scrolling; the
							// click fires when the finger lifts.
							webView.setOnTouchListener(new View.OnTouchListener() {  
							    @Override  
							    public boolean onTouch(View v, MotionEvent event) {  
							        if(event.getAction() == MotionEvent.ACTION_UP)  {  
							        	performItemClick(itemCellData);  
							        }
							        return false;
							    }  
							});
						}
					} else if (child instanceof ImageView){ //默认图片
						ImageView imageView = (ImageView) child;

						// At density 3 this is 60 px, so a 50x200 image gets the colour
						// placeholder instead of the default picture.
						int minSize = DensityUtil.dip2px(20F);
						
						int itemHeight = 0;
						Object itemHeightObj = imageView.getTag(TAG_IMAGE_ITEMHEIGHT_ID);
						if (itemHeightObj  instanceof Integer) {
							itemHeight = (Integer)itemHeightObj; 
						}
						int itemWidth = 0;
						Object itemWidthObj = imageView.getTag(TAG_IMAGE_ITEMWIDTH_ID);
						if (itemWidthObj  instanceof Integer) {
							itemWidth = (Integer)itemWidthObj; 
						}
						
						imageView.setClickable(true);
						if (itemCellData != null) {
							int resourceId = 0;
							if (itemHeight < minSize || itemWidth < minSize) {
								resourceId = com.xiaomi.shop2.R.color.allE;
							} else {
								resourceId = R.drawable.default_pic_small_inverse;
							}
							// The Picasso tag groups these requests so they can be paused or
							// cancelled together, and fit() waits until the view has a measured
							// size.
							PicUtil.getInstance().load(itemCellData.mImageUrl)
							.placeholder(resourceId).error(resourceId).tag("home_theme_image_group")
							.fit()
							.into(imageView);
							imageView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v)
								{
									performItemClick(itemCellData);
								}
							});
						}  				
					}
				}
			}
		}
	}

	private void performItemClick(HomeSectionItem itemCellData)
	{
		// Tags the click with "m1" as the third argument.
		HomeThemeItemClick.performHomeSectionItemClick(getContext(), itemCellData, "m1");
	}
	
    /**
     * Set on every web child in draw; the other overrides only defer to the base class.
     */
    class MyWebViewClient extends WebViewClient {
    	/**
    	 * Returning true keeps the WebView from following any link.
    	 */
        @Override 
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
           super.onPageFinished(view, url);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
           super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onLoadResource(WebView view, String url) {
           super.onLoadResource(view, url);
        }

   }
}
