/*
 * Bridges share requests from JavaScript to native share channels and share sheets. handleEvent
 * routes by method name into one of three flows. shareWithTypes either calls one channel directly
 * or builds a sheet of channel items. shareWithShareData turns the whole parameter map into a
 * ShareData and shows a ShareDialog whose outcome is broadcast as a device event. posterShare
 * shows a bottom card dialog built around an image URL or a bitmap snapshot of a view. Each
 * channel method builds a ShareContent from keys in the share info map, hands it to a WeChat, QQ
 * or Weibo executor, then reports success through the base class.
 */
package com.xiaomi.react.packages.modules.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.xiaomi.react.packages.R;
import com.xiaomi.react.packages.modules.ReactBaseEventHandler;
import com.xiaomi.react.packages.modules.share.view.CustomShareView;
import com.xiaomi.react.packages.modules.utils.ConvertUtils;
import com.xiaomi.react.packages.modules.utils.SafeReadableMap;
import com.xiaomi.shop.cardshare.View.SingleImgCardView;
import com.xiaomi.shop.cardshare.base.BaseBottomDialog;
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

public class ShareHandler extends ReactBaseEventHandler {

    private static final String TAG = "ShareHandler";

    /**
     * Method names compared against methodName in handleEvent; a name matching none of these three
     * is ignored and its callback is never invoked.
     */
    private static final String METHOD_SHARE_WITH_TYPES = "shareWithTypes";
    private static final String METHOD_SHARE_WITH_SHARE_DATA = "shareWithShareData";
    private static final String METHOD_POSTER_SHARE = "posterShare";
    /**
     * Top-level keys of the params map sent from JavaScript; the per-channel keys below are read
     * from the nested share_info map.
     */
    private static final String PARAM_SHARE_TYPE = "types";
    private static final String PARAM_SHARE_INFO = "share_info";
    private static final String PARAM_SHOW_SHEET = "show_sheet";
    private static final String PARAM_SHARE_TITLE = "share_title";
    private static final String PARAM_DESC = "wx_desc";
    private static final String PARAM_WX_MINI_SHARE_INFO = "wx_mini_share_info";
    private static final String PARAM_PAGE_URL = "wx_pageurl";

    /*分享类型，以下字段名称请勿改动*/
    // 微信相关
    private static final String PARAM_WX_CONTENT = "wx_content";
    private static final String PARAM_WX_TITLE = "wx_title";
    private static final String PARAM_WX_URL = "wx_url";
    private static final String PARAM_WX_IMG = "wx_img";
    private static final String PARAM_WX_SHARE_INFO = "wx_share_info";
    private static final String PARAM_WX_TIMELINE_SHARE_INFO = "wx_timeline_share_info";
    private static final String PARAM_WX_PATH = "wx_path";
    // 微博相关
    private static final String PARAM_SINA_CONTENT = "sina_content";
    private static final String PARAM_SINA_URL = "sina_url";
    private static final String PARAM_HD_URL = "wx_hdUrl";
    private static final String PARAM_IMAGE_URL = "image_url";
    private static final String PARAM_AUTO_CLOSE = "auto_close";

    /**
     * Holds a native view id as a string; getRefId parses it so posterShare can snapshot that view
     * when no image URL is given.
     */
    private static final String PARAM_SHARE_REF = "ref";

    /**
     * Most recent poster dialog, overwritten on each doPostShare call; the click listeners built
     * in doPostShare read this field when clicked, so they cancel whichever dialog was stored
     * last.
     */
    private BaseBottomDialog mBottomShareDialog;
    /**
     * Dialog built by shareWithShareData; kept in a field so the item-click listener can dismiss
     * it through hideShareDialog.
     */
    private ShareDialog mShareDialog;

    public ShareHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void handleEvent(String moduleName, String methodName,
                            SafeReadableMap params, Callback callback) {
        // String comparisons are written constant-first, so a null methodName simply matches
        // nothing.
        if (METHOD_SHARE_WITH_TYPES.equals(methodName)) {
            shareWithTypes(params, callback);
        } else if (METHOD_SHARE_WITH_SHARE_DATA.equals(methodName)) {
            shareWithShareData(params, callback);
        } else if (METHOD_POSTER_SHARE.equals(methodName)) {
            posterShare(params,callback);
        }
    }

