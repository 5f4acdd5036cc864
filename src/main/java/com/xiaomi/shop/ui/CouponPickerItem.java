/*
 * A list row for a coupon in picker mode. It shows the name, value description, usable range and
 * only the end time. Like CouponItem, it tags itself with the coupon id so that CouponFragment can
 * read the chosen code from the clicked view.
 */
package com.xiaomi.shop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.CouponListInfo;

public class CouponPickerItem extends BaseListItem<CouponListInfo.Item> {

    private TextView mCouponName;
    private TextView mCouponExpired;
    private TextView mCouponValueDesc;
    private TextView mCouponUsableRange;

    public CouponPickerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind(CouponListInfo.Item data) {
        mCouponName.setText(data.getCouponName());
        mCouponValueDesc.setText(data.getValueDesc());
        // Only the end time fills the picker template, unlike the plain row, which also shows the
        // begin time.
        mCouponExpired.setText(String.format(getResources().getString(R.string.coupon_expired_template_picker),data.getEndTime()));
        mCouponUsableRange.setText(
                data.getUsableRange());
        // Read back by CouponFragment's item click handler as the chosen coupon code.
        setTag(data.getCouponId());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCouponName = (TextView)findViewById(R.id.coupon_name);
        mCouponExpired = (TextView)findViewById(R.id.coupon_expired);
        mCouponValueDesc = (TextView)findViewById(R.id.coupon_value_desc);
        mCouponUsableRange = (TextView)findViewById(R.id.coupon_useable_range);
    }

}
