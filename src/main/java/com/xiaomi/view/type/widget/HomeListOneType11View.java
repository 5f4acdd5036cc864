/*
 * Shows a single item as a row with a square image on the left, centered vertically, and text
 * beside it. The constructor sizes the image from the screen width and creates two helpers: one
 * for the text content and one for the product tag array. bind loads the image for the section's
 * first item, hands that item to both helpers, and makes the whole row open it on tap.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.HomeThemeConstant;
import com.xiaomi.view.type.utils.ImageAdapUtil;
import com.xiaomi.view.type.widget.hd.ViewHelperProductTagArray;

/**
 * 1:1图、标题、简介<br>
 * 布局详解: 图左边， 标题居中，简介再标题下方<br>
 * 类型11
 * 
 * @ClassName: HomeListOneType11View
 * @Description: 1:1图、标题、简介
 */
public class HomeListOneType11View extends RelativeLayout implements IHomeItemView{

    private ImageView mImage;
    private ViewHelperTCPSmallPic mViewHelper;
    private ViewHelperProductTagArray mTagArrayHelper;
    
    public HomeListOneType11View(Context context) {
        super(context);
        
        init(context);
    }
    
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.listitem_home_listone_type11, this); 
        
        mImage = (ImageView) findViewById(R.id.listitem_home_listone_type11_image);
        
        // The screen width, together with 450, 450 and 1080, yields the width and height used for
        // the image below.
        ImageAdapUtil.ImageInfo imageInfo = ImageAdapUtil.calculate(ScreenInfo.getInstance().getScreenWidth(), 450, 450, 1080);
        LayoutParams params = (LayoutParams) mImage.getLayoutParams();
        // Fallback for an image without params. Width and height are overwritten below in either
        // case.
        if(params==null){
            params = new LayoutParams(imageInfo.width, imageInfo.height);
        }
        // Centers the image vertically and leaves a 16dp gap on its right before the text.
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(0, 0, DensityUtil.dip2px(16), 0);
        params.width = imageInfo.width;
        params.height = imageInfo.height;
        mImage.setLayoutParams(params);
        
        mViewHelper = new ViewHelperTCPSmallPic(this);
        //魔力数组
        mTagArrayHelper = new ViewHelperProductTagArray(this);
    }

    @Override
    public void bind(HomeSection data, int index, int viewType) {
        // Expects a non-null section and a non-null item list. With a null body or no items
        // nothing changes, and earlier content and listener remain.
        if(data.mBody!=null&&data.mBody.mItems.size()>0){
            // Only the first item is shown.
            final HomeSectionItem itemData = data.mBody.mItems.get(0);
            ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
            PicUtil.getInstance().load(itemData.mImageUrl).tag("home_theme_image_group").placeholder(placeHolder)
            .error(placeHolder).fit().into(mImage);
            mViewHelper.setContent(itemData);
            mTagArrayHelper.bind(itemData);
            // The listener captures this bind's item; rebinding replaces it.
            this.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    performItemClick(itemData);
                }
            });
        }

    }

    private void performItemClick(HomeSectionItem item) {
        //执行策略点击
        HomeThemeItemClick.performHomeSectionItemClick(getContext(),item);
    }

    @Override
    public void draw(HomeSection data) {
        
    }

}
