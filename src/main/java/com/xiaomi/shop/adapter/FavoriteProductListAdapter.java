/*
 * Fills the favourites rows: newView inflates favorite_product_item and bindView sets the picture,
 * the name and the price or not-on-sale text. Backgrounds come from the base class by position.
 * Each row's tag holds its FavoriteProduct.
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
import com.xiaomi.shop.model.FavoriteProduct;
import com.xiaomi.shop.model.Image;

/** Rows of the favourites list: picture, name, price, and whether it is still on sale. */
public class FavoriteProductListAdapter extends BaseDataAdapter<FavoriteProduct> {

    public FavoriteProductListAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, FavoriteProduct data, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.favorite_product_item, parent, false);
    }

    @Override
    public void bindView(View view, int position, FavoriteProduct data) {
        ImageView photo = (ImageView) view.findViewById(R.id.favorite_photo);
        TextView name = (TextView) view.findViewById(R.id.favorite_name);
        TextView price = (TextView) view.findViewById(R.id.favorite_price);
        // default_pic_small is passed to the image loader as the row's default picture.
        ImageLoader.getInstance().loadImage(photo, new Image(data.imageUrl), R.drawable.default_pic_small);
        name.setText(data.name);
        // An item on sale shows its price through R.string.favorite_price. Otherwise the
        // not-on-sale text is shown and the price is not used.
        price.setText(data.isOnSale ? mContext.getString(R.string.favorite_price, data.price)
                : mContext.getString(R.string.favorite_not_on_sale));
        view.setTag(data);
    }
}
