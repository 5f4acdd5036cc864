/*
 * One row of the shake winner list, showing a user id beside a product name. Its two text views
 * are found in onFinishInflate, and bind fills them, so bind must run only after inflation.
 */
package com.xiaomi.shop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.ShakeUserInfo;

public class ShakeCupItem extends BaseListItem<ShakeUserInfo> {

    private TextView mUserId;
    private TextView mItem;

    public ShakeCupItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mUserId = (TextView) findViewById(R.id.user_id);
        mItem = (TextView) findViewById(R.id.user_item);
    }

    @Override
    public void bind(ShakeUserInfo data) {
        mUserId.setText(data.getUserId());
        mItem.setText(data.getProductName());
    }

}
