/*
 * Plain alert that adds nothing to the base alert view except choosing the ypd_alert_normal_alert
 * layout, the same one the input alert uses.
 */
package com.dorleno.ypdalert.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorleno.ypdalert.R;

/**
 * 普通弹窗
 */
public class YPDNormalAlertView extends YPDAlertView {

    public YPDNormalAlertView(@NonNull Context context) {
        this(context, null);
    }

    public YPDNormalAlertView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YPDNormalAlertView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.ypd_alert_normal_alert;
    }

}
