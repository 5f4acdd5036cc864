/*
 * Supplies the pages of the compact home gallery, each showing an item's image, comment brief,
 * comment author, product name and price. newView inflates the page layout and gives its image a
 * fixed UIAdapter size. bindView fills those views and sets a click that passes the item to
 * HomeThemeItemClick. getPageWidth makes each page narrower than the pager, and getItemPosition
 * checks each page's tag against the current data to decide whether ViewPager keeps or drops it.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.adapter.BasePageAdapter;
import com.xiaomi.shop2.entity.HomeSectionItem;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.utils.UIAdapter;

public class HomeMinifyGalleryPagerAdapter extends BasePageAdapter<HomeSectionItem>{

    private Context mContext;

    public HomeMinifyGalleryPagerAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View newView(Context context, HomeSectionItem data, ViewGroup parent) {
        // Inflating with the parent but attachToRoot false gives the root matching layout params
        // without adding it to the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_home_minify_gallerypager, parent, false);
        final ImageView image = (ImageView)view.findViewById(R.id.listitem_home_minify_gallery_viewpager_image);
        int width = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_MINIFY_GALLERY_IMAGE_WIDTH);
        int height = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_MINIFY_GALLERY_IMAGE_HEIGHT);
        // Width and height are overwritten with UIAdapter pixel sizes, so MATCH_PARENT never takes
        // effect.
        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageLp.height = height;
        imageLp.width = width;
        image.setLayoutParams(imageLp);
        return view;
    }

    @Override
    public void bindView(final View view, int position, final HomeSectionItem data) {
        if (data!=null) {

            ImageView image = (ImageView)view.findViewById(R.id.listitem_home_minify_gallery_viewpager_image);
            TextView title = (TextView)view.findViewById(R.id.listitem_home_minify_gallery_viewpager_title);
            TextView fromuser = (TextView)view.findViewById(R.id.listitem_home_minify_gallery_viewpager_from);
            TextView name = (TextView)view.findViewById(R.id.listitem_home_minify_gallery_viewpager_name);
            TextView price = (TextView)view.findViewById(R.id.listitem_home_minify_gallery_viewpager_price);

            PicUtil.getInstance().load(data.mImageUrl)
                    .placeholder(R.drawable.default_pic_small_inverse)
                    .error(R.drawable.default_pic_small_inverse)
                    .tag("home_theme_image_group")
                    .fit()
                    .into(image);
            title.setText(data.mCommentBrief);
            // The author is placed into a formatted string resource instead of being shown raw.
            fromuser.setText(mContext.getString(R.string.listitem_home_minify_gallery_viewpager_from_text, data.mCommentAuthor));
            name.setText(data.mProductName);
            price.setText(data.mProductPrice);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    performItemClick(data);
                }
            });
        }
    }

    private void performItemClick(HomeSectionItem data) {
        HomeThemeItemClick.performHomeSectionItemClick(mContext, data, "m1");
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes about 78% of the pager's width, so part of the next page stays visible.
        return 0.7777778f;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages whose tagged item is no longer in mData get POSITION_NONE, which makes ViewPager
        // remove them on the next data change; the others keep their place.
        return mData.contains(((View)object).getTag()) ? POSITION_UNCHANGED : POSITION_NONE;
    }

}
