/*
 * Feeds store names into a spinner and can mark the store matching the current city by appending a
 * localized suffix and selecting it. bindView shows only the store name and tags each row with its
 * data object so it can be read back from the view.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.ReserveMiHomeListInfo;
import com.xiaomi.shop.ui.BaseSpinnerItem;

public class MiHomeSpinnerAdapter extends BaseDataAdapter<ReserveMiHomeListInfo> {
    private Context mContext;
    public MiHomeSpinnerAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View newView(Context context, ReserveMiHomeListInfo data, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.base_spinner_item, parent, false);
    }

    @Override
    public void bindView(View view, int position, ReserveMiHomeListInfo data) {
        if(view instanceof BaseSpinnerItem) {
            ((BaseSpinnerItem) view).bind(data.getMiHomeName());
            view.setTag(data);
        }
    }

    @Override
    protected void bindBackground(View view, int position) {
    }

    /**
     * Marks only the first store whose name contains cityName and does not yet contain the suffix,
     * so repeated calls don't append it twice. The adapter is refreshed before setSelection so the
     * spinner shows the new label at index i. With no match nothing is refreshed or selected.
     */
    public void updateCityName(String cityName, Spinner mMiHomeNameSpinner) {
        if (mData == null || mData.size() <= 0 || TextUtils.isEmpty(cityName)) {
            return;
        }
        mDataValid = true;
        for (int i=0;i<mData.size();i++) {
            ReserveMiHomeListInfo miHomeListInfo =  mData.get(i);
            if (miHomeListInfo.getMiHomeName().contains(cityName)
                    && !miHomeListInfo.getMiHomeName().contains(mContext.getString(R.string.mihome_reserve_current_city))) {
                miHomeListInfo.setMiHomeName(miHomeListInfo.getMiHomeName() + mContext.getString(R.string.mihome_reserve_current_city));
                mData.set(i, miHomeListInfo);
                this.notifyDataSetChanged();
                mMiHomeNameSpinner.setSelection(i);
                break;
            }
        }
    }
}
