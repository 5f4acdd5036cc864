/*
 * Renders one shake-history row. bind loads the product image, month, day, name and price line,
 * then sets the add-to-cart bar's visibility and a status stamp from the entry's locked, added and
 * expired flags. A tap on the add bar is forwarded to the supplied item click listener with only
 * the row position.
 */
package com.xiaomi.shop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.loader.ImageLoader;
import com.xiaomi.shop.model.Image;
import com.xiaomi.shop.model.ShakeHistoryInfo;

public class ShakeHistoryItem extends BaseListItem<ShakeHistoryInfo> {

    private TextView mMonth;
    private TextView mDay;
    private ImageView mImage;
    private TextView mTitle; 
    private TextView mDesc;
    private LinearLayout mAddShoppingBar; 
    private ImageView mItemStat;

    public ShakeHistoryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * View references are looked up once after inflation and reused by every bind.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate(); 

        mMonth = (TextView) findViewById(R.id.month);
        mDay = (TextView) findViewById(R.id.day);
        mImage = (ImageView) findViewById(R.id.photo);
        mTitle = (TextView) findViewById(R.id.first_line);
        mDesc = (TextView) findViewById(R.id.second_line);
        mAddShoppingBar = (LinearLayout) findViewById(R.id.add_shopping_bar);
        mItemStat = (ImageView) findViewById(R.id.item_stat);
    }

    /**
     * Left empty; the row is filled only through the three-argument overload.
     */
    @Override
    public void bind(ShakeHistoryInfo object) {
    }

    public void bind(ShakeHistoryInfo object, final int position, final AdapterView.OnItemClickListener l) {
        ImageLoader.getInstance().loadImage(mImage, new Image(object.getImage()), R.drawable.list_default_bg);
        mMonth.setText(getResources().getString(R.string.shake_month, object.getMonth()));
        mDay.setText(object.getDay());
        mTitle.setText(object.getProductName());
        mDesc.setText(getResources().getString(R.string.shake_history_item_desc, 
                object.getPrice(), 
                object.getMarketPrice()));

        // 下单状态
        if (object.isLocked()) {
            mAddShoppingBar.setVisibility(View.GONE);
            mItemStat.setImageResource(R.drawable.shake_xiadan);
        } else if (object.isAdded()) {
            mAddShoppingBar.setVisibility(View.GONE);
            mItemStat.setImageResource(0);
        } else {
            mAddShoppingBar.setVisibility(View.VISIBLE);
            mItemStat.setImageResource(0);
        }
        // 过期状态
        if (object.isExpired()) {
            mAddShoppingBar.setVisibility(View.GONE);
            mItemStat.setImageResource(R.drawable.shake_guoqi);
        }

        mAddShoppingBar.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Parent and view are passed as null and id as 0, so a listener may rely only on
                // position.
                l.onItemClick(null, null, position, 0);
            }
        });

        // Tags the row with its product id.
        setTag(object.getProductId());
    }
}
