/*
 * Turns route keys into navigation through the Router library. Activity routes become start
 * requests carrying the full URL as an extra, and fragment routes become instances looked up by
 * key, with the caller's bundle as arguments. Two tab keys get preset arguments written into that
 * bundle first.
 */
package com.xiaomi.youpin.component.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;
import com.xiaomi.youpin.log.LogUtils;

public class YPRouterManager {

  public static final String TAG = "YPRouterManager";

  public static void routerUrl(Context context, String routerUrl, String url) {
    routerUrlWithCode(context, routerUrl, url, -1);
  }

  public static void routerUrlWithCode(Context context, String routerUrl, String url, int requestCode) {
    // An empty route or URL is dropped silently, with no request and no completion callback.
    if (TextUtils.isEmpty(routerUrl) || TextUtils.isEmpty(url)) {
      return;
    }
    LogUtils.d(TAG, "path  :  " + routerUrl + "    url  :  " + url);

    // The target reads the full URL from the paramsUrl extra; the completion listener only logs.
    DefaultUriRequest defaultUriRequest = new DefaultUriRequest(context, routerUrl).putExtra("paramsUrl", url).activityRequestCode(requestCode)
            .onComplete(new OnCompleteListener() {
              @Override
              public void onSuccess(@NonNull UriRequest request) {
                LogUtils.d(TAG, "跳转成功");
              }

              @Override
              public void onError(@NonNull UriRequest request, int resultCode) {
                LogUtils.d(TAG, "跳转失败");
              }
            });

    // 非Activity的context启动页面要设置这个flag
    if (!(context instanceof Activity)) {
      defaultUriRequest.setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    Router.startUri(defaultUriRequest);
  }

  public static Fragment getFragment(String url, Bundle bundle) {
    Fragment fragment = null;
    // The key is rewritten and the bundle filled before lookup; the same bundle, with any preset
    // entries, then becomes the fragment's arguments.
    fragment = Router.getService(Fragment.class, handleBundleAndUrl(url, bundle));
    if (null != fragment) {
      fragment.setArguments(bundle);
    }
    return fragment;
  }

  private static String handleBundleAndUrl(String routerUrl, Bundle bundle) {
    // Writes into the caller's bundle for the two tab keys and leaves other keys' bundles
    // untouched; a null key makes this String switch throw NullPointerException.
    switch (routerUrl) {
      case "tab_recommend":
        // 大首页tab
        bundle.putString("url", "http://home.example/shop/main&id=77");
        break;
      case "tab_brand":
        // 大首页tab
        bundle.putString("url", "http://home.example/shop/main&id=79");
        bundle.putString("id", String.valueOf(79));
        bundle.putString("url_param", "morelist");
        bundle.putBoolean("from_main", true);
        break;
      default:
        break;
    }
    // android 5.0 以下首页替换为 home_5_less
    if ((routerUrl.equals("home") || routerUrl.equals("main")) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return "home_5_less";
    } else {
      return routerUrl;
    }
  }

}
