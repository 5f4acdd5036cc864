/*
 * Turns a list of ProductInfo entries into list rows: type 0 gets a top-style row and type 1 a
 * normal row, and rows are shaded by position. Each position reports the item's own type as its
 * view type, so a recycled view is the same row class that bindView casts it to.
 */
package com.xiaomi.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.chat.model.ProductInfo;
import com.xiaomi.chat.view.ProductListNormalItem;
import com.xiaomi.chat.view.ProductListTopItem;
import com.xiaomi.shop.R;
import com.xiaomi.shop.adapter.BaseDataAdapter;

public class MultiProductAdapter extends BaseDataAdapter<ProductInfo> {

    public MultiProductAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, ProductInfo data, ViewGroup group) {
        View newView = null;
        // A type other than 0 or 1 leaves newView null.
        if(data.getType()== 0){
            newView = new ProductListTopItem(context,null);
        }else if(data.getType()==1){
            newView = new ProductListNormalItem(context,null);
        }
        return newView;
    }

    @Override
    public void bindView(View view, int position, ProductInfo data) {
        if(data.getType()== 0){
            ((ProductListTopItem) view).bind(data);
        }else if(data.getType()==1){
            ((ProductListNormalItem) view).bind(data);
        }
    }

    @Override
    public int getViewTypeCount() {
        // One view type per ITEM_TYPE entry, so every item type must stay below this count.
        return ProductInfo.ITEM_TYPE.length;
    }

    @Override
    public int getItemViewType(int position) {
        ProductInfo item = mData.get(position);
        return item.getType();
    }

    @Override
    protected void bindBackground(View view, int position) {
        // Row 0 keeps its background. With 3 rows, position 2 gets the bottom drawable and
        // position 1 the middle one.
        if(position != 0) {
            if (position == getCount() - 1) {
                view.setBackgroundResource(R.drawable.michat_list_item_bottom_bg);
            } else {
                view.setBackgroundResource(R.drawable.michat_list_item_middle_bg);
            }
        }
    }


}
