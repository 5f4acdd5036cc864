package com.xiaomi.shop2.util;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.xiaomi.shop2.fragment.BaseFragment;

/**
 * What the host asks of the RN layer without depending on it: store fragments, their delegate, and
 * RN dialogs by component name.
 */
public interface RNProxy {
    void initDelegate(Activity activity, BaseFragment fragment);

    BaseFragment newMiotStoreFragment(String code);

    DialogFragment getDialogFragment(FragmentActivity activity, String componentName);

    boolean showRNDialog(FragmentActivity activity, String componentName);

    boolean closeRnDialog(Activity activity);

    boolean showRNDialog(String componentName);
}
