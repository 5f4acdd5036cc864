/*
 * Small price tag that shows either an image or a text label, taken from a GridData's priceInfo.
 * The constructors chain to init, which inflates the layout into this view and looks up the image
 * and text children once. updateViews then hides both children, clears the text and turns on at
 * most one of them. The image is chosen when its URL is non-empty; otherwise the text is chosen
 * when non-empty. With both empty, or priceInfo null, the tag shows nothing.
 */
package com.xiaomi.yp_ui.widget.goods;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.xiaomi.yp_ui.R;
import com.dorleno.ypdimage.YPDImageView;
import com.dorleno.ypdimage.duplo.nat.YPDImageLoader;

public class NewCustomerPriceTagView extends ConstraintLayout {

    private View mView;
    private TextView mPriceTypeText;
    private YPDImageView mPriceTypeImg;

    public NewCustomerPriceTagView(@NonNull Context context) {
        this(context, null);
    }

    public NewCustomerPriceTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewCustomerPriceTagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing true attaches the inflated layout to this view, so the returned view is this
        // view and the children are found under it.
        mView = LayoutInflater.from(context).inflate(R.layout.new_price_tag_view,this,true);
        mPriceTypeImg = mView.findViewById(R.id.price_type_image);
        mPriceTypeText = mView.findViewById(R.id.price_type_text);
    }

    /**
     * data must be non-null, since priceInfo is read from it without a check.
     */
    public void updateViews(GridData data){
        // Resetting first means a view reused for another item does not keep the earlier image or
        // text showing.
        mPriceTypeImg.setVisibility(GONE);
        mPriceTypeText.setVisibility(GONE);
        mPriceTypeText.setText("");
        //新客价的时候展示
        if(data.priceInfo != null && !TextUtils.isEmpty(data.priceInfo.getShowStyleImg())){
            YPDImageLoader.Builder builder = YPDImageLoader.newBuilder().setYPDImageView(mPriceTypeImg);
            builder.setUrl(data.priceInfo.getShowStyleImg()).setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The image view is made visible before the load starts, so the loaded image lands in
            // a shown view.
            mPriceTypeImg.setVisibility(VISIBLE);
            builder.build().loadImage();

        }else if (data.priceInfo != null && !TextUtils.isEmpty(data.priceInfo.getShowText())){
            mPriceTypeText.setText(data.priceInfo.getShowText());
            mPriceTypeText.setVisibility(VISIBLE);
        }
    }
}
