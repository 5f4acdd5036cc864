/*
 * Receives share requests from a React Native bridge and turns them into share flows for Weibo,
 * WeChat, QQ and image saving. rh_share stores the calling activity in mActivity and routes one of
 * three method names: shareWithTypes either shares straight to one channel or shows a custom
 * sheet, shareWithShareData parses a full ShareData and shows the library ShareDialog, and
 * posterShare builds a bottom poster card from an image URL or a snapshot of a view. Each channel
 * helper reads its own keys from the share map, hands content to an executor and then reports back
 * through the JS callback. The dialogs are kept in fields so that later clicks and configuration
 * changes can dismiss them.
 */
package com.xiaomi.miot.store.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.sina.weibo.sdk.WbSdk;
import com.xiaomi.miot.store.R;
import com.xiaomi.react.packages.modules.utils.ConvertUtils;
import com.xiaomi.miot.store.module.share.view.CustomShareView;
import com.xiaomi.miot.store.ui.BaseBottomDialog;
import com.xiaomi.shop.cardshare.CardViewProvider;
import com.xiaomi.shop.cardshare.View.ProductCardView;
import com.xiaomi.shop.cardshare.View.RootProductCardView;
import com.xiaomi.shop.cardshare.View.SingleImgCardView;
import com.xiaomi.shop.lib.imagesave.ImageSaveUtil;
import com.xiaomi.shop.shareapi.channel.qq.QQShareExecutor;
import com.xiaomi.shop.shareapi.channel.wechat.WeChatShareExecutor;
import com.xiaomi.shop.shareapi.channel.weibo.WeiboShareExecutor;
import com.xiaomi.shop.shareapi.entity.ShareContent;
import com.xiaomi.shop.shareapi.entity.ShareContentCopyLink;
import com.xiaomi.shop.shareapi.entity.ShareContentMiniProgram;
import com.xiaomi.shop.shareapi.entity.ShareContentMusic;
import com.xiaomi.shop.shareapi.entity.ShareContentPic;
import com.xiaomi.shop.shareapi.entity.ShareContentText;
import com.xiaomi.shop.shareapi.entity.ShareContentWebPage;
import com.xiaomi.shop.shareapi.entity.ShareContentWeibo;
import com.xiaomi.shop.sharelib.ShareDialog;
import com.xiaomi.shop.sharelib.ShareDialogBuilder;
import com.xiaomi.shop.sharelib.entity.ShareData;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.share.entity.ShareViewItem;
import com.xiaomi.shop2.share.widget.ShareView;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.JSONUtil;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.shop2.widget.dialog.NiceDialog;
import com.xiaomi.shop2.widget.dialog.effects.SlideBottomIn;
import com.xiaomi.shop2.widget.dialog.effects.SlideBottomOut;
import com.xiaomi.youpin.common.util.AppInfo;

/**
 * <p>
 * 分享配置
 **/
public class ShareApiManager {
    /**
     * Log tag, used when a ref id cannot be parsed.
     */
    static final String TAG = "StoreApiManager";

    /**
     * Method names accepted by rh_share; any other name is ignored and the callback is never
     * invoked.
     */
    private static final String METHOD_SHARE_WITH_TYPES = "shareWithTypes";
    private static final String METHOD_SHARE_WITH_SHARE_DATA = "shareWithShareData";
    private static final String METHOD_POSTER_SHARE = "posterShare";

    /**
     * Keys read from the JS argument map and from the nested share_info map; a missing key usually
     * yields null content rather than an error.
     */
    private static final String PARAM_SHARE_INFO = "share_info";
    private static final String PARAM_SHARE_REF = "ref";
    private static final String PARAM_SHARE_TYPE = "types";
    private static final String PARAM_AUTO_CLOSE = "auto_close";
    private static final String PARAM_SHOW_SHEET = "show_sheet";
    private static final String PARAM_WX_SHARE_INFO = "wx_share_info";
    private static final String PARAM_WX_TIMELINE_SHARE_INFO = "wx_timeline_share_info";
    private static final String PARAM_WX_TITLE = "wx_title";
    private static final String PARAM_WX_CONTENT = "wx_content";
    private static final String PARAM_WX_URL = "wx_url";
    private static final String PARAM_WX_IMG = "wx_img";
    private static final String PARAM_WX_PATH = "wx_path";
    private static final String PARAM_SINA_CONTENT = "sina_content";
    private static final String PARAM_SINA_URL = "sina_url";
    private static final String PARAM_SHARE_TITLE = "share_title";
    private static final String PARAM_IMAGE_URL = "image_url";


