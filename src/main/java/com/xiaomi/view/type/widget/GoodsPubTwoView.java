/*
 * Lays out every item of a section side by side as promotion cards in a horizontal row. Each card
 * has an image, name, tip, progress bar, percent text and its own click handler. bind removes all
 * children and rebuilds the row on every call, inserting a 16dp spacer between cards. Each card
 * image is sized to half the row's inner width at that item's aspect ratio.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Transformation;
import com.xiaomi.shop.view.type.R;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;

import java.util.ArrayList;

public class GoodsPubTwoView extends LinearLayout implements IHomeItemView {

    private int paddding16 = DensityUtil.dip2px(16);
    public static final float DEFAULT_HEIGHT = 540;
    private Transformation mRoundedImagetransformation = new RoundedTransformationCustomBuilder()
            .borderColor(Color.WHITE)
            .cornerRadiusDp((float)8)
            .corners(15)
            .scaleType(ImageView.ScaleType.FIT_XY)
            .oval(false)
            .build();
    public GoodsPubTwoView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.color.white);
        // 16dp left, right and bottom; together with the 16dp spacer, this is the 48dp subtracted
        // in drawHeight.
        setPadding(paddding16, 0, paddding16 ,paddding16);
    }

    private View creatItemView(final HomeSectionItem data){
        // Inflated without a parent, so the card root's layout params from the XML are dropped,
        // and addView gives it the default wrap_content params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_home_pub, null);
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        ImageView imgProduct = (ImageView) view.findViewById(R.id.img_product);
        TextView txtName = (TextView) view.findViewById(R.id.txt_pub_name);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.txt_pub_bar);
        TextView txtPeople = (TextView) view.findViewById(R.id.txt_pub_people);
        TextView txtPercent = (TextView) view.findViewById(R.id.txt_pub_percent);
        // The image's width and height are fixed before loading, so Picasso's fit() resizes to
        // that size.
        drawHeight(imgProduct, data);
        txtName.setText(data.mProductName);
        txtPeople.setText(data.mProductTip);
        try {
            // Same rule as the single card: the float is truncated to the progress, or the bar is
            // zeroed and the text cleared when desc_will_begin is null or not numeric.
            int percent = (int)Float.parseFloat(data.desc_will_begin);
            progressBar.setProgress(percent);
            txtPercent.setText(data.desc_begin);
        } catch (Exception e) {
            progressBar.setProgress(0);
            txtPercent.setText("");
        }

        PicUtil.getInstance().load(data.mImageUrl).placeholder(R.drawable.default_pic_large)
                .error(R.drawable.default_pic_large)
                .transform(mRoundedImagetransformation).fit().into(imgProduct);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeThemeItemClick.performHomeSectionItemClick(getContext(), data);
            }
        });
        return view;
    }

    @Override
    public void bind(HomeSection section, int index, int otherColSize) {
        if (section != null && section.mBody != null) {
            ArrayList<HomeSectionItem> mItems = section.mBody.mItems;
            // Each bind inflates new cards from scratch, so an empty list leaves the row empty.
            // mItems must be non-null.
            removeAllViews();
            for(int i = 0; i < mItems.size(); i++){
                addView(creatItemView(mItems.get(i)));
                // Spacers go only between cards, so 3 items produce 5 children.
                if(i < mItems.size() - 1){
                    addView(creatDivideView());
                }
            }
        }

    }

    @Override
    public void draw(HomeSection section) {

    }

    private void drawHeight(View view, HomeSectionItem data) {
        float precent = ((float)data.mHeight)/data.mWidth;
        // A zero height or width uses 0.5.
        if(data.mHeight == 0 || data.mWidth == 0){
            //防止产生问题 给出一个默认比例
            precent = 0.5f;
        }

        if(precent > 0){
            // The integer division drops an odd remainder before the float conversion. On a 1080px
            // screen at density 3, (1080 - 144) / 2 = 468px wide, and a ratio of 0.5 gives 234px
            // tall.
            float width = (ScreenInfo.getInstance().getScreenWidth() - DensityUtil.dip2px(48))/2;
            float height = width * precent;
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.height = (int)height;
            layoutParams.width = (int)width;
            view.setLayoutParams(layoutParams);
        }
    }

    private View creatDivideView(){
        View view = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.width = DensityUtil.dip2px(16);
        // Only the 16dp width gives the spacing; the height is a fixed 10px.
        layoutParams.height = 10;
        view.setLayoutParams(layoutParams);
        return view;
    }

}
