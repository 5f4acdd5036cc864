/*
 * Turns coupon items into either plain coupon rows or radio-style picker rows, chosen by a mode
 * flag that newView reads when it inflates each row. bindView then branches on the inflated view's
 * type: picker rows are checked when their coupon id equals the one given to setCheckedCouponId,
 * and plain rows take the base class background. Set the mode before rows are inflated, since
 * setPickerMode does not refresh the list.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.CouponListInfo;
import com.xiaomi.shop.ui.CouponItem;
import com.xiaomi.shop.ui.CouponPickerItem;

public class CouponAdapter extends BaseDataAdapter<CouponListInfo.Item> {

    private boolean mPickerMode;
    private String mCouponId = null; //选择状态中，选中的优惠券ID

    public CouponAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, CouponListInfo.Item data, ViewGroup parent) {
        return mPickerMode ? LayoutInflater.from(context).inflate(R.layout.coupon_picker_item,
                parent, false) : LayoutInflater.from(context).inflate(R.layout.coupon_item,
                parent, false);
    }

    @Override
    public void bindView(View view, int position, CouponListInfo.Item data) {
        if(view instanceof CouponPickerItem) {
            ((CouponPickerItem)view).bind(data);
            // A null selection leaves every row unchecked, even a row whose own coupon id is null.
            if(mCouponId != null && TextUtils.equals(data.getCouponId(), mCouponId)) {
                bindRadioBackground(view, position, true);
            } else {
                bindRadioBackground(view, position, false);
            }
        } else if(view instanceof CouponItem) {
            ((CouponItem)view).bind(data);
            super.bindBackground(view, position);
        }
    }

    @Override
    protected void bindBackground(View view, int position) {
    }

    /**
     * A single row or the first row gets an up drawable and every other row a middle drawable,
     * using the _p variant when checked and the _n variant otherwise.
     */
    protected void bindRadioBackground(View view, int position, boolean isChecked) {
        int resourceId = R.drawable.radiobutton_up_bg_p;
        if (getCount() == 1) {
            resourceId = isChecked ? R.drawable.radiobutton_up_bg_p
                    : R.drawable.radiobutton_up_bg_n;
        } else if (position == 0) {
            resourceId = isChecked ? R.drawable.radiobutton_up_bg_p
                    : R.drawable.radiobutton_up_bg_n;
        } else if (position == getCount() - 1) {
            resourceId = isChecked ? R.drawable.radiobutton_middle_bg_p
                    : R.drawable.radiobutton_middle_bg_n;
        } else {
            resourceId = isChecked ? R.drawable.radiobutton_middle_bg_p
                    : R.drawable.radiobutton_middle_bg_n;
        }
        view.setBackgroundResource(resourceId);
    }

    /**
     * Refreshing makes every picker row recompute its background, and passing null clears the
     * selection.
     */
    public void setCheckedCouponId(String couponId) {
        mCouponId = couponId;
        notifyDataSetChanged();
    }

    public void setPickerMode(boolean pickerMode) {
        mPickerMode = pickerMode;
    }

    public boolean isPickerMode() {
        return mPickerMode;
    }
}
