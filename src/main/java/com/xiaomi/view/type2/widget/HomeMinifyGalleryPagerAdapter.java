/*
 * Turns a list of HomeSectionItem into ViewPager pages, each a card with an image, a comment
 * brief, an author line, a product name and a price. newView inflates the page and sizes its image
 * from UIAdapter pixel values, and bindView fills that page for one item and sends taps to
 * HomeThemeItemClick. getItemPosition keeps a page whose view tag is still in mData and drops any
 * other page. getPageWidth makes each page narrower than the pager so part of the next page shows.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.adapter.BasePageAdapter;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type2.utils.PriceRegUtils;
import com.xiaomi.view.type2.utils.UIAdapter;

public class HomeMinifyGalleryPagerAdapter extends BasePageAdapter<HomeSectionItem> {

    /**
     * Kept so bindView can format the author string and the click handler has a Context.
     */
    private Context mContext;

    public HomeMinifyGalleryPagerAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View newView(Context context, final HomeSectionItem data, ViewGroup container) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_item_home_minify_gallerypager, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.listitem_home_minify_gallery_viewpager_image);
        // The UIAdapter sizes replace the MATCH_PARENT defaults passed to the constructor, so
        // every page image gets the same fixed size.
        int width = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_MINIFY_GALLERY_IMAGE_WIDTH);
        int height =UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_MINIFY_GALLERY_IMAGE_HEIGHT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.height = height;
        params.width = width;
        imageView.setLayoutParams(params);
        return view;
    }

    @Override
    public void bindView(View view, int position, final HomeSectionItem data) {
        // A null item leaves the inflated page blank and sets no click listener.
        if (data == null)
            return;
        ImageView imageView = (ImageView) view.findViewById(R.id.listitem_home_minify_gallery_viewpager_image);
        TextView titleView = (TextView) view.findViewById(R.id.listitem_home_minify_gallery_viewpager_title);
        TextView fromView = (TextView) view
                .findViewById(R.id.listitem_home_minify_gallery_viewpager_from);
        TextView nameView = (TextView) view.findViewById(R.id.listitem_home_minify_gallery_viewpager_name);
        TextView priceView = (TextView) view.findViewById(R.id.listitem_home_minify_gallery_viewpager_price);
        priceView.setTag(67108864, true);

        ColorDrawable placeholder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        // The same color placeholder shows while loading and on failure. fit() sizes the image to
        // the ImageView, and the group tag lets all home theme image requests be handled together.
        PicUtil.getInstance().load(data.mImageUrl).placeholder(placeholder).error(placeholder).tag("home_theme_image_group")
                .fit().into(imageView);

        titleView.setText(data.mCommentBrief);
        // The author name fills the format argument of the string resource.
        fromView.setText(mContext.getString(R.string.listitem_home_minify_gallery_viewpager_from_text, data.mCommentAuthor));
        nameView.setText(data.mProductName);
        PriceRegUtils.setHomePriceInfo(priceView, data.mProductPrice);
        // The listener captures the item given to this bind, so a tap opens that item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(data);
            }
        });
        // The price font is applied after setHomePriceInfo has set the price text.
        FontUtils.bindPrice(priceView);
    }

    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(mContext, item);
    }

    @Override
    public int getItemPosition(Object object) {
        // The page view's tag is matched against the current data. A match keeps the page, and a
        // miss returns POSITION_NONE so ViewPager destroys the page after a data change.
        Object tag = ((View) object).getTag();
        if (mData.contains(tag)) {
            return POSITION_UNCHANGED;
        } else {
            return POSITION_NONE;
        }
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes about 7/9 of the pager width. For example, a 1080px pager gives 840px
        // pages, and the next page shows in the remaining width minus the page margin.
        return 0.7777778f;
    }

}
