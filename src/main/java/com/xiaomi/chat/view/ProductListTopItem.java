/*
 * Renders one product as the top row of a chat multi-product message, using the top item layout,
 * with the product title, a thumbnail and a tap that opens the product's detail URL in
 * CampaignActivity. The constructor inflates the layout into this view and looks up the two child
 * views once. Each bind call writes the title, starts the image load and replaces the click
 * listener with one tied to that call's product.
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

public class ProductListTopItem extends BaseListItem<ProductInfo> {
    
    private TextView mProductName;
    
    private ImageView mProductImage;

    public ProductListTopItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this with attachToRoot true adds the inflated views under this item, so the
        // lookups below search its own children.
        LayoutInflater.from(context).inflate(R.layout.michat_message_multi_product_item_top,this,true);
        mProductName = (TextView) findViewById(R.id.michat_multi_product_name);
        mProductImage = (ImageView) findViewById(R.id.michat_multi_product_image);
    }


    @Override
    public void bind(final ProductInfo data) {
        mProductName.setText(data.getProductTitle());
        ImageLoader.getInstance().loadImage(mProductImage, new Image(data.getProductThumUrl()),
                R.drawable.default_pic_small_inverse);
        // Setting the listener on every bind keeps a reused row from opening the product it showed
        // before.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String productDetailUrl = data.getProductDetailUrl();
                Intent intent = new Intent(getContext(), CampaignActivity.class);
                intent.putExtra("com.xiaomi.shop.extra_compaign_url", productDetailUrl);
                getContext().startActivity(intent);
            }
        });
    }
    
}
