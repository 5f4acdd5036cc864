/*
 * Lays out a free-form section by scaling its source canvas to the screen width. Each item is
 * placed at its scaled absolute position, either as a gallery view or as an image view. draw
 * builds the child views in item order and stores each image's scaled size in view tags. bind then
 * walks the children by the same index, loads the images and sets their click handlers. A
 * HomeSectionClickListener, when set, receives image taps in place of the default handler.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.view.type.HomeSectionClickListener;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;

import java.util.ArrayList;

/**
 * Free-form section. The section's source canvas is scaled to the screen width, and each item is
 * placed at an absolute position as a scrolling gallery or an image.
 */
public class HomeStarAutoFillItem extends RelativeLayout implements IHomeItemView
{
	private static final String TAG = "HomeStarAutoFillItem";

	private HomeSectionClickListener mHomeSectionClickListener;

	
	/**
	 * View-tag keys that carry an image's scaled height and width from drawItems to bindItems,
	 * where they decide the placeholder.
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
		if (data.mBody != null) {
			drawItems(data.mBody.mWidth, data.mBody.mHeight, data.mBody.mItems);
		}
	}

	/**
	 * draw's work, for the sections of both card sets (view.type2's section extends this one):
	 * sourceWidth and sourceHeight are the section body's canvas, items its items.
	 */
	protected void drawItems(int sourceWidth, int sourceHeight, ArrayList<HomeSectionItem> items)
	{
		int screenWidth = ScreenInfo.getInstance().getScreenWidth();
		
		double scalW = 1;
		double scalH = 1;

		// 宽度铺平
		if (screenWidth > sourceWidth) {
			scalW = 1.0d * screenWidth/sourceWidth;
		} else {
			scalW = 1.0d * screenWidth/sourceWidth;
		}
		// 等比缩放
		scalH = scalW;
		
		// Both branches above compute the same ratio, so the canvas is scaled up or down to
		// exactly the screen width, and its height is scaled by the same ratio. Example: a 720 x
		// 400 canvas on a 1080 px screen gives scalW 1.5 and a section height of 600.
		sourceWidth = screenWidth;
		sourceHeight = (int)(sourceHeight * scalW);
		
		AbsListView.LayoutParams layoutParam = (AbsListView.LayoutParams) getLayoutParams();
		if (layoutParam == null) {
			layoutParam = new AbsListView.LayoutParams(sourceWidth, sourceHeight);
		} else {
			layoutParam.height = sourceHeight;
			layoutParam.width = sourceWidth;
		}
		
		setLayoutParams(layoutParam);
		
		if (items == null || items.isEmpty()) {
			return;
		}
		for (HomeSectionItem item : items) {
			// Sizes and positions use the same factor, and the casts drop fractional pixels. Item
			// mX becomes the left margin and mY the top margin. For example, mX 100 and mY 40 at
			// scale 1.5 place the item at left 150, top 60.
			int width = (int) (item.mWidth * scalW);
			int height = (int) (item.mHeight * scalW);
			
			int top = (int) (item.mX * scalH);
			int left = (int) (item.mY * scalH);
			

			LayoutParams lp = new LayoutParams(width, height);
			lp.leftMargin = top;
			lp.topMargin = left;
			
			if (isGallery(item)) {// 可滚动的广告图
				addView(new HomeAutoFillGalleryView(getContext()), lp);
			} else {// 默认为图片类型
				ImageView itemImg = new ImageView(getContext());
				// The scaled size is kept on the view so that bind can choose a placeholder
				// without recomputing the scale.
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
		if (data.mBody != null) {
			bindItems(data.mBody.mItems);
		}
	}

	protected void bindItems(ArrayList<HomeSectionItem> cells)
	{
		// Child i is paired with item i, which matches draw's order when the same list is bound.
		// getChildAt returns null past the last child, and null fails both instanceof checks, so
		// extra items are skipped.
		if (this.getChildCount() > 0) {
			if (cells != null && cells.size() > 0) {
				for (int i=0, len=cells.size(); i< len; i++) {
					View child = this.getChildAt(i);
					final HomeSectionItem itemCellData = cells.get(i);
					if (child instanceof HomeAutoFillGalleryView) {
						((HomeAutoFillGalleryView) child).bind(itemCellData);
					} else if (child instanceof ImageView){ //默认图片
						ImageView imageView = (ImageView) child;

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
							// An image under 20 dp in either dimension gets a plain colour
							// placeholder instead of the default picture. A missing size tag reads
							// as 0, so that image also counts as small.
							if (itemHeight < minSize || itemWidth < minSize) {
								resourceId = com.xiaomi.shop2.R.color.allE;
							} else {
								resourceId = R.drawable.default_pic_small_inverse;
							}
							PicUtil.getInstance().load(itemCellData.mImageUrl)
							.placeholder(resourceId).error(resourceId).tag("home_theme_image_group")
							.fit()
							.into(imageView);
							// The listener is replaced on every bind and captures this bind's
							// item.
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

	public void setHomeSectionClickListener(HomeSectionClickListener listener)
	{
		mHomeSectionClickListener = listener;
	}

	/** A scrolling gallery for an item with a gallery list; the other card set (view.type2) has none. */
	protected boolean isGallery(HomeSectionItem item)
	{
		return item.gallery_list != null && !item.gallery_list.isEmpty();
	}

	protected void performItemClick(HomeSectionItem itemCellData)
	{
		// A listener set through setHomeSectionClickListener takes the tap and stops here; only
		// when none is set does the item go to HomeThemeItemClick with "m1".
		if (mHomeSectionClickListener != null) {
			mHomeSectionClickListener.onHomeSectionClickListener(itemCellData);
			return;
		}
		HomeThemeItemClick.performHomeSectionItemClick(getContext(), itemCellData, "m1");
	}
}
