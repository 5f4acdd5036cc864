/*
 * Shares ShareContent to Weibo through the Weibo SDK's WbShareHandler. The constructor installs
 * the SDK and creates and registers the handler only when the context is an Activity. With any
 * other context the handler stays null and every share shows a failure toast. share(ShareContent,
 * int) validates the content and checks for the client. It then shares the content's bitmap alone,
 * or builds text plus an image loaded from the image URL on sStageQueue. share(Bitmap,
 * ShareContent) first shortens the URL through the shop API, writes the result back into the
 * content, then shares text and bitmap on the UI thread.
 */
package com.xiaomi.shop.shareapi.channel.weibo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.xiaomi.shop.shareapi.channel.IShareExecutor;
import com.xiaomi.shop.shareapi.entity.ShareContent;
import com.xiaomi.shop.shareapi.entity.ShareContentWeibo;
import com.xiaomi.shop.shareapi.util.ShareBitmapUtil;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.NetworkUtil;
import com.xiaomi.shop2.util.ToastUtil;

public class WeiboShareExecutor implements IShareExecutor {

    public static final int WEIBO_SHARE_TYPE = 0;

    private final Context mContext;
    /**
     * Stays null unless the context given to the constructor was an Activity.
     */
    private WbShareHandler mWbShareHandler;

    public WeiboShareExecutor(Context ctx) {
        mContext = ctx;
        init();
    }

    private void init() {
        
        //初始化新浪SDK，包括注册APPID
        WbSdk.install(mContext, new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "https://account.example", "all"));
        if(mContext instanceof Activity){
            //是否是新的实例
            if (mWbShareHandler == null || !mWbShareHandler.registerApp()) {
                mWbShareHandler = new WbShareHandler((Activity) mContext);
                mWbShareHandler.registerApp(); // 将应用注册到微博客户端
                mWbShareHandler.setProgressColor(0xff33b5e5);// 设置进度条颜色
            }
        }
    }

    @Override
    public void share(ShareContent shareContent, int shareTo) {
        // A null handler means the executor was built with a non-Activity context.
        if (mWbShareHandler == null) {
            ToastUtil.show("分享失败");
            return;
        }

        if(!isValidShareContent(shareContent)){
            ToastUtil.show("分享内容无效");
            return;
        }
        if (!isWbAppInstall()) {
            ToastUtil.show("请安装微博客户端");
            return;
        }
        // Way 7 shares the content's bitmap alone, with no text. Built from an image path, it has
        // no bitmap and goes the way below, which loads the image from that path.
        if(shareContent.getShareWay() == 7 && shareContent.getBitmap() != null){
            shareBitmap(shareContent.getBitmap());
            return;
        }

        //但我们的应用安装并注册后，我们第三方发起微博分享
        AndroidUtil.sStageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Text is left null when both content and URL are empty. The image is loaded
                // inside this runnable, so shareMessage is also called from sStageQueue.
                final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                
                weiboMessage.textObject = createTextObj(shareContent);
                if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
                    weiboMessage.imageObject = getImageObj(shareContent.getImageUrl());
                }
                mWbShareHandler.shareMessage(weiboMessage,true);
            }
        });
    }

    /**
     * The share way is not checked here. shareContent must be a ShareContentWeibo, because the
     * shortened URL is written back through a cast.
     */
    public void share(Bitmap bitmap, ShareContent shareContent) {
        if (mWbShareHandler == null) {
            ToastUtil.show("分享失败");
            return;
        }

        if(!isValidShareContent(shareContent)){
            ToastUtil.show("分享内容无效");
            return;
        }
        if (!isWbAppInstall()) {
            ToastUtil.show("请安装微博客户端");
            return;
        }

        // The result is "" for an empty URL or a failed request, the original URL when offline,
        // and otherwise the short URL. An empty result makes createTextObj leave the link out.
        getShortUrl(shareContent.getURL(), new Callback() {
            @Override
            public void onResult(String result) {
                ((ShareContentWeibo) shareContent).setUrl(result);
                shareByBitmap(bitmap, shareContent);
            }
        });
    }

    private void shareByBitmap(final Bitmap bitmap, final ShareContent shareContent) {
        // When bitmap is null, the message carries only text.
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.textObject = createTextObj(shareContent);
                if (bitmap != null) {
                    weiboMessage.imageObject = getImageObj(bitmap);
                }
                mWbShareHandler.shareMessage(weiboMessage,true);
            }
        });
    }
    
    /**
     * Shares only an image; no text object is set.
     */
    private void shareBitmap(final Bitmap bmp){
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                if (bmp != null) {
                    weiboMessage.imageObject = getImageObj(bmp);
                }
                mWbShareHandler.shareMessage(weiboMessage,true);
            }
        });
    }

    private ImageObject getImageObj(String imageUrl){
        ImageObject imageObject = new ImageObject();
        // The image loads on the calling thread; the only caller runs this inside a sStageQueue
        // runnable.
        imageObject.setImageObject(ShareBitmapUtil.getBitmapFromUrl(imageUrl));
        return imageObject;
    }
    
    private ImageObject getImageObj(Bitmap bitmap){
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    public boolean isWbAppInstall() {
        // With no context, the client is reported as not installed.
        if(mContext == null){
            return false;
        }
        return WbSdk.isWbInstall(mContext);
    }

    /**
     * Content "Nice" and URL "U" give "Nice U"; only a URL gives "U"; if both are empty it returns
     * null and the message has no text.
     */
    private TextObject createTextObj(ShareContent content) {
        if (content == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(content.getContent())) {
            sb.append(content.getContent());
        }

        if (!TextUtils.isEmpty(content.getURL())) {
            sb.append(sb.length() > 0 ? " " + content.getURL() : content.getURL());
        }

        if (sb.length() > 0) {
            TextObject textObject = new TextObject();
            textObject.text = sb.toString();
            return textObject;
        } else {
            return null;
        }
    }

    private void getShortUrl(String url, final Callback callback) {
        // An empty URL skips the request, and the callback gets "".
        if (TextUtils.isEmpty(url)) {
            if(callback != null){
                callback.onResult("");
            }
            return;
        }

        // When offline, the callback gets the unshortened URL, and a network toast follows.
        if (!NetworkUtil.isNetWorkConnected(mContext)) {
            if(callback != null){
                callback.onResult(url);
            }
            ToastUtil.show("网络连接失败");
            return;
        }


        ShopJSONRequest request = ShopJSONRequest.builder()
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "home/short_url")
                .setClass(JSONObject.class)
                .setShouldCache(false)
                .addParams("url", url)
                .setListner(new Response.SimpleListener<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject result, boolean isCache) {
                        super.onSuccess(result, isCache);
                        // The "short_url" field of the response is what the callback receives.
                        String shortUrl = result.getString("short_url");
                        if (callback != null) {
                            callback.onResult(shortUrl);
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        super.onError(volleyError);
                        // On error the share still goes on, with "" in place of the link.
                        ToastUtil.show("分享失败");
                        if(callback != null){
                            callback.onResult("");
                        }
                    }
                })
                .build();
        // The request is queued, so the callback and the share run after this method returns.
        RequestQueueManager.getInstance().addRequest(request);
    }

    /**
     * Returns null when the executor was built with a non-Activity context.
     */
    public WbShareHandler getWbShareHandler() {
        return mWbShareHandler;
    }

    interface Callback {
        void onResult(String result);
    }
    
    /**
     * Only null content is rejected.
     */
    private boolean isValidShareContent(ShareContent content){
        if(content == null){
            return false;
        }
        return true;
    }
}