    /**
     * Validates the request, then picks between sharing directly and showing a sheet; an empty or
     * missing types array or a missing share_info reports an error and stops.
     */
    private void shareWithTypes(final SafeReadableMap params, final Callback callback) {
        final ReadableArray types = params.getArray(PARAM_SHARE_TYPE);
        final ReadableMap shareInfo = params.getMap(PARAM_SHARE_INFO);
        final int showSheet = params.getInt(PARAM_SHOW_SHEET);
        final SafeReadableMap info = new SafeReadableMap(shareInfo);

        if (types == null || types.size() == 0 || shareInfo == null) {
            postError(callback);
            return;
        }

        // Only a single type with show_sheet other than 1 skips the sheet: types [1] with
        // show_sheet 0 goes straight to onShareWx, while types [1] with show_sheet 1, or types [1,
        // 2], opens showShareDialog.
        if (types.size() == 1 && showSheet != 1) {
            shareToThirdParty(types.getInt(0), info, callback);
        } else {
            showShareDialog(types,info,callback);
        }
    }

    //分享的数据直接由参数解析为ShareData
    private void shareWithShareData(final SafeReadableMap params,final Callback callback){
        // The whole params map is round-tripped through JSON so ShareData can be filled by field
        // name; a null result from JSONUtil.parse is treated as invalid input.
        String json = ConvertUtils.convertMapToJson(params.getOriginalMap()).toString();
        final ShareData shareData =
                JSONUtil.parse(json,ShareData.class);
        if(shareData != null) {
            // The dialog is built and shown on the UI thread, while postSuccess below runs right
            // away, so the JavaScript callback fires before the user picks anything; the pick
            // itself is reported later as an event.
            AndroidUtil.runOnUIThread(() -> {
                mShareDialog = new ShareDialogBuilder(getCurrentActivity() != null ? getCurrentActivity() : getContext())
                        .setShareInfo(shareData)
                        .setOnShareItemClickListener(shareType -> {
                            // The dialog is closed first for every choice, including CANCEL,
                            // before the outcome is worked out.
                            hideShareDialog();
                            boolean isSuccess = true;
                            if (shareType != ShareDialogBuilder.ShareType.CANCEL) {
                                // Only the two CX types check that WeChat is installed; they toast
                                // and report failure when it is not, while every other non-cancel
                                // type reports success.
                                if (ShareDialogBuilder.ShareType.WX_FRIEND_CX == shareType
                                        || ShareDialogBuilder.ShareType.WX_MOMENTS_CX == shareType) {
                                    if (!ShopApp.getInstanceWXAPI().isWXAppInstalled()) {
                                        ToastUtil.show("请先安装微信客户端");
                                        isSuccess = false;
                                    }
                                }
                            } else {
                                isSuccess = false;
                            }
                            // The outcome goes out as a device event named
                            // kMSSharedSuccessNotification with a single boolean success key, not
                            // through the callback, which was already used.
                            WritableMap successMap = new WritableNativeMap();
                            successMap.putBoolean("success", isSuccess);
                            ((ReactContext) getContext()).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                    .emit("kMSSharedSuccessNotification", successMap);
                        })
                        .build();
                mShareDialog.show();
            });
            postSuccess(callback);
        }else{
            postError(callback);
        }
    }


