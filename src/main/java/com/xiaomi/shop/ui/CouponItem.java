/*
 * A list row for a coupon in the plain, non-picker list. After inflation it looks up its child
 * views once. bind then fills in the name, the usable range, a validity text built from the begin
 * and end times, and a state icon, and tags the row with the coupon id, which CouponFragment reads
 * on item click.
 */
package com.xiaomi.shop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.CouponListInfo;

public class CouponItem extends BaseListItem<CouponListInfo.Item> {

    private TextView mCouponName;
    private TextView mCouponExpired;
    private TextView mCouponUsableRange;
    private ImageView mCouponStat;

    public CouponItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind(CouponListInfo.Item data) {
        mCouponName.setText(data.getCouponName());
        mCouponUsableRange.setText(data.getUsableRange());
        mCouponExpired.setText(String.format(getResources().getString(R.string.coupon_expired_template),
                data.getBeginTime(),
                data.getEndTime()));
        // An icon value of 0 means no state, so any image left over from a recycled row is
        // cleared.
        if(data.getStatIcon() == 0){
            mCouponStat.setImageBitmap(null);
        }else{
        mCouponStat.setImageResource(data.getStatIcon());
        }
        // CouponFragment turns this tag into the chosen coupon code when the row is clicked.
        setTag(data.getCouponId());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCouponName = (TextView)findViewById(R.id.coupon_name);
        mCouponExpired = (TextView)findViewById(R.id.coupon_expired);
        mCouponUsableRange = (TextView)findViewById(R.id.coupon_usable_range);
        mCouponStat = (ImageView)findViewById(R.id.coupon_stat);
    }

}
