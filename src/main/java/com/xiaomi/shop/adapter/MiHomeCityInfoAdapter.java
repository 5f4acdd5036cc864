/*
 * Lists city entries and can move one matched city to the top of the list with a suffix appended
 * to its name.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.MiHomeCityListInfo;
import com.xiaomi.shop.ui.MiHomeCityListItem;

public class MiHomeCityInfoAdapter extends BaseDataAdapter<MiHomeCityListInfo> {

    public MiHomeCityInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, MiHomeCityListInfo data, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.mihome_citylist_item, parent, false);
    }

    @Override
    public void bindView(View view, int position, MiHomeCityListInfo data) {
        if(view instanceof MiHomeCityListItem) {
            ((MiHomeCityListItem) view).bind(data);
            view.setTag(data);
        }
    }

    /**
     * Finds the first entry whose name equals cityName exactly, removes it, appends gpsName to its
     * name and reinserts it at index 0, then refreshes. A missing or empty list or an empty
     * cityName returns without refreshing, and a miss still refreshes. Breaking right after the
     * removal keeps the for-each from iterating the changed list.
     */
    public void updateCityName(String cityName, String gpsName) {
        if (mData == null || mData.size() <= 0 || TextUtils.isEmpty(cityName)) {
            return;
        }
        mDataValid = true;
        for (MiHomeCityListInfo miHomeCityInfo : mData) {
            if (TextUtils.equals(miHomeCityInfo.getCityName(), cityName)) {
                mData.remove(miHomeCityInfo);
                miHomeCityInfo.setCityName(miHomeCityInfo.getCityName() + gpsName);
                mData.add(0, miHomeCityInfo);
                break;
            }
        }
        notifyDataSetChanged();
    }
}