    private void hideShareDialog() {
        // Guarded so a dialog that was never built, or is already closed, is left alone.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }

    /**
     * Maps the numeric type codes from JavaScript to channel methods; the codes must match those
     * used in showShareDialog, and an unknown code does nothing and never invokes the callback.
     */
    private void shareToThirdParty(int type, final SafeReadableMap shareInfo, Callback callback) {
        switch (type) {
            case 1: // 微信好友
                onShareWx(type, shareInfo, callback);
                break;
            case 2: // 朋友圈
                onShareWxTimeLine(type, shareInfo, callback);
                break;
            case 10: // 微信小程序
                onShareWxMiniProgram(type, shareInfo, callback);
                break;
            case 9: // 保存图片
                onSaveImage(type, shareInfo, callback);
                break;
            case 4: // QQ好友
                onShareQQ(type, shareInfo, callback);
                break;
            case 5: // QQ空间
                onShareQZone(type, shareInfo, callback);
                break;
            case 0: // 新浪微博
                onShareWeibo(type, shareInfo, callback);
                break;
            default:
                break;
        }
    }

    /**
     * Builds content through getShareTypeInner, so the kind of WeChat message depends on which
     * keys are present; success is reported as soon as executor.share returns, without any result
     * from the channel.
     */
    private void onShareWx(int type, final SafeReadableMap shareInfo, Callback callback) {
        WeChatShareExecutor executor = new WeChatShareExecutor(getContext());
        executor.share(getShareTypeInner(shareInfo.getOriginalMap()), 0);
        postSuccess(callback, type);
    }

    /**
     * Chooses the ShareContent subclass from the keys present, in a fixed priority order: mini
     * program path, then music, then URL, then image, then plain text.
     */
    private ShareContent getShareTypeInner(ReadableMap map) {
        ReadableMap shareInfo = map;
        // A nested wx_share_info map takes precedence over wx_timeline_share_info; if neither key
        // is present the top-level map itself is read.
        if (shareInfo.hasKey(PARAM_WX_SHARE_INFO)) {
            shareInfo = shareInfo.getMap(PARAM_WX_SHARE_INFO);
        } else if (shareInfo.hasKey(PARAM_WX_TIMELINE_SHARE_INFO)) {
            shareInfo = shareInfo.getMap(PARAM_WX_TIMELINE_SHARE_INFO);
        }

        String title = null;
        if (shareInfo.hasKey(PARAM_WX_TITLE)) {
            title = shareInfo.getString(PARAM_WX_TITLE);
        }

        String desc = null;
        if (shareInfo.hasKey(PARAM_WX_CONTENT)) {
            desc = shareInfo.getString(PARAM_WX_CONTENT);
        }

        String url = null;
        if (shareInfo.hasKey(PARAM_WX_URL)) {
            url = shareInfo.getString(PARAM_WX_URL);
        }

        String thumb = null;
        if (shareInfo.hasKey(PARAM_WX_IMG)) {
            thumb = shareInfo.getString(PARAM_WX_IMG);
        }

        String music = null;
        if (shareInfo.hasKey("wx_music")) {
            music = shareInfo.getString("wx_music");
        }

        String wxPath = null;
        if (shareInfo.hasKey(PARAM_WX_PATH)) {
            wxPath = shareInfo.getString(PARAM_WX_PATH);
        }
        // Priority matters: a non-empty wx_path wins even when music or a URL is also present.
        if (!TextUtils.isEmpty(wxPath)) {
            return new ShareContentMiniProgram(title, desc, url, thumb,wxPath);
        }
        if (!TextUtils.isEmpty(music)) {
            return new ShareContentMusic(title,desc ,url, thumb,
                    music);
        }
        // A URL with an empty title becomes a copy-link share; for example, wx_url "u" with
        // wx_title "" gives ShareContentCopyLink("u"), because TextUtils.isEmpty treats "" like
        // null.
        if (!TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(title)) {
                return new ShareContentCopyLink(url);
            }
            return new ShareContentWebPage(title, desc, url,
                    thumb);
        }
        if (!TextUtils.isEmpty(thumb)) {
            return new ShareContentPic(thumb);
        }

        // Fallback when no path, music, URL or image is given; desc may still be null here if
        // wx_content was absent.
        return new ShareContentText(desc);
    }

    /**
     * Reads the same keys as onShareWx through getShareTypeInner; only the second argument to
     * executor.share differs (1 instead of 0).
     */
    private void onShareWxTimeLine(int type, final SafeReadableMap shareInfo, Callback callback) {
        WeChatShareExecutor executor = new WeChatShareExecutor(getContext()); //android直接传的context
        executor.share(getShareTypeInner(shareInfo.getOriginalMap()), 1);
        postSuccess(callback, type);
    }

    private void onShareWeibo(int type, final SafeReadableMap shareInfo, Callback callback) {
        // Prefers the current Activity when one exists and falls back to the application context
        // otherwise.
        WeiboShareExecutor executor = new WeiboShareExecutor(getCurrentActivity() != null ? getCurrentActivity() : getContext());
        // Each Weibo field is read only when its key exists, so an absent key becomes null rather
        // than a read of a missing key.
        ShareContentWeibo shareData = new ShareContentWeibo(shareInfo.hasKey(PARAM_SINA_CONTENT)? shareInfo.getString(PARAM_SINA_CONTENT) : null,
                shareInfo.hasKey(PARAM_SINA_URL)? shareInfo.getString(PARAM_SINA_URL) : null,
                shareInfo.hasKey("sina_img")? shareInfo.getString("sina_img") : null);
        executor.share(shareData, 0);
        postSuccess(callback, type);
    }

