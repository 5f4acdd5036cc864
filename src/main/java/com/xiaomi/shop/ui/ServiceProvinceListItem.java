/*
 * Shows one province by getProvinceNameCn. The TextView is found once in onFinishInflate, so bind
 * works only on a row inflated from a layout that holds R.id.province_name.
 */
package com.xiaomi.shop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.ServiceProvinceInfo;

/** A row of the list: the name. */
public class ServiceProvinceListItem extends BaseListItem<ServiceProvinceInfo> {
    private TextView mName;

    public ServiceProvinceListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mName = (TextView) findViewById(R.id.province_name);
    }

    @Override
    public void bind(ServiceProvinceInfo data) {
        mName.setText(data.getProvinceNameCn());
    }
}
