/*
 * Fills a spinner with service type names from the reservation store data. Each row is tagged with
 * its ServiceType, so the chosen entry's object can be recovered from the view.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.ReserveMiHomeListInfo;
import com.xiaomi.shop.ui.BaseSpinnerItem;

public class ServiceTypeSpinnerAdapter extends
        BaseDataAdapter<ReserveMiHomeListInfo.ServiceType> {

    public ServiceTypeSpinnerAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, ReserveMiHomeListInfo.ServiceType data, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.base_spinner_item, parent, false);
    }

    @Override
    public void bindView(View view, int position, ReserveMiHomeListInfo.ServiceType data) {
        if (view instanceof BaseSpinnerItem) {
            ((BaseSpinnerItem) view).bind(data.getTypeName());
            view.setTag(data);
        }
    }

    /**
     * Empty, so spinner rows get no position-based background through this hook.
     */
    @Override
    protected void bindBackground(View view, int position) {
    }

}
