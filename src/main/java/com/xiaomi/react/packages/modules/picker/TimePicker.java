/*
 * A string wheel picker that passes each wheel selection on to an optional listener and applies
 * one fixed look whenever a new list arrives. The shorter constructors chain to the three-argument
 * one, which shows one half-visible item and hooks the wheel listener; callers attach their own
 * listener later with setOnTimeSelectedListener.
 */
package com.xiaomi.react.packages.modules.picker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.xiaomi.shop2.util.DensityUtil;

import java.util.List;

public class TimePicker extends WheelPicker<String> {

    /**
     * May stay null; selections made while it is null are dropped, not queued.
     */
    private OnTimeSelectedListener mOnTimeSelectedListener;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setItemMaximumWidthText("00000000000");
        setHalfVisibleItemCount(1);
        // Registered once per view and reads the field at each selection, so a listener set or
        // replaced later takes effect without registering again.
        setOnWheelChangeListener(new OnWheelChangeListener<String>() {
            @Override
            public void onWheelSelected(String item, int position) {
                // With no listener the wheel still moves; only the callback is skipped.
                if (mOnTimeSelectedListener != null) {
                    mOnTimeSelectedListener.onTimeSelected(item, position);
                }
            }
        });
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(String item, int position);
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener onTimeSelectedListener) {
        this.mOnTimeSelectedListener = onTimeSelectedListener;
    }

    /**
     * The wheel is restyled on every new list. The half-visible count is left as it is.
     */
    public void setTimeList(List<String> timeList) {
        setDataList(timeList);
        setCurtainColor(0xFFFFFFFF);
        setTextColor(Color.parseColor("#80000000"));
        setTextSize(DensityUtil.dip2px(16));
        setItemWidthSpace(DensityUtil.dip2px(40));
        setItemHeightSpace(DensityUtil.dip2px(60));
        setSelectedItemTextColor(0xFF000000);
        setSelectedItemTextSize(DensityUtil.dip2px(28));
        setCyclic(false);
        setTextGradual(true);
        setZoomInSelectedItem(true);
    }

}
