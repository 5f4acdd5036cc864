/*
 * Shows one city's name. onFinishInflate caches the TextView once inflation ends, so bind must run
 * only on a row inflated from its layout, or mName is still null.
 */
package com.xiaomi.shop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.MiHomeCityListInfo;

/** A row of the list: the name. */
public class MiHomeCityListItem extends BaseListItem<MiHomeCityListInfo> {
    private TextView mName;

    public MiHomeCityListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mName = (TextView) findViewById(R.id.city_name);
    }

    @Override
    public void bind(MiHomeCityListInfo data) {
        mName.setText(data.getCityName());
    }
}
