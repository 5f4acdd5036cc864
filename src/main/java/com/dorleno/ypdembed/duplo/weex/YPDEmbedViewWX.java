/*
 * Weex variant of the embed view that fills the inherited fragment manager and activity fields
 * from its construction context.
 */
package com.dorleno.ypdembed.duplo.weex;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dorleno.ypdembed.YPDEmbedView;

/**
 * Weex 中的原生 Fragment 容器：Weex 实例的 context 是宿主 Activity，Fragment 挂在它的
 * FragmentManager 上
 */
public class YPDEmbedViewWX extends YPDEmbedView {

    public YPDEmbedViewWX(@NonNull Context context) {
        super(context);
        // Any other context type leaves both fields as YPDEmbedView set them.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            mFragmentManager = activity.getSupportFragmentManager();
            mActivity = activity;
        }
    }
}
