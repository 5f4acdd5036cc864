/*
 * Base dialog fragment that builds each dialog with the library's MMTheme_DataSheet style and adds
 * a show method that tolerates state loss.
 */
package com.xiaomi.shop.lib.addcart.internal;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xiaomi.shop.lib.addcart.R;

/**
 * DialogFragment基类：设置 style，并提供允许状态丢失的 show 方法
 */
public class BaseDialogFragment extends DialogFragment {
    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.MMTheme_DataSheet);
    }

    /**
     * Uses commitAllowingStateLoss, so showing after onSaveInstanceState does not throw, though
     * the add may be lost if the activity is recreated.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
