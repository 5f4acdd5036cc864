/*
 * Fills an order's product rows: newView inflates order_view_product_item and bindView sets the
 * picture, name, unit price with count, and subtotal. Backgrounds come from the base class by
 * position. Each row's tag holds its ProductBrief.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.loader.ImageLoader;
import com.xiaomi.shop.model.Image;
import com.xiaomi.shop.model.Order;

/** Rows of an order's products on the order screen: picture, name, price times count, subtotal. */
public class OrderViewProductAdapter extends BaseDataAdapter<Order.ProductBrief> {

    public OrderViewProductAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, Order.ProductBrief data, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.order_view_product_item, parent, false);
    }

    @Override
    public void bindView(View view, int position, Order.ProductBrief data) {
        ImageView photo = (ImageView) view.findViewById(R.id.order_product_photo);
        TextView name = (TextView) view.findViewById(R.id.order_product_name);
        TextView price = (TextView) view.findViewById(R.id.order_product_price);
        TextView subtotal = (TextView) view.findViewById(R.id.order_product_subtotal);
        ImageLoader.getInstance().loadImage(photo, new Image(data.mImageUrl), R.drawable.default_pic_small);
        name.setText(data.mProductName);
        // R.string.order_product_price is formatted with the unit price and then the count.
        price.setText(mContext.getString(R.string.order_product_price, data.mProductPrice, data.mCount));
        // The subtotal is shown as the model holds it; nothing is computed here.
        subtotal.setText(data.mTotalPrice);
        view.setTag(data);
    }
}
