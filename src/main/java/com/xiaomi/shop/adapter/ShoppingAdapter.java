/*
 * Turns cart items into list rows: newView inflates the row layout, and bindView fills it from the
 * item's node and then applies the adapter's three display settings, which callers set before the
 * list binds.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.ShoppingCartListInfo.Item;

/** Rows of a cart (name, count × price, subtotal); the checkout hides the arrows and the top line. */
public class ShoppingAdapter extends BaseDataAdapter<Item> {
    private boolean mHideArrow;
    private boolean mShowTopLine = true;
    /**
     * Zero means bindView sets no background, so the row keeps the one from its layout.
     */
    private int mBackground;

    public ShoppingAdapter(Context context) {
        super(context);
    }

    public void hideArrow(boolean hide) {
        mHideArrow = hide;
    }

    public void showTopLine(boolean show) {
        mShowTopLine = show;
    }

    public void setListMiddleBackground() {
        mBackground = R.drawable.list_item_middle_bg;
    }

    @Override
    public View newView(Context context, Item data, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.shopping_cartlist_item, parent, false);
    }

    @Override
    public void bindView(View view, int position, Item data) {
        // The name, the count-and-price line and the subtotal all come from the node; the price
        // format gets an empty first argument, then the count as a string, then the price.
        Item.CartListNode node = data.getNode();
        ((TextView) view.findViewById(R.id.product_name)).setText(node.mProductName);
        ((TextView) view.findViewById(R.id.product_price)).setText(mContext.getString(
                R.string.shopping_cart_item, "", String.valueOf(node.mCount), node.mPrice));
        ((TextView) view.findViewById(R.id.product_subtotal)).setText(
                mContext.getString(R.string.rmb, node.mSubtotal));
        // Both flags are applied on every bind, to gone as well as visible, so each row shows the
        // adapter's current settings.
        view.findViewById(R.id.arrow).setVisibility(mHideArrow ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.top_line).setVisibility(mShowTopLine ? View.VISIBLE : View.GONE);
        if (mBackground != 0) {
            view.setBackgroundResource(mBackground);
        }
    }
}
