/*
 * Activity whose window sits at the bottom of the screen: initWindow sets the gravity of the
 * window's current attributes to Gravity.BOTTOM.
 */
package com.norlatix.digital.digitalcounter.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.norlatix.digital.common.base.BaseActivity;

/**
 * 底部弹出框风格
 */

public class BottomSheetActivity extends BaseActivity {

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
    }

}
