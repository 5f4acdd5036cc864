/*
 * Copies a share link to the clipboard. share checks whether the content is a ShareContentCopyLink
 * that asks for a short URL. If so, getShortUrl checks the network and the URL, then asks the shop
 * API for a short link asynchronously and copies the title followed by that link in the success
 * callback. Otherwise defaultCopy copies the title followed by the full URL at once.
 * copyToClipboard uses the content clipboard on Honeycomb and later, or the older text clipboard
 * before that. It shows a success toast when the copy succeeds and a failure toast for empty text.
 * Each check and failure along the short-link path ends in its own toast, and nothing is copied.
 */
package com.xiaomi.shop.shareapi.channel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.shop.shareapi.entity.ShareContent;
import com.xiaomi.shop.shareapi.entity.ShareContentCopyLink;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.ToastUtil;

public class CopyLinkExecutor implements IShareExecutor {

    /**
     * Used for the clipboard service and the network check; ShareCommander passes the application
     * context here.
     */
    private Context mContext;

    public CopyLinkExecutor(Context context) {
        mContext = context;
    }

    @Override
    public void share(ShareContent content, int requestCode) {
        // Only ShareContentCopyLink can ask for shortening; any other content is copied as given.
        if (content instanceof ShareContentCopyLink) {
            if (((ShareContentCopyLink) content).mIsChangeShortUrl()) {
                getShortUrl(content.getURL(), content.getTitle());
                // Returns so the long link is not copied while the short-link request is still
                // pending.
                return;
            }
        }
        defaultCopy(content);
    }

    private void defaultCopy(ShareContent content) {
        String title = content.getTitle();
        if (!TextUtils.isEmpty(title)) {
            // Title and URL are joined with no separator: a title "T" and URL "U" copy as "TU".
            copyToClipboard(title + content.getURL());
        } else {
            copyToClipboard(content.getURL());
        }
    }

    /**
     * 拷贝文本到剪切板.
     *
     * @return true - 成功，false - 失败.
     */
    public boolean copyToClipboard(String copyText) {
        // Empty text copies nothing and reports failure both to the user and to the caller.
        if (TextUtils.isEmpty(copyText)) {
            ToastUtil.show("复制失败");
            return false;
        }
        try {
            // ClipData and the content-package ClipboardManager exist from API 11, so older
            // devices use the text-package clipboard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("分享", copyText);
                clipboard.setPrimaryClip(clipData);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(copyText);
            }
            // The success toast is shown only after the clipboard call returns without throwing.
            ToastUtil.show("链接已复制到剪切板");
            return true;
        } catch (Exception e) {
            // A failed clipboard call returns false without showing a toast.
            return false;
        }
    }

    /**
     * 请求短链接后复制到剪切板
     */
    private void getShortUrl(final String url, final String title) {
        // The network is checked before the URL. Each failed check shows its own toast and sends
        // no request.
        if (!NetworkUtil.isNetWorkConnected(mContext)) {
            ToastUtil.show("网络连接失败");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show("链接为空");
            return;
        }

        // Caching is turned off, so each copy asks the server again for the short form of the
        // given url.
        ShopJSONRequest shopJSONRequest =
                ShopJSONRequest.builder().setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "home/short_url")
                        .setClass(JSONObject.class)
                        .setShouldCache(false).addParams("url", url)
                        .setListner(new Response.SimpleListener<JSONObject>() {

                            @Override
                            public void onSuccess(JSONObject response, boolean fromCache) {
                                super.onSuccess(response, fromCache);
                                // A missing or empty short_url field ends in a failure toast.
                                // Otherwise the title is prefixed exactly as in defaultCopy.
                                String shortUrl = response.getString("short_url");
                                if (!TextUtils.isEmpty(shortUrl)) {
                                    copyToClipboard(TextUtils.isEmpty(title) ? shortUrl : title + shortUrl);
                                } else {
                                    ToastUtil.show("复制失败");
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {
                                super.onError(error);
                                // Network and server errors both end in the same failure toast.
                                ToastUtil.show("复制失败");
                            }
                        }).build();
        // The request runs asynchronously, so share returns before anything reaches the clipboard.
        RequestQueueManager.getInstance().addRequest(shopJSONRequest);
    }
}
