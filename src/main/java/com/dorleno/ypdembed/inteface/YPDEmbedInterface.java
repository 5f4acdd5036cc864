/*
 * Factory the host implements to produce a Fragment for a given context and url.
 */
package com.dorleno.ypdembed.inteface;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * 宿主提供：为一个 url 创建嵌入显示的页面 Fragment
 */
public interface YPDEmbedInterface {
    Fragment createContainer(Context context, String url);
}
