/*
 * Builds the fragment for an embedded page from a URL through the shared dispatcher. A native
 * plugin page is tried first, then an RN page.
 */
package com.xiaomi.youpin.app_sdk.common;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dorleno.ypdembed.inteface.YPDEmbedInterface;
import com.xiaomi.youpin.app_sdk.url_dispatch.SDKDispatcher;
import com.xiaomi.youpin.app_sdk.url_dispatch.UrlDispatchManger;
import com.xiaomi.youpin.youpin_constants.UrlConstants;

/**
 * 嵌入组件的页面：宿主的原生插件页优先，否则为该 url 的 RN 页面
 */
public class YPDEmbedInterfaceImpl implements YPDEmbedInterface {

    @Override
    public Fragment createContainer(Context context, String url) {
        SDKDispatcher dispatcher = UrlDispatchManger.instance().getDispatcher();
        // The plugin lookup gets both the full URL and its parsed short path.
        Fragment fragment = dispatcher.getNativePluginFragment(context, url, UrlConstants.parseShortPath(url));
        // Null means no native plugin matched, so the RN fragment is the fallback.
        if (fragment != null) {
            return fragment;
        }
        return dispatcher.getRNFragment(url, false);
    }
}
