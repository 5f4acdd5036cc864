/*
 * Builds and fills the pages of the home gallery pager. newView creates a plain RelativeLayout
 * sized from the UIAdapter gallery width and height, holding one stretched ImageView, and keeps
 * that image view in mImage. bindView attaches a click that passes the item to HomeThemeItemClick
 * and loads the item's picture into mImage.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.adapter.BasePageIndicatorAdapter;
import com.xiaomi.shop2.entity.HomeSectionItem;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.utils.UIAdapter;

public class HomeGalleryPagerAdapter extends BasePageIndicatorAdapter<HomeSectionItem>{

    private Context mContext;
    private ImageView mImage;

    public HomeGalleryPagerAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View newView(Context context, final HomeSectionItem data, ViewGroup parent) {
        RelativeLayout rootView = new RelativeLayout(context);
        int width = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_GALLERY_WIDTH);
        int height = UIAdapter.getInstance().getWidgetPxValue(UIAdapter.HOME_GALLERY_HEIGHT);
        // MATCH_PARENT is only a starting value; both dimensions are replaced with fixed pixel
        // sizes right after.
        RelativeLayout.LayoutParams rootLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLp.height = height;
        rootLp.width = width;
        rootView.setLayoutParams(rootLp);
        rootView.setMinimumHeight(height);

        mImage = new ImageView(context);
        // FIT_XY stretches the picture to the page size without keeping its aspect ratio.
        mImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        rootView.addView(mImage);
        return rootView;
    }

    @Override
    public void bindView(View view, int position, final HomeSectionItem data) {
        // A null item leaves the page with no click handling and no image.
        if (data!=null) {
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.performHomeSectionItemClick(mContext, data, "m1");
                }
            });

            String imageUrl = null;
            // The newer image URL is used whenever it is non-empty; otherwise the plain image URL
            // is used, which may itself be null or empty.
            if(!TextUtils.isEmpty(data.mNewImageUrl)){
                imageUrl = data.mNewImageUrl;
            }else{
                imageUrl = data.mImageUrl;
            }

            PicUtil.getInstance().load(imageUrl)
                    .placeholder(R.drawable.default_pic_small_inverse)
                    .error(R.drawable.default_pic_small_inverse)
                    .tag("home_theme_image_group")
                    .fit()
                    .into(mImage);
        }
    }
}