    /**
     * Keys for the WeChat mini-program payload, which may sit under wx_mini_share_info or at the
     * top level of the share map.
     */
    private static final String PARAM_DESC = "wx_desc";
    private static final String PARAM_WX_MINI_SHARE_INFO = "wx_mini_share_info";
    private static final String PARAM_PAGE_URL = "wx_pageurl";
    private static final String PARAM_HD_URL = "wx_hdUrl";


    /**
     * Set on every rh_share call and read by all later helpers, including runnables and click
     * listeners that run afterwards, so they use whichever activity made the most recent request.
     */
    private Activity mActivity;
    /**
     * Poster dialog from doPostShare; replaced on each poster share, and its listeners cancel
     * whichever instance is stored here when they fire.
     */
    private BaseBottomDialog mBottomShareDialog;
    /**
     * ShareDialog from shareWithShareData; kept so that a second request is ignored while it shows
     * and so that onConfigurationChanged can close it.
     */
    ShareDialog mShareDialog;

    /**
     * Single shared instance, created lazily and thread-safely by the JVM when the Holder class is
     * first initialised.
     */
    public static ShareApiManager getInstance() {
        return Holder.mInstance;
    }

    private static class Holder {
        private static final ShareApiManager mInstance = new ShareApiManager();
    }

    public Context getAppContext() {
        return AppInfo.getContext();
    }

    /**
     * Remembers the activity before dispatching, because every branch builds executors or dialogs
     * from mActivity.
     */
    public void rh_share(Activity activity, String method, SafeReadableMap argsMap, final Callback callback) {
        mActivity = activity;
        if (METHOD_SHARE_WITH_TYPES.equals(method)) {
            shareWithTypes(argsMap, callback);
        } else if (METHOD_SHARE_WITH_SHARE_DATA.equals(method)) {
            shareWithShareData(argsMap, callback);
        } else if (METHOD_POSTER_SHARE.equals(method)) {
            posterShare(argsMap, callback);
        }
    }