    /**
     * Reads the mini program fields from the nested wx_mini_share_info map when present, otherwise
     * from share_info itself.
     */
    private void onShareWxMiniProgram(int type, final SafeReadableMap shareInfo, Callback callback) {
        WeChatShareExecutor executor = new WeChatShareExecutor(getContext());
        ReadableMap shareMapInfo = shareInfo.getOriginalMap();
        if (shareMapInfo.hasKey(PARAM_WX_MINI_SHARE_INFO)) {
            shareMapInfo = shareMapInfo.getMap(PARAM_WX_MINI_SHARE_INFO);
        }
        // The fourth argument is filled from wx_hdUrl, where getShareTypeInner passes wx_img; the
        // URL comes from wx_url, whereas doPostShare reads wx_pageurl for the same slot.
        ShareContentMiniProgram shareData = new ShareContentMiniProgram(shareMapInfo.hasKey(PARAM_WX_TITLE)?shareMapInfo.getString(PARAM_WX_TITLE):null,
                shareMapInfo.hasKey(PARAM_DESC)?shareMapInfo.getString(PARAM_DESC):null,
                shareMapInfo.hasKey(PARAM_WX_URL)?shareMapInfo.getString(PARAM_WX_URL):null,
                shareMapInfo.hasKey(PARAM_HD_URL)?shareMapInfo.getString(PARAM_HD_URL):null,
                shareMapInfo.hasKey(PARAM_WX_PATH)?shareMapInfo.getString(PARAM_WX_PATH):null);
        executor.share(shareData, 0);
        postSuccess(callback, type);
    }

    private void onSaveImage(int type, final SafeReadableMap shareInfo, Callback callback) {
        // The url key is read without a hasKey check, unlike the other channels; success is
        // reported once the call returns.
        ImageSaveUtil.downloadAndSaveImage(getContext(), shareInfo.getString("url"));
        postSuccess(callback, type);
    }

    /**
     * QQ and QZone share the same web page content and differ only in the mode value passed to
     * executor.share (1 here, 2 in onShareQZone).
     */
    private void onShareQQ(int type, final SafeReadableMap shareInfo, Callback callback) {
        QQShareExecutor executor = new QQShareExecutor(getContext());
        executor.share(getShareContentWebPage(shareInfo), 1);
        postSuccess(callback, type);
    }

    private void onShareQZone(int type, final SafeReadableMap shareInfo, Callback callback) {
        QQShareExecutor executor = new QQShareExecutor(getContext());
        executor.share(getShareContentWebPage(shareInfo), 2);
        postSuccess(callback, type);
    }

    /**
     * Reads the qq_ prefixed keys, substituting null for any that are absent.
     */
    private ShareContent getShareContentWebPage(final SafeReadableMap shareInfo) {
        return new ShareContentWebPage(shareInfo.hasKey("qq_title")? shareInfo.getString("qq_title") : null,
                shareInfo.hasKey("qq_content")? shareInfo.getString("qq_content") : null,
                shareInfo.hasKey("qq_url")? shareInfo.getString("qq_url") : null,
                shareInfo.hasKey("qq_img")? shareInfo.getString("qq_img") : null);
    }

