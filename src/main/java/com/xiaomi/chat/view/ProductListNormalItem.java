/*
 * Shows one product from a chat multi-product message as a list row with its title and thumbnail,
 * and opens the product's detail URL in CampaignActivity when the row is tapped. The constructor
 * inflates the normal item layout into this view and caches its name and image views. Each bind
 * call fills those views from a ProductInfo and installs a new click listener.
 */
package com.xiaomi.chat.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.chat.loader.ImageLoader;
import com.xiaomi.shop.model.Image;
import com.xiaomi.chat.model.ProductInfo;
import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.CampaignActivity;
import com.xiaomi.shop.ui.BaseListItem;

public class ProductListNormalItem extends BaseListItem<ProductInfo> {

    private TextView mProductName;

    private ImageView mProductImage;

    public ProductListNormalItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes the layout's views children of this item, which
        // is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.michat_message_multi_product_item_normal, this, true);
        mProductName = (TextView) findViewById(R.id.michat_multi_product_name);
        mProductImage = (ImageView) findViewById(R.id.michat_multi_product_image);
    }

    @Override
    public void bind(final ProductInfo data) {
        mProductName.setText(data.getProductTitle());
        ImageLoader.getInstance().loadImage(mProductImage, new Image(data.getProductThumUrl()),
                R.drawable.default_pic_small_inverse);

        // Each bind replaces the previous listener, so a reused row always opens the product it
        // was last bound to, captured through the final data parameter.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from the captured ProductInfo when the row is tapped, not when
                // it is bound.
                String productDetailUrl = data.getProductDetailUrl();
                Intent intent = new Intent(getContext(), CampaignActivity.class);
                intent.putExtra("com.xiaomi.shop.extra_compaign_url", productDetailUrl);
                getContext().startActivity(intent);
            }
        });
    }

}
