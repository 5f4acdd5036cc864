/*
 * Shows one section as a large vertical card with an image, a title, a price and a description.
 * The constructor inflates the layout, sets a white background and vertical orientation, and finds
 * the views. draw sizes the image from the screen width. bind fills the text and the image from
 * the section's body and makes the whole card clickable as a section rather than as an item.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.FontUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.ImageAdapUtil;
import com.xiaomi.view.type.utils.PriceRegUtils;

/**
 * DESC：主题中的大列表，显示图片、标题、价格和描述。
 */
public class HomeProductBigView extends LinearLayout implements IHomeItemView {

    private ImageView mImage;
    private TextView mTitle;
    private TextView mPrice;
    private TextView mDesc;

    public HomeProductBigView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.listitem_home_product_big, this);
        this.setBackgroundColor(Color.WHITE);
        this.setOrientation(LinearLayout.VERTICAL);
        mImage = (ImageView) this.findViewById(R.id.listitem_home_productbigview_image);
        mTitle = (TextView) this.findViewById(R.id.listitem_home_productbigview_title);
        mPrice = (TextView) this.findViewById(R.id.listitem_home_productbigview_price);
        mPrice.setTag(67108864, Boolean.TRUE);
        FontUtils.bindPrice(mPrice);
        mDesc = (TextView) this.findViewById(R.id.listitem_home_productbigview_desc);
    }

    @Override
    public void draw(HomeSection section) {
        int width = ScreenInfo.getInstance().getScreenWidth();
        // ImageAdapUtil supplies the image width and height for this screen, and these replace any
        // size set in the layout.
        ImageAdapUtil.ImageInfo result = ImageAdapUtil.calculate(width, 1080, 648, 1080);
        int iWidth = result.width;
        int iHeight = result.height;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mImage.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(iWidth, iHeight);
            // Horizontal centering is set only on newly created params; params from the XML keep
            // their own gravity.
            lp.gravity = Gravity.CENTER_HORIZONTAL;
        }
        lp.width = iWidth;
        lp.height = iHeight;
        mImage.setLayoutParams(lp);
    }

    @Override
    public void bind(final HomeSection data, int themeIndex, int sectionIndex) {
        // Every field is read from data.mBody, so the section must have a body.
        mTitle.setText(data.mBody.mProductName);
        PriceRegUtils.setHomePriceInfo(mPrice, data.mBody.mProductPrice);
        mDesc.setText(data.mBody.mProductBrief);
        
        // The same color drawable is shown while the image loads and when the load fails.
        ColorDrawable drawable = new  ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
        PicUtil.getInstance().load(data.mBody.mImageUrl)
        .placeholder(drawable).error(drawable)
        .tag("home_theme_image_group").into(mImage);

        
        // The click passes the whole section to performHomeSectionClick, whereas the product item
        // views pass a single HomeSectionItem.
        this.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                performItemClick(data);
            }
        });
    }
    
    private void performItemClick(HomeSection section) {
        HomeThemeItemClick.performHomeSectionClick(getContext(), section);
    }
}
