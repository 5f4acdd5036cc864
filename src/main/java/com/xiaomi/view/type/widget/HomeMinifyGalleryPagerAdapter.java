/*
 * Supplies the pages of a horizontal product gallery on the home screen, one page per
 * HomeSectionItem showing its image, comment brief, comment author, product name and price.
 * newView inflates a page and fixes the image size from UIAdapter. bindView fills the page for one
 * item and routes taps through HomeThemeItemClick. getPageWidth makes each page narrower than the
 * pager, and getItemPosition decides on a data refresh whether an existing page is kept or
 * rebuilt.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.adapter.BasePageAdapter;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.PriceRegUtils;
import com.xiaomi.view.type.utils.UIAdapter;

/**
 * 首页product滚动布局
 */
public class HomeMinifyGalleryPagerAdapter extends BasePageAdapter<HomeSectionItem> {

    /**
     * Kept for the string formatting in bindView and for the click handler, both of which run
     * after construction.
     */
    private Context mContext;

    public HomeMinifyGalleryPagerAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View newView(Context context, HomeSectionItem item, ViewGroup viewGroup) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.listitem_home_minify_gallerypager, viewGroup, false);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.listitem_home_minify_gallery_viewpager_image);
        int imageWidth = UIAdapter.getInstance()
                .getWidgetPxValue(UIAdapter.HOME_MINIFY_GALLERY_IMAGE_WIDTH);
        int imageHeight = UIAdapter.getInstance()
                .getWidgetPxValue(UIAdapter.HOME_MINIFY_GALLERY_IMAGE_HEIGHT);
        // The MATCH_PARENT values passed to the constructor are overwritten at once by the
        // UIAdapter width and height, so the image gets a fixed pixel size on every page.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.height = imageHeight;
        layoutParams.width = imageWidth;
        imageView.setLayoutParams(layoutParams);
        return contentView;
    }

    @Override
    public void bindView(View view, int position, final HomeSectionItem data) {
        // A null item returns before any view is touched, so the page keeps whatever it already
        // shows.
        if (data == null) {
            return;
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.listitem_home_minify_gallery_viewpager_image);
        TextView tv_title = (TextView) view.findViewById(R.id.listitem_home_minify_gallery_viewpager_title);
        TextView tv_from = (TextView) view.findViewById(R.id.listitem_home_minify_gallery_viewpager_from);
        TextView tv_name = (TextView) view.findViewById(R.id.listitem_home_minify_gallery_viewpager_name);
        TextView tv_price = (TextView) view.findViewById(R.id.listitem_home_minify_gallery_viewpager_price);
        tv_price.setTag(67108864, true);

        // The same color drawable is shown while loading and on failure, and the request carries
        // the group tag shared by the other home theme image loads.
        ColorDrawable placeHolderDrawable =
                new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        PicUtil.getInstance().load(data.mImageUrl)
                .placeholder(placeHolderDrawable)
                .error(placeHolderDrawable)
                .tag("home_theme_image_group")
                .fit()
                .into(imageView);
        tv_title.setText(data.mCommentBrief);
        // The comment author is passed as the format argument of the from-text string resource.
        tv_from.setText(mContext.getString(R.string.listitem_home_minify_gallery_viewpager_from_text, data.mCommentAuthor));
        tv_name.setText(data.mProductName);
        PriceRegUtils.setHomePriceInfo(tv_price, data.mProductPrice);
        // The listener captures this page's item, so each bind replaces the earlier listener and a
        // tap always opens the item bound last.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(data);
            }
        });

        FontUtils.bindPrice(tv_price);
    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(mContext, item);
    }

    @Override
    public int getItemPosition(Object object) {
        View view = (View) object;
        // ViewPager calls this after a data change. A page whose tag is still in the adapter's
        // data keeps its place; any other page gets POSITION_NONE and is removed and recreated.
        if (mData.contains(view.getTag())) {
            return POSITION_UNCHANGED;
        }
        return POSITION_NONE;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 7/9 (about 0.78) of the pager width, which leaves room for the page
        // margin and part of the next page.
        return 1.0f * 7 / 9;
    }
}