    /**
     * Closes the ShareDialog at once, without its dismiss animation, when the configuration
     * changes; the poster dialog and the custom sheet are not touched here.
     */
    public void onConfigurationChanged() {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismissNow();
        }
    }

    /**
     * Validates types and share_info and then picks between a direct share and a sheet. A null or
     * empty types array, or a missing share_info, posts an error result.
     */
    private void shareWithTypes(SafeReadableMap argsMap, final Callback callback) {
        ReadableArray types = argsMap.getArray(PARAM_SHARE_TYPE);
        final ReadableMap shareMap = argsMap.getMap(PARAM_SHARE_INFO);
        int showSheet = argsMap.getInt(PARAM_SHOW_SHEET);
        SafeReadableMap shareInfo = new SafeReadableMap(shareMap);

        if (types == null || types.size() == 0 || shareMap == null) {
            postError(callback);
            return;
        }
        // A single type shares directly unless show_sheet is 1; for example types [2] with
        // show_sheet 0 goes to onShareWxTimeLine, while [2] with show_sheet 1 shows a one-item
        // sheet.
        if (types.size() == 1 && showSheet != 1) {
            shareToThirdParty(types.getInt(0), shareInfo, callback);
        } else {
            showShareDialog(types, shareInfo, callback);
        }
    }

    /**
     * Round-trips the whole argument map through JSON into a ShareData; if parsing yields null, an
     * error result is posted and no dialog is shown.
     */
    private void shareWithShareData(SafeReadableMap argsMap, final Callback callback) {
        ReadableMap shareMap = argsMap.getOriginalMap();
        ShareData shareData = JSONUtil.parse(ConvertUtils.convertMapToJson(shareMap).toString(), ShareData.class);
        if (shareData != null) {
            // Dialog work runs on the UI thread. The request is dropped without invoking the
            // callback if a ShareDialog is already showing or if the activity is gone or
            // finishing.
            AndroidUtil.runOnUIThread(() -> {
                if (mShareDialog != null && mShareDialog.isShowing()) {
                    return;
                }
                if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
                    return;
                }
                ShareDialogBuilder builder = new ShareDialogBuilder(mActivity).setShareInfo(shareData);
                // The product card view also serves as the download-poster entry: clicking it
                // closes the dialog and reports code 0 with type download_poster.
                ProductCardView extraView = CardViewProvider
                        .getInstance()
                        .getRNProductCardView(mActivity, shareData, new View.OnClickListener() {
                            // 下载海报卡片
                            @Override
                            public void onClick(View v) {
                                if (mShareDialog != null && mShareDialog.isShowing()) {
                                    mShareDialog.dismiss();
                                }
                                postShareCallback(0, getShareType(ShareDialogBuilder.ShareType.DOWNLOAD_CARD), callback);
                            }
                        }, new RootProductCardView.ImgLoadCallback() {
                            @Override
                            public void onSuccess() {
                                // Records image load success or failure on the dialog only while
                                // it is showing; a result that arrives after dismissal is
                                // discarded.
                                if (mShareDialog != null && mShareDialog.isShowing()) {
                                    mShareDialog.isImageSuccess = true;
                                }
                            }

                            @Override
                            public void failed() {
                                if (mShareDialog != null && mShareDialog.isShowing()) {
                                    mShareDialog.isImageSuccess = false;
                                }
                            }
                        });
                // The card is attached only when the provider returns one; otherwise the dialog is
                // built without an extra view or a from-page type.
                if (extraView != null) {
                    builder.setExtraView(extraView).setExtraLoadView(extraView.mScrollView).setFromPage(shareData.getFromPageType());
                }
                // Closes the dialog first and then reports a code: 1 for cancel, -1 when the
                // chosen app is missing (after a toast), otherwise 0. For example, QQ_FRIEND with
                // no QQ API instance gives -1 and type qq_friend.
                mShareDialog = builder.setOnShareItemClickListener(type -> {
                    hideShareDialog();
                    int isCancel = 0;
                    if (type == ShareDialogBuilder.ShareType.CANCEL) {
                        isCancel = 1;
                    } else if (((type == ShareDialogBuilder.ShareType.WX_FRIEND_CX || type == ShareDialogBuilder.ShareType.WX_MOMENTS_CX
                            || type == ShareDialogBuilder.ShareType.WX_FRIEND_H5 || type == ShareDialogBuilder.ShareType.WX_MOMENTS_H5))
                            && !ShopApp.getInstanceWXAPI().isWXAppInstalled()) {
                        ToastUtil.show("请先安装微信客户端");
                        isCancel = -1;
                    } else if (((type == ShareDialogBuilder.ShareType.QQ_FRIEND || type == ShareDialogBuilder.ShareType.Q_ZONE)
                            && (ShopApp.getInstanceQQAPI() == null || !ShopApp.getInstanceQQAPI().isQQInstalled(mActivity)))) {
                        ToastUtil.show("请先安装QQ客户端");
                        isCancel = -1;
                    } else if (type == ShareDialogBuilder.ShareType.WEI_BO
                            && !WbSdk.isWbInstall(mActivity)) {
                        ToastUtil.show("请先安装微博客户端");
                        isCancel = -1;
                    }
                    postShareCallback(isCancel, getShareType(type), callback);
                }).build();
                mShareDialog.show();
            });
        } else {
            postError(callback);
        }
    }

    /**
     * Maps a dialog share type to the string sent back to JS; the H5 and mini-program variants of
     * each WeChat target share one name, and CANCEL or any unlisted type gives an empty string.
     */
    final String getShareType(ShareDialogBuilder.ShareType type) {
        if (type == ShareDialogBuilder.ShareType.WEI_BO) {
            return "weibo";
        } else if (type == ShareDialogBuilder.ShareType.WX_FRIEND_H5
                || type == ShareDialogBuilder.ShareType.WX_FRIEND_CX) {
            return "wechat_friend";
        } else if (type == ShareDialogBuilder.ShareType.WX_MOMENTS_H5
                || type == ShareDialogBuilder.ShareType.WX_MOMENTS_CX) {
            return "wechat_moments";
        } else if (type == ShareDialogBuilder.ShareType.QQ_FRIEND) {
            return "qq_friend";
        } else if (type == ShareDialogBuilder.ShareType.Q_ZONE) {
            return "qq_moments";
        } else if (type == ShareDialogBuilder.ShareType.COPY_LINK) {
            return "copy_link";
        } else if (type == ShareDialogBuilder.ShareType.DOWNLOAD_CARD) {
            return "download_poster";
        }
        return "";
    }

    private void hideShareDialog() {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }

    /**
     * Numeric channel codes from JS: 0 Weibo, 1 WeChat friend, 2 WeChat timeline, 4 QQ, 5 QZone, 9
     * save image, 10 WeChat mini program. Any other code does nothing and never invokes the
     * callback.
     */
    private void shareToThirdParty(int type, SafeReadableMap shareInfo, final Callback callback) {
        switch (type) {
            case 0:
                onShareWeibo(type, shareInfo, callback);
                break;
            case 1:
                onShareWx(type, shareInfo, callback);
                break;
            case 2:
                onShareWxTimeLine(type, shareInfo, callback);
                break;
            case 4:
                onShareQQ(type, shareInfo, callback);
                break;
            case 5:
                onShareQZone(type, shareInfo, callback);
                break;
            case 9:
                onSaveImage(type, shareInfo, callback);
                break;
            case 10:
                onShareWxMiniProgram(type, shareInfo, callback);
                break;
            default:
                break;
        }
    }

    /**
     * Scene argument 0 here and 1 in onShareWxTimeLine is the only difference between the two
     * WeChat paths. Success is posted right after the hand-off, with the channel code as data, not
     * after the app confirms.
     */
    private void onShareWx(int resultType, SafeReadableMap shareInfo, final Callback callback) {
        WeChatShareExecutor executor = new WeChatShareExecutor(mActivity);
        executor.share(getShareTypeInner(shareInfo.getOriginalMap()), 0);
        postSuccess(callback, resultType);
    }

    /**
     * Builds WeChat content from wx_share_info, else from wx_timeline_share_info, else from the
     * map itself, and picks the content type by precedence: a path means mini program, then music,
     * then a URL, then an image, then plain text.
     */
    private ShareContent getShareTypeInner(ReadableMap shareInfo) {
        ReadableMap shareDataMap = shareInfo;
        if (shareDataMap.hasKey(PARAM_WX_SHARE_INFO)) {
            shareDataMap = shareDataMap.getMap(PARAM_WX_SHARE_INFO);
        } else if (shareDataMap.hasKey(PARAM_WX_TIMELINE_SHARE_INFO)) {
            shareDataMap = shareDataMap.getMap(PARAM_WX_TIMELINE_SHARE_INFO);
        }

        String title = shareDataMap.hasKey(PARAM_WX_TITLE) ? shareDataMap.getString(PARAM_WX_TITLE) : null;
        String webContent = shareDataMap.hasKey(PARAM_WX_CONTENT) ? shareDataMap.getString(PARAM_WX_CONTENT) : null;
        String webUrl = shareDataMap.hasKey(PARAM_WX_URL) ? shareDataMap.getString(PARAM_WX_URL) : null;
        String wxImgUrl = shareDataMap.hasKey(PARAM_WX_IMG) ? shareDataMap.getString(PARAM_WX_IMG) : null;
        String wxMusicUrl = shareDataMap.hasKey("wx_music") ? shareDataMap.getString("wx_music") : null;
        String wxPath = shareDataMap.hasKey(PARAM_WX_PATH) ? shareDataMap.getString(PARAM_WX_PATH) : null;
        if (!TextUtils.isEmpty(wxPath)) {
            return new ShareContentMiniProgram(title, webContent, webUrl, wxImgUrl, wxPath);
        }
        if (!TextUtils.isEmpty(wxMusicUrl)) {
            return new ShareContentMusic(title, webContent, webUrl, wxImgUrl, wxMusicUrl);
        }
        // A URL with an empty title becomes a copy-link item; for example {wx_url: "u", wx_title:
        // ""} returns ShareContentCopyLink("u"), while a non-empty title gives a web page.
        if (!TextUtils.isEmpty(webUrl)) {
            if (TextUtils.isEmpty(title)) {
                return new ShareContentCopyLink(webUrl);
            }
            return new ShareContentWebPage(title, webContent, webUrl, wxImgUrl);
        }
        if (!TextUtils.isEmpty(wxImgUrl)) {
            return new ShareContentPic(wxImgUrl);
        }
        // Fallback when no path, music, URL or image is present; the text may be null if
        // wx_content is missing.
        return new ShareContentText(webContent);
    }

    private void onShareWxTimeLine(int resultType, SafeReadableMap shareInfo, final Callback callback) {
        WeChatShareExecutor executor = new WeChatShareExecutor(mActivity);
        executor.share(getShareTypeInner(shareInfo.getOriginalMap()), 1);
        postSuccess(callback, resultType);
    }

    /**
     * Weibo reads sina_* keys directly from share_info, with no nested map, and always sends scene
     * 0.
     */
    private void onShareWeibo(int resultType, SafeReadableMap shareInfo, final Callback callback) {
        WeiboShareExecutor executor = new WeiboShareExecutor(mActivity);
        String content = shareInfo.hasKey(PARAM_SINA_CONTENT) ? shareInfo.getString(PARAM_SINA_CONTENT) : null;
        String url = shareInfo.hasKey(PARAM_SINA_URL) ? shareInfo.getString(PARAM_SINA_URL) : null;
        String imgUrl = shareInfo.hasKey("sina_img") ? shareInfo.getString("sina_img") : null;
        ShareContentWeibo shareData = new ShareContentWeibo(content, url, imgUrl);
        executor.share(shareData, 0);
        postSuccess(callback, resultType);
    }

    /**
     * Uses the nested wx_mini_share_info map when present. The page URL comes from wx_url here,
     * while doPostShare reads wx_pageurl for the same content type.
     */
    private void onShareWxMiniProgram(int resultType, SafeReadableMap shareInfo, final Callback callback) {
        WeChatShareExecutor executor = new WeChatShareExecutor(mActivity);
        ReadableMap shareDataMap = shareInfo.getOriginalMap();
        if (shareDataMap.hasKey(PARAM_WX_MINI_SHARE_INFO)) {
            shareDataMap = shareDataMap.getMap(PARAM_WX_MINI_SHARE_INFO);
        }
        String title = shareDataMap.hasKey(PARAM_WX_TITLE) ? shareDataMap.getString(PARAM_WX_TITLE) : null;
        String content = shareDataMap.hasKey(PARAM_DESC) ? shareDataMap.getString(PARAM_DESC) : null;
        String pageUrl = shareDataMap.hasKey(PARAM_WX_URL) ? shareDataMap.getString(PARAM_WX_URL) : null;
        String hdUrl = shareDataMap.hasKey(PARAM_HD_URL) ? shareDataMap.getString(PARAM_HD_URL) : null;
        String path = shareDataMap.hasKey(PARAM_WX_PATH) ? shareDataMap.getString(PARAM_WX_PATH) : null;
        ShareContentMiniProgram shareData = new ShareContentMiniProgram(title, content, pageUrl, hdUrl, path);
        executor.share(shareData, 0);
        postSuccess(callback, resultType);
    }

    /**
     * Starts the download of the url value and reports success at once, before the image has been
     * saved.
     */
    private void onSaveImage(int resultType, SafeReadableMap shareInfo, final Callback callback) {
        ImageSaveUtil.downloadAndSaveImage(mActivity, shareInfo.getString("url"));
        postSuccess(callback, resultType);
    }

    /**
     * QQ and QZone build the same web-page content from qq_* keys and differ only in the scene
     * argument, 1 for QQ and 2 for QZone.
     */
    private void onShareQQ(int resultType, SafeReadableMap shareInfo, final Callback callback) {
        QQShareExecutor executor = new QQShareExecutor(mActivity);
        executor.share(getShareContentWebPage(shareInfo), 1);
        postSuccess(callback, resultType);
    }

    private void onShareQZone(int resultType, SafeReadableMap shareInfo, final Callback callback) {
        QQShareExecutor executor = new QQShareExecutor(mActivity);
        executor.share(getShareContentWebPage(shareInfo), 2);
        postSuccess(callback, resultType);
    }

    private ShareContent getShareContentWebPage(SafeReadableMap shareInfo) {
        String shareTitle = shareInfo.hasKey("qq_title") ? shareInfo.getString("qq_title") : null;
        String shareContent = shareInfo.hasKey("qq_content") ? shareInfo.getString("qq_content") : null;
        String shareUrl = shareInfo.hasKey("qq_url") ? shareInfo.getString("qq_url") : null;
        String shareImgUrl = shareInfo.hasKey("qq_img") ? shareInfo.getString("qq_img") : null;
        return new ShareContentWebPage(shareTitle, shareContent, shareUrl, shareImgUrl);
    }

    /**
     * Builds a bottom sheet with one item per recognised type, in the order the types arrive. Only
     * codes 0, 1, 2, 9 and 10 add items, so 4 and 5 are dropped here even though the direct path
     * handles them.
     */
    private void showShareDialog(ReadableArray types, SafeReadableMap shareInfo, final Callback callback) {
        NiceDialog niceDialog = new NiceDialog(mActivity);
        //自定义view的builder
        CustomShareView.Builder builder = new CustomShareView.Builder();
        if (shareInfo.hasKey(PARAM_SHARE_TITLE)) {
            builder.setTitleText(shareInfo.getString(PARAM_SHARE_TITLE));
        }
        // Each item captures its own final type so its click reports that code; each click shares
        // first and then dismisses the sheet.
        for (int i = 0; i < types.size(); i++) {
            final int type = types.getInt(i);
            switch (type) {
                case 0:
                    builder.addShareViewItem(new ShareViewItem("新浪微博", R.drawable.sina, new ShareView.ShareViewCallback() {
                        @Override
                        public void onShareItemClick() {
                            onShareWeibo(type, shareInfo, callback);
                            if (niceDialog != null) {
                                niceDialog.dismiss();
                            }
                        }
                    }));
                    break;
                case 1:
                    builder.addShareViewItem(new ShareViewItem("微信好友", R.drawable.wx, new ShareView.ShareViewCallback() {
                        @Override
                        public void onShareItemClick() {
                            onShareWx(type, shareInfo, callback);
                            if (niceDialog != null) {
                                niceDialog.dismiss();
                            }
                        }
                    }));
                    break;
                case 2:
                    builder.addShareViewItem(new ShareViewItem("朋友圈", R.drawable.wx_timeline, new ShareView.ShareViewCallback() {
                        @Override
                        public void onShareItemClick() {
                            onShareWxTimeLine(type, shareInfo, callback);
                            if (niceDialog != null) {
                                niceDialog.dismiss();
                            }
                        }
                    }));
                    break;
                case 9:
                    builder.addShareViewItem(new ShareViewItem("保存", R.drawable.icon_save, new ShareView.ShareViewCallback() {
                        @Override
                        public void onShareItemClick() {
                            onSaveImage(type, shareInfo, callback);
                            if (niceDialog != null) {
                                niceDialog.dismiss();
                            }
                        }
                    }));
                    break;
                case 10:
                    // Code 10 reuses the WeChat friend label and icon but shares a mini program.
                    builder.addShareViewItem(new ShareViewItem("微信好友", R.drawable.wx, new ShareView.ShareViewCallback() {
                        @Override
                        public void onShareItemClick() {
                            onShareWxMiniProgram(type, shareInfo, callback);
                            if (niceDialog != null) {
                                niceDialog.dismiss();
                            }
                        }
                    }));
                    break;
                default:
                    break;
            }
        }
        // Slides in and out from the bottom, full width, with content height and aligned to the
        // parent bottom.
        niceDialog.setShowEffects(new SlideBottomIn());
        niceDialog.setDismissEffects(new SlideBottomOut());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        niceDialog.setContentView(builder.with(mActivity).build(), params);
        niceDialog.show();

    }


    /**
     * Returns without invoking the callback when types or share_info is missing. An image_url uses
     * the remote image with no bitmap; otherwise the view named by ref is snapshotted.
     */
    private void posterShare(SafeReadableMap argsMap, final Callback callback) {
        ReadableArray types = argsMap.getArray(PARAM_SHARE_TYPE);
        final ReadableMap shareInfo = argsMap.getMap(PARAM_SHARE_INFO);
        final boolean autoClose = argsMap.getBoolean(PARAM_AUTO_CLOSE);
        if (types == null || types.size() == 0 || shareInfo == null) {
            return;
        }
        String imgUrl = shareInfo.hasKey(PARAM_IMAGE_URL) ? shareInfo.getString(PARAM_IMAGE_URL) : null;
        if (!TextUtils.isEmpty(imgUrl)) {
            AndroidUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    doPostShare(types, shareInfo, null, autoClose, callback);
                }
            });
        } else {
            // With no image URL, a ref that does not parse, is not positive, or matches no view in
            // the activity means no dialog and no callback.
            int ref = getRefId(shareInfo);
            if (ref > 0) {
                View reactView = mActivity.findViewById(ref);
                if (reactView != null) {
                    AndroidUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The drawing cache is copied with createBitmap before caching is
                            // turned off, because disabling it releases the cached bitmap that the
                            // poster still needs.
                            reactView.setDrawingCacheEnabled(true);
                            Bitmap snap = Bitmap.createBitmap(reactView.getDrawingCache());
                            reactView.setDrawingCacheEnabled(false);
                            doPostShare(types, shareInfo, snap, autoClose, callback);
                        }
                    });
                }
            }
        }
    }


    /**
     * Collects the poster fields, builds a SingleImgCardView and shows it in a fresh
     * BaseBottomDialog stored in mBottomShareDialog, which both listeners reference.
     */
    private void doPostShare(final ReadableArray types, final ReadableMap shareInfo, Bitmap bitmap, final boolean autoClose, final Callback callback) {
        String imgUrl = shareInfo.hasKey(PARAM_IMAGE_URL) ? shareInfo.getString(PARAM_IMAGE_URL) : null;
        String shareTitle = shareInfo.hasKey(PARAM_SHARE_TITLE) ? shareInfo.getString(PARAM_SHARE_TITLE) : null;

        String sinaContent = shareInfo.hasKey(PARAM_SINA_CONTENT) ? shareInfo.getString(PARAM_SINA_CONTENT) : null;
        String sinaUrl = shareInfo.hasKey(PARAM_SINA_URL) ? shareInfo.getString(PARAM_SINA_URL) : null;

        //获取关闭句柄
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomShareDialog.cancel();
                //调用js回调
                postSuccess(callback);
            }
        };
        //分享点击回调
        SingleImgCardView.OnShareItemClickListener itemClickListener = null;
        // Only with auto_close does tapping a share item close the dialog and post success;
        // otherwise a null listener is passed and the dialog stays open.
        if (autoClose) {
            itemClickListener = new SingleImgCardView.OnShareItemClickListener() {
                @Override
                public void onShareItemClick(String data) {
                    mBottomShareDialog.cancel();
                    //调用js回调
                    postSuccess(callback);
                }
            };
        }

        // Mini-program content comes from the nested wx_mini_share_info map when present, else
        // from share_info itself, so its keys may sit at either level.
        ReadableMap shareDataMap = shareInfo;
        if (shareDataMap.hasKey(PARAM_WX_MINI_SHARE_INFO)) {  //微信小程序分享
            shareDataMap = shareDataMap.getMap(PARAM_WX_MINI_SHARE_INFO);
        }
        String title = shareDataMap.hasKey(PARAM_WX_TITLE) ? shareDataMap.getString(PARAM_WX_TITLE) : null;
        String content = shareDataMap.hasKey(PARAM_DESC) ? shareDataMap.getString(PARAM_DESC) : null;
        String pageUrl = shareDataMap.hasKey(PARAM_PAGE_URL) ? shareDataMap.getString(PARAM_PAGE_URL) : null;
        String hdUrl = shareDataMap.hasKey(PARAM_HD_URL) ? shareDataMap.getString(PARAM_HD_URL) : null;
        String path = shareDataMap.hasKey(PARAM_WX_PATH) ? shareDataMap.getString(PARAM_WX_PATH) : null;
        ShareContentMiniProgram miniProgram = new ShareContentMiniProgram(title, content, pageUrl, hdUrl, path);

        final SingleImgCardView cardView = SingleImgCardView.builder()
                .setContext(mActivity)
                .setTypes(parseShareType(types))
                .setShareTitle(shareTitle)
                .setShareImgUrl(imgUrl)
                .setShareImgBitmap(bitmap)
                .setSinaShareContent(sinaContent)
                .setSinaShareUrl(sinaUrl)
                .setLogcode("android#bid=3192729") // 统计参数
                .setShareContentMiniProgram(miniProgram)
                .setOnClickListener(listener)
                .setOnItemClickListener(itemClickListener)
                .build();

        // The card view built above is the whole dialog content; nothing extra is set before
        // showing.
        mBottomShareDialog = new BaseBottomDialog(mActivity) {
            @Override
            protected View createView(Context context) {
                return cardView;
            }

            @Override
            protected void setUiBeforeShow() {
            }
        };
        mBottomShareDialog.show();
    }

    /**
     * Copies the JS array into an int array, for example [0, 2] to {0, 2}; a null or empty array
     * gives null.
     */
    private int[] parseShareType(ReadableArray types) {
        if (types == null || types.size() == 0) {
            return null;
        }
        int[] typeArray = new int[types.size()];
        for (int i = 0; i < typeArray.length; i++) {
            typeArray[i] = types.getInt(i);
        }
        return typeArray;
    }


    /**
     * Parses ref as a view id, for example "42" gives 42. A missing key or a value that does not
     * parse gives -1, and the parse failure is logged.
     */
    private int getRefId(ReadableMap shareInfo) {
        int ret = -1;
        if (shareInfo.hasKey(PARAM_SHARE_REF)) {
            String refStr = shareInfo.getString(PARAM_SHARE_REF);
            try {
                ret = Integer.valueOf(refStr);
            } catch (Exception e) {
                Log.e(TAG, "get an invalid ref id:%s", refStr);
            }
        }
        return ret;
    }

    /**
     * Result shape {code, msg: "", data: {type}}, where code is 0 chosen, 1 cancelled or -1 app
     * not installed; exceptions thrown by invoke are printed and swallowed.
     */
    protected void postShareCallback(int iscancel, String sharetype, Callback callback) {
        WritableMap map = new WritableNativeMap();
        WritableMap data = new WritableNativeMap();
        map.putInt("code", iscancel);
        map.putString("msg", "");
        data.putString("type", sharetype);
        map.putMap("data", data);
        if (callback != null) {
            try {
                callback.invoke(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Result shape {success: true, data: n}, where n is the numeric channel code that was used.
     */
    protected void postSuccess(Callback callback, Integer data) {
        if (callback == null) {
            return;
        }
        WritableMap map = new WritableNativeMap();
        map.putBoolean(RESULT_KEY_SUCCESS, true);
        map.putInt(RESULT_KEY_DATA, data);
        try {
            callback.invoke(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Poster variant without data, since the card does not report which channel was tapped.
     */
    protected void postSuccess(Callback callback) {
        if (callback == null) {
            return;
        }
        WritableMap map = new WritableNativeMap();
        map.putBoolean(RESULT_KEY_SUCCESS, true);
        try {
            callback.invoke(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result shape {success: false}, with no error detail.
     */
    protected void postError(Callback callback) {
        if (callback == null) {
            return;
        }
        WritableMap map = new WritableNativeMap();
        map.putBoolean(RESULT_KEY_SUCCESS, false);
        try {
            callback.invoke(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keys of the result maps; success and data are written by the post helpers.
     */
    protected static final String RESULT_KEY_ERROR = "error";
    protected static final String RESULT_KEY_SUCCESS = "success";
    protected static final String RESULT_KEY_DATA = "data";
}
