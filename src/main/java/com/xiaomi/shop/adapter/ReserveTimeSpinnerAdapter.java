/*
 * Presents reservation time slots as spinner rows, showing unavailable slots in light gray and
 * available ones in the layout's original colors.
 */
package com.xiaomi.shop.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.model.ReserveDateInfo;
import com.xiaomi.shop.ui.BaseSpinnerItem;

public class ReserveTimeSpinnerAdapter extends
        BaseDataAdapter<ReserveDateInfo.TimeBean> {

    private TextView timeText;

    /**
     * Captured in newView from a freshly inflated row, before any gray is applied, so that
     * recycled rows can be reset to it. It stays null until newView has run.
     */
    private ColorStateList defaultTextColors;

    public ReserveTimeSpinnerAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, ReserveDateInfo.TimeBean data, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.base_spinner_item, parent, false);
        timeText = (TextView) view.findViewById(R.id.spinner_text_item);
        defaultTextColors = timeText.getTextColors();
        return view;
    }

    @Override
    public void bindView(View view, int position, ReserveDateInfo.TimeBean data) {
        if (view instanceof BaseSpinnerItem) {
            timeText = (TextView) view.findViewById(R.id.spinner_text_item);
            // Any value other than 1 counts as unavailable. The else branch is needed because a
            // recycled view may still carry the gray color.
            if (data.getAvailable() != 1) {
                timeText.setTextColor(Color.LTGRAY);
            } else if (defaultTextColors != null) {
                timeText.setTextColor(defaultTextColors);
            }
            ((BaseSpinnerItem) view).bind(data.getTime());
            view.setTag(data);
        }
    }

    @Override
    protected void bindBackground(View view, int position) {
    }

}
