/*
 * Renders one image-only tile. init inflates the layout, sizes the image from
 * ImageAdapUtil.calculate on the screen width and creates a ViewHelperTPSmallPic on this view.
 * bind loads the image, passes the item to the helper and installs a click listener that starts an
 * activity transition from the image and then dispatches the item click.
 */
package com.xiaomi.view.type2.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.ImageAdapUtil;
import com.xiaomi.view.type.utils.ImageAdapUtil.ImageInfo;
import com.xiaomi.view.type.utils.PlainUtils;

public class HomeProduct2ItemType4ChildView extends RelativeLayout {
    private ImageView mImage;
    private ViewHelperTPSmallPic mViewHelper;

    public HomeProduct2ItemType4ChildView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.recycler_item_home_product2view_type5, this);
        mImage = (ImageView) findViewById(R.id.listitem_home_product2view_type5_image);
        // 2对多的图片策略
        ImageInfo info = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), 537, 303, 1080);
        int width = info.width;
        int height = info.height;
        // Existing params get the calculated width and height. Only a freshly made set is also
        // centred horizontally.
        RelativeLayout.LayoutParams img_params = (RelativeLayout.LayoutParams) mImage.getLayoutParams();
        if (img_params == null) {
            img_params = new RelativeLayout.LayoutParams(width, height);
            img_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        img_params.width = width;
        img_params.height = height;
        mImage.setLayoutParams(img_params);
        // Created after inflation because it is handed this view, whose children exist by then.
        mViewHelper=new ViewHelperTPSmallPic(this);
    }

    /**
     * data must be non-null, and each bind replaces the previous click listener.
     */
    public void bind(final HomeSectionItem data) {
        ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        // Uses the shared home theme request tag and one colour drawable as both placeholder and
        // error image.
        PicUtil.getInstance().load(data.mImageUrl)
                .tag("home_theme_image_group")
                .placeholder(placeHolder)
                .error(placeHolder)
                .fit()
                .into(mImage);
        if(mViewHelper!=null){
            mViewHelper.setContent(data);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs data.mAction non-null and an Activity context. The transition gets
                // whatever drawable the image shows at click time, and it runs before the item
                // click.
                PlainUtils.checkinActivityTransition(data.mAction.mPath,(Activity)getContext(),mImage,mImage.getDrawable(),data.mImageUrl);
                performItemClick(data);
            }
        });

    }

    /**
     * Delegates to HomeThemeItemClick with this view's context.
     */
    private void performItemClick(HomeSectionItem item) {
        HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
    }

}
