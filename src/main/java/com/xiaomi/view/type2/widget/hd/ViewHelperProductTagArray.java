/*
 * Shows a horizontal row of small tag images for a product, one for each non-empty URL in the
 * item's tag list. bind hides the row when the list is empty and otherwise rebuilds it. Each image
 * is sized from dimensions that PlainUtils reads from its URL, then loaded through PicUtil. The
 * container and context are looked up once in the constructor.
 */
package com.xiaomi.view.type2.widget.hd;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xiaomi.shop.view.type2.R;
import com.xiaomi.shop2.util.ArrayUtils;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.PlainUtils;

import java.util.ArrayList;

public class ViewHelperProductTagArray {
    private Context mContext;
    private LinearLayout mContainer;

    public ViewHelperProductTagArray(View containerView) {
        createView(containerView);
    }

    private void createView(View containerView) {
        // The tag row root must be a LinearLayout, because new image views are added to it with
        // LinearLayout params.
        mContainer = (LinearLayout)containerView.findViewById(R.id.viewhelper_product_tag_array_root);
        mContext = containerView.getContext();
    }

    public void bind(HomeSectionItem data) {
        ArrayList<String> tagArray = data.mProductTagArray;

        // An empty list, as judged by ArrayUtils.checkArrayEmpty, hides the whole row instead of
        // leaving old tags showing.
        if(ArrayUtils.checkArrayEmpty(tagArray)){
            mContainer.setVisibility(View.GONE);
        }else{
            mContainer.setVisibility(View.VISIBLE);
            addProductTags(tagArray);
        }
    }

    private void addProductTags(ArrayList<String> tags){

        // Clears the previous tags first, so binding again replaces the row instead of appending
        // to it.
        mContainer.removeAllViews();
        for(String tag : tags){
            // Blank URLs are skipped, so they add no empty views.
            if(!TextUtils.isEmpty(tag)){
                addProductTagItem(tag);
            }
        }
    }

    private void addProductTagItem(String imageUrl){

        if(mContext == null){
            return;
        }

        ImageView imageView = new ImageView(mContext);
        // FIT_XY stretches each image to the box that bindItem sizes from the URL.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The view is added before bindItem runs, so it already has LinearLayout params for
        // bindItem to adjust.
        mContainer.addView(imageView, layoutParams);
        bindItem(imageView, imageUrl);
    }

    public void bindItem(ImageView imageView, String mImageUrl){
        if(TextUtils.isEmpty(mImageUrl)){
            imageView.setVisibility(View.GONE);
        }else{
            // If the URL yields no width and height, the wrap_content params are kept and the
            // image uses its own size.
            PlainUtils.WH wh =  PlainUtils.getPathWidth(mImageUrl);
            if(wh != null){
                int width = wh.w;
                int height = wh.h;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
                // The view's params are reused when present; new vertically centred params are
                // created only when the view has none.
                if(layoutParams == null){
                    layoutParams = new LinearLayout.LayoutParams(width, height);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                }

                layoutParams.width = width;
                layoutParams.height = height;
                imageView.setLayoutParams(layoutParams);
            }

            // The load is tagged with the same home theme image group used by the pager adapter.
            PicUtil.getInstance().load(mImageUrl)
                    .tag("home_theme_image_group")
                    .into(imageView);
            imageView.setVisibility(View.VISIBLE);
        }


    }

}
