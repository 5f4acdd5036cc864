/*
 * Feeds a ViewPager with one page per HomeSectionItem: a 300dp wide product image at a 2:1 ratio,
 * plus an optional TCP big-picture block and a tag image. With two or more items, getCount reports
 * 500 pages and getRealPosition wraps positions back to items, so the pager keeps cycling through
 * the items. One item gives a single page and no items give no pages. newView builds a page and
 * stores its image view and helpers in fields, and bindView fills those fields, so it reaches the
 * right page only when it follows newView for that page.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.adapter.BasePageAdapter;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type.widget.HomeProductTagImageHelper;

/**
 * Description: 单一Tab的Pagerview adapter
 */
public class HomeTabPagerAdapter extends BasePageAdapter<HomeSectionItem> {

    /**
     * The page count reported for two or more items.
     */
    public static final int MAX_GALLERY_COUNT = 500;
    /**
     * Width and height parts of the 2:1 image ratio applied in newView.
     */
    private int imgWidthRatio = 2;
    private int imgHeightRatio = 1;
    private  Context mContext;
    /**
     * When true, the TCP block is hidden on every page and its content is never set.
     */
    private boolean hideTCPContent = false;
    /**
     * These three fields hold the views of the page most recently created by newView.
     */
    private ImageView iv_product;
    private  ViewHelperTCPBigPic viewHelperTCPBigPic ;
    private  HomeProductTagImageHelper mTagImageHelper;

    public HomeTabPagerAdapter(Context context,boolean hideTCPContent) {
        super(context);
        this.mContext = context;
        this.hideTCPContent = hideTCPContent;
    }

    @Override
    public View newView(Context context, final HomeSectionItem data, ViewGroup container) {
        View rootview = LayoutInflater.from(context).inflate(R.layout.recycler_item_one_type1, null);
        iv_product = (ImageView) rootview.findViewById(R.id.iv_list_one_type1_product);
        ScreenInfo.getInstance().getScreenWidth();
        RelativeLayout.LayoutParams layoutParams_square = (RelativeLayout.LayoutParams) iv_product.getLayoutParams();
        layoutParams_square.width = DensityUtil.dip2px(300);
        // The height follows the 2:1 ratio in integer math: at density 3, 300dp is 900px and the
        // height is 900 * 1 / 2 = 450.
        layoutParams_square.height = DensityUtil.dip2px(300) * imgHeightRatio / imgWidthRatio;
        viewHelperTCPBigPic = new ViewHelperTCPBigPic(rootview);
        mTagImageHelper = new HomeProductTagImageHelper(rootview);

        // The click listener captures the item passed when the page was created, not the one later
        // given to bindView.
        rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(data);
            }
        });
        if(hideTCPContent) {
            viewHelperTCPBigPic.getRootview().setVisibility(View.GONE);
        }
        return rootview;
    }

    @Override
    public void bindView(View rootView, int pos, HomeSectionItem data) {
        if (data != null) {
            ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            PicUtil.getInstance()
                    .load(data.mImageUrl)
                    .tag("home_theme_image_group")
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .into(iv_product);
            if(hideTCPContent) {
                viewHelperTCPBigPic.getRootview().setVisibility(View.GONE);
            }else {
                viewHelperTCPBigPic.getRootview().setVisibility(View.VISIBLE);
                viewHelperTCPBigPic.setContent(data);
                mTagImageHelper.bind(data);
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        int count = getCount();

        if (count > 0) {
            View child = (View) object;
            // A page whose tag is still in mData keeps its place. Any other page returns
            // POSITION_NONE, so the pager drops and recreates it after a data change.
            if (this.mData.contains(child.getTag())) {
                return POSITION_UNCHANGED;
            } else {
                return POSITION_NONE;
            }
        } else {
            // With no data, the base class decides.
            return super.getItemPosition(object);
        }
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        // Titles repeat every mData.size() pages, matching the wrapped item.
        return this.mData.get(getRealPosition(pos)).mTitle;
    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(mContext, item);
    }

    @Override
    public int getCount() {
        // A single item is not looped, so the page count stays 1.
        if (mData.size() == 1) {
            return 1;
        } else if (mData.size() == 0) {
            return 0;
        } else {
            return MAX_GALLERY_COUNT;
        }
    }

    @Override
    public HomeSectionItem getData(int pos) {
        // Maps the looped position to its item before the base lookup.
        return super.getData(getRealPosition(pos));
    }

    public int getRealPosition(int pos) {
        // Wraps a page index onto the data; for example, page 7 with 3 items gives item 1. An
        // empty list would divide by zero, and getCount reports no pages in that case.
        return pos % mData.size();
    }

    public int getReallyCount() {
        // The actual item count, unlike getCount, which reports 500 while looping.
        return mData != null ? mData.size() : 0;
    }

}
