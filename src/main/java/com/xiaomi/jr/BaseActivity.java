package com.xiaomi.jr;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Base of the finance app's own screens: keeps the launch's "from" value (default "local") and
 * binds a data-bound layout as the content.
 */
public class BaseActivity extends DestroyAwareActivity {
    protected String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getFrom();
        if (TextUtils.isEmpty(from)) {
            from = "local";
        }
    }

    protected ViewDataBinding bindContentView(int layoutId) {
        return DataBindingUtil.setContentView(this, layoutId);
    }
}
