/*
 * Displays a single promotion card built from the section's first item: image, name, tip line,
 * progress bar and percent text. A tap opens that item through HomeThemeItemClick. creatView
 * inflates the layout once and pads the content. bind fills the views and sizes the image to the
 * screen width minus 32dp at the item's aspect ratio.
 */
package com.xiaomi.view.type.widget;

import android.content.Context;
import android.graphics.Color;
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

public class GoodsPubOneView extends LinearLayout implements IHomeItemView {

    private int paddding16 = DensityUtil.dip2px(16);
    private int paddding24 = DensityUtil.dip2px(24);
    public static final float DEFAULT_HEIGHT = 540;
    private ImageView mImgProduct;
    private TextView mTxtName;
    private TextView mTxtPeople;
    private TextView mTxtPercent;
    private ProgressBar mProgressBar;
    /**
     * Built once and reused for every image load: 8dp rounded corners, a white border and FIT_XY
     * scaling.
     */
    private Transformation mRoundedImagetransformation = new RoundedTransformationCustomBuilder()
            .borderColor(Color.WHITE)
            .cornerRadiusDp((float)8)
            .corners(15)
            .scaleType(ImageView.ScaleType.FIT_XY)
            .oval(false)
            .build();
    public GoodsPubOneView(Context context) {
        super(context);
        creatView();
    }

    private void creatView(){
        inflate(getContext(), R.layout.view_home_pub, this);

        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        mImgProduct = (ImageView) findViewById(R.id.img_product);
        mTxtName = (TextView) findViewById(R.id.txt_pub_name);
        mProgressBar = (ProgressBar) findViewById(R.id.txt_pub_bar);
        mTxtPeople = (TextView) findViewById(R.id.txt_pub_people);
        mTxtPercent = (TextView) findViewById(R.id.txt_pub_percent);

        // 16dp left and right, 24dp at the bottom, no top padding.
        contentLayout.setPadding(paddding16, 0, paddding16, paddding24);
    }

    @Override
    public void bind(HomeSection section, int index, int otherColSize) {
        // mItems itself must be non-null, since only the section and the body are null-checked.
        if(section!=null&&section.mBody!=null&&!section.mBody.mItems.isEmpty()){
            // Only the first item is shown. An empty list binds nothing.
            final HomeSectionItem item = section.mBody.mItems.get(0);
            drawHeight(item);
            mTxtName.setText(item.mProductName);
            mTxtPeople.setText(item.mProductTip);
            try {
                // desc_will_begin is parsed as a float and truncated, so "37.9" gives 37. A null
                // or non-numeric value lands in the catch, which zeroes the bar and clears the
                // percent text. desc_begin is shown only when parsing succeeds.
                int percent = (int)Float.parseFloat(item.desc_will_begin);
                mProgressBar.setProgress(percent);
                mTxtPercent.setText(item.desc_begin);
            } catch (Exception e) {
                mProgressBar.setProgress(0);
                mTxtPercent.setText("");
            }

            PicUtil.getInstance().load(item.mImageUrl).placeholder(R.drawable.default_pic_large)
            .error(R.drawable.default_pic_large)
            .transform(mRoundedImagetransformation).fit().into(mImgProduct);
            // Replaces any earlier listener, so a tap always targets the item from the latest
            // bind.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.performHomeSectionItemClick(getContext(), item);
                }
            });
        }

    }

    @Override
    public void draw(HomeSection section) {

    }

    private void drawHeight(HomeSectionItem item) {
        // Float division does not throw; a zero width gives Infinity or NaN, which the check below
        // overrides.
        float precent = ((float)item.mHeight)/item.mWidth;
        // A zero height or width uses 0.5.
        if(item.mHeight == 0 || item.mWidth == 0){
            //防止产生问题 给出一个默认比例
            precent = 0.5f;
        }

        // A negative ratio leaves the image's existing layout params in place.
        if(precent > 0){
            // Example: on a 1080px screen at density 3 the width is 1080 - 96 = 984px, and a
            // 600x300 item has ratio 0.5 and height 492px. Only the height is fixed; the width
            // stays MATCH_PARENT.
            float width = ScreenInfo.getInstance().getScreenWidth() - DensityUtil.dip2px(32);
            float height = width * precent;
            LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.height = (int)height;
            mImgProduct.setLayoutParams(layoutParams);
        }
    }
}
