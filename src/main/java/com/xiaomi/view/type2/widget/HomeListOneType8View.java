/*
 * Shows the first item of a home section as a row of three images above a text block that
 * ViewHelperTitleDescTimeCountPic fills. The constructor inflates the layout and sets the height
 * of the image strip once from the screen width. bind takes up to three image URLs from the item
 * and falls back to a solid placeholder color for any missing one. It then hands the item to the
 * helper and sets a click that passes the item to HomeThemeItemClick.
 */
package com.xiaomi.view.type2.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type2.model.HomeThemeConstant;

import java.util.ArrayList;

/**
 * 一行一个的样式
 * 三个图片的图文展示
 */
public class HomeListOneType8View extends LinearLayout implements IHomeItemView{

    /**
     * Strip that holds the three images; its height is set once in initView and is not changed
     * again by bind.
     */
    private LinearLayout layoutPicContainer;
    private ImageView iv_first;
    private ImageView iv_second;
    private ImageView iv_third;
    private ViewHelperTitleDescTimeCountPic mViewHelperTitleDescTimeCountPic;

    public HomeListOneType8View(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        View rootView= LayoutInflater.from(context).inflate(R.layout.recycler_item_one_type8,this);
        layoutPicContainer =(LinearLayout)rootView.findViewById(R.id.layout_list_one_type8_picContainer);
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) layoutPicContainer.getLayoutParams();
        // The height is a third of the screen width after removing two 2dp gaps; e.g. a 1080px
        // screen where dip2px(2) is 6 gives (1080 - 12) / 3 = 356px. The params object is edited
        // in place before the view is first laid out.
        layoutParams.height=(ScreenInfo.getInstance().getScreenWidth()-(2* DensityUtil.dip2px(2)))/3;
        iv_first=(ImageView)findViewById(R.id.iv_list_one_type8_first);
        iv_second=(ImageView)findViewById(R.id.iv_list_one_type8_second);
        iv_third=(ImageView)findViewById(R.id.iv_list_one_type8_third);
        // The helper is built over the same inflated root, and bind later hands it each item.
        mViewHelperTitleDescTimeCountPic=new ViewHelperTitleDescTimeCountPic(rootView);
    }

    @Override
    public void bind(HomeSection data, int index) {
        // A null section, body or item list, or an empty list, changes nothing, so the views keep
        // whatever an earlier bind showed, including its click listener.
        if(data!=null && data.mBody!=null && data.mBody.mItems!=null && data.mBody.mItems.size()>0){
            final HomeSectionItem sectionItem=data.mBody.mItems.get(0);
            if(sectionItem!=null){
                ArrayList<String> arrayLists = sectionItem.img_url_array;
                // With a null or empty URL list, the else branch puts the placeholder into all
                // three images, so pictures from an earlier bind don't remain.
                if(!ArrayUtils.checkArrayEmpty(arrayLists)){
                    String img_url_one=arrayLists.get(0);
                    // A missing second or third URL stays empty, so its load below is skipped and
                    // that ImageView shows the placeholder instead.
                    String img_url_two="";
                    String img_url_three="";
                    if(arrayLists.size()>=2){
                        img_url_two=arrayLists.get(1);
                    }
                    if(arrayLists.size()>=3){
                        img_url_three=arrayLists.get(2);
                    }
                    // One drawable serves as the loading placeholder, the error image and the
                    // empty-URL fallback for all three slots; the shared tag groups these loads
                    // under one name in PicUtil.
                    ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
                    if(!TextUtils.isEmpty(img_url_one)){
                        PicUtil.getInstance().load(img_url_one).tag("home_theme_image_group").placeholder(placeHolder).error(placeHolder).fit().into(iv_first);
                    }else{
                        iv_first.setImageDrawable(placeHolder);
                    }
                    if(!TextUtils.isEmpty(img_url_two)){
                        PicUtil.getInstance().load(img_url_two).tag("home_theme_image_group").placeholder(placeHolder).error(placeHolder).fit().into(iv_second);
                    }else{
                        iv_second.setImageDrawable(placeHolder);
                    }
                    if(!TextUtils.isEmpty(img_url_three)){
                        PicUtil.getInstance().load(img_url_three).tag("home_theme_image_group").placeholder(placeHolder).error(placeHolder).fit().into(iv_third);
                    }else{
                        iv_third.setImageDrawable(placeHolder);
                    }
                }else{
                    ColorDrawable placeHolder = new ColorDrawable(HomeThemeConstant.HOME_THEME_IMAGE_PLACE_HOLDER_COLOR);
                    iv_first.setImageDrawable(placeHolder);
                    iv_second.setImageDrawable(placeHolder);
                    iv_third.setImageDrawable(placeHolder);
                }
                // The text block is bound whether or not any image URL was found.
                mViewHelperTitleDescTimeCountPic.bind(sectionItem);
            }
            // The click listener is set whenever the section has at least one item and passes
            // sectionItem on as it is, including null.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    performItemClick(sectionItem);
                }
            });
        }
    }

    /**
     * Delegates to HomeThemeItemClick with this view's context; the item passed here may be null.
     */
    private void performItemClick(HomeSectionItem sectionItem){
        HomeThemeItemClick.performHomeSectionItemClick(getContext(),sectionItem);
    }
}
