/*
 * Turns reservation dates into spinner labels. The nearest three days get a leading word plus the
 * weekday name from a date utility, and each row is tagged with its date data.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.ReserveDateInfo;
import com.xiaomi.shop.ui.BaseSpinnerItem;
import com.xiaomi.shop.util.Utils;

public class ReserveDateSpinnerAdapter extends BaseDataAdapter<ReserveDateInfo> {

    private Context mContext;

    public ReserveDateSpinnerAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View newView(Context context, ReserveDateInfo data, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.base_spinner_item, parent, false);
    }

    @Override
    public void bindView(View view, int position, ReserveDateInfo data) {
        if (view instanceof BaseSpinnerItem) {
            String reserveDay = data.getReserveDay();
            String reserveDayName = reserveDay;
            // Keeps the text after the first hyphen, or the whole string when there is none, since
            // indexOf then returns -1 and substring starts at 0. One leading zero is then
            // stripped, so "07" becomes "7".
            String day = reserveDayName.substring(reserveDayName.indexOf("-") + 1,
                    reserveDayName.length());
            if (day.startsWith("0")) {
                day = day.substring(1, day.length());
            }
            String week = Utils.DateTime.getWeekOfDate(mContext, reserveDay);
            // Compares the raw day string with getDayOfYear(0), (1) and (2) and uses the Chinese
            // words for today, tomorrow and the day after tomorrow. Any other day keeps the raw
            // string, with no weekday added.
            if (TextUtils.equals(reserveDay, Utils.DateTime.getDayOfYear(0))) {
                reserveDayName = "今天" + " " + day  + " " + week;
            } else if (TextUtils.equals(reserveDay, Utils.DateTime.getDayOfYear(1))) {
                reserveDayName = "明天" + " " +day  + " " + week;
            } else if (TextUtils.equals(reserveDay, Utils.DateTime.getDayOfYear(2))) {
                reserveDayName = "后天" + " " +day  + " " + week;
            }

            ((BaseSpinnerItem) view).bind(reserveDayName);
            view.setTag(data);
        }
    }

    @Override
    protected void bindBackground(View view, int position) {
    }

}
