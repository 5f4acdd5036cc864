package com.xiaomi.shop.ui;

import android.os.Handler;
import android.support.v4.app.Fragment;

import com.xiaomi.shop.loader.BaseLoader;

/** Base of the legacy screens' fragments: the screen's loader and a main-thread handler. */
public class BaseFragment extends Fragment {
    protected BaseLoader mLoader;
    protected Handler mHandler = new Handler();
}