    /**
     * Builds one sheet item per recognised type in array order; only codes 1, 2, 10, 0 and 9
     * produce items, so the QQ codes 4 and 5 that shareToThirdParty accepts add nothing here.
     */
    private void showShareDialog(ReadableArray shareTypes,final SafeReadableMap shareInfo,Callback callback) {
        NiceDialog dialog = new NiceDialog(getCurrentActivity() != null ? getCurrentActivity() : getContext());
        CustomShareView.Builder builder = new CustomShareView.Builder();

        if (shareInfo.hasKey(PARAM_SHARE_TITLE)) {
            builder.setTitleText(shareInfo.getString(PARAM_SHARE_TITLE));
        }

        for (int i = 0; i < shareTypes.size(); i++) {
            // type is a fresh local on each pass, which lets each anonymous callback capture its
            // own code.
            int type = shareTypes.getInt(i);
            switch (type) {
                case 1: // 微信好友
                    builder.addShareViewItem(new ShareViewItem("微信好友",  R.drawable.wx,
                            new ShareView.ShareViewCallback() {
                                @Override
                                public void onShareItemClick() {
                                    // The share runs before the dialog is dismissed; postSuccess
                                    // inside the channel method invokes the callback on each
                                    // click.
                                    onShareWx(type, shareInfo, callback);
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }));
                    break;
                case 2: // 朋友圈
                    builder.addShareViewItem(new ShareViewItem("朋友圈",  R.drawable.wx_timeline,
                            new ShareView.ShareViewCallback() {
                                @Override
                                public void onShareItemClick() {
                                    onShareWxTimeLine(type, shareInfo, callback);
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }));
                    break;
                case 10: // 微信小程序
                    builder.addShareViewItem(new ShareViewItem("微信好友",  R.drawable.wx,
                            new ShareView.ShareViewCallback() {
                                @Override
                                public void onShareItemClick() {
                                    onShareWxMiniProgram(type, shareInfo, callback);
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }));
                    break;
                case 0: // 新浪微博
                    builder.addShareViewItem(new ShareViewItem("新浪微博", R.drawable.sina,
                            new ShareView.ShareViewCallback() {
                                @Override
                                public void onShareItemClick() {
                                    onShareWeibo(type, shareInfo, callback);
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }));
                    break;
                case 9: // 保存图片
                    builder.addShareViewItem(new ShareViewItem("保存", R.drawable.icon_save,
                            new ShareView.ShareViewCallback() {
                                @Override
                                public void onShareItemClick() {
                                    onSaveImage(type, shareInfo, callback);
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }));
                    break;
                default:
                    break;
            }
        }
        dialog.setShowEffects(new SlideBottomIn());
        dialog.setDismissEffects(new SlideBottomOut());
        // Full-width, content-height params with ALIGN_PARENT_BOTTOM pin the sheet to the bottom
        // of the dialog, matching the slide-in and slide-out effects set above.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dialog.setContentView(builder.with(getCurrentActivity() != null ? getCurrentActivity() : getContext()).build(), layoutParams);
        dialog.show();
    }

    /**
     * Unlike shareWithTypes, invalid input returns without calling the callback at all.
     */
    private void posterShare(final SafeReadableMap params, final Callback callback){
        final ReadableArray types = params.getArray(PARAM_SHARE_TYPE);
        final ReadableMap shareInfo = params.getMap(PARAM_SHARE_INFO);
        final boolean autoClose = params.getBoolean(PARAM_AUTO_CLOSE);

        if (types == null || types.size() == 0 || shareInfo == null) {
            return;
        }

        final String imageURLString = shareInfo.hasKey(PARAM_IMAGE_URL) ? shareInfo.getString(PARAM_IMAGE_URL) : null;
        // With an image URL, the poster is built directly on the UI thread with a null bitmap;
        // otherwise a bitmap is taken from the view named by ref.
        if(!TextUtils.isEmpty(imageURLString)) {
            AndroidUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    doPostShare(types,shareInfo,null,autoClose,callback);
                }
            });

        }else{
            // Nothing is shown when ref is missing or invalid (getRefId returns -1), when there is
            // no current Activity, or when no view has that id.
            int refId = getRefId(shareInfo);
            if (refId > 0 && getCurrentActivity() != null) {
                final View reactView = getCurrentActivity().findViewById(refId);
                if (reactView != null) {
                    AndroidUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The drawing cache is enabled only long enough to copy it;
                            // Bitmap.createBitmap makes the copy before
                            // setDrawingCacheEnabled(false) discards the cached bitmap.
                            reactView.setDrawingCacheEnabled(true);
                            Bitmap bitmap = Bitmap.createBitmap(reactView.getDrawingCache());
                            reactView.setDrawingCacheEnabled(false);
                            doPostShare(types,shareInfo,bitmap,autoClose,callback);
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds the poster card from share_info and shows it in a new bottom dialog stored in
     * mBottomShareDialog; it must run on the UI thread, which both posterShare paths ensure.
     */
    private void doPostShare(ReadableArray types, ReadableMap shareInfo, Bitmap bitmap, final boolean autoClose, final Callback callback){
        String shareImgUrl = shareInfo.hasKey(PARAM_IMAGE_URL) ? shareInfo.getString(PARAM_IMAGE_URL) : null;
        String shareTitle = shareInfo.hasKey(PARAM_SHARE_TITLE) ? shareInfo.getString(PARAM_SHARE_TITLE) : null;
        String sinaShareContent = shareInfo.hasKey(PARAM_SINA_CONTENT) ?  shareInfo.getString(PARAM_SINA_CONTENT) : null;
        String sinaShareUrl = shareInfo.hasKey(PARAM_SINA_URL) ? shareInfo.getString(PARAM_SINA_URL) : null;
        // This general click listener always closes the dialog and reports success; the item
        // listener below does the same but exists only when autoClose is true.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomShareDialog.cancel();
                if (callback != null) {
                    WritableMap map = new WritableNativeMap();
                    map.putBoolean("success", true);
                    callback.invoke(map);
                }
            }
        };
        // When autoClose is false, null is passed, so no handler from this method closes the
        // dialog on an item click.
        SingleImgCardView.OnShareItemClickListener onItemClickListener = autoClose ? new SingleImgCardView.OnShareItemClickListener() {
            @Override
            public void onShareItemClick(String channel) {
                mBottomShareDialog.cancel();
                if (callback != null) {
                    WritableMap map = new WritableNativeMap();
                    map.putBoolean("success", true);
                    callback.invoke(map);
                }
            }
        } : null;

        ReadableMap shareMapInfo = shareInfo;

        // As in onShareWxMiniProgram, a nested wx_mini_share_info map overrides share_info for the
        // mini program fields.
        if (shareInfo.hasKey(PARAM_WX_MINI_SHARE_INFO)) {
            shareMapInfo = shareInfo.getMap(PARAM_WX_MINI_SHARE_INFO);
        }

        ShareContentMiniProgram shareContentMiniProgram = new ShareContentMiniProgram (shareMapInfo.hasKey(PARAM_WX_TITLE)?shareMapInfo.getString(PARAM_WX_TITLE):null,
                shareMapInfo.hasKey(PARAM_DESC)?shareMapInfo.getString(PARAM_DESC):null,
                shareMapInfo.hasKey(PARAM_PAGE_URL)?shareMapInfo.getString(PARAM_PAGE_URL):null,
                shareMapInfo.hasKey(PARAM_HD_URL)?shareMapInfo.getString(PARAM_HD_URL):null,
                shareMapInfo.hasKey(PARAM_WX_PATH)?shareMapInfo.getString(PARAM_WX_PATH):null);
        // The bitmap is null in the image URL path and set in the snapshot path; the card receives
        // both the URL and the bitmap either way.
        final SingleImgCardView singleImgCardView = SingleImgCardView.builder()
                .setContext(getContext())
                .setTypes(parseShareType(types))
                .setShareTitle(shareTitle)
                .setShareImgUrl(shareImgUrl)
                .setShareImgBitmap(bitmap)
                .setSinaShareContent(sinaShareContent)
                .setSinaShareUrl(sinaShareUrl)
                .setLogcode("android#bid=3192729")
                .setShareContentMiniProgram(shareContentMiniProgram)
                .setOnClickListener(onClickListener)
                .setOnItemClickListener(onItemClickListener)
                .build();
        // The anonymous dialog returns the prebuilt card as its view and does no extra setup
        // before showing.
        mBottomShareDialog = new BaseBottomDialog(getCurrentActivity() != null ? getCurrentActivity() : getContext()) {
            @Override
            protected View createView(Context mContext) {
                return singleImgCardView;
            }

            @Override
            protected void setUiBeforeShow() {

            }
        };
        // The field is assigned before show(), so by the time any listener fires it points to this
        // dialog.
        mBottomShareDialog.show();
    }

    /**
     * Copies the JavaScript array into an int array; null or empty input gives null, which
     * posterShare's earlier check keeps from reaching here.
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
     * Parses the ref string as an int view id; for example, "2131" gives 2131, while a missing key
     * or a non-numeric value gives -1, and the non-numeric value is logged.
     */
    private int getRefId(ReadableMap shareInfo) {
        if (shareInfo.hasKey(PARAM_SHARE_REF)) {
            String ref = shareInfo.getString(PARAM_SHARE_REF);
            try {
                return Integer.valueOf(ref);
            } catch (Exception e) {
                Log.e(TAG, "get an invalid ref id:%s", ref);
            }
        }

        return -1;
    }
}
