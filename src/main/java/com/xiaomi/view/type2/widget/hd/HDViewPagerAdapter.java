/*
 * Works like the tab pager adapter but sizes the product image to 300 by 218 dp. newView inflates
 * a page and creates the content and tag helpers, storing them in fields that bindView fills with
 * the item's image, text, button colours and tags. With two or more items getCount reports 500
 * pages, and getRealPosition maps each position back onto the list by modulo, so swiping seems
 * endless. Because the fields hold the views from the most recent newView call, bindView draws
 * into those views.
 */
package com.xiaomi.view.type2.widget.hd;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.adapter.BasePageAdapter;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type.widget.HomeProductTagImageHelper;
import com.xiaomi.view.type2.widget.HomeThemeItemClick;

public class HDViewPagerAdapter extends BasePageAdapter<HomeSectionItem> {

	/**
	 * Page count used for two or more items; each position is wrapped back onto the list.
	 */
	public static final int MAX_GALLERY_COUNT = 500;
    private ImageView iv_product;

    private ViewHelperHorizontalContent mViewHelper;

    private HomeProductTagImageHelper mTagImageHelper;

    private ViewHelperProductTagArray mTagArrayHelper;
	private Context mContext;
	private int mBtnColor;
    private int mBtnTxtColor;

	public HDViewPagerAdapter(Context context) {
		super(context);
		mContext=context;
        // Default button colours; setBtnColor overrides them only for pages bound after the call.
        mBtnColor = mContext.getResources().getColor(R.color.btn_buy_red);
        mBtnTxtColor = mContext.getResources().getColor(R.color.home_text_color_white);
	}

	@Override
	public View newView(Context context, final HomeSectionItem data, ViewGroup group) {
		final View gallery = LayoutInflater.from(context).inflate(R.layout.recycler_item_hd_tab_horizontal_viewpager, null);
		iv_product = (ImageView) gallery.findViewById(R.id.iv_product);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_product.getLayoutParams();
        lp.width = DensityUtil.dip2px(300);
        lp.height = DensityUtil.dip2px(218);

        mViewHelper = new ViewHelperHorizontalContent(gallery);
        mTagImageHelper = new HomeProductTagImageHelper(gallery);
        mTagArrayHelper = new ViewHelperProductTagArray(gallery);

        RelativeLayout.LayoutParams rootLp = (RelativeLayout.LayoutParams) mViewHelper.getRootView().getLayoutParams();
        rootLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The listener captures the item given to newView, not the item later passed to bindView.
        gallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performItemClick(data);
			}
		});
        mViewHelper.getRootView().setVisibility(View.VISIBLE);
		return gallery;
	}

    @Override
    public void bindView(View v, int position, HomeSectionItem data) {
        if (data != null) {

            final ColorDrawable placeholder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            PicUtil.getInstance().load(data.mImageUrl).tag("home_theme_image_group").placeholder(placeholder).error(placeholder).into(iv_product);
            mViewHelper.getRootView().setVisibility(View.VISIBLE);
            mViewHelper.setContent(data, mBtnColor, mBtnTxtColor);
            mTagArrayHelper.bind(data);
            mTagImageHelper.bind(data);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // A page's view tag is looked up in the data: a match keeps the page in place, and no
        // match returns POSITION_NONE so the pager rebuilds it.
        if (getCount() > 0) {
            if (mData.contains(((View) object).getTag())) {
                return POSITION_UNCHANGED;
            } else {
                return POSITION_NONE;
            }
        }
        return super.getItemPosition(object);
    }

	@Override
	public CharSequence getPageTitle(int position) {
		return mData.get(getRealPosition(position)).mTitle;
	}

	@Override
	public int getCount() {
		// One item gives a single page with no looping; no items give no pages.
		if (mData.size() == 1) {
			return 1;
		} else if (mData.size() == 0) {
			return 0;
		} else{
			return MAX_GALLERY_COUNT;
		}
	}

	//获取viewpaget当前数据
	@Override
	public HomeSectionItem getData(int position) {
		return super.getData(getRealPosition(position));
	}

	//处理viewpaget类第一页或第最后一页问题
	public int getRealPosition(int position) {
		// For example, with 4 items position 9 maps to 1. The list must hold at least one item
		// when this is called.
		return position%mData.size();
	}

	// 获取集合实际数量
	public int getReallyCount(){
        return mData != null ? mData.size() : 0;
	}

	private void performItemClick(HomeSectionItem homeSectionItem) {
        HomeThemeItemClick.performHomeSectionItemClick(mContext, homeSectionItem);
    }

    public void setBtnColor(int btnColor, int btnTxtColor) {
        mBtnColor = btnColor;
        mBtnTxtColor = btnTxtColor;
    }

}
