/*
 * Supplies home section items to a ViewPager as pages showing a 300×218 dp product image with a
 * content panel and product tags. It loops by reporting 500 pages once there are at least two
 * items. newView builds each page's layout and helpers, and bindView fills the most recently built
 * set with the item and the current button colours. getRealPosition maps every virtual position
 * back onto the list.
 */
package com.xiaomi.view.type.widget.hd;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.adapter.BasePageAdapter;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.widget.HomeProductTagImageHelper;
import com.xiaomi.view.type.widget.HomeThemeItemClick;

public class HDViewPagerAdapter extends BasePageAdapter<HomeSectionItem> {
    /**
     * 堆砌很大的数，一般来讲不会达到这么多。
     */
    public static final int MAX_GALLERY_COUNT = 500;

    private Context mContext;
    /**
     * Each newView call replaces these helpers and iv_product, so they refer to the page inflated
     * last.
     */
    private ViewHelperHorizontalContent mViewHelper;
    private ViewHelperProductTagArray mTagArrayHelper;
    private HomeProductTagImageHelper mTagImageHelper;
    private ImageView iv_product;

    /**
     * Button colours come from resources at construction and are passed into every setContent
     * call.
     */
    private int mBtnColor;
    private int mBtnTxtColor;

    public HDViewPagerAdapter(Context context) {
        super(context);

        mContext = context;
        mBtnColor = mContext.getResources().getColor(R.color.btn_buy_red);
        mBtnTxtColor = mContext.getResources().getColor(R.color.home_text_color_white);
    }

    @Override
    public View newView(final Context context, final HomeSectionItem data, ViewGroup container) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_hd_horizontal_viewpager, null);
        iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
        // The cast requires the image to sit inside a RelativeLayout in this layout. The size is
        // then fixed at 300 by 218 dp.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_product.getLayoutParams();

        params.width = DensityUtil.dip2px(300);
        params.height = DensityUtil.dip2px(218);

        mViewHelper = new ViewHelperHorizontalContent(convertView);
        mTagImageHelper = new HomeProductTagImageHelper(convertView);
        mTagArrayHelper = new ViewHelperProductTagArray(convertView);
        // The content panel is forced to wrap its height, and its params must also be
        // RelativeLayout params.
        RelativeLayout.LayoutParams rParam = (RelativeLayout.LayoutParams) mViewHelper.getRootView().getLayoutParams();
        rParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performItemClick(data);
            }
        });

        mViewHelper.getRootView().setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public void bindView(final View convertView, int position, HomeSectionItem data) {

        if (null == data) {
            return;
        }

        // The same colour drawable is shown while loading and when the load fails.
        ColorDrawable drawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        String imageUrl = data.mImageUrl;
        PicUtil.getInstance()
                .load(imageUrl)
                .tag("home_theme_image_group")
                .placeholder(drawable)
                .error(drawable)
                .into(iv_product);

        mViewHelper.getRootView().setVisibility(View.VISIBLE);
        mViewHelper.setContent(data, mBtnColor, mBtnTxtColor);
        mTagArrayHelper.bind(data);
        mTagImageHelper.bind(data);
    }

    @Override
    public int getItemPosition(Object object) {
        // A view stays in place only while its tag is still contained in mData. Otherwise
        // POSITION_NONE makes the ViewPager remove it on the next data change.
        if (getCount() > 0) {
            if (mData.contains(((View) object).getTag())) return POSITION_UNCHANGED;
            else return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the folded position; for example, position 10 with 4 items reads item 2.
        return mData.get(getRealPosition(position)).mTitle;
    }

    private void performItemClick(HomeSectionItem data) {
        HomeThemeItemClick.performHomeSectionItemClick(mContext, data);
    }

    @Override
    public int getCount() {
        // No items give 0 pages and one item gives 1. Any larger list reports 500, so a 2-item
        // list alternates 0, 1, 0, 1 across the pages.
        if (mData.size() == 1) {
            return 1;
        } else if (mData.size() == 0) {
            return 0;
        }
        return MAX_GALLERY_COUNT;
    }

    @Override
    public HomeSectionItem getData(int position) {
        return super.getData(getRealPosition(position));
    }

    public int getRealPosition(int position) {
        // mData must hold at least one item, or the modulo throws ArithmeticException.
        return position % mData.size();
    }

    public int getReallyCount() {
        // Returns the real list size, which differs from getCount whenever there are two or more
        // items, and returns 0 for a null list.
        return mData != null ? mData.size() : 0;
    }

    public void setBtnColor(int btnColor, int btnTxtColor) {
        // Pages already bound keep their old colours; only later bindView calls use the new ones.
        mBtnColor = btnColor;
        mBtnTxtColor = btnTxtColor;
    }
}
