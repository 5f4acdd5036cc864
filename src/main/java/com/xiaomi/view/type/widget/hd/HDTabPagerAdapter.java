/*
 * Supplies home section items to a ViewPager as pages showing a 300×200 dp product image, a
 * content panel and product tags. It reports 500 pages whenever there are two or more items, so
 * paging wraps around the list. newView inflates and sizes each page and creates its helpers, and
 * bindView loads the image and fills those helpers. Every pager position is folded back onto the
 * list by getRealPosition.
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

public class HDTabPagerAdapter extends BasePageAdapter<HomeSectionItem> {
    /**
     * 堆砌很大的数，一般来讲不会达到这么多。
     */
    public static final int MAX_GALLERY_COUNT = 500;

    private Context mContext;
    /**
     * These helpers and iv_product are replaced on every newView call, so they always wrap the
     * layout inflated last.
     */
    private ViewHelperHorizontalContent mViewHelper;
    private ViewHelperProductTagArray mTagArrayHelper;
    private HomeProductTagImageHelper mTagImageHelper;
    private ImageView iv_product;

    /**
     * Button and button-text colours are handed to the content helper on each bind. They start
     * from resources and change through setBtnColor.
     */
    private int mBtnColor;
    private int mBtnTxtColor;

    public HDTabPagerAdapter(Context context) {
        super(context);

        mContext = context;
        mBtnColor = mContext.getResources().getColor(R.color.btn_buy_red);
        mBtnTxtColor = mContext.getResources().getColor(R.color.home_text_color_white);
    }

    @Override
    public View newView(final Context context, final HomeSectionItem data, ViewGroup container) {
        // The image params are cast to RelativeLayout params, so the image's parent in this layout
        // must be a RelativeLayout or the cast throws.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_hd_horizontal_viewpager, null);
        iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_product.getLayoutParams();

        params.width = DensityUtil.dip2px(300);
        params.height = DensityUtil.dip2px(200);

        mViewHelper = new ViewHelperHorizontalContent(convertView);
        mTagImageHelper = new HomeProductTagImageHelper(convertView);
        mTagArrayHelper = new ViewHelperProductTagArray(convertView);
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

        ColorDrawable drawable = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        String imageUrl = data.mImageUrl;
        // One colour drawable serves as both the placeholder and the error image. The tag groups
        // this load with the other home theme image requests.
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
        // While there are pages, a view whose tag is still an item in mData keeps its place. Any
        // other view gets POSITION_NONE, so the ViewPager drops it on the next data change.
        if (getCount() > 0) {
            if (mData.contains(((View) object).getTag())) return POSITION_UNCHANGED;
            else return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mData.get(getRealPosition(position)).mTitle;
    }

    private void performItemClick(HomeSectionItem data) {
        HomeThemeItemClick.performHomeSectionItemClick(mContext, data);
    }

    @Override
    public int getCount() {
        // Two or more items give 500 virtual pages, e.g. 3 items repeat as 0, 1, 2, 0, 1, 2 across
        // positions 0 to 499. A single item gives one page that does not repeat.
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
        // Requires a non-empty mData, because a size of 0 makes the modulo throw
        // ArithmeticException. For example, position 7 with 3 items maps to item 1.
        return position % mData.size();
    }

    public int getReallyCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * Only stores the colours. Pages already bound keep theirs until bindView runs for them again.
     */
    public void setBtnColor(int btnColor, int btnTxtColor) {
        mBtnColor = btnColor;
        mBtnTxtColor = btnTxtColor;
    }
}
